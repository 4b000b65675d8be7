package reflect.metadata

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

// Reads a boolean flag, failing with the given expression name when the flag yields null.
fun getBooleanFlag(field: Flags.BooleanFlagField, flags: Int, expression: String): Boolean {
    // A null flag value becomes a NullPointerException naming the expression.
    return field.get(flags) ?: throw NullPointerException("$expression must not be null")
}
