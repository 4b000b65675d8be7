/*
 * A single-method callback; as a fun interface it accepts a lambda.
 */
package com.galvoria.client.ui.interfaces

fun interface OnShiftExecutable {
    fun execute()
}
