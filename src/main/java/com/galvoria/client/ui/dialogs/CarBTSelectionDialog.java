/*
 * Asks the user to confirm which paired Bluetooth device is their car, offering the first device
 * in the list as the recommendation and the rest in an expandable list. newInstance stores the
 * list in the fragment arguments, and onCreateDialog reads it back, builds the view and wraps it
 * in a full-screen dialog through getDialog. Picking from the list or pressing close dismisses the
 * dialog. onDismiss then logs an analytics event built from the shared fields and passes the
 * chosen device and the checkbox state to the listener, which must be set through
 * setOnDismissListener before dismissal to get the result.
 */
package com.galvoria.client.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.ui.Views.ExpansionLayout;
import com.galvoria.client.ui.adapters.BluetoothDeviceProfileDataAdapter;
import com.galvoria.client.util.FontAwesomeStyle;
import com.galvoria.client.util.FontAwesomeUtil;

import evlaria.bluetooth.BluetoothDeviceProfileData;

import java.util.ArrayList;

import app.ui.listeners.GalleryAndPreferenceClickListener;

public class CarBTSelectionDialog extends DialogFragment implements BluetoothDeviceProfileDataAdapter.OnDeviceSelectedListener, ExpansionLayout.Listener {

    /**
     * Index of the recommended device in deviceList; the expandable list shows only the devices
     * after it.
     */
    public static final int DEFAULT_POSITION = 0;
    public ExpansionLayout expansionLayout;
    public CheckBox dontShowAgainBox;
    public ArrayList<BluetoothDeviceProfileData> deviceList;
    public BluetoothDeviceProfileData recommendedDevice;
    public BluetoothDeviceProfileData selectedDevice;
    @Nullable
    public CarBTDialogDismissListener dismissListener = null;
    /**
     * Set when the list reports a null device, and read in onDismiss.
     */
    public boolean deviceNotListed;
    /**
     * Set on the first expansion of the list and never cleared.
     */
    public boolean userOpenedList;

    @NonNull
    public Dialog getDialog(@NonNull final View view) {
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(params);

        Context context = view.getContext();

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        if (window != null) {
            // An alpha of 80 out of 255 gives the color from ColorManager at about 31% opacity
            // behind the content.
            window.setBackgroundDrawable(new ColorDrawable(ColorUtils.setAlphaComponent(ColorManager.INSTANCE.getColor(context), 80)));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public static CarBTSelectionDialog newInstance(ArrayList<BluetoothDeviceProfileData> deviceList) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreateDialog.
        bundle.putParcelableArrayList("param_device_list", deviceList);
        CarBTSelectionDialog dialog = new CarBTSelectionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    public CarBTDialogDismissListener getOnDismissListener() {
        return this.dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Bundle arguments = getArguments();
        // With no arguments the list is empty, so recommendedDevice below stays null.
        if (arguments == null) {
            deviceList = new ArrayList<>();
        } else {
            deviceList = arguments.getParcelableArrayList("param_device_list");
        }
        // The device at DEFAULT_POSITION becomes the recommendation; a null or empty list gives
        // none.
        if (deviceList == null || deviceList.isEmpty()) {
            recommendedDevice = null;
        } else {
            recommendedDevice = deviceList.get(DEFAULT_POSITION);
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.dialog_car_bt_detection, null);

        expansionLayout = view.findViewById(R.id.expansionLayout);
        expansionLayout.addListener(this);

        final TextView title = view.findViewById(R.id.dialog_car_bt_title);
        // Fills the bt_device_name placeholder of the title string with the recommended device's
        // name.
        title.setText(BringgResources.INSTANCE.getStringFormat(R.string.car_bt_dialog_title).with("bt_device_name", recommendedDevice.getDeviceName()).format());

        final int themeColor = ColorManager.INSTANCE.getThemeColor();
        ((ImageView) view.findViewById(R.id.dialog_car_bt_icon)).getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) view.findViewById(R.id.headerIndicator)).getDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        ((TextView) view.findViewById(R.id.dialog_car_bt_show_more_txt)).setTextColor(themeColor);
        final CheckBox dontShowAgainChk = view.findViewById(R.id.dialog_car_bt_chk_dont_show_again);
        // Kept in a field because onDismiss reads its checked state.
        dontShowAgainBox = dontShowAgainChk;
        dontShowAgainChk.setButtonTintList(ColorManager.INSTANCE.getColorStateList(dontShowAgainChk.getContext()));
        final TextView ok = view.findViewById(R.id.dialog_car_btn_ok);
        ok.setTextColor(themeColor);
        ok.setOnClickListener(new GalleryAndPreferenceClickListener(this));

        final TextView close = view.findViewById(R.id.dialog_car_btn_close);
        // Closing leaves selectedDevice unchanged, so unless a device was picked the listener gets
        // null.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        FontAwesomeUtil.setTypeface(close, FontAwesomeStyle.LIGHT);
        close.setTextColor(0xFF000000);

        // With a single device there is nothing besides the recommendation, so the show-more
        // section is hidden. Otherwise the adapter gets a sublist view from index 1: for 4 devices
        // it shows the ones at positions 1, 2 and 3, and picks come back through onDeviceSelected.
        if (deviceList.size() == 1) {
            view.findViewById(R.id.dialog_car_bt_show_more_container).setVisibility(View.GONE);
        } else {
            final RecyclerView recyclerView = view.findViewById(R.id.dialog_car_bt_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new BluetoothDeviceProfileDataAdapter(deviceList.subList(1, deviceList.size()), this));
        }

        return getDialog(view);
    }

