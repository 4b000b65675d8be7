/*
 * Defers looking up a Java field's initializer constant until invoked, holding the scope, field
 * and property it needs. Each call asks the scope's component evaluator afresh, and the constant
 * it returns may be null.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaScope
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField

internal class FieldInitializerConstantProvider(
    private val scope: LazyJavaScope,
    private val field: JavaField,
    private val property: PropertyDescriptorImpl
) : () -> Any? {
    override fun invoke(): Any? =
        scope.c.components.javaPropertyInitializerEvaluator.getInitializerConstant(field, property)
}
