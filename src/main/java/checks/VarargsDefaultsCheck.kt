/*
 * Passes a function only when none of its value parameters is a vararg or declares or inherits a
 * default value. A function with no parameters passes, since none is true on an empty list.
 */
package checks

import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.declaresOrInheritsDefaultValue
import kotlin.reflect.jvm.internal.impl.util.Check

object VarargsDefaultsCheck : Check {
    override fun check(functionDescriptor: FunctionDescriptor): Boolean =
            functionDescriptor.valueParameters.none {
                it.declaresOrInheritsDefaultValue() || it.varargElementType != null
            }

    override val description: String
        get() = "should not have varargs or parameters with default values"
}
