/*
 * Computes the erased upper bound of a type parameter only when invoked, passing the attributes'
 * upper-bound setting and the held type constructor wrapped in a TypeConstructorMatcher.
 */
package app.types.erasure

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.getErasedUpperBound
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor

internal class ErasedUpperBoundProvider(
    private val descriptor: TypeParameterDescriptor,
    private val attributes: JavaTypeAttributes,
    private val constructor: TypeConstructor
) : () -> KotlinType {
    /**
     * Each call builds a new matcher and recomputes the bound, so nothing is cached between calls.
     */
    override fun invoke() = getErasedUpperBound(
        descriptor,
        attributes.upperBoundOfTypeParameter,
        TypeConstructorMatcher(constructor)
    )
}
