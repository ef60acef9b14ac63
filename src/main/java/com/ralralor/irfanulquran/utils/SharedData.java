/*
 * Holds app-wide state in static fields of an Application subclass: fixed storage paths and
 * download URLs, the data maps, the selected language indices and UI flags. Static helpers read
 * that state, for example by listing languages whose .cdr file is on disk. Other helpers unpack
 * zip archives on background threads and report the outcome to a Handler as message arg1 101 or
 * 102. The maps start as null, so code must fill them before calling helpers that iterate them;
 * the memory callbacks only log.
 */
package com.ralralor.irfanulquran.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralralor.irfanulquran.data.IQArabicAya;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontMeta;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.data.IQVersion;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.apache.commons.io.IOUtils;

/**
 * Every field and helper except the two memory callbacks is static, so the state lives as long as
 * the process rather than with any one instance.
 */
public class SharedData extends Application
{
    public static final String DATABASE_NAME = "iqbookmarks.db";

    /**
     * An untyped list that stays null until assigned; its elements are Object, so readers must
     * cast them.
     */
    public static ArrayList<Object> currentData;


    /**
     * Absolute paths under the app's private data folder. All but APP_DATABASES_FILE_PATH end with
     * a separator, so code appends file names directly, as getAllDownloadedLanguages does.
     */
    public static final String APP_META_PATH = "/data/data/com.ralralor.irfanulquran/files/meta/";
    public static final String APP_RECITATION_PATH = "/data/data/com.ralralor.irfanulquran/files/audio_ayas/";
    public static final String APP_CACHE_PATH = "/data/data/com.ralralor.irfanulquran/cache/";
    public static final String APP_PATH = "/data/data/com.ralralor.irfanulquran/files/";
    public static final String APP_LANGUAGEFILES_PATH = "/data/data/com.ralralor.irfanulquran/files/languages/";
    public static final String APP_ROOT_PATH = "/data/data/com.ralralor.irfanulquran/";
    public static final String APP_DATABASES_FILE_LOCATION = "/data/data/com.ralralor.irfanulquran/databases/";
    /**
     * Repeats APP_DATABASES_FILE_LOCATION plus DATABASE_NAME as one literal, so changing either of
     * those requires changing this too.
     */
    public static final String APP_DATABASES_FILE_PATH = "/data/data/com.ralralor.irfanulquran/databases/iqbookmarks.db";

    public static final String APP_FILE_VERSIONS = "versions";
    public static final String APP_FILE_SURAS = "suras";
    public static final String APP_FILE_PARTS = "parts";
    public static final String APP_FILE_RECITORS = "recitors";
    public static final String APP_FILE_LANGUAGE_CONFIGURATIONS = "language_configuration";
    public static final String APP_FILE_FONTS = "fonts";

    /**
     * Extension swapped in for ".xml" when building a language file's path on disk.
     */
    public static final String APP_FILE_EXT = ".cdr";


    /**
     * Written as Unicode escapes, so the values do not depend on the source file's encoding.
     */
    public static final String TASMIYAH = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
    public static final String ARABIC_GENERAL_ARAB_SCRIPT_SAMPLE_TEXT = "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e";
    public static final String ARABIC_CLEANED_SCRIPT_SAMPLE_TEXT = "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646";
    public static final String ARABIC_UTHMANIC_SOUTHASIAN_SCRIPT_SAMPLE_TEXT = "\ufeff\u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f2\ufd3e";


    public static final String DONWLOAD_BASE_URL = "https://downloads.example/app-files/";

    /**
     * Each download URL is the base plus a fixed file name; DOWNLOAD_BASE_URL_ENDING is not part
     * of them.
     */
    public static final String DOWNLOAD_VERSIONS_URL = DONWLOAD_BASE_URL + "iq_versions";
    public static final String DOWNLOAD_SURAS_URL = DONWLOAD_BASE_URL + "iq_suras";
    public static final String DOWNLOAD_PARTS_URL = DONWLOAD_BASE_URL + "iq_parts";
    public static final String DOWNLOAD_LANGUAGE_CONFIGURATION_URL = DONWLOAD_BASE_URL  + "iq_language_configuration";


