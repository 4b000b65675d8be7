/*
 * Callback that is invoked once a home network is found over wifi.
 */
package evlaria.location.home

interface DetectHomeByWifiCallback {
	fun homeNetworkFound()
}
