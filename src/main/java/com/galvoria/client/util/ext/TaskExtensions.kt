/*
 * Builds task text from a string resource through the BringgResources format builder, filling the
 * title and external_id placeholders with this task's title and externalId.
 */
@file:JvmName("TaskExtensions")

package com.galvoria.client.util.ext

import androidx.annotation.StringRes
import com.galvoria.client.content.res.BringgResources
import evlaria.models.tasks.Task

/**
 * Fills the title and external_id placeholders of the given string resource.
 */
fun Task.getFormattedText(@StringRes stringResId: Int): String {
    return BringgResources.getStringFormat(stringResId)
            .with("title", title)
            .with("external_id", externalId)
            .format()
}
