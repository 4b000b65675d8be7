/*
 * Supplies the shared SDK client instance to the internal components that need it.
 */
package evlaria.providers

import evlaria.BringgSDKClient

internal interface SdkInstanceProvider {

    val sdkInstance: BringgSDKClient

}
