/*
 * Gates the server menu behind a password. A DialogFragment inflates a layout holding a password
 * field and an OK button. On OK it hashes the transformed input and, if the digest matches a fixed
 * value, shows ServerMenuDialog and dismisses itself. The shown flag follows the lifecycle, and
 * onStart uses it to size the window only while it is unset.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.DisplayUtils;

public class QuickSettingsPasswordDialog extends DialogFragment {
	/**
	 * Set true in onResume and false in onPause and onDismiss; exposed through isShown.
	 */
	public boolean shown;

	public static QuickSettingsPasswordDialog newInstance() {
		return new QuickSettingsPasswordDialog();
	}

	public boolean isShown() {
		return shown;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View layout = getActivity().getLayoutInflater().inflate(R.layout.quick_settings_dialog_layout, null);
		EditText passwordField = (EditText) layout.findViewById(R.id.quick_settings_password_field);
		View okButton = layout.findViewById(R.id.quick_settings_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null or empty input is ignored and the dialog stays open with no feedback.
				if ((passwordField.getText() != null) && !TextUtils.isEmpty(passwordField.getText().toString())) {
					String password = passwordField.getText().toString();
					// The typed text passes through Utils.transformation before SHA-256, so the
					// comparison below is against the digest of the transformed text, not of the
					// raw input.
					String hashed = evlaria.util.Utils.sha256(Utils.transformation(password));

					// The server menu opens only when the entered password matches the stored hash
					if (hashed.equals("48bd900db19ed27c9e181c07136a1da9a667bef905296fda73c5742d86b61f5e")) {
						// The menu opens for the app's current environment with null URLs, so its
						// factory stores no "api" or "realtime" arguments.
						ServerMenuDialog dialog = ServerMenuDialog.newInstance(BringgApp.getInstance().getEnvironment(), null, null);
						dialog.show(getFragmentManager(), "ServerMenuDialogFragment");
						// This dialog closes only on a match; a wrong password leaves it open.
						QuickSettingsPasswordDialog.this.dismiss();
					}
				}
			}
		});

		Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		shown = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		shown = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		shown = true;

	}


	@Override
	public void onStart() {
		super.onStart();

		final Dialog d = getDialog();

		if (d == null) {
			return;
		}
		final Window window = d.getWindow();
		if (window == null) {
			return;
		}
		// shown is set only in onResume, so the first start, which comes before resume, reaches
		// the sizing below.
		if (shown) {
			return;
		}

		Point screenSize = DisplayUtils.getDisplaySize(getActivity());
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());

		// Width is 70% of the display width, truncated: a 1080 px wide screen gives 756 px. Height
		// is kept from the copied attributes.
		lp.width = (int) (screenSize.x * 0.70F);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

	}

}
