@file:JvmName("NumberFormatExtensions")

package com.galvoria.client.util.ext

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * The amount with two decimals and no currency sign or grouping (7.50), as the price fields parse it back; null stays
 * null.
 */
fun BigDecimal?.currencyFormat(): String? = this?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()

/**
 * The count with the device locale's grouping, e.g. 1,234.
 */
fun Int.numberFormat(): String = NumberFormat.getIntegerInstance().format(this)
