/*
 * Chains two iterators into one stream of zzat values: every Integer from firstIterator becomes
 * its decimal string, then each String from secondIterator is wrapped as is. For first [0, 7] and
 * second ["x"] the results are "0", "7", "x".
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzat;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ConcatIterator implements Iterator {

  public final Iterator firstIterator;
  public final Iterator secondIterator;

  public ConcatIterator(Iterator firstIterator, Iterator secondIterator) {
    this.firstIterator = firstIterator;
    this.secondIterator = secondIterator;
  }

  @Override
  public final boolean hasNext() {
    return firstIterator.hasNext() || secondIterator.hasNext();
  }

  @Override
  public final Object next() {
    if (firstIterator.hasNext()) {
      return new zzat(((Integer) firstIterator.next()).toString());
    }
    if (secondIterator.hasNext()) {
      return new zzat((String) secondIterator.next());
    }

    throw new NoSuchElementException();
  }
}
