/*
 * Records that content changed by setting the shared flag zzgv.a to true; repeated changes leave
 * it true.
 */
package app.wire;

import android.database.ContentObserver;

import com.google.android.gms.internal.measurement.zzgv;

public final class FlagChangeObserver
    extends ContentObserver
{

  public FlagChangeObserver() {
    super(null);
  }

  @Override
  public final void onChange(boolean selfChange) {
    zzgv.a.set(true);
  }
}
