/*
 * Holds the arguments of one beacon alert report so it can be queued as a Runnable and sent later;
 * run forwards them, in the same order, to the analytics API of the stored ApiManager.
 */
package app.driver.requests;

import android.location.Location;

import evlaria.connection.http.api.ApiManager;

public final class BeaconAlertTask implements Runnable {

    public final ApiManager apiManager;
    public final int alertType;
    public final String alertMessage;
    public final boolean notifyDriver;
    public final boolean notifyDispatcher;
    /**
     * Radius and accuracy are boxed types, so they can hold null, which is passed on as is.
     */
    public final Double radiusMeters;
    public final Location driverLocation;
    public final Float accuracyMeters;

    public BeaconAlertTask(ApiManager apiManager,
                    int alertType,
                    String alertMessage,
                    boolean notifyDriver,
                    boolean notifyDispatcher,
                    Double radiusMeters,
                    Location driverLocation,
                    Float accuracyMeters) {
        this.apiManager = apiManager;
        this.alertType = alertType;
        this.alertMessage = alertMessage;
        this.notifyDriver = notifyDriver;
        this.notifyDispatcher = notifyDispatcher;
        this.radiusMeters = radiusMeters;
        this.driverLocation = driverLocation;
        this.accuracyMeters = accuracyMeters;
    }

    /**
     * Nothing is checked or changed before the call; every field goes through exactly as given.
     */
    @Override
    public void run() {
        apiManager.analyticsApi.reportBeaconAlertToBeaconsApi(alertType, alertMessage, notifyDriver, notifyDispatcher,
                radiusMeters, driverLocation, accuracyMeters);
    }
}
