/*
 * Counts content changes by incrementing the shared counter zzhu.h once per onChange call, with no
 * Handler.
 */
package app.wire;

import android.database.ContentObserver;

import com.google.android.gms.internal.measurement.zzhu;

public final class CounterChangeObserver
    extends ContentObserver
{

  public CounterChangeObserver() {
    super(null);
  }

  @Override
  public final void onChange(boolean selfChange) {
    zzhu.h.incrementAndGet();
  }
}
