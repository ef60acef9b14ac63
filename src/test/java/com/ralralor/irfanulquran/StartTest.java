/*
 * Starts the app from a fresh install and checks that the main screen comes up with the bundled
 * languages, chapters, parts, fonts, recitors and transliteration loaded into SharedData. It also
 * checks that the data files were copied into the app's files folder.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no file or SharedData value from an earlier test affects the
        // start.
        TestApp.freshInstall();
    }

    @Test
    public void freshInstallReachesMainScreenWithTheBundledData() throws Exception {
        MainScreen main = AppDriver.startApp(screen -> { });

        assertFalse(main.isFinishing());
        // containsAll lets further languages exist beyond these six indexes.
        assertTrue(SharedData.languages.keySet().containsAll(Arrays.asList(87, 1, 2, 90, 91, 3)));
        assertEquals(87, SharedData.defaultLanguageIndex);
        assertEquals(1, SharedData.primaryLanguageIndex);
        assertEquals(2, SharedData.secondaryLanguageIndex);
        assertEquals(114, SharedData.chapters.size());
        assertEquals(30, SharedData.parts.size());
        assertTrue(SharedData.fontsMeta.containsKey(8));
        assertFalse(SharedData.recitor.isEmpty());
        assertEquals(148, SharedData.allTransliteration1.size());
        // Each name is its own assert message, so a failure names the missing file.
        for (String copied : new String[] {"meta/suras.cdr", "meta/parts.cdr", "meta/fonts.cdr", "meta/recitors.cdr",
                "languages/iq_ar.cdr", "languages/iq_en.cdr", "languages/iq_ur.cdr", "languages/iq_tr1.cdr", "languages/iq_tr2.cdr"}) {
            assertTrue(copied, new File(AppDriver.APP_ROOT, "files/" + copied).exists());
        }
    }
}
