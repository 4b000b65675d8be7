/*
 * Pairs a database reference with a set of LiveData that compares members by identity, so two
 * LiveData objects that are equal under equals still count as separate entries.
 */
package app.database;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class LiveDataTracker {

    public final RoomDatabase database;
    @VisibleForTesting
    public final Set<LiveData> activeLiveData;

    public LiveDataTracker(RoomDatabase database) {
        super();
        this.database = database;
        activeLiveData = Collections.newSetFromMap(new IdentityHashMap<>());
    }

}
