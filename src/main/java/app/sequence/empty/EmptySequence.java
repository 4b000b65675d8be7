/*
 * A single shared sequence with no elements: iterating yields nothing, and drop or take of any
 * count returns the same EMPTY instance, so chaining never builds new objects.
 */
package app.sequence.empty;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class EmptySequence implements Sequence, DropTakeSequence {

    @Override
    @NotNull
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    @Override
    public Sequence drop(int n) {
        return EMPTY;
    }

    @Override
    public Sequence take(int n) {
        return EMPTY;
    }

    @NotNull
    public static final EmptySequence EMPTY = new EmptySequence();
}
