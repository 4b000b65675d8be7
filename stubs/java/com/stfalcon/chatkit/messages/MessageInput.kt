// Stand-in for chatkit's MessageInput view (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A text field with a send button. Send hands the text to the [InputListener]; when the listener
 * accepts it, the field is cleared. Empty input is not sent.
 */
class MessageInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    val inputEditText = EditText(context)
    val button = ImageButton(context)
    private var inputListener: InputListener? = null

    /**
     * Chatkit's style attributes in attrs are ignored here, unlike chatkit, which reads them to
     * style the view.
     */
    init {
        orientation = HORIZONTAL
        addView(inputEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        button.setImageResource(android.R.drawable.ic_menu_send)
        button.setOnClickListener {
            val input = inputEditText.text.toString()
            if (input.isNotBlank() && inputListener?.onSubmit(input) == true) inputEditText.setText("")
        }
        addView(button)
    }

    fun setInputListener(listener: InputListener?) {
        inputListener = listener
    }

    /** Receives the text to send; returns true when it was taken, so the field is cleared. */
    fun interface InputListener {
        fun onSubmit(input: CharSequence): Boolean
    }
}
