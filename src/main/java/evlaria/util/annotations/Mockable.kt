package evlaria.util.annotations

/**
 * Marks a class (or nested class) that tests replace with a mock.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Mockable
