/*
 * Converts a KotlinType to text by delegating to its own toString.
 */
package app.typestring

import kotlin.reflect.jvm.internal.impl.types.KotlinType

object KotlinTypeToString : (KotlinType) -> String {
    override operator fun invoke(kotlinType: KotlinType) = kotlinType.toString()
}
