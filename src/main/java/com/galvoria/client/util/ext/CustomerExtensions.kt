/*
 * Builds display text for a customer by filling a string resource's customer_name, phone, email,
 * address and external_id placeholders from the customer's fields.
 */
@file:JvmName("CustomerExtensions")

package com.galvoria.client.util.ext

import androidx.annotation.StringRes
import com.galvoria.client.content.res.BringgResources
import evlaria.models.Customer

fun Customer.getFormattedText(@StringRes stringResId: Int): String {
    return BringgResources.getStringFormat(stringResId)
            .with("customer_name", name)
            .with("phone", phone)
            .with("email", email)
            .with("address", address)
            .with("external_id", externalId)
            .format()
}
