package evlaria.account.oidc

/**
 * provides data related to an OpenId Connect configuration.
 */
interface OpenIdConnectDataProvider {
    /**
     * Retrieves an OpenID Connect login configuration.
     */
    fun getOpenIdConnectLoginConfig(
        merchantUuid: String, application: String
    ): OpenIdConnectLoginConfig?
}
