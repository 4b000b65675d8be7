/*
 * A two-argument descriptor predicate that ignores both descriptors and returns false for every
 * pair.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

object DescriptorPairAlwaysFalse : (DeclarationDescriptor, DeclarationDescriptor) -> Boolean {
    override fun invoke(p1: DeclarationDescriptor, p2: DeclarationDescriptor): Boolean = false
}
