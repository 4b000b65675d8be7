/*
 * Enumerates scanner input modes with the integer codes saved in preferences; unknown codes map to
 * CAMERA.
 */
package com.galvoria.client.ui.barcode

enum class ScannerMode(val value: Int) {
    CAMERA(0),
    MANUAL(1),
    EXTERNAL(2);

    companion object {
        const val KEY_VALUE_STORAGE_KEY_SCANNER_MODE = "last_selected_tab"

        fun valueOf(value: Int): ScannerMode = values().find { it.value == value } ?: CAMERA
    }
}
