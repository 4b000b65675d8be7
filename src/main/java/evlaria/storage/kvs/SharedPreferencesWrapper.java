/*
 * Wraps one SharedPreferences instance: every getter passes its key and default straight to it,
 * and edit() hands out an inner Editor bound to that same instance. Each Editor opens its own
 * SharedPreferences.Editor when it is created. It queues puts and removals through chainable calls
 * and writes them only when apply() is called. Listeners registered here are registered on the
 * underlying preferences, so they also see changes made through any Editor.
 */
package evlaria.storage.kvs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Reads and edits the app's shared preferences (the ones the settings screens write).
 */
public class SharedPreferencesWrapper {

    @NonNull
    private final SharedPreferences preferences;

    public SharedPreferencesWrapper(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns a new Editor on every call, so edits made on separate Editors are written by
     * separate apply() calls.
     */
    @NonNull
    public Editor edit() {
        return new Editor();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * The set comes back from the preferences as is; the Android contract forbids changing the
     * returned set.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * The platform keeps registered listeners only weakly, so the caller must hold its own
     * reference or the callbacks can stop arriving.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Collects changes and writes them on apply().
     */
    public class Editor {
        /**
         * Opened when the Editor is constructed, from the outer instance's preferences; the class
         * is inner (not static) so that it can reach that field.
         */
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        /**
         * Writes asynchronously and returns at once; puts and removals that are never followed by
         * apply() are not stored.
         */
        public void apply() {
            editor.apply();
        }
    }
}
