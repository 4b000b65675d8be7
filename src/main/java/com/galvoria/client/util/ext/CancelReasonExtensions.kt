/*
 * Builds display text for a cancellation reason by filling a string resource's reason, reason_text
 * and id placeholders from the reason's fields, with reason_text taken from otherText.
 */
@file:JvmName("CancelReasonExtensions")

package com.galvoria.client.util.ext

import androidx.annotation.StringRes
import com.galvoria.client.content.res.BringgResources
import evlaria.models.CancellationReason

fun CancellationReason.getFormattedText(@StringRes stringResId: Int): String {
    return BringgResources.getStringFormat(stringResId)
            .with("reason", reason)
            .with("reason_text", otherText)
            .with("id", id)
            .format()
}
