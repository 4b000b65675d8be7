/*
 * Declares typed save, read, existence and removal operations over string keys, plus a bulk save
 * and a clear that spares chosen keys. Only strings and longs have fixed defaults. The int,
 * boolean and string-set reads, and the defaulted string read, take the caller's fallback.
 */
package evlaria.storage.kvs;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

/**
 * Persistent key-value settings of the SDK. A missing string reads as "", a missing long as 0.
 */
public interface KeyValueStorage {

    void save(@NonNull String key, String value);

    void save(@NonNull String key, long value);

    void save(@NonNull String key, int value);

    void save(@NonNull String key, boolean value);

    /**
     * Saves every entry in one write; values are strings, numbers or booleans.
     */
    void saveMap(@NonNull Map<String, ?> values);

    @NonNull
    String getString(@NonNull String key);

    /**
     * Unlike getString, this can return null when the caller passes null as the default.
     */
    String getStringWithDefault(@NonNull String key, String defaultValue);

    long getLong(@NonNull String key);

    int getInt(@NonNull String key, int defaultValue);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    Set<String> getStringSet(@NonNull String key, Set<String> defaultValue);

    boolean contains(@NonNull String key);

    void remove(@NonNull String key);

    /**
     * Removes every key except the given ones.
     */
    void clearWithExclusions(@NonNull String... keysToKeep);
}
