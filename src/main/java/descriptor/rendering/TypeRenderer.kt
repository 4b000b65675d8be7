/*
 * Exposes the renderer's type rendering as a plain function from Kotlin type to string.
 */
package descriptor.rendering

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypeRenderer(private val renderer: DescriptorRendererImpl) : (KotlinType) -> String {
    override fun invoke(type: KotlinType): String = renderer.renderType(type)
}
