/*
 * Bundles one location fix with device and task context for a report, built through the nested
 * Builder. Latitude, longitude, accuracy and time are read live from the wrapped Location rather
 * than copied.
 */
package evlaria.models;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

public class LocationReportData {

  private final Location location;
  /**
   * Stored by reference from the builder, so later changes to the passed LongSparseArray show
   * through this object.
   */
  private final LongSparseArray<Long> startedTaskIds;
  private long secondsSinceLastLocation;
  private int battery;
  private int activityType;
  private int parkingType;

  private LocationReportData(Builder builder) {
    this.location = builder.location;
    this.startedTaskIds = builder.startedTaskIds;
    this.secondsSinceLastLocation = builder.secondsSinceLastLocation;
    this.battery = builder.battery;
    this.activityType = builder.activityType;
    this.parkingType = builder.parkingType;
  }

  public float getAccuracy() {
    return this.location.getAccuracy();
  }

  public int getActivityType() {
    return this.activityType;
  }

  public int getBattery() {
    return this.battery;
  }

  public double getLat() {
    return this.location.getLatitude();
  }

  public double getLng() {
    return this.location.getLongitude();
  }

  public Location getLocation() {
    return location;
  }

  public int getParkingType() {
    return this.parkingType;
  }

  public long getSecondsSinceLastLocation() {
    return this.secondsSinceLastLocation;
  }

  public LongSparseArray<Long> getStartedTaskIds() {
    return this.startedTaskIds;
  }

  public long getTime() {
    return this.location.getTime();
  }

  public boolean hasBatteryStatus() {
    // A battery value of 0, which is what remains when setBattery is never called, counts as no
    // status; negative values also count as none.
    return battery > 0;
  }

  public boolean hasStartedTaskIds() {
    // False both when no array was set and when the array is empty.
    return this.startedTaskIds != null && this.startedTaskIds.size() > 0;
  }

  public static class Builder {

    private Location location;
    private LongSparseArray<Long> startedTaskIds;
    private long secondsSinceLastLocation;
    private int battery;
    private int activityType;
    private int parkingType;

    /**
     * Location is the only required input; the other fields keep Java defaults of 0 or null unless
     * set.
     */
    public Builder(@NonNull Location location) {
      this.location = location;
    }

    /**
     * Each call creates a new object from the builder's current values, so one builder can produce
     * several reports.
     */
    public LocationReportData build() {
      return new LocationReportData(this);
    }

    public Builder setActivityType(int activityType) {
      this.activityType = activityType;
      return this;
    }

    public Builder setBattery(int battery) {
      this.battery = battery;
      return this;
    }

    public Builder setParkingType(int parkingType) {
      this.parkingType = parkingType;
      return this;
    }

    public Builder setSecondsSinceLastLocation(long secondsSinceLastLocation) {
      this.secondsSinceLastLocation = secondsSinceLastLocation;
      return this;
    }

    public Builder startedTaskIds(LongSparseArray<Long> startedTaskIds) {
      this.startedTaskIds = startedTaskIds;
      return this;
    }
  }
}
