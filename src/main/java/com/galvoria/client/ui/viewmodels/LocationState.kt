/*
 * Holds the permission, availability and on-shift flags as one comparable value.
 */
package com.galvoria.client.ui.viewmodels

data class LocationState(val isPermissionGranted: Boolean, val isAvailable: Boolean, val isOnShift: Boolean)