    @Override
    public void onDeviceSelected(@Nullable BluetoothDeviceProfileData device) {
        // A null device sets deviceNotListed, and selectedDevice stays null, so onDismiss reports
        // no concrete selection.
        if (device == null) {
            deviceNotListed = true;
        }
        this.selectedDevice = device;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A concrete selection implies the list was opened and answered, so the first two flags
        // below are forced true in that case.
        final boolean madeSelection = selectedDevice != null;
        // The device count is sent as text, for example "3 devices".
        AnalyticsEvent event = new AnalyticsEvent("car_headset_selection")
                .withParameter("Selection Made", madeSelection || deviceNotListed)
                .withParameter("User Opened List", madeSelection || userOpenedList)
                .withParameter("Device Not Listed", deviceNotListed)
                .withParameter("Paired Device Count", deviceList.size() + " devices");
        // The recommended check compares references. The position is the index in the full list,
        // so the first row of the shown list reports 1.
        if (madeSelection) {
            event
                    .withParameter("Recommended Device Picked", selectedDevice == recommendedDevice)
                    .withParameter("Selected Device Position", deviceList.indexOf(selectedDevice))
                    .withParameter("Selected Device Score", selectedDevice.getScore())
                    .withParameter("Selected Device Profiles", selectedDevice.getProfiles());
        }
        Analytics.INSTANCE.log(event);
        if (this.dismissListener != null) {
            // dontShowAgainBox is assigned in onCreateDialog, so this call relies on that method
            // having run.
            this.dismissListener.onDismissed(selectedDevice, dontShowAgainBox.isChecked());
        }
        // Detaching stops the expansion layout from calling back into a dismissed dialog.
        expansionLayout.removeListener(this);
    }

    @Override
    public void onExpansionChanged(ExpansionLayout layout, boolean isExpanded) {
        // Collapsing does not reset the flag, so any expansion during the dialog's life counts as
        // opening the list.
        if (isExpanded) {
            userOpenedList = true;
        }
    }

    public void setOnDismissListener(@NonNull CarBTDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Receives the picked device, or null when nothing concrete was picked, plus the state of the
     * don't-show-again checkbox.
     */
    public interface CarBTDialogDismissListener {
        void onDismissed(@Nullable BluetoothDeviceProfileData device, boolean dontShowAgain);
    }
}
