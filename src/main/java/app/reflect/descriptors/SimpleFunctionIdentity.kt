/*
 * Function object that returns the simple function descriptor it receives unchanged, usable as an
 * identity mapping between descriptors.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

internal object SimpleFunctionIdentity :
    (SimpleFunctionDescriptor) -> SimpleFunctionDescriptor {
    override fun invoke(descriptor: SimpleFunctionDescriptor): SimpleFunctionDescriptor = descriptor
}
