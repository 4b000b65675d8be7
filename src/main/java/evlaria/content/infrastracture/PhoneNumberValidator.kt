/*
 * Declares a check of whether a string, which may be null, is a valid phone number.
 */
package evlaria.content.infrastracture

internal interface PhoneNumberValidator {
    fun isValidPhoneNumber(phone: String?): Boolean
}
