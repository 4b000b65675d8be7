/*
 * Lists Bluetooth device profiles in a RecyclerView, followed by one extra "not listed" row at the
 * end. Each row is a themed TextView whose tag holds its device, or null for the extra row. Clicks
 * go to a ShiftAndDialogClickListener built with the holder, and the device-selected callback is
 * kept in a field for use by others.
 */
package com.galvoria.client.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.activities.ViewInflater;

import evlaria.bluetooth.BluetoothDeviceProfileData;

import app.ui.listeners.ShiftAndDialogClickListener;

import java.util.List;

public class BluetoothDeviceProfileDataAdapter extends RecyclerView.Adapter<BluetoothDeviceProfileDataAdapter.DeviceViewHolder> {

    public interface OnDeviceSelectedListener {

        void onDeviceSelected(@Nullable BluetoothDeviceProfileData device);
    }

    /**
     * The last position uses VIEW_TYPE_NOT_LISTED_ITEM; every other position uses
     * VIEW_TYPE_AVAILABLE. Both kinds inflate the same layout.
     */
    private static final int VIEW_TYPE_AVAILABLE = 1;
    private static final int VIEW_TYPE_NOT_LISTED_ITEM = 2;

    public final String notListedText;

    @NonNull
    public final List<BluetoothDeviceProfileData> devices;
    @NonNull
    public final OnDeviceSelectedListener deviceSelectedListener;

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout root must be a TextView, because both this colouring and onBindViewHolder
            // cast the item view to one.
            itemView.setOnClickListener(new ShiftAndDialogClickListener(this));
            ((TextView)itemView).setTextColor(ColorManager.INSTANCE.getThemeColor());
        }
    }

    public BluetoothDeviceProfileDataAdapter(
            @NonNull List<BluetoothDeviceProfileData> devices,
            @NonNull OnDeviceSelectedListener deviceSelectedListener) {
        this.devices = devices;
        this.deviceSelectedListener = deviceSelectedListener;
        this.notListedText = BringgResources.INSTANCE.getString(R.string.car_bt_selection_list_device_not_listed_item_text);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // The position one past the last device maps to null, and the null tag and the
        // notListedText label mark the extra row. With three devices, positions 0 to 2 show names
        // and position 3 shows the not-listed text.
        BluetoothDeviceProfileData profileData = position == devices.size() ? null : devices.get(position);
        holder.itemView.setTag(profileData);
        ((TextView)holder.itemView).setText(profileData == null ? notListedText : profileData.getDeviceName());
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.car_bt_detection_list_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == devices.size() ? VIEW_TYPE_NOT_LISTED_ITEM : VIEW_TYPE_AVAILABLE;
    }

    @Override
    public int getItemCount() {
        // One more than the device count, so an empty device list still shows the not-listed row.
        return devices.size() + 1; //extra item is not listed device item
    }
}
