/*
 * Runs the key-value storage on the Robolectric application with an executor that runs work
 * inline. It checks that values saved from a map are read back by type, that a missing string
 * reads as empty, and that clearing with exclusions keeps only the named keys, also at the
 * SharedPreferences level.
 */
package evlaria.storage.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The SDK's key-value settings: typed map saving and the logout wipe that keeps chosen keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BringgKeyValueStorageTest {

    private final BringgKeyValueStorage storage =
            new BringgKeyValueStorage(RuntimeEnvironment.getApplication(), Runnable::run);

    @Test
    public void savesMapValuesByTypeAndReadsMissingStringsAsEmpty() {
        Map<String, Object> values = new HashMap<>();
        values.put("userId", 42L);
        values.put("state", 3);
        values.put("email", "a@b.c");
        values.put("flag", true);
        // Each map value is stored by its runtime type, so the Long, Integer, String and Boolean
        // are read back with the matching getters.
        storage.saveMap(values);

        assertEquals(42L, storage.getLong("userId"));
        assertEquals(3, storage.getInt("state", 0));
        assertEquals("a@b.c", storage.getString("email"));
        assertTrue(storage.getBoolean("flag", false));
        // A key that was never saved reads as an empty string rather than null.
        assertEquals("", storage.getString("missing"));
    }

    @Test
    public void clearWithExclusionsKeepsOnlyTheExcludedKeys() {
        storage.save("environment", "staging");
        storage.save("userId", 42L);
        storage.save("current_shift_id", 7L);

        // device_id is excluded but was never saved, so excluding an absent key is allowed.
        storage.clearWithExclusions("environment", "device_id");

        assertEquals("staging", storage.getString("environment"));
        assertFalse(storage.contains("userId"));
        assertFalse(storage.contains("current_shift_id"));
        // The kept key is checked directly in the underlying SharedPreferences as well.
        assertTrue(storage.getSharedPreferencesManager().contains("environment"));
    }
}
