/*
 * Tests whether an annotation's enum target entry is among the Kotlin target names that the held
 * resolver maps an applicability type's Java target to.
 */
package app.annotations.matching

import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationTypeQualifierResolver
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue

internal class JavaTargetContainsPredicate(
    private val resolver: AnnotationTypeQualifierResolver
) : (EnumValue, AnnotationQualifierApplicabilityType) -> Boolean {
    /**
     * Compares the entry's identifier by exact string match against each mapped name.
     */
    override fun invoke(
        value: EnumValue,
        type: AnnotationQualifierApplicabilityType
    ): Boolean = resolver.toKotlinTargetNames(type.javaTarget).contains(value.enumEntryName.identifier)
}
