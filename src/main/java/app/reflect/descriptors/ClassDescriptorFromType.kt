/*
 * Gets the class descriptor behind a Kotlin type's constructor, giving null when the declared
 * descriptor is missing or is not a class descriptor.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

internal object ClassDescriptorFromType : (KotlinType) -> ClassDescriptor? {
    override fun invoke(type: KotlinType): ClassDescriptor? =
        type.constructor.declarationDescriptor as? ClassDescriptor
}
