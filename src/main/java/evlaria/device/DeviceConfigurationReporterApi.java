/*
 * Interface with a single call that sends a DeviceConfiguration and returns a boolean.
 */
package evlaria.device;

/**
 * Sends a device configuration to the server; true when it was accepted.
 */
public interface DeviceConfigurationReporterApi {
    boolean reportDeviceConfiguration(DeviceConfiguration deviceConfiguration);
}
