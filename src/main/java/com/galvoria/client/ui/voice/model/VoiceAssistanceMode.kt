/*
 * The user's voice assistance choice, stored as a numeric id.
 */
package com.galvoria.client.ui.voice.model

import kotlin.jvm.JvmStatic

/**
 * The ids do not follow declaration order, so ordinal must not be used in place of id.
 */
enum class VoiceAssistanceMode(val id: Int) {
    ENABLED(1),
    DISABLED(0),
    ASK(2);
    companion object {
        @JvmStatic
        fun from(id: Int): VoiceAssistanceMode? {
            for (mode in values()) {
                if (mode.id == id) {
                    return mode
                }
            }
            return null
        }
    }
}
