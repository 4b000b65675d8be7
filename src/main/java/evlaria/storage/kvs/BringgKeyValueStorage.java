/*
 * Persists typed settings in the app's default SharedPreferences behind the KeyValueStorage
 * interface. Every write opens an editor and ends with apply(), so changes are visible in memory
 * at once and reach disk in the background. saveMap and clearWithExclusions batch many edits into
 * one apply. Reads go straight to SharedPreferences with a fixed or caller-given default, and the
 * same preferences object is also exposed through a SharedPreferencesWrapper.
 */
package evlaria.storage.kvs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Key-value storage on the app's default shared preferences; writes are applied asynchronously.
 */
public class BringgKeyValueStorage implements KeyValueStorage {

    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private final SharedPreferencesWrapper sharedPreferencesManager;

    public BringgKeyValueStorage(@NonNull Context context, @NonNull Executor mainThreadExecutor) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The wrapper is built on this same preferences instance, so edits through either object
        // land in one store.
        sharedPreferencesManager = new SharedPreferencesWrapper(preferences);
    }

    @NonNull
    public SharedPreferencesWrapper getSharedPreferencesManager() {
        return sharedPreferencesManager;
    }

    @Override
    public void save(@NonNull String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void save(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void save(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void save(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void saveMap(@NonNull Map<String, ?> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Each value is matched by its runtime type. Long, Integer and Boolean keep their
            // type, null removes the key, and anything else is stored as its toString(), so a
            // Double 1.5 is saved as the string "1.5".
            if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        // A single apply for the whole map, so the in-memory preferences take every entry of the
        // batch at once.
        editor.apply();
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        return getStringWithDefault(key, "");
    }

    @Override
    public String getStringWithDefault(@NonNull String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public long getLong(@NonNull String key) {
        // A missing key reads as 0. A key written with the int overload of save throws
        // ClassCastException here, since SharedPreferences does not widen an int to a long.
        return preferences.getLong(key, 0L);
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    @Override
    public boolean contains(@NonNull String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void clearWithExclusions(@NonNull String... keysToKeep) {
        List<String> kept = Arrays.asList(keysToKeep);
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are copied into a new set before the loop, so the removals queued on the editor
        // never touch the map that getAll returned. For example, with stored keys a, b and c and
        // keysToKeep b, keys a and c are removed.
        for (String key : new HashSet<>(preferences.getAll().keySet())) {
            if (!kept.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
