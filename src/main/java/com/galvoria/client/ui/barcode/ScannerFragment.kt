package com.galvoria.client.ui.barcode

/**
 * File-level constant; the camera fragment declares its own TAG in its companion.
 */
const val TAG = "ScannerFragment"
