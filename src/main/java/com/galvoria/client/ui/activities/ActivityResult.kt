/*
 * A Parcelable record of one activity result: its request code, result code and optional Intent.
 */
package com.galvoria.client.ui.activities

import android.content.Intent
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Parcelable
