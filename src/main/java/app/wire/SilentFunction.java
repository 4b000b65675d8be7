/*
 * A zzai built with the name "silent" whose call ignores its context and arguments and returns the
 * function itself.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzg;

import java.util.List;

public final class SilentFunction
    extends zzai {

  public SilentFunction() {
    super("silent");
  }

  @Override
  public final zzap zza(zzg zzg, List<zzap> list) {
    return this;
  }
}
