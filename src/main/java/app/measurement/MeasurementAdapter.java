/*
 * Implements the measurement interface over a zzfv instance and the zzia helper it returns. Most
 * calls go to that helper, captured once in the constructor; zzb, zzp, zzq and zzr instead reach
 * other zzfv members at call time. The typed getters and zzg read the same helper methods, so both
 * views of a value agree.
 */
package app.measurement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;
import com.google.android.gms.measurement.internal.zzia;
import com.google.android.gms.measurement.internal.zzkv;

import java.util.List;
import java.util.Map;

/**
 * Bridges {@link AbstractMeasurement} to {@link zzia}
 */
public final class MeasurementAdapter extends AbstractMeasurement {

  public final zzfv measurement;
  public final zzia measurementHelper;

  public MeasurementAdapter(@NonNull zzfv measurement) {
    this.measurement = Preconditions.checkNotNull(measurement);
    // Fetched once and reused; only zzq asks measurement.zzq() again on each call.
    measurementHelper = measurement.zzq();
  }

  @Override
  public Boolean getBooleanValue() {
    return measurementHelper.zzi();
  }

  @Override
  public Double getDoubleValue() {
    return measurementHelper.zzj();
  }

  @Override
  public Integer getIntValue() {
    return measurementHelper.zzl();
  }

  @Override
  public Long getLongValue() {
    return measurementHelper.zzm();
  }

  @Override
  public String getStringValue() {
    return measurementHelper.zzr();
  }

  @Override
  public Map<String, Object> getUserProperties(boolean includeInternal) {
    List<zzkv> result = measurementHelper.zzt(includeInternal);
    // Sized to the list length; properties whose value is null are left out, so three entries with
    // one null value give a two-entry map keyed by each entry's zzb.
    Map<String, Object> properties = new ArrayMap<>(result.size());
    for (zzkv property : result) {
      Object value = property.zza();
      if (value != null) {
        properties.put(property.zzb, value);
      }
    }
    return properties;
  }

  @Override
  public int zza(String str) {
    measurementHelper.zzh(str);
    // Returns the fixed value 25 whatever the input, after passing the string to zzh.
    return 25;
  }

  @Override
  public long zzb() {
    return measurement.zzv().zzq();
  }

  @Override
  public Object zzg(int i) {
    // Index 0 gives the string getter's value, 1 the long, 2 the double, 3 the int, and any other
    // index, negative ones included, the boolean.
    return i == 0
        ? measurementHelper.zzr()
        : i == 1
            ? measurementHelper.zzm()
            : i == 2 ? measurementHelper.zzj() : i != 3 ? measurementHelper.zzi() : measurementHelper.zzl();
  }

  @Override
  public String zzh() {
    return measurementHelper.zzo();
  }

  @Override
  public String zzi() {
    return measurementHelper.zzp();
  }

  @Override
  public String zzj() {
    return measurementHelper.zzq();
  }

  @Override
  public String zzk() {
    // Returns the same helper call as zzh.
    return measurementHelper.zzo();
  }

  @Override
  public List<Bundle> zzm(String place, String channel) {
    return measurementHelper.zzs(place, channel);
  }

  @Override
  public Map<String, Object> zzo(String join, String replacement, boolean newLineCondition) {
    return measurementHelper.zzu(join, replacement, newLineCondition);
  }

  @Override
  public void zzp(String str) {
    // The current elapsedRealtime from zzav is read at each call and passed along with the string;
    // zzr below does the same through zze.
    measurement.zzd().zzd(str, measurement.zzav().elapsedRealtime());
  }

  @Override
  public void zzq(String key, String contextLabel, Bundle extensions) {
    measurement.zzq().zzz(key, contextLabel, extensions);
  }

  @Override
  public void zzr(String str) {
    measurement.zzd().zze(str, measurement.zzav().elapsedRealtime());
  }

  @Override
  public void zzs(String key, String contextLabel, Bundle extensions) {
    measurementHelper.zzD(key, contextLabel, extensions);
  }

  @Override
  public void zzt(String str, String str2, Bundle bundle, long j) {
    // Passes the fixed flags true and false between the bundle and the timestamp.
    measurementHelper.zzE(str, str2, bundle, true, false, j);
  }

  @Override
  public void zzu(zzgw evaluator) {
    measurementHelper.zzJ(evaluator);
  }

  @Override
  public void zzv(Bundle bundle) {
    measurementHelper.zzP(bundle);
  }

  @Override
  public void zzw(zzgv zzgv) {
    measurementHelper.zzU(zzgv);
  }

  @Override
  public void zzx(zzgw evaluator) {
    measurementHelper.zzaa(evaluator);
  }

}
