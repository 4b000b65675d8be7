/*
 * Supplies, on demand, the extension receiver annotations for proto with the given kind.
 */
package reflect.metadata

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotatedCallableKind
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

class ExtensionReceiverAnnotationsLoader(
    private val deserializer: MemberDeserializer,
    private val proto: MessageLite,
    private val kind: AnnotatedCallableKind
) : () -> List<AnnotationDescriptor> {

    override fun invoke(): List<AnnotationDescriptor> {
        val c = deserializer.a_4
        val container = deserializer.a((c.containingDeclaration))
        // containingDeclaration of deserializer.a_4 passes through deserializer.a. A non-null
        // result goes to a_4's annotation loader, and a null result yields an empty list.
        return container?.let {
            c.components.annotationAndConstantLoader
                .loadExtensionReceiverParameterAnnotations(it, proto, kind)
        } ?: emptyList()
    }
}
