/*
 * Keeps longs unboxed in values, with size marking the slots in use, so capacity can exceed size.
 * Boxed List methods unbox or box around the primitive paths zza, addLong and checkIndex, and each
 * mutator defined here calls ensureMutable before touching values.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzkd;
import com.google.android.gms.internal.measurement.zzkf;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

/** An implementation of {@link zzkd} on top of a primitive array. */
public final class LongArrayList extends ApplyPricingAction
    implements RandomAccess, zzkd, PrimitiveList {

  /**
   * Shared empty instance over a zero-length array; the static block runs zzb on it once at class
   * load, the same call ListFieldOperations.makeImmutable makes on list fields.
   */
  @SuppressWarnings("ZeroLengthArrayAllocation")
  public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);

  static {
    EMPTY.zzb();
  }

  /** The backing store for the list. */
  public long[] values;

  /**
   * The size of the list distinct from the length of the array. That is, it is the number of
   * elements set in the list.
   */
  public int size;

  /** Constructs a new mutable {@code LongArrayList} with default capacity. */
  public LongArrayList() {
    this(new long[10], 0);
  }

  /**
   * Constructs a list backed by {@code other} that holds its first {@code size} elements.
   */
  public LongArrayList(long[] other, int size) {
    // The array is kept, not copied, so writes through either reference are seen by both.
    values = other;
    this.size = size;
  }

  @Override
  public final void removeRange(int fromIndex, int toIndex) {
    ensureMutable();
    if (toIndex < fromIndex) {
      throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    // Shifts the tail left over the removed span: for size 5 and range [1, 3), values[3..4] move
    // to [1..2] and size becomes 3.
    System.arraycopy(values, toIndex, values, fromIndex, size - toIndex);
    size -= (toIndex - fromIndex);
    modCount++;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LongArrayList)) {
      // A plain List is compared through the superclass; between two LongArrayLists only the first
      // size slots count, so spare capacity never affects equality.
      return super.equals(o);
    }
    LongArrayList other = (LongArrayList) o;
    if (size != other.size) {
      return false;
    }

    long[] arr = other.values;
    for (int i = 0; i < size; i++) {
      if (values[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    for (int i = 0; i < size; i++) {
      // Folds the first size elements with multiplier 31, each hashed by zzkf.zzc; an empty list
      // hashes to 1.
      result = (31 * result) + zzkf.zzc(values[i]);
    }
    return result;
  }

  @Override
  public final zzkd zzd(int newSize) {
    if (newSize < size) {
      throw new IllegalArgumentException();
    }
    // For size 3 and newSize 8 the copy has an array of length 8 and size 3; a newSize below size
    // is rejected.
    return new LongArrayList(java.util.Arrays.copyOf(values, newSize), size);
  }

  @Override
  public final void add(int index, Object element) {
    // Unboxing comes first, so a null element throws NullPointerException before the mutability or
    // index checks.
    long value = (Long) element;
    ensureMutable();
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    if (size < values.length) {
      // With spare room the elements from index on shift right by one: adding 9 at index 1 of [1,
      // 2, 3] gives [1, 9, 2, 3].
      System.arraycopy(values, index, values, index + 1, size - index);
    } else {
      long[] newArray = new long[ListCapacity.expand(size, 3, 2, 1)];
      System.arraycopy(values, 0, newArray, 0, index);
      System.arraycopy(values, index, newArray, index + 1, size - index);
      values = newArray;
    }

    values[index] = value;
    size++;
    modCount++;
  }

  /** Appends {@code element} without boxing it. */
  public final void addLong(long element) {
    ensureMutable();

    if (size == values.length) {
      int newLength = ListCapacity.expand(size, 3, 2, 1);
      long[] newArray = new long[newLength];
      System.arraycopy(values, 0, newArray, 0, size);
      values = newArray;
    }

    values[size++] = element;
  }

  @Override
  public final boolean addAll(Collection collection) {
    ensureMutable();

    Charset charset = zzkf.a;
    // A null collection throws here; collections other than LongArrayList take the generic
    // superclass path.
    Objects.requireNonNull(collection);
    if (!(collection instanceof LongArrayList)) {
      return super.addAll(collection);
    }

    LongArrayList list = (LongArrayList) collection;
    if (list.size == 0) {
      return false;
    }

    // Headroom left below Integer.MAX_VALUE: with size at MAX_VALUE - 1, adding two elements
    // leaves 1 < 2 and throws.
    int overflow = Integer.MAX_VALUE - size;
    if (overflow < list.size) {
      // We can't actually represent a list this large.
      throw new OutOfMemoryError();
    }

    int newSize = size + list.size;
    if (newSize > values.length) {
      // Grows to exactly the combined size, with no spare capacity.
      values = java.util.Arrays.copyOf(values, newSize);
    }

    System.arraycopy(list.values, 0, values, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public final Object get(int index) {
    return zza(index);
  }

  @Override
  public final int indexOf(Object o) {
    // Only Long matches: an Integer 5 returns -1 even when 5L is stored.
    if (!(o instanceof Long)) {
      return -1;
    }
    long element = (Long) o;
    int n = size;
    for (int i = 0; i < n; i++) {
      if (values[i] == element) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final boolean contains(Object o) {
    return indexOf(o) != -1;
  }

  @Override
  public final int size() {
    return size;
  }

  @Override
  public final Object remove(int index) {
    ensureMutable();
    checkIndex(index);
    long value = values[index];
    if (index < size - 1) {
      System.arraycopy(values, index + 1, values, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public final Object set(int index, Object element) {
    long value = (Long) element;
    ensureMutable();
    checkIndex(index);
    long previousValue = values[index];
    values[index] = value;
    return previousValue;
  }

  @Override
  public final boolean add(Object element) {
    addLong((Long) element);
    return true;
  }

  @Override
  public final long zza(int index) {
    checkIndex(index);
    return values[index];
  }

  public final void checkIndex(int index) {
    // Valid indexes are 0 to size - 1; slots beyond size are not readable.
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  public final String outOfBoundsMessage(int index) {
    return new StringBuilder(35).append("Index:").append(index).append(", Size:").append(size)
        .toString();
  }
}
