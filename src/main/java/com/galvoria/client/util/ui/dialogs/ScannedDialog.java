/*
 * Shows the outcome of an inventory scan in a dialog that cannot be cancelled. newInstance packs
 * the item name, scan string and result type id into arguments, and onCreate unpacks them.
 * onCreateDialog then picks an icon and a colour for the type, takes a title from ScanUtil, and
 * fills in the item and scan string texts. Each onResume marks the dialog shown and starts a
 * ScannedDialogCountdownTimer for it, while onStart widens the window with a transparent
 * background. A dismiss also dismisses the hosting activity when that activity implements
 * DialogInterface.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.ui.inventory.scan.ScanUtil;
import com.galvoria.client.util.ui.DisplayUtils;

import app.dialogs.ScannedDialogCountdownTimer;

public class ScannedDialog extends DialogFragment {
	/**
	 * Total in milliseconds passed to the countdown timer on every resume, alongside a 1000 ms
	 * tick.
	 */
	public static final int COUNTDOWN_DEFAULT_MILLIS = 2000;
	public static String TAG = "ScannedDialog";
	public static final String PARAM_ITEM_NAME = "item_name";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_TASK_ID = "task_id";
	public static final String PARAM_INVENTORY_ID = "inventory_id";
	public static final String PARAM_WAY_POINT_ID = "way_point_id";
	public static final String PARAM_SCAN_STRING = "scan_string";
	public static final String PARAM_ENABLE_VIEW_ORDER = "view_order";

	public String itemName;
	public ScanResultType resultType;
	public boolean shown;
	public String scanString;

	public ScannedDialog() {
	}

	public static ScannedDialog newInstance(String itemName, String scanString, ScanResultType type) {
		ScannedDialog dialog = new ScannedDialog();
		Bundle args = new Bundle();
		args.putString(PARAM_ITEM_NAME, itemName);
		// Only the enum's id is stored; onCreate rebuilds the enum with ScanResultType.from.
		args.putInt(PARAM_TYPE, type.getId());
		args.putString(PARAM_SCAN_STRING, scanString);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Relies on resultType, which onCreate fills only when arguments are present.
	 */
	public int getType() {
		return resultType.getId();
	}

	public boolean isShown() {
		return shown;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			itemName = getArguments().getString(PARAM_ITEM_NAME);
			resultType = ScanResultType.from(getArguments().getInt(PARAM_TYPE));
			scanString = getArguments().getString(PARAM_SCAN_STRING);
		}

		// Back presses and taps outside the window do not close this dialog.
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.scanned_dialog_layout, null);

		TextView image = (FontAwesomeTextView) layout.findViewById(R.id.scanned_dialog_image);
		int iconId = 0;

		// Failures get a times-circle icon; success, no-message and unload get a check-circle;
		// info gets a map marker; wrong-item and already-scanned get an info circle.
		switch (resultType) {
			case TYPE_FAILED_TO_ACCEPT_TASK:
			case TYPE_FAILED:
				iconId = R.string.fa_times_circle;
				break;
			case TYPE_SUCCESS:
			case TYPE_NO_MESSAGE:
			case TYPE_UNLOAD:
				iconId = R.string.fa_check_circle;
				break;
			case TYPE_INFO:
				iconId = R.string.fa_map_marker_alt;
				break;
			case TYPE_WRONG_ITEM:
			case TYPE_ALREADY_SCANNED:
				iconId = R.string.fa_info_circle;
				break;
		}
		image.setText(iconId);

		int colorId = 0;
		Context context = getContext();

		// Colour groups differ from the icon groups only for TYPE_INFO, which shares the info
		// colour with TYPE_WRONG_ITEM and TYPE_ALREADY_SCANNED while keeping its own map-marker
		// icon.
		switch (resultType) {
			case TYPE_FAILED_TO_ACCEPT_TASK:
			case TYPE_FAILED:
				colorId = R.color.scan_dialog_error;
				break;
			case TYPE_SUCCESS:
			case TYPE_NO_MESSAGE:
			case TYPE_UNLOAD:
				colorId = R.color.scan_dialog_success;
				break;
			case TYPE_INFO:
			case TYPE_WRONG_ITEM:
			case TYPE_ALREADY_SCANNED:
				colorId = R.color.scan_dialog_info;
				break;
		}

		image.setTextColor(ContextCompat.getColor(context, colorId));

		final TextView resultMessageText = layout.findViewById(R.id.scanned_dialog_result_message);
		resultMessageText.setText(ScanUtil.getTitleByScanResultType(resultType));

		final TextView messageText = layout.findViewById(R.id.scanned_dialog_message);
		messageText.setText(itemName);

		TextView scanStringText = layout.findViewById(R.id.scanned_scan_string);
		// The scan string row is hidden when the string equals the localized all-items-scanned
		// text. Otherwise it is shown with a leading hash, so "A17" appears as "#A17".
		if (scanString.equals(BringgResources.INSTANCE.getString(R.string.order_inventory_all_items_scanned))) {
			scanStringText.setVisibility(View.GONE);
		} else {
			scanStringText.setVisibility(View.VISIBLE);
			scanStringText.setText("#" + scanString);
		}

		final Dialog dialog = new Dialog(layout.getContext());
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity();
		// Lets a host activity that is itself a dialog close together with this fragment; other
		// activities are left open.
		if (activity instanceof DialogInterface) {
			((DialogInterface) activity).dismiss();
		}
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
		// A new timer is built on every resume, so a pause followed by a resume starts another one
		// for the same dialog.
		new ScannedDialogCountdownTimer(this, COUNTDOWN_DEFAULT_MILLIS, 1000L).start();
	}


	@Override
	public void onStart() {
		super.onStart();

		final Dialog d = getDialog();

		if (d == null) {
			return;
		}
		// shown is set only in onResume, so the first start, which precedes resume, gets through
		// to the sizing below.
		if (shown) {
			return;
		}

		final Window window = d.getWindow();
		if (window == null) {
			return;
		}
		Point screenSize = DisplayUtils.getDisplaySize(window.getContext());
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());

		// 80% of the display width, truncated: a 1080 px wide screen gives 864 px.
		lp.width = (int) (screenSize.x * 0.8F);
		lp.gravity = Gravity.CENTER;
		// Replaces the default window background with a transparent one behind the inflated
		// layout.
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(lp);

	}

}
