/*
 * Converts a flag's raw string to a Long: "12" becomes 12L, while "abc" logs "Invalid long value
 * for <name>: abc" under tag PhenotypeFlag and yields null instead of throwing.
 */
package app.wire;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzhr;
import com.google.android.gms.internal.measurement.zzhu;

public final class LongPhenotypeFlag
    extends zzhu {

  public LongPhenotypeFlag(zzhr zzhr, String str, Long l) {
    super(zzhr, str, l);
  }

  @Override
  public final Object a(Object obj) {
    Long valueOf;
    try {
      valueOf = Long.parseLong((String) obj);
    } catch (NumberFormatException unused) {
      // name comes from the superclass's zzc() and only feeds the log line.
      String name = super.zzc();
      var nameLength = String.valueOf(name).length();
      String str = (String) obj;
      Log.e(
          "PhenotypeFlag",
          new StringBuilder(str.length() + (nameLength + 25))
              .append("Invalid long value for ").append(name)
              .append(": ")
              .append(str)
              .toString());
      valueOf = null;
    }
    return valueOf;
  }
}
