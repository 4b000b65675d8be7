package evlaria.account

/**
 * Events reported in Login callback flow
 */
enum class LoginEvent {

    /**
     * Failed fetch dynamic translations due to fetch failure
     */
    DYNAMIC_TRANSLATIONS_FAILURE
}
