/*
 * Holds a zzg context, a name and a kind; every kind value stores context and name identically, so
 * kind is the only field that differs.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzg;

public final class NamedContext implements ContextEntry {
  public final zzg context;
  public final String name;

  public final int kind;

  public NamedContext(zzg context, String name, int kind) {
    this.kind = kind;
    switch (kind) {
      case 1 -> {
        this.context = context;
        this.name = name;
      }
      case 2 -> {
        this.context = context;
        this.name = name;
      }
      default -> {
        this.context = context;
        this.name = name;
      }
    }
  }
}
