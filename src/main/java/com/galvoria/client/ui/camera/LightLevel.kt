/*
 * Holds a light reading in lux; isDark is true only from 0 to 5 inclusive, so UNKNOWN at -1 never
 * counts as dark.
 */
package com.galvoria.client.ui.camera

data class LightLevel(val lx: Float) {
    fun isDark(): Boolean {
        return lx in 0f..5f
    }

    companion object {
        val UNKNOWN = LightLevel(-1f)
    }

}