    public static final String DOWNLOAD_BASE_URL_ENDING = "?dl=1";
    public static final String DOWNLOAD_ZIP_PASS = "ZIP_PASSWORD_PLACEHOLDER";

    /**
     * Shared data collections, all null until assigned; no method in this class fills them.
     */
    public static Map<String, IQVersion> versions;
    public static Map<Integer, IQPart> parts;
    public static Map<Integer, IQChapter> chapters;
    public static Map<Integer, IQRecitor> recitor;
    public static HashMap<Integer, IQLanguage> languages;
    public static HashMap<Integer, IQFontMeta> fontsMeta;
    public static ArrayList<IQArabicAya> AllArabicAyas;
    public static ArrayList<IQAyaForSingleLanguage> allTransliteration1;
    public static ArrayList<IQAyaForSingleLanguage> allTransliteration2;

    private static AppPreferences appPreferences;

    public static int defaultLanguageIndex;
    public static int primaryLanguageIndex;
    public static int secondaryLanguageIndex;
    /**
     * recitationLanguageIndex and the two transliteration indices start nonzero, while the other
     * two indices start at 0.
     */
    public static int recitationLanguageIndex = 2;

    public static int transliteration1Index = 90;
    public static int transliteration2Index = 91;

    public static IQLanguage defaultLanguage;
    public static IQLanguage primaryLanguage;
    public static IQLanguage secondaryLanguage;
    public static IQLanguage recitationLanguage;
    public static String searchText;
    public static boolean isCardStyleList = true;
    public static boolean isFormatSettingsChanged;
    public static boolean isLanguageSettingsChanged;
    public static boolean isToReset;
    public static boolean isToReload;
    public static boolean isRecitationArabicSwitchOn;
    public static boolean isRecitationSwitchOn;

    /**
     * A lazy single instance: the first call's context builds it, and later calls return it
     * unchanged and ignore their own context.
     */
    public static AppPreferences getAppPreferences(Context context)
    {
        if (appPreferences != null)
            return appPreferences;
        appPreferences = new AppPreferences(context);
        return appPreferences;
    }

    public static int playerState = 0;
    public static int playerError = 0;

    public static String cachePath;


    /**
     * Needs languages to be non-null. Languages other than index 87 are kept only when their file
     * exists, in the HashMap's unspecified iteration order; 87 is inserted at position 0 when it
     * is met, so any already added shift after it.
     */
    public static ArrayList<IQLanguage> getAllDownloadedLanguages()
    {
        ArrayList<IQLanguage> languages = new ArrayList<>();
        for (IQLanguage lan: SharedData.languages.values()) {

            // Language 87 is always listed first, whether or not its file is present
            if (lan.getIndex() == 87)  {
                languages.add(0, lan);
                continue;
            }

            // For example, an XML file name of "en.xml" is checked as APP_LANGUAGEFILES_PATH +
            // "en.cdr"; String.replace changes every ".xml" in the name, not only the ending.
            File file = new File(SharedData.APP_LANGUAGEFILES_PATH + lan.getXmlFileName().replace(".xml", APP_FILE_EXT));

            if (file.exists()) {
                languages.add(lan);
            }
        }

        return languages;
    }

