/*
 * Calls reloader.zzf() on every content change, ignoring selfChange; with no Handler, onChange
 * runs on whichever thread delivers the notification.
 */
package app.wire;

import android.database.ContentObserver;

import com.google.android.gms.internal.measurement.zzha;

public final class ConfigChangeObserver
    extends ContentObserver {

  public final zzha reloader;

  public ConfigChangeObserver(zzha reloader) {
    super(null);
    this.reloader = reloader;
  }

  @Override
  public final void onChange(boolean selfChange) {
    this.reloader.zzf();
  }
}
