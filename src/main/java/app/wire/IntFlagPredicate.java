package app.wire;

import com.google.android.gms.internal.measurement.zzgs;
import com.google.android.gms.internal.measurement.zzkb;

/** Accepts values for which {@link zzgs#zza} returns a non-zero result. */
public final class IntFlagPredicate
    implements zzkb
{

  /**
   * Shared stateless instance; the predicate holds no fields, so one copy serves every caller.
   */
  public static final zzkb INSTANCE = new IntFlagPredicate();

  @Override
  public final boolean zza(int value) {
    return zzgs.zza(value) != 0;
  }
}
