package form.binders

import com.galvoria.client.ui.form.view.BaseFormView

/**
 * Sets the default value on a [BaseFormView].
 *
 * @param view the target [BaseFormView]
 */
class DefaultValueSetter(private val view: BaseFormView<*>) : (Any) -> Unit {
    /**
     * Accepts any value type; interpreting it is left to the view.
     */
    override fun invoke(value: Any) { view.setDefaultValue(value) }
}
