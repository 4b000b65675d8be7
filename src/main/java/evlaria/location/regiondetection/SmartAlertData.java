/*
 * Holds the readings gathered for an alert tied to a geofence: location, motion activity, battery,
 * charger, Bluetooth, network and device data. Instances are built through the nested Builder and
 * flattened by toJson into a single JSON object. The constructor copies the builder's values,
 * then, when a geofence is given, lets setGeofenceData overwrite the task, waypoint, home and
 * transition fields from it. Location, distance, transition, trigger time, beacon flag and run
 * count stay mutable so later steps can update them. Equality and hashing use only six identity
 * fields, so two instances with different readings can still compare equal.
 */
package evlaria.location.regiondetection;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.geofence.TaskGeofence;

public class SmartAlertData {
  /**
   * toJson writes each reading under one of these keys, so renaming a value changes the produced
   * JSON.
   */
  public static final String PARAM_NAME_LOCATION_LAT_LNG = "location";
  public static final String PARAM_NAME_LOCATION_TS = "location_ts";
  public static final String PARAM_NAME_LOCATION_PROVIDER = "location_provider";
  public static final String PARAM_NAME_LOCATION_ACCURACY = "location_accuracy";
  public static final String PARAM_NAME_TRIGGERED_TS = "triggered_ts";
  public static final String PARAM_NAME_ACTIVITY_CONFIDENCE = "activity_confidence";
  public static final String PARAM_NAME_ACTIVITY_CHANGED = "activity_changed";
  public static final String PARAM_NAME_CURRENT_ACTIVITY = "current_activity";
  public static final String PARAM_NAME_DISTANCE = "distance";
  public static final String PARAM_NAME_TRIGGER_TYPE = "trigger_type";
  public static final String PARAM_NAME_ORIGINALLY_TRIGGERED_BY = "originally_triggered_by";
  public static final String PARAM_NAME_LOCATION_ALTITUDE = "location_altitude";
  public static final String PARAM_NAME_LOCATION_SPEED = "location_speed";
  public static final String PARAM_NAME_TRANSITION_TYPE = "transition_type";
  public static final String PARAM_NAME_BEACON_CONFIGURED = "beacon_configured";
  public static final String PARAM_NAME_DETECTED_IN_CAR = "detected_in_car";
  public static final String PARAM_NAME_LAST_CONNECTED_TO_CHARGER = "last_connected_to_charger";
  public static final String PARAM_NAME_LAST_DISCONNECTED_FROM_CHARGER = "last_disconnected_from_charger";
  public static final String PARAM_NAME_CHECK_CHARGER_STATE = "check_charger_state";
  public static final String PARAM_NAME_DEVICE_BLUETOOTH_ENABLED = "device_bluetooth_enabled";
  public static final String PARAM_NAME_TOTAL_ALGORITHM_RUN = "total_algorithm_run";
  public static final String PARAM_NAME_BATTERY_LEVEL = "battery_level";
  public static final String PARAM_NAME_CHARGING_STATE = "charging_state";
  public static final String PARAM_NAME_DEVICE_DATA = "device_data";
  public static final String PARAM_NAME_CONNECTIVITY_STATE = "network_state";

  /**
   * When null, toJson leaves out the network_state key entirely instead of writing a null.
   */
  @Nullable
  public final NetworkState networkState;

  public Location location;
  /**
   * May be null; the activity getters then fall back to 0, or 4 for the current activity, and
   * toJson skips all three activity keys.
   */
  public final SmartAlertActivityData activityData;
  /**
   * Taken from the builder first, but replaced by setGeofenceData whenever a task geofence is
   * supplied.
   */
  public long taskId;
  public long waypointId;
  public int transitionType;
  public float distance;
  /**
   * Stays null unless a geofence reaches the builder or setGeofenceData is called later.
   */
  public BringgGeofence geofence; // Optional field. Check getter for null
  public final int triggerType;
  public final int originallyTriggeredBy;
  public long triggeredTs;
  public boolean beaconConfigEnabled;
  /**
   * Filled from the builder's detectedInCar value and written to JSON under detected_in_car.
   */
  public final int carBtConnectionState;
  public final long lastConnectedToChargerTs;
  public final long lastDisconnectedFromChargerTs;
  public final boolean checkChargerState;
  public final boolean deviceBluetoothEnabled;
  public JsonObject deviceDataJson;
  public final int batteryLevel;
  /**
   * The builder has no field for this, so it starts at 0 until setTotalAlgorithmRun is called.
   */
  public long totalAlgorithmRun;
  public long homeId;

