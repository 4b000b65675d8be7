/*
 * Walks one of two sources with a single position cursor, chosen by mode: mode 0 yields the
 * indexes of a zzat's text, mode 1 its characters, and mode 2 (the zzae constructor) the elements
 * returned by zze. hasNext and next check the same bound, so next throws NoSuchElementException
 * once it is reached.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzae;
import com.google.android.gms.internal.measurement.zzat;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator
    implements Iterator {

  public int position;

  public final Object source;

  public final int mode;

  public ElementIterator(zzat text, int mode) {
    this.mode = mode;
    this.source = text;
    this.position = 0;
  }

  public ElementIterator(zzae array) {
    this.mode = 2;
    this.source = array;
    this.position = 0;
  }

  @Override
  public final boolean hasNext() {
    int i = this.mode;
    switch (i) {
      case 0 -> {
        return this.position < ((zzat) this.source).a.length();
      }
      case 1 -> {
        return this.position < ((zzat) this.source).a.length();
      }
      default -> {
        return this.position < ((zzae) this.source).zzc();
      }
    }
  }

  @Override
  public final Object next() {
    int i = this.mode;
    switch (i) {
      case 0 -> {
        if (this.position >= ((zzat) this.source).a.length()) {
          throw new NoSuchElementException();
        }
        ElementIterator iterator = this;
        // For text "ab", mode 0 yields zzat "0" then "1"; the post-increment returns the current
        // index before advancing.
        return new zzat(String.valueOf(iterator.position++));
      }
      case 1 -> {
        if (this.position >= ((zzat) this.source).a.length()) {
          throw new NoSuchElementException();
        }
        ElementIterator iterator = this;

        // Mode 1 on "ab" yields "a" then "b", each a one-character string.
        var str = String.valueOf(((zzat) this.source).a.charAt(iterator.position++));

        return new zzat(str);
      }
      default -> {
        if (this.position >= ((zzae) this.source).zzc()) {
          int i2 = this.position;
          // The message carries the failing position, e.g. "Out of bounds index: 3" for a
          // three-element array.
          throw new NoSuchElementException(new StringBuilder(32).append("Out of bounds index: ").append(i2).toString());
        }
        ElementIterator iterator = this;
        return ((zzae) this.source).zze(iterator.position++);
      }
    }
  }
}
