/*
 * Passes a function only when its second value parameter can receive a KProperty<*>, that is, when
 * KProperty<*> is a subtype of that parameter's type.
 */
package checks

import kotlin.reflect.jvm.internal.impl.builtins.ReflectionTypes
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.module
import kotlin.reflect.jvm.internal.impl.types.typeUtil.isSubtypeOf
import kotlin.reflect.jvm.internal.impl.types.typeUtil.makeNotNullable
import kotlin.reflect.jvm.internal.impl.util.Check

object SecondParamKPropertyCheck : Check {
    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
        // Assumes at least two value parameters, because with fewer this index throws.
        val secondParameter = functionDescriptor.valueParameters[1]
        val kPropertyStar = ReflectionTypes.createKPropertyStarType(secondParameter.module)
                ?: return false
        // Nullability is dropped first, so parameters typed Any? or KProperty<*>? also pass.
        return kPropertyStar.isSubtypeOf(secondParameter.type.makeNotNullable())
    }

    override val description: String
        get() = "second parameter must be of type KProperty<*> or its supertype"
}
