/*
 * Exposes the SDK settings object that internal components read configuration from.
 */
package evlaria.providers

import evlaria.customer.SdkSettings

internal interface SdkSettingsProvider {

    val sdkSettings: SdkSettings

}
