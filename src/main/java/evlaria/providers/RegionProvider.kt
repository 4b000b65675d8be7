/*
 * Exposes the region string that internal components read for the current configuration.
 */
package evlaria.providers

internal interface RegionProvider {

    val region: String

}
