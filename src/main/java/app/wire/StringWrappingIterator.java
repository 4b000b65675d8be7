/*
 * Forwards hasNext to delegate and wraps each String it yields in a new zzat; a non-String element
 * throws ClassCastException.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzat;

import java.util.Iterator;

public final class StringWrappingIterator implements Iterator {
  public final Iterator delegate;

  public StringWrappingIterator(Iterator delegate) {
    this.delegate = delegate;
  }

  @Override
  public final boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public final Object next() {
    return new zzat((String) delegate.next());
  }
}
