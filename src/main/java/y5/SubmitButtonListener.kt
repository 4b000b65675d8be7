package y5

import android.view.View
import com.galvoria.client.databinding.FragmentDialogTextInputBinding
import com.galvoria.client.ui.dialogs.TextInputDialog
import com.galvoria.client.util.ext.getText

/**
 * Click listener that publishes the entered text and dismisses the dialog.
 */
private class SubmitButtonListener(
    private val binding: FragmentDialogTextInputBinding,
    private val dialog: TextInputDialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The text is published before dismissal, so the value is already set when the dialog goes
        // away.
        dialog.mutableText.value = binding.textInput.getText()
        // Allowing state loss means a click after state is saved does not throw.
        dialog.dismissAllowingStateLoss()
    }
}
