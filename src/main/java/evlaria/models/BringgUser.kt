/*
 * A read-only user profile: identity, contact details, image, status and role flags.
 */
package evlaria.models

interface BringgUser {

    val id: Long
    val name: String?
    val email: String?
    val phone: String?
    val imageUrl: String?
    val isAdmin: Boolean
    val status: String?
    val subStatus: String?
    val isBeta: Boolean
    val isDebug: Boolean
}