  @Nullable
  public final ChargingState chargingState;

  /**
   * Builder fields that were never set arrive here as Java defaults (0, false or null), and
   * nothing is validated.
   */
  private SmartAlertData(Builder builder) {
    this.taskId = builder.taskId;
    this.waypointId = builder.waypointId;
    this.transitionType = builder.transitionType;

    this.triggerType = builder.triggerType;
    this.originallyTriggeredBy = builder.originallyTriggeredBy;
    this.triggeredTs = builder.triggeredTs;
    this.homeId = builder.homeId;

    this.batteryLevel = builder.batteryLevel;

    this.chargingState = builder.chargingState;

    this.deviceBluetoothEnabled = builder.deviceBluetoothEnabled;

    this.networkState = builder.networkState;

    this.distance = builder.distance;
    this.location = builder.location;
    this.activityData = builder.activityData;
    // The geofence is applied after the ids and transition type are copied, so its values win; for
    // example, builder taskId 5 with a task geofence carrying task id 9 yields taskId 9.
    BringgGeofence bringgGeofence = builder.geofence;
    if (bringgGeofence != null) {
      setGeofenceData(bringgGeofence);
    }

    this.beaconConfigEnabled = builder.beaconConfigEnabled;
    this.carBtConnectionState = builder.detectedInCar;
    this.lastConnectedToChargerTs = builder.lastConnectedToChargerAt;
    this.lastDisconnectedFromChargerTs = builder.lastDisconnectedFromChargerAt;
    this.deviceDataJson = builder.deviceDataJson;
    this.checkChargerState = builder.checkChargerState;
  }

  /**
   * Only task, waypoint, transition type, trigger type, trigger time and home id are compared;
   * location, activity, battery and the other readings are ignored.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SmartAlertData that = (SmartAlertData) o;

    if (taskId != that.taskId) return false;
    if (waypointId != that.waypointId) return false;
    if (transitionType != that.transitionType) return false;
    if (triggerType != that.triggerType) return false;
    if (triggeredTs != that.triggeredTs) return false;
    return homeId == that.homeId;
  }

  /**
   * Returns 0 when no activity data was supplied, instead of throwing.
   */
  public int getActivityConfidence() {
    if (activityData == null) {
      return 0;
    }
    return activityData.getConfidence();
  }

  public SmartAlertActivityData getActivityData() {
    return activityData;
  }

  public int getBatteryLevel() {
    return batteryLevel;
  }

  public int getCarBTConnectionState() {
    return carBtConnectionState;
  }

  @Nullable
  public ChargingState getChargingState() {
    return chargingState;
  }

  public int getCurrentActivity() {
    // 4 is the "unknown" activity type
    return activityData != null ? activityData.getCurrentActivity() : 4;
  }

  public JsonObject getDeviceDataJson() {
    return deviceDataJson;
  }

  public float getDistance() {
    return distance;
  }

  public BringgGeofence getGeofence() {
    return geofence;
  }

  public long getHomeId() {
    return homeId;
  }

  public long getLastConnectedToChargerTs() {
    return lastConnectedToChargerTs;
  }

  public long getLastDisconnectedFromChargerTs() {
    return lastDisconnectedFromChargerTs;
  }

  @Nullable
  public Location getLocation() {
    return location;
  }

  @Nullable
  public NetworkState getNetworkState() {
    return networkState;
  }

  public int getOriginallyTriggeredBy() {
    return originallyTriggeredBy;
  }

  public long getTaskId() {
    return taskId;
  }

