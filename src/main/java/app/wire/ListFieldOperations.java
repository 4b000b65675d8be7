/*
 * Handles repeated fields: reads each message's list at offset via m0_2.j, then freezes it with
 * zzb or appends the source list.
 */
package app.wire;

import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.zzke;

public final class ListFieldOperations extends FieldOperations {

  @Override
  public final void makeImmutable(Object message, long offset) {
    ((zzke) m0_2.j(message, offset)).zzb();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <E> void mergeField(Object destinationMessage, Object sourceMessage, long offset) {
    zzke destinationList = (zzke) m0_2.j(destinationMessage, offset);
    zzke sourceList = (zzke) m0_2.j(sourceMessage, offset);

    int size = destinationList.size();
    int sourceSize = sourceList.size();
    if (size > 0 && sourceSize > 0) {
      if (!destinationList.zzc()) {
        // When zzc() is false, the destination is swapped for zzd, a copy sized to hold both
        // lists, before the append.
        destinationList = destinationList.zzd(size + sourceSize);
      }
      destinationList.addAll(sourceList);
    }
    // n.b. We only merge if we have values to merge, either one could be zero length.
    @SuppressWarnings("ReferenceEquality")
    zzke returnList = size > 0 ? destinationList : sourceList;
    // Written back because the list may be a new copy; with an empty destination the field now
    // refers to the source's own list object.
    m0_2.c.p(destinationMessage, offset, returnList);
  }
}
