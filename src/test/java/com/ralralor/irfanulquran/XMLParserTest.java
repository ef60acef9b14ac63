/*
 * Drives XMLParser over the bundled files. setUp copies them under the app's files folder and then
 * loads the languages into SharedData. Each test calls one parser method and checks its result
 * against the structure of the text: counts, contiguous ranges, tags, and the file version stored
 * as a float preference. Tests that read verses first fill SharedData's two transliteration lists.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQArabicAya;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontMeta;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Map;

/**
 * The parser on the bundled data, copied into place as the splash screen copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Absolute app-storage folders; the trailing slash matters where a file name is appended
     * directly, as in the configuration test.
     */
    private static final String META = "/data/data/com.ralralor.irfanulquran/files/meta/";
    private static final String LANGUAGES = "/data/data/com.ralralor.irfanulquran/files/languages/";

    @Before
    public void setUp() throws Exception {
        // Must come first: it removes app files and resets SharedData, which would otherwise undo
        // the copies below.
        TestApp.freshInstall();
        Utils.CopyResourceToFile(context, R.raw.suras, META, "suras.cdr");
        Utils.CopyResourceToFile(context, R.raw.parts, META, "parts.cdr");
        Utils.CopyResourceToFile(context, R.raw.recitors, META, "recitors.cdr");
        Utils.CopyResourceToFile(context, R.raw.fonts, META, "fonts.cdr");
        for (String language : new String[] {"iq_ar", "iq_en", "iq_ur", "iq_tr1", "iq_tr2"}) {
            // Language resources are looked up by name; getIdentifier returns 0 for a name with no
            // resource.
            int id = context.getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + language, null, null);
            Utils.CopyResourceToFile(context, id, LANGUAGES, language + ".cdr");
        }
        // Besides returning the map, this call sets SharedData's default, primary and secondary
        // language indexes, which the first test checks.
        SharedData.languages = XMLParser.GetLanguages(context);
    }

    @Test
    public void languagesSetTheIndexesFromTheConfigurationRoot() {
        // The configuration lists six languages, one more than the five files copied in setUp;
        // index 3 is reported as not available.
        assertEquals(6, SharedData.languages.size());
        assertEquals(87, SharedData.defaultLanguageIndex);
        assertEquals(1, SharedData.primaryLanguageIndex);
        assertEquals(2, SharedData.secondaryLanguageIndex);
        assertEquals(2, SharedData.recitationLanguageIndex);
        assertEquals("iq_ar.xml", SharedData.languages.get(87).getXmlFileName());
        assertFalse(SharedData.isLanguageAvailable(SharedData.languages.get(3)));
        // Parsing stores the configuration's file version, 1.0, as a float preference under the
        // configuration's name.
        assertEquals(1.0f, SharedData.getAppPreferences(context).getFloat("language_configuration"), 0f);
    }

    @Test
    public void aConfigurationWithoutFileVersionGivesNoLanguages() throws Exception {
        // A configuration root without a FileVersion attribute must make GetLanguages return null
        // rather than a partial map.
        try (FileWriter writer = new FileWriter(META + "language_configuration.cdr")) {
            writer.write("<languages DefaultLanguageIndex=\"87\"><language index=\"87\"/></languages>");
        }
        assertNull(XMLParser.GetLanguages(context));
    }

    @Test
    public void chaptersCoverTheWholeQuranWithTheirNamesPerLanguage() {
        Map<Integer, IQChapter> chapters = XMLParser.GetChapters(context);
        assertEquals(114, chapters.size());
        int next = 1;
        // Each chapter must start one past the previous chapter's last verse: chapter 1 starts at
        // 1 and has 7 verses, so chapter 2 starts at 8.
        for (int index = 1; index <= 114; index++) {
            assertEquals(next, chapters.get(index).getAyaIndexInQuran());
            next += chapters.get(index).getAyaCount();
        }
        // The loop ends one past the last verse, so the 114 chapters hold 6236 verses in all.
        assertEquals(6237, next);
        IQChapter opening = chapters.get(1);
        assertEquals("الفاتحة", opening.getNameLanguageOne());
        assertEquals(opening.getEnglishName(), opening.getNameLanguageTwo());
        assertNotNull(opening.getNameLanguageThree());
        assertEquals(1.0f, SharedData.getAppPreferences(context).getFloat("suras"), 0f);
    }

    @Test
    public void partsAreContiguousWithTheirQuartersInside() {
        Map<Integer, IQPart> parts = XMLParser.GetPartsListing(context);
        assertEquals(30, parts.size());
        int next = 1;
        // Parts follow one another without a gap: each starts one past the previous part's fourth
        // quarter, and its quarters lie after its start and in order.
        for (int index = 1; index <= 30; index++) {
            IQPart part = parts.get(index);
            assertEquals(next, part.getAyaIndexInQuran());
            assertTrue(part.getFirstQuarter() > part.getAyaIndexInQuran());
            assertTrue(part.getThirdQuarter() < part.getFourthQuarter());
            next = part.getFourthQuarter() + 1;
        }
        // Part 1 ends at verse 148, the same count as the bundled per-language verse lists checked
        // below.
        assertEquals(148, parts.get(1).getFourthQuarter());
        assertEquals(6237, next);
    }

    @Test
    public void recitorsAreEnabledAndTheDownloadedOneIsMarked() {
        // Marks index 42 as downloaded; only a recitor with that index may be flagged, and every
        // other one must not be.
        SharedData.getAppPreferences(context).putInt(Settings.languages.TRANSLATION_DOWNLOADED_INDEX_KEY, 42);
        Map<Integer, IQRecitor> recitors = XMLParser.GetRecitors(context);
        assertTrue(recitors.containsKey(1));
        for (IQRecitor recitor : recitors.values()) {
            assertFalse(recitor.isDisabled());
            assertEquals(recitor.getIndex() == 42, recitor.isDownloaded());
        }
    }

    @Test
    public void fontsMetaHoldsEveryFontTheSettingsAndLanguagesName() throws Exception {
        Map<Integer, IQFontMeta> fonts = XMLParser.GetFontsMeta(context);
        // Each id must be in the map and have its asset at fonts/<reference in upper case>.TTF;
        // open throws if that asset is missing, and close releases the stream.
        for (int id : new int[] {0, 6, 8, 19, LanguageSetting.arabic.DEFAULT_FONT_FACE_INDEX, LanguageSetting.primary.DEFAULT_FONT_FACE_INDEX,
                LanguageSetting.secondary.DEFAULT_FONT_FACE_INDEX, LanguageSetting.recitation.DEFAULT_FONT_FACE_INDEX}) {
            assertNotNull("font " + id, fonts.get(id));
            context.getAssets().open("fonts/" + fonts.get(id).getReference().toUpperCase() + ".TTF").close();
        }
        for (int language : SharedData.languages.keySet()) {
            // The default font family index is held as a string, hence the parse.
            assertNotNull(fonts.get(Integer.parseInt(SharedData.languages.get(language).getDeafultFontFamilyIndex())));
        }
        assertEquals(IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT, fonts.get(6).getLanguages().get(0).scriptType);
        assertEquals(87, fonts.get(19).getLanguages().get(0).languageId);
    }

    @Test
    public void versesOfARangeComeWithTheirChapterHeaderInEveryLanguage() throws Exception {
        SharedData.allTransliteration1 = XMLParser.getAllAyahs(context, 90);
        SharedData.allTransliteration2 = XMLParser.getAllAyahs(context, 91);
        // Selects the Arabic text attribute by its enum name before any verses are read.
        SharedData.getAppPreferences(context).putString("arabic_attribute", "GENERAL_ARAB_TEXT");

        // Verses 1 to 7 lie in chapter 1 only, so the list is one chapter header followed by seven
        // verses: 8 items.
        ArrayList<Object> items = XMLParser.getAyahsForAllSelectedLanguages(context, 1, 7);

        assertEquals(8, items.size());
        assertEquals(1, ((IQChapter) items.get(0)).getIndex());
        IQAya last = (IQAya) items.get(7);
        assertEquals(7, last.getIndex());
        assertEquals(1, last.getChapterIndex());
        assertNotNull(last.getTextLanguageOne());
        assertNotNull(last.getTextLanguageTwo());
        assertNotNull(last.getTextLanguageThree());
        assertTrue(last.getTags().contains("[1:7]"));
        // Reading the verses stores the version of language 1's file under "v_lang_1".
        assertEquals(1.0f, SharedData.getAppPreferences(context).getFloat("v_lang_1"), 0f);
    }

    @Test
    public void arabicSearchCorpusIsTaggedWithBothTransliterations() throws Exception {
        SharedData.allTransliteration1 = XMLParser.getAllAyahs(context, 90);
        SharedData.allTransliteration2 = XMLParser.getAllAyahs(context, 91);
        // With the flag set, the Arabic list gets tags holding both transliterations and "[chapter
        // verse]".
        ArrayList<IQAyaForSingleLanguage> corpus = XMLParser.getAllAyahs(context, 87, true);

        assertEquals(148, corpus.size());
        IQAyaForSingleLanguage first = corpus.get(0);
        assertTrue(first.getTags().contains(SharedData.allTransliteration1.get(0).getAyaText()));
        assertTrue(first.getTags().contains(SharedData.allTransliteration2.get(0).getAyaText()));
        assertTrue(first.getTags().contains("[1 1]"));

        ArrayList<IQArabicAya> arabic = XMLParser.getArabicAyahs(context);
        assertEquals(148, arabic.size());
        // Index 6 is the seventh verse, and all three of its Arabic text forms must be filled.
        assertNotNull(arabic.get(6).getTextCleanedText());
        assertNotNull(arabic.get(6).getTextUthmanicText());
        assertNotNull(arabic.get(6).getTextSouthAsianText());
    }

    @Test
    public void eachChapterHeaderCarriesTheTasmiahOfTheSecondLanguage() throws Exception {
        SharedData.allTransliteration1 = XMLParser.getAllAyahs(context, 90);
        SharedData.allTransliteration2 = XMLParser.getAllAyahs(context, 91);

        // The range 1 to 14 crosses into chapter 2: a header, 7 verses of chapter 1, then chapter
        // 2's header at position 8.
        ArrayList<Object> items = XMLParser.getAyahsForAllSelectedLanguages(context, 1, 14);

        String tasmiah = "In the name of God, the Most Gracious, the Ever-Merciful.";
        assertEquals(tasmiah, ((IQChapter) items.get(0)).getTasmihaLanguageTwo());
        assertEquals(2, ((IQChapter) items.get(8)).getIndex());
        assertEquals(tasmiah, ((IQChapter) items.get(8)).getTasmihaLanguageTwo());
    }

    @Test
    public void aSearchInAnotherLanguageReadsAFileWithAByteOrderMarkAndStoresItsVersion() throws Exception {
        SharedData.allTransliteration1 = XMLParser.getAllAyahs(context, 90);
        SharedData.allTransliteration2 = XMLParser.getAllAyahs(context, 91);
        File english = new File(LANGUAGES + "iq_en.cdr");
        // Prepends the byte order mark U+FEFF to the English file, which the parser must skip.
        FileUtils.writeStringToFile(english, "\uFEFF" + FileUtils.readFileToString(english, "UTF-8"), "UTF-8");
        // The search takes its term from SharedData, not from a parameter.
        SharedData.searchText = "praise";

        ArrayList<Object> found = XMLParser.SearchForAayas(context, SharedData.languages.get(1), 1, 7);

        // Of verses 1 to 7, only verse 2 contains "praise".
        assertEquals(1, found.size());
        assertEquals(2, ((IQAya) found.get(0)).getIndex());
        assertEquals(1.0f, SharedData.getAppPreferences(context).getFloat("v_lang_1"), 0f);
        // Only the searched language's file version is stored; nothing is saved under index 87.
        assertEquals(0f, SharedData.getAppPreferences(context).getFloat("v_lang_87"), 0f);
    }
}
