/*
 * Tests an annotation enum entry against an applicability type by comparing the entry's identifier
 * directly with the type's Java target string, with no resolver mapping in between.
 */
package app.annotations.matching

import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue

internal object JavaTargetEqualsPredicate :
    (EnumValue, AnnotationQualifierApplicabilityType) -> Boolean {
    override fun invoke(
        value: EnumValue,
        type: AnnotationQualifierApplicabilityType
    ): Boolean = value.enumEntryName.identifier == type.javaTarget
}
