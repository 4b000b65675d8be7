/*
 * Pairs each icon font style with the relative path of its font file.
 */
package com.galvoria.client.util

enum class FontAwesomeStyle(val font: String) {
    SOLID("fonts/fa-solid-900.otf"),
    REGULAR("fonts/fa-regular-400.otf"),
    LIGHT("fonts/fa-light-300.otf");
}
