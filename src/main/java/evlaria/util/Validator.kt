/*
 * validate accepts null, so each implementation decides whether null passes.
 */
package evlaria.util

/**
 * Checks a value and throws [ValidationFailure] when it is not valid.
 */
interface Validator<T> {
    @Throws(ValidationFailure::class)
    fun validate(value: T?)

    class ValidationFailure(val errorMessage: String) : Exception(errorMessage)
}
