package evlaria.account.oidc

/**
 * provides data related to an OpenId Connect configuration.
 */
internal interface OpenIdConnectDataProvider {
    /**
     * Retrieves an OpenID Connect login configuration.
     */
    fun getOpenIdConnectLoginConfig(
        merchantUuid: String, application: String
    ): OpenIdConnectLoginConfig?
}
