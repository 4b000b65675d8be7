/*
 * Passes the function's name, paramCount and params to zzh.zzh before returning the argument at
 * index.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;

import java.util.List;

public final class FunctionCallHelper {

  public static Object checkAndGet(zzbl fn, int paramCount, List params, int index) {
    zzh.zzh(fn.name(), paramCount, params);
    return params.get(index);
  }
}
