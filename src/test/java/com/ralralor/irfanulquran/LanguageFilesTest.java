/*
 * Checks the primary-language list after a fresh install: rows whose language file is on the
 * device show a visible tick, and the others show an invisible one. The remove action deletes a
 * language's file and hides its tick, but removing the primary language at index 1 leaves its file
 * in place.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LanguageFilesTest {

    @Test
    public void theListTicksLanguagesOnTheDeviceAndRemovesOne() throws Exception {
        TestApp.freshInstall();
        AppDriver.startApp(screen -> { });
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        settings.findViewById(R.id.lyt_primary_flag_container).performClick();
        LanguageSelectionActivity selection = AppDriver.openNext();
        ListView list = selection.findViewById(R.id.lst_language_selection_languages);

        // The language at index 91 ships ticked, while index 3 is not on the device after a fresh
        // install.
        View transliteration = TestApp.row(list, SharedData.languages.get(91));
        assertEquals(View.VISIBLE, transliteration.findViewById(R.id.imgTick).getVisibility());
        assertEquals(View.INVISIBLE, TestApp.row(list, SharedData.languages.get(3)).findViewById(R.id.imgTick).getVisibility());

        // Removing index 91 deletes iq_tr2.cdr and hides that row's tick straight away.
        TestApp.chooseContextItem(list, SharedData.languages.get(91), R.id.action_remove);
        assertFalse(new File(SharedData.APP_LANGUAGEFILES_PATH + "iq_tr2.cdr").exists());
        assertEquals(View.INVISIBLE, TestApp.row(list, SharedData.languages.get(91)).findViewById(R.id.imgTick).getVisibility());

        // Row 1 is the primary language, so asking to remove it still leaves iq_en.cdr on disk.
        TestApp.chooseContextItem(list, SharedData.languages.get(1), R.id.action_remove);
        assertTrue("the primary language stays", new File(SharedData.APP_LANGUAGEFILES_PATH + "iq_en.cdr").exists());
    }
}
