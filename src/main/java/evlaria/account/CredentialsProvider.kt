/*
 * Exposes read-only access to an authentication token, a credentials string and a user id.
 */
package evlaria.account

/**
 * Provides credentials access.
 */
interface CredentialsProvider {
    val authenticationToken: String?
    val credentials: String?
    val userId: Long
}
