/*
 * Abstract base that adds typed value getters and a user-properties lookup to the zzib interface;
 * DelegatingMeasurement and MeasurementAdapter implement it.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzib;

import java.util.Map;

public abstract class AbstractMeasurement implements zzib {
  public abstract Boolean getBooleanValue();

  public abstract Double getDoubleValue();

  public abstract Integer getIntValue();

  public abstract Long getLongValue();

  public abstract String getStringValue();

  public abstract Map<String, Object> getUserProperties(boolean includeInternal);


}
