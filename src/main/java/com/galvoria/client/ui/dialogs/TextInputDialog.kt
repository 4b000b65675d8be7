/*
 * Asks the user for one line of text under a given title and publishes it through LiveData when it
 * is submitted. newInstance stores the title in the arguments and makes the dialog non-cancelable,
 * and onCreateDialog wires up the layout. A TextWatcher keeps the submit button enabled only for
 * non-blank input.
 */
package com.galvoria.client.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.databinding.FragmentDialogTextInputBinding
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.toDialog

/**
 * [DialogFragment] which shows only a title and returns the user (text) input via [LiveData].
 */
class TextInputDialog : DialogFragment() {

    companion object {
        /**
         * TAG to use for showing the dialog on the [androidx.fragment.app.FragmentManager].
         */
        const val TAG = "TextInputDialog"

        fun newInstance(
            title: String
        ): TextInputDialog {
            return TextInputDialog().apply {
                arguments = bundleOf(
                    "title" to title
                )
                // Non-cancelable, so back press or an outside touch does not close it; only the
                // dismiss and submit buttons do.
                this.isCancelable = false
            }
        }
    }

    /**
     * Only submit sets a value; dismiss closes without posting, so observers of text hear nothing
     * on cancel.
     */
    val mutableText = MutableLiveData<String?>()
    val text: LiveData<String?> = mutableText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FragmentDialogTextInputBinding.inflate(layoutInflater)
        val dialog = binding.root.toDialog()

        binding.textInput.requestFocus()
        binding.textInput.applyThemeColor()
        binding.title.text = arguments?.getString("title")
        binding.submitButton.isEnabled = false
        binding.dismissButton.setOnClickListener {
            dismiss()
        }
        binding.submitButton.setOnClickListener {
            // The text is sent as typed and untrimmed: "  ab " passes the blank check and arrives
            // with its spaces.
            mutableText.value = binding.textInput.editText?.text?.toString()
            dismiss()
        }
        binding.textInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "   " counts as blank, so the button stays
                // disabled and gray.
                binding.submitButton.isEnabled = s != null && s.isNotBlank()
                binding.submitButton.setTextColor(
                    if (binding.submitButton.isEnabled) Color.BLACK
                    else Color.GRAY
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        return dialog
    }
}
