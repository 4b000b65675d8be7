/*
 * Wraps an existing zzib and forwards every zz method to it unchanged. The typed getters and
 * getUserProperties are built on the same delegate: each getter calls zzg with a fixed index and
 * casts the result, so the delegate must return the matching type for that index.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzgw;
import com.google.android.gms.measurement.internal.zzib;

import java.util.List;
import java.util.Map;

/**
 * Bridge {@link zzib} interface to {@link AbstractMeasurement}
 */
public final class DelegatingMeasurement extends AbstractMeasurement{
  public final zzib delegate;

  public DelegatingMeasurement(zzib delegate) {
    // checkNotNull fails at construction on a null delegate instead of on the first forwarded
    // call.
    this.delegate = Preconditions.checkNotNull(delegate);
  }

  @Override
  public Boolean getBooleanValue() {
    // Index 4 here, and 2, 3, 1 and 0 below, follow the same index-to-type scheme that
    // MeasurementAdapter.zzg uses; a value of another type throws ClassCastException, while null
    // passes through the cast.
    return (Boolean) delegate.zzg(4);
  }

  @Override
  public Double getDoubleValue() {
    return (Double) delegate.zzg(2);
  }

  @Override
  public Integer getIntValue() {
    return (Integer) delegate.zzg(3);
  }

  @Override
  public  Long getLongValue() {
    return (Long) delegate.zzg(1);
  }

  @Override
  public String getStringValue() {
    return (String) delegate.zzg(0);
  }

  @Override
  public Map<String, Object> getUserProperties(boolean includeInternal) {
    // Passes null for both string arguments of zzo, forwarding only the includeInternal flag.
    return delegate.zzo(null, null, includeInternal);
  }

  @Override
  public int zza(String str) {
    // All remaining methods are pure forwarding with no extra state or checks.
    return delegate.zza(str);
  }

  @Override
  public long zzb() {
    return delegate.zzb();
  }

  @Override
  public Object zzg(int i) {
    return delegate.zzg(i);
  }

  @Override
  public String zzh() {
    return delegate.zzh();
  }

  @Override
  public String zzi() {
    return delegate.zzi();
  }

  @Override
  public String zzj() {
    return delegate.zzj();
  }

  @Override
  public String zzk() {
    return delegate.zzk();
  }

  @Override
  public List<Bundle> zzm(String str, String str2) {
    return delegate.zzm(str, str2);
  }

  @Override
  public Map<String, Object> zzo(String str, String str2, boolean z) {
    return delegate.zzo(str, str2, z);
  }

  @Override
  public void zzp(String str) {
    delegate.zzp(str);
  }

  @Override
  public void zzq(String str, String str2, Bundle bundle) {
    delegate.zzq(str, str2, bundle);
  }

  @Override
  public void zzr(String str) {
    delegate.zzr(str);
  }

  @Override
  public void zzs(String str, String str2, Bundle bundle) {
    delegate.zzs(str, str2, bundle);
  }

  @Override
  public void zzt(String str, String str2, Bundle bundle, long j) {
    delegate.zzt(str, str2, bundle, j);
  }

  @Override
  public void zzu(zzgw zzgw) {
    delegate.zzu(zzgw);
  }

  @Override
  public void zzv(Bundle bundle) {
    delegate.zzv(bundle);
  }

  @Override
  public void zzw(zzgv zzgv) {
    delegate.zzw(zzgv);
  }

  @Override
  public void zzx(zzgw zzgw) {
    delegate.zzx(zzgw);
  }
}