  /**
   * Returns 0 when activity data is absent, the same fallback getActivityConfidence uses.
   */
  public long getTimeOfLastActivityChanged() {
    if (activityData == null) {
      return 0;
    }
    return activityData.getTimeOfLastActivityChanged();
  }

  public long getTotalAlgorithmRun() {
    return totalAlgorithmRun;
  }

  public int getTransitionType() {
    return transitionType;
  }

  public int getTriggerType() {
    return triggerType;
  }

  public long getTriggeredTs() {
    return triggeredTs;
  }

  public long getWaypointId() {
    return waypointId;
  }

  /**
   * Uses the same six fields as equals, folding each long's upper and lower 32 bits together with
   * XOR, so the two methods stay consistent; a field added to one must be added to the other.
   */
  @Override
  public int hashCode() {
    int result = (int) (taskId ^ (taskId >>> 32));
    result = 31 * result + (int) (waypointId ^ (waypointId >>> 32));
    result = 31 * result + transitionType;
    result = 31 * result + triggerType;
    result = 31 * result + (int) (triggeredTs ^ (triggeredTs >>> 32));
    result = 31 * result + (int) (homeId ^ (homeId >>> 32));
    return result;
  }

  public boolean isBeaconConfigEnabled() {
    return beaconConfigEnabled;
  }

  public boolean isDeviceBluetoothEnabled() {
    return deviceBluetoothEnabled;
  }

