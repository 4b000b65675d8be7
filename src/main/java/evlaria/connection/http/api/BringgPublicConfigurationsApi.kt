/*
 * Public domains probed in order by the connectivity checker.
 */
package evlaria.connection.http.api

internal object BringgPublicConfigurationsApi {
    val DOMAINS = arrayOf("https://consta.example", "https://constb.example")
}
