/*
 * Read-only debug view of the current configuration. It fills checkboxes and text fields from the
 * app's Configuration and its location frequency settings once in onCreate, then toasts that
 * editing is disabled. Nothing reads the fields back, so edits change no setting.
 */
package com.galvoria.client.ui.activities.debug;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.LocationFrequencyConfig;

public class ConfigurationViewActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration_view);
        // Casting getApplication requires the manifest's application class to be BringgApp.
        Configuration config = ((BringgApp) getApplication()).getConfig();
        ((CheckBox) findViewById(R.id.allow_dismiss)).setChecked(config.allowCancel());
        ((CheckBox) findViewById(R.id.allow_reject)).setChecked(config.getAllowReject());
        ((CheckBox) findViewById(R.id.start_on_accept)).setChecked(config.getStartOnAccept());
        ((CheckBox) findViewById(R.id.allow_share_location)).setChecked(config.getShowShareLocation());
        ((CheckBox) findViewById(R.id.supports_inventory)).setChecked(true);
        ((CheckBox) findViewById(R.id.supports_dynamic_tasks)).setChecked(config.supportDynamicTasks());
        ((CheckBox) findViewById(R.id.supports_unassigned_tasks)).setChecked(config.isGrabMode());
        LocationFrequencyConfig locationConfig = config.getLocationFrequencyConfig();
        ((EditText) findViewById(R.id.location_report_max_delay)).setText(String.valueOf(locationConfig.getReportIntervalMillis() / 1000L));
        ((EditText) findViewById(R.id.location_report_minimum_distance)).setText(String.valueOf(locationConfig.getMinDistanceRequiredBetweenReports()));
        ((EditText) findViewById(R.id.distance_threshold)).setText(String.valueOf(locationConfig.getDistanceThresholdInMeters()));
        ((EditText) findViewById(R.id.location_report_min_delay)).setText(String.valueOf(locationConfig.getLocationReportIntervalMillis() / 1000L));
        ((EditText) findViewById(R.id.speed_threshold)).setText(String.valueOf(locationConfig.getSpeedThreshold() / 1000));
        // Shown every time the screen is created, since the fields only display values.
        ToastUtil.showToast(this, "editing is currently disabled", Toast.LENGTH_SHORT);
    }
}
