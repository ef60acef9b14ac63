/*
 * Checks the preferences wrapper under Robolectric: a key never written reads back as an empty
 * value rather than null, and a write through one instance is seen at once by another built on the
 * same application, as are a removal and a full clear.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralralor.irfanulquran.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void absentKeysAnswerEmptyValuesNeverNull() {
        assertEquals("", preferences.getString("arabic_attribute"));
        assertFalse(preferences.getBoolean("isInitialized"));
        assertEquals(0f, preferences.getFloat("v_lang_87"), 0f);
        // For an absent key the default passed in comes back unchanged, here -1.
        assertEquals(-1, preferences.getInt("recitation_downloaded_index", -1));
        assertFalse(preferences.contains("database_version"));
    }

    @Test
    public void everyInstanceSeesAWriteAtOnceAndClearRemovesIt() {
        preferences.putInt("database_version", 2);
        preferences.putString("quality", "64kbps");
        // A second wrapper over the same application, so any value it reads came from the shared
        // store.
        AppPreferences other = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals(2, other.getInt("database_version", 1));

        other.removeItem("quality");
        assertFalse(preferences.contains("quality"));
        preferences.clear();
        assertTrue(other.getAll().isEmpty());
    }
}