    /**
     * Runs on a new thread and reports back through iqHandler with arg1 = 101 once the archive is
     * extracted, or 102 after an IOException.
     */
    public static void unzipfile(final Handler iqHandler, final String path, final String zipFileName)
    {
        Thread t = new Thread(new Runnable()
        {
           @Override
           public void run()
           {
               // Stays 101 unless an IOException is caught; a message is sent in both cases.
               int result = 101;
               ZipInputStream zis = null;
               FileOutputStream fout = null;
               try {
                   // path is joined to names by plain concatenation, so it must end with a
                   // separator.
                   FileInputStream fis = new FileInputStream(path + zipFileName);
                   zis = new ZipInputStream(new BufferedInputStream(fis));
                   ZipEntry ze;
                   while ((ze = zis.getNextEntry()) != null) {
                       ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       byte[] buffer = new byte[1024];
                       int count;

                       String filename = ze.getName();
                       // Entries whose resolved path leaves path are skipped rather than
                       // extracted, and the rest of the archive continues.
                       if (!isInsideFolder(path, filename)) {
                           zis.closeEntry();
                           continue;
                       }
                       // A folder entry is created as a folder, and a file's folders before it.
                       if (ze.isDirectory()) {
                           new File(path + filename).mkdirs();
                           zis.closeEntry();
                           continue;
                       }
                       new File(path + filename).getParentFile().mkdirs();
                       fout = new FileOutputStream(path + filename);
                       // Copies in 1024-byte chunks, where -1 marks the end of the current entry.
                       // The byte array stream is reset after each write, so it never holds more
                       // than one chunk.
                       while ((count = zis.read(buffer)) != -1) {
                           baos.write(buffer, 0, count);
                           byte[] bytes = baos.toByteArray();
                           fout.write(bytes);
                           baos.reset();
                       }

                       fout.close();
                       zis.closeEntry();
                   }

                   // Reached only when every entry succeeded; on IOException the catch closes both
                   // streams quietly instead.
                   zis.close();

               } catch(IOException e) {
                   e.printStackTrace();
                   IOUtils.closeQuietly(fout);
                   IOUtils.closeQuietly(zis);
                   result = 102;
               }

               Message message = new Message();
               message.arg1 = result;
               iqHandler.sendMessage(message);

            }
        });
            t.start();
    }

    /**
     * Extracts an archive with zip4j on a new thread, setting the password only when the archive
     * is encrypted. Every entry name is checked before extractAll runs, so one entry resolving
     * outside sourceFilepath aborts the whole archive before anything is extracted. Reports 101 on
     * success, or 102 for any Exception, through iqHandler.
     */
    public static void unzipEncryptedFile(final Handler iqHandler, final String sourceFilepath, final String zipFileName,  final String fileDownloadPassword)
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(sourceFilepath + zipFileName);
                    if (zipFile.isEncrypted()) {
                        zipFile.setPassword(fileDownloadPassword);
                    }
                    // Elements arrive as Object here and are cast to FileHeader to read the name.
                    for (Object header : zipFile.getFileHeaders()) {
                        String entryName = ((FileHeader) header).getFileName();
                        if (!isInsideFolder(sourceFilepath, entryName)) {
                            throw new IOException("Invalid entry: " + entryName);
                        }
                    }
                    zipFile.extractAll(sourceFilepath);

                    Message message = new Message();
                    message.arg1 = 101;
                    iqHandler.sendMessage(message);
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    Message message = new Message();
                    message.arg1 = 102;
                    iqHandler.sendMessage(message);
                }

            }
        });
        t.start();
    }

    /**
     * Resolves both paths canonically, which collapses ".." segments and follows symbolic links,
     * then accepts the target if it equals the base or starts with the base plus a separator. For
     * example, folder "/x/files/" with name "../a" resolves to "/x/a" and returns false, and the
     * appended separator stops "/x/filesX" from passing as inside "/x/files". getCanonicalPath may
     * throw IOException, which both unzip methods treat as failure.
     */
    private static boolean isInsideFolder(String folder, String name) throws IOException
    {
        String basePath = new File(folder).getCanonicalPath();
        String targetPath = new File(folder + name).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    /**
     * Same file test as getAllDownloadedLanguages, but with no exception for index 87.
     */
    public static boolean isLanguageAvailable(IQLanguage language)
    {
        final String fileName = APP_LANGUAGEFILES_PATH + language.getXmlFileName().replace(".xml", APP_FILE_EXT);

        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Only logs; no held data is released here.
     */
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Log.d("onLowMemory", "onLowMemory");
    }

    /**
     * Logs without looking at level.
     */
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        Log.d("onTrimMemory", "onTrimMemory");
    }
}
