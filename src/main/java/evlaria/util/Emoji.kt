/*
 * String constants for emoji; the first four are surrogate pairs of two chars each, and the two
 * arrows are a single char.
 */
package evlaria.util

/**
 * Emoji that mark log lines by where they come from.
 */
object Emoji {
    const val SATELLITE_ANTENNA = "\uD83D\uDCE1"
    const val SPIDER_WEB = "\uD83D\uDD78"
    const val ELECTRIC_PLUG = "\uD83D\uDD0C"
    const val FIRE = "\uD83D\uDD25"
    const val UP_ARROW = "\u2B06"
    const val DOWN_ARROW = "\u2B07"
}
