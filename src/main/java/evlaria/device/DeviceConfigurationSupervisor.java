/*
 * Starts and stops device-configuration tracking according to the remote configuration's
 * mobile-diagnostics flag. start registers for configuration updates, then either records that it
 * was blocked, or fills the tracker with the six configurations and starts it. Configuration
 * callbacks start the tracker when a blocked start is later allowed, and stop it when diagnostics
 * are turned off. All three state-changing methods synchronize on this object, and the callback
 * can call start or stop while holding that lock because Java monitors are reentrant.
 */
package evlaria.device;

import android.content.Context;

import androidx.annotation.NonNull;

import evlaria.configuration.ConfigurationChangedRegistrable;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.providers.ConfigProvider;

public class DeviceConfigurationSupervisor implements ConfigurationConsumer{

    @NonNull public final Context context;

    @NonNull public final DeviceConfigurationReporterApi reporterApi;

    @NonNull public final ConfigProvider configProvider;
    public final TimerCollectionsListenersController timerController;
    public DeviceConfigurationChangedTracker          tracker;
    /**
     * True only between a start refused by configuration and the next successful configuration or
     * stop.
     */
    public boolean startWasBlockedByConfiguration;
    public final ConfigurationChangedRegistrable configurationRegistrable;

    public DeviceConfigurationSupervisor(@NonNull Context context, @NonNull DeviceConfigurationReporterApi reporterApi,
                                  @NonNull ConfigProvider configProvider, ConfigurationChangedRegistrable configurationRegistrable) {
        this.context = context;
        this.configProvider = configProvider;
        this.reporterApi = reporterApi;
        timerController = new TimerCollectionsListenersController();
        tracker = new DeviceConfigurationChangedTracker(reporterApi, timerController);
        this.configurationRegistrable = configurationRegistrable;
    }

    public void addDeviceConfigurations() {
        tracker.addDeviceConfiguration(new PowerModeDeviceConfiguration(context, reporterApi));
        tracker.addDeviceConfiguration(new ChargingDeviceConfiguration(context, reporterApi));
        tracker.addDeviceConfiguration(new LocationDeviceConfiguration(context, reporterApi));
        tracker.addDeviceConfiguration(new NetworkDeviceConfiguration(context, reporterApi, timerController));
        tracker.addDeviceConfiguration(new PermissionDeviceConfiguration(context, reporterApi));
        tracker.addDeviceConfiguration(new BluetoothDeviceConfiguration(context, reporterApi));
    }

    public synchronized void start() {
        // Registration happens before the check, so a refused start still receives later
        // configurations.
        configurationRegistrable.register(this);
        /*
         * Check the configuration needReportMobileDiagnostics before starting the tracker.
         */
        if (!configProvider.getConfiguration().needReportMobileDiagnostics()) {
            startWasBlockedByConfiguration = true;
            BringgLog.info("DeviceConfigurationSupervisor",
                    "DeviceConfigurationSupervisor.start() needReportMobileDiagnostics = false");
            return;
        }
        if (tracker.isActive()) {
            BringgLog.error("DeviceConfigurationSupervisor", "start() when already started");
            return;
        }

        // Children are added on every successful start because the tracker discards them when it
        // stops.
        addDeviceConfigurations();

        tracker.start();
    }

    public synchronized void stop() {
        startWasBlockedByConfiguration = false;
        configurationRegistrable.unregister(this);
        if (!tracker.isActive()) {
            BringgLog.error("DeviceConfigurationSupervisor", "stop() when already stoped");
            return;
        }

        tracker.stop();
    }

    @Override public synchronized void onNewConfigurationSuccess(@NonNull Configuration configuration) {
        // Example: start runs with diagnostics off and sets the flag; a later update with
        // diagnostics on calls start, which now passes the check and starts the tracker.
        if (startWasBlockedByConfiguration && configuration.needReportMobileDiagnostics()){
            BringgLog.info("DeviceConfigurationSupervisor",
                "DeviceConfigurationSupervisor.onNewConfigurationSuccess() needReportMobileDiagnostics = true, startWasBlockedByConfiguration = true");
            start();
        }

        if (!configuration.needReportMobileDiagnostics() && tracker.isActive()){
            BringgLog.info("DeviceConfigurationSupervisor",
            "DeviceConfigurationSupervisor.onNewConfigurationSuccess() needReportMobileDiagnostics = false, isActive() = true");
            stop();
        }
        // Cleared after every successful configuration, so only the first one after a refused
        // start can trigger the deferred start.
        startWasBlockedByConfiguration = false;
    }

    /**
     * A failed configuration fetch leaves tracking as it is.
     */
    @Override public void onNewConfigurationFailed(int statusError, Configuration configuration) {
        // no-op;
    }
}
