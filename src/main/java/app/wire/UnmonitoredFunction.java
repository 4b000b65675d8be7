/*
 * A zzai built with the name "unmonitored"; calling it ignores the context and argument list and
 * returns this same instance.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzg;

import java.util.List;

public final class UnmonitoredFunction
    extends zzai {

  public UnmonitoredFunction() {
    super("unmonitored");
  }

  @Override
  public final zzap zza(zzg zzg, List<zzap> list) {
    return this;
  }
}
