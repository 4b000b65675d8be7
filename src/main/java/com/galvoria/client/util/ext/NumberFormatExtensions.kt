@file:JvmName("NumberFormatExtensions")

package com.galvoria.client.util.ext

import java.math.BigDecimal
import java.text.NumberFormat

/**
 * The amount in the device locale's currency format; null stays null.
 */
fun BigDecimal?.currencyFormat(): String? = this?.let { NumberFormat.getCurrencyInstance().format(it) }

/**
 * The count with the device locale's grouping, e.g. 1,234.
 */
fun Int.numberFormat(): String = NumberFormat.getIntegerInstance().format(this)
