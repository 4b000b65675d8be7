/*
 * Orders zzap values for sorting: zzau values go after all others and tie with each other.
 * Otherwise, without a function the zzi() results are compared with compareTo; with one, it is
 * called with the context and [first, second], and its zzh() number is turned into an int by
 * zzh.zza.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzau;
import com.google.android.gms.internal.measurement.zzg;
import com.google.android.gms.internal.measurement.zzh;

import java.util.Arrays;
import java.util.Comparator;

public final class ValueComparator
    implements Comparator {

  public final zzai function;

  public final zzg context;

  public ValueComparator(zzai function, zzg context) {
    this.function = function;
    this.context = context;
  }

  @Override
  public final int compare(Object obj, Object obj2) {
    zzap first = (zzap) obj;
    zzap second = (zzap) obj2;

    // zzau values sort after all others.
    if (first instanceof zzau) {
      return second instanceof zzau ? 0 : 1;
    } else if (second instanceof zzau) {
      return -1;
    } else {
      return this.function == null
          ? first.zzi().compareTo(second.zzi())
          : (int) zzh.zza(
              this.function.zza(this.context, Arrays.asList(first, second))
                  .zzh().doubleValue());
    }
  }
}
