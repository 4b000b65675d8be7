/*
 * Contract for saving a collection of runs, fetching runs by their ids, and clearing all stored
 * runs.
 */
package evlaria.db;

import androidx.annotation.NonNull;

import evlaria.models.runs.Run;

import java.util.Collection;

/**
 * Stores and retrieves runs.
 */
public interface RunStorage {
  void saveRuns(@NonNull Collection<Run> runs);

  @NonNull
  Collection<Run> getRunsByIds(@NonNull Collection<Long> ids);

  void clearRuns();
}
