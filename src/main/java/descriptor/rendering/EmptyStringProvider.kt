/*
 * Renders any value parameter descriptor as an empty string, whatever its contents.
 */
package descriptor.rendering

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor

object EmptyStringProvider : (ValueParameterDescriptor) -> String {
    override fun invoke(descriptor: ValueParameterDescriptor): String = ""
}