  public void setBeaconConfigEnabled(boolean beaconConfigEnabled) {
    this.beaconConfigEnabled = beaconConfigEnabled;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  /**
   * Expects a non-null geofence, since it is dereferenced at once; the constructor checks for null
   * before calling this.
   */
  public void setGeofenceData(BringgGeofence geofence) {
    // A task geofence sets task and waypoint ids, a home geofence sets the home id, and fields for
    // the other kind keep their earlier values.
    if (geofence.isTaskGeofence()) {
      TaskGeofence taskGeofence = (TaskGeofence) geofence;
      this.taskId = taskGeofence.getTaskId();
      this.waypointId = taskGeofence.getWayPointId();
    } else if (geofence.isHomeGeofence()) {
      this.homeId = ((HomeGeofence) geofence).getHomeId();
    }

    // The transition type is taken from the geofence for every kind, replacing any value set
    // earlier.
    this.transitionType = geofence.getTransitionType();

    this.geofence = geofence;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setTotalAlgorithmRun(long totalAlgorithmRun) {
    this.totalAlgorithmRun = totalAlgorithmRun;
  }

  public void setTransitionType(int transitionType) {
    this.transitionType = transitionType;
  }

  public void setTriggeredTs(long triggeredTs) {
    this.triggeredTs = triggeredTs;
  }

  public boolean shouldCheckChargerState() {
    return checkChargerState;
  }

  /**
   * Builds a new object on each call, so changes made through the setters show up in later calls.
   */
  public JsonObject toJson() {
    JsonObject jsonObject = new JsonObject();

    if (location != null) {
      // Latitude and longitude are joined into one string, for example 32.1 and 34.8 become
      // "32.1,34.8".
      jsonObject.addProperty(PARAM_NAME_LOCATION_LAT_LNG, location.getLatitude() + "," + location.getLongitude());
      jsonObject.addProperty(PARAM_NAME_LOCATION_TS, location.getTime());
      jsonObject.addProperty(PARAM_NAME_LOCATION_ACCURACY, location.getAccuracy());
      jsonObject.addProperty(PARAM_NAME_LOCATION_PROVIDER, location.getProvider());
      jsonObject.addProperty(PARAM_NAME_LOCATION_ALTITUDE, location.getAltitude());
      jsonObject.addProperty(PARAM_NAME_LOCATION_SPEED, location.getSpeed());
    }

    // Written only when activity data exists, so the fallback values of the activity getters never
    // reach the JSON.
    if (activityData != null) {
      jsonObject.addProperty(PARAM_NAME_ACTIVITY_CONFIDENCE, getActivityConfidence());
      jsonObject.addProperty(PARAM_NAME_ACTIVITY_CHANGED, getTimeOfLastActivityChanged());
      jsonObject.addProperty(PARAM_NAME_CURRENT_ACTIVITY, getCurrentActivity());
    }

    // These primitive values are always written, even when they still hold their default of 0 or
    // false.
    jsonObject.addProperty(PARAM_NAME_DISTANCE, distance);

    jsonObject.addProperty(PARAM_NAME_TRIGGER_TYPE, triggerType);
    jsonObject.addProperty(PARAM_NAME_ORIGINALLY_TRIGGERED_BY, originallyTriggeredBy);
    jsonObject.addProperty(PARAM_NAME_DETECTED_IN_CAR, carBtConnectionState);
    jsonObject.addProperty(PARAM_NAME_LAST_CONNECTED_TO_CHARGER, lastConnectedToChargerTs);
    jsonObject.addProperty(PARAM_NAME_LAST_DISCONNECTED_FROM_CHARGER, lastDisconnectedFromChargerTs);
    jsonObject.addProperty(PARAM_NAME_BEACON_CONFIGURED, beaconConfigEnabled);
    jsonObject.addProperty(PARAM_NAME_CHECK_CHARGER_STATE, checkChargerState);
    jsonObject.addProperty(PARAM_NAME_DEVICE_BLUETOOTH_ENABLED, deviceBluetoothEnabled);

    jsonObject.addProperty(PARAM_NAME_TRANSITION_TYPE, transitionType);
    jsonObject.addProperty(PARAM_NAME_TOTAL_ALGORITHM_RUN, totalAlgorithmRun);
    jsonObject.addProperty(PARAM_NAME_TRIGGERED_TS, triggeredTs);

    jsonObject.addProperty(PARAM_NAME_BATTERY_LEVEL, batteryLevel);

    if (chargingState != null) {
      // Charging state is stored as its JSON text in a string property, not as a nested object.
      jsonObject.addProperty(PARAM_NAME_CHARGING_STATE, chargingState.toJson().toString());
    }

    if (networkState != null) {
      // Network state is written the same way, as serialized JSON text.
      jsonObject.addProperty(PARAM_NAME_CONNECTIVITY_STATE, networkState.toJson().toString());
    }

    // Added as a nested element; Gson stores a JSON null here when deviceDataJson is null, so the
    // key is always present.
    jsonObject.add(PARAM_NAME_DEVICE_DATA, deviceDataJson);

    return jsonObject;
  }

  @NonNull
  @Override
  public String toString() {
    // Missing location parts print as "null"; battery level, charging state, Bluetooth flag and
    // run count are left out of this text.
    return "SmartAlertData{" +
            "location = " + (location == null ? "null " : location.getLatitude() + "," + location.getLongitude()) +
            ", locationTs = " + (location == null ? "null" : location.getTime()) +
            ", locationProvider = " + (location == null ? "null" : location.getProvider()) +
            ", accuracy = " + (location == null ? "null" : location.getAccuracy()) +
            ", activityData = " + (activityData == null ? "null" : activityData.toString()) +
            ", taskId = " + taskId +
            ", waypointId = " + waypointId +
            ", transitionType = " + transitionType +
            ", distance = " + distance +
            ", geofence = " + (geofence == null ? "null" : geofence.toString()) +
            ", triggered_ts = " + triggeredTs +
            ", triggerType = " + triggerType +
            ", originallyTriggeredBy = " + originallyTriggeredBy +
            ", beaconConfigEnabled = " + beaconConfigEnabled +
            ", carBluetoothConnectionState = " + carBtConnectionState +
            ", lastConnectedToChargerAt = " + lastConnectedToChargerTs +
            ", lastDisconnectedFromChargerAt = " + lastDisconnectedFromChargerTs +
            ", deviceDataJson = " + deviceDataJson +
            ", homeId = " + homeId +
            ", checkChargerState = " + checkChargerState +
            ", networkState = " + networkState +
            '}';
  }


  /**
   * Every field is public and defaults to 0, false or null, so a caller may set fields directly or
   * through the chained setters before calling build.
   */
  public static class Builder {
    public int batteryLevel;
    public ChargingState chargingState;
    public Location location;
    public long taskId;
    public long waypointId;
    public float distance;
    public int transitionType;
    public SmartAlertActivityData activityData;
    public BringgGeofence geofence;
    public long triggeredTs;

    public int triggerType;
    public boolean beaconConfigEnabled;
    public int detectedInCar;
    public long lastConnectedToChargerAt;
    public long lastDisconnectedFromChargerAt;
    public boolean checkChargerState;
    public JsonObject deviceDataJson;
    public long homeId;
    public boolean deviceBluetoothEnabled;
    public NetworkState networkState;
    public int originallyTriggeredBy;

    public Builder(){

    }

    public Builder activityData(SmartAlertActivityData activityData) {
      this.activityData = activityData;
      return this;
    }

    public Builder batteryLevel(int batteryLevel) {
      this.batteryLevel = batteryLevel;
      return this;
    }

    public Builder beaconConfigEnabled(boolean beaconConfigEnabled) {
      this.beaconConfigEnabled = beaconConfigEnabled;
      return this;
    }

    /**
     * Each call creates a new instance from the builder's current values, so one builder can
     * produce several alerts.
     */
    public SmartAlertData build() {
      return new SmartAlertData(this);
    }

    public Builder chargingState(ChargingState chargingState) {
      this.chargingState = chargingState;
      return this;
    }

    public Builder checkChargerState(boolean checkChargerState) {
      this.checkChargerState = checkChargerState;
      return this;
    }

    /**
     * The value ends up in the alert's carBtConnectionState field.
     */
    public Builder detectedInCar(int detectedInCar) {
      this.detectedInCar = detectedInCar;
      return this;
    }

    public Builder deviceBluetoothEnabled(boolean deviceBluetoothEnabled) {
      this.deviceBluetoothEnabled = deviceBluetoothEnabled;
      return this;
    }

    public Builder deviceDataJson(JsonObject deviceDataJson) {
      this.deviceDataJson = deviceDataJson;
      return this;
    }

    public Builder distance(float distance) {
      this.distance = distance;
      return this;
    }

    /**
     * Applied in the SmartAlertData constructor, where it overrides the ids and transition type
     * set on this builder.
     */
    public Builder geofence(BringgGeofence geofence) {
      this.geofence = geofence;
      return this;
    }

    public Builder homeId(long homeId) {
      this.homeId = homeId;
      return this;
    }

    public Builder lastConnectedToChargerAt(long lastConnectedToChargerAt) {
      this.lastConnectedToChargerAt = lastConnectedToChargerAt;
      return this;
    }

    /**
     * Despite the method's wording, it fills lastDisconnectedFromChargerAt.
     */
    public Builder lastDisconnectedToChargerAt(long lastDisconnectedToChargerAt) {
      this.lastDisconnectedFromChargerAt = lastDisconnectedToChargerAt;
      return this;
    }

    public Builder location(Location location) {
      this.location = location;
      return this;
    }

    public Builder networkState(NetworkState networkState) {
      this.networkState = networkState;
      return this;
    }

    public Builder originallyTriggeredBy(int originallyTriggeredBy) {
      this.originallyTriggeredBy = originallyTriggeredBy;
      return this;
    }

    /**
     * Ignored in favor of the geofence's task id when a task geofence is also given.
     */
    public Builder taskId(long taskId) {
      this.taskId = taskId;
      return this;
    }

    /**
     * Replaced by the geofence's own transition type whenever a geofence of any kind is supplied.
     */
    public Builder transitionType(int transitionType) {
      this.transitionType = transitionType;
      return this;
    }

    public Builder triggerType(int triggerType) {
      this.triggerType = triggerType;
      return this;
    }

    public Builder triggeredTs(long triggeredTs) {
      this.triggeredTs = triggeredTs;
      return this;
    }

    public Builder waypointId(long waypointId) {
      this.waypointId = waypointId;
      return this;
    }
  }
}
