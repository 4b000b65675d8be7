/*
 * Supplies a task state listener, declared never null, to any code holding an implementation.
 */
package app.callbacks2;

import androidx.annotation.NonNull;

import evlaria.BringgTaskStateListener;

public interface HasTaskStateListener {

    @NonNull
    BringgTaskStateListener getTaskStateListener();
}
