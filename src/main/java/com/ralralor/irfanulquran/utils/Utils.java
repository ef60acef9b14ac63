/*
 * Gathers app-wide static helpers that read and write the shared state in SharedData and in the
 * preference store reached through SharedData.getAppPreferences. Start-up runs through
 * FetchAllData, which first writes default settings with InitializeSettings on a worker thread. It
 * then fills SharedData with parsed languages, recitors, parts and chapters and signals the
 * caller's Handler. Dialog helpers report button presses back the same way, as Handler messages
 * whose arg2 tells positive from negative. Audio helpers build one file name from the sura and aya
 * numbers, each padded to three digits, for both the download URL and the local path.
 */
package com.ralralor.irfanulquran.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.data.IQVersion;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Utils {

  /**
   * Supplies list look values that depend on SharedData.isCardStyleList, so they follow the flag
   * InitializeSettings loads; each getter recomputes on every call rather than reusing an earlier
   * result.
   */
  public static class ListStyle {

    /**
     * These fields hold the value from the most recent getter call; the getters overwrite them and
     * never read them first.
     */
    private static Drawable dividerStyle;
    private static int dividerHeight;
    private static int cardViewElevation;
    private static int cardViewRadius;

    /**
     * Card lists get a transparent divider, flat lists the search list background drawable.
     */
    public static Drawable getDividerStyle(Context context) {
      if (SharedData.isCardStyleList) {
        dividerStyle = context.getResources().getDrawable(android.R.color.transparent);
      } else {
        dividerStyle = context.getResources().getDrawable(R.drawable.search_list_bg);
      }
      return dividerStyle;
    }

    /**
     * Returns 15 dp converted to pixels whichever style is set.
     */
    public static int getDividerHeight(Context context) {
      if (SharedData.isCardStyleList) {
        dividerHeight = dpToInt(context, 15);
      } else {
        dividerHeight = dpToInt(context, 15);
      }
      return dividerHeight;
    }

    /**
     * Card lists get 24 dp of elevation, flat lists none.
     */
    public static int getCardViewElevation(Context context) {
      if (SharedData.isCardStyleList) {
        cardViewElevation = dpToInt(context, 24);
      } else {
        cardViewElevation = dpToInt(context, 0);
      }
      return cardViewElevation;
    }

    /**
     * Card corners are rounded by 8 dp, flat lists get square corners.
     */
    public static int getCardViewRadius(Context context) {
      if (SharedData.isCardStyleList) {
        cardViewRadius = dpToInt(context, 8);
      } else {
        cardViewRadius = dpToInt(context, 0);
      }
      return cardViewRadius;
    }
  }

  private static DrawableBackgroundDownloader doBackgroundDownloader = null;

  /**
   * The downloader is created on the first call and the same instance is returned by every later
   * call.
   */
  public static DrawableBackgroundDownloader donwloader() {
    if (doBackgroundDownloader != null) {
      return doBackgroundDownloader;
    } else {
      doBackgroundDownloader = new DrawableBackgroundDownloader();
    }
    return doBackgroundDownloader;
  }

  /**
   * Checks every network the ConnectivityManager reports and returns true when any WIFI or MOBILE
   * entry is connected; type names are compared ignoring case, and a connected network of any
   * other type leaves the result false.
   */
  public static boolean isOnline(Context context) {
    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isWifi = false, isMobile = false;
    for (NetworkInfo ni : conMgr.getAllNetworkInfo()) {
      if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
        if (ni.isConnected()) {
          isWifi = true;
        }
      }
      if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
        if (ni.isConnected()) {
          isMobile = true;
        }
      }
    }
    return isWifi || isMobile;
  }


  /**
   * Failures while creating the directory or file, or while copying, are printed and thrown on to
   * the caller, as are failures opening the raw resource or closing a stream. An existing file is
   * overwritten from the start.
   */
  public static void CopyResourceToFile(Context context, int resource, String directory, String fileName)
    throws Exception {

    InputStream in = null;
    FileOutputStream out = null;
    File file = null;

    try {
      in = context.getResources().openRawResource(resource);
      // Copies in 1 KB chunks; the loop ends as soon as read returns 0 or -1.
      byte[] buff = new byte[1024];
      int read;
      try {
        // Creates the whole directory chain first, because the file cannot be created inside a
        // missing directory.
        file = new File(directory);
        if (!file.exists()) {
          file.mkdirs();
        }

        file = new File(directory, fileName);
        if (!file.exists()) {
          file.createNewFile();
        }

        // The stream is opened without append mode, so writing starts at offset zero.
        out = new FileOutputStream(file);

        while ((read = in.read(buff)) > 0) {
          out.write(buff, 0, read);
        }
      } catch (final Exception ez) {
        ez.printStackTrace();
        throw ez;
      }

    } finally {
      // The input is closed before the output; either may still be null when opening failed
      // earlier.
      if (in != null) in.close();
      if (out != null) out.close();
    }
  }

  /**
   * Returns true only when SharedData.cachePath is set and a file with this name exists in the
   * app's languages directory. The context argument is not read, and the cache path only gates the
   * check without being part of the path.
   */
  public static boolean isXmlFileExist(Context context, String fileName) {
    boolean isExist = false;
    if (SharedData.cachePath != null) {
      File file = new File("/data/data/com.ralralor.irfanulquran/files/languages/" + fileName);
      if (file.exists()) {
        isExist = true;
      }
    }
    return isExist;
  }

  /**
   * Treats fileName as a full path, not a name inside some directory. Returns false for null, for
   * a missing file and when delete fails, so false alone cannot tell an absent file from one that
   * could not be deleted.
   */
  public static boolean deletFileExist(Context context, String fileName) {
    boolean isDeleted = false;
    if (fileName != null) {
      File file = new File(fileName);
      if (file.exists()) {
        isDeleted = file.delete();
      }
    }
    return isDeleted;
  }

  /**
   * Deletes dir depth first: each subdirectory is emptied by a recursive call before it is
   * removed, since File.delete removes only empty directories. A plain file passed in skips the
   * loop and is deleted directly; failures are only logged, never thrown.
   */
  public static void deltree(File dir) {

    Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + dir.getPath());
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        File temp = new File(dir, children[i]);
        if (temp.isDirectory()) {
          Log.d("DeleteRecursive", "Recursive Call" + temp.getPath());
          deltree(temp);
        } else {
          Log.d("DeleteRecursive", "Delete File" + temp.getPath());
          boolean b = temp.delete();
          if (b == false) {
            Log.d("DeleteRecursive", "DELETE FAIL");

          }
        }

      }
    }
    // Runs for directories and files alike; a directory that still holds a child that failed to
    // delete stays in place.
    dir.delete();

  }

  /**
   * Converts density-independent pixels to whole pixels for the current screen; for example, 15 dp
   * on a display with density 2.0 gives 30.
   */
  public static int dpToInt(Context context, int value) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
  }

  /**
   * Rounds like dpToInt, so the float result is always a whole number: 8.3 dp at density 1.5 gives
   * 12.45, returned as 12.0.
   */
  public static float dpToFloat(Context context, float value) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
  }

  public static void rateIQ(Context context) {
    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    try {
      context.startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
    }
  }

  /**
   * Shows a dialog in which the message, the title and each button appear only when their argument
   * is non-null. The positive button sends the handler a message with arg2 1 and arg1 set to
   * requestCode. The negative one sends arg2 -1 and leaves arg1 at its default of 0, so receivers
   * test arg2 first and read arg1 only for positive answers.
   */
  public static void showAlertMessage(final Context context, String alertTitle,
                                      String alertMessage, String positiveButtonText, String negativeButtonText,
                                      final Handler handler, final int requestCode) {

    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (alertMessage != null) {
      builder.setMessage(alertMessage);
    }
    if (alertTitle != null) {
      builder.setTitle(alertTitle);
    }

    if (positiveButtonText != null) {
      builder.setPositiveButton(positiveButtonText, new android.content.DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          Message message = new Message();
          message.arg2 = 1;
          message.arg1 = requestCode;
          handler.sendMessage(message);
        }
      });
    }
    if (negativeButtonText != null) {
      builder.setNegativeButton(negativeButtonText, new android.content.DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          Message message = new Message();
          message.arg2 = -1;
          handler.sendMessage(message);
        }
      });
    }

    builder.create().show();
  }

  /**
   * Uses the same button protocol as showAlertMessage, but shows the message in the
   * update_dialog_view layout with a checkbox bound to the isnotautoupdateonstart preference. The
   * checkbox starts from the stored value and writes each change back at once, whichever button is
   * pressed later. Without a message no custom view, and so no checkbox, is shown.
   */
  public static void showAlertMessageChoice(final Context context, String alertTitle,
                                            String alertMessage, String positiveButtonText, String negativeButtonText,
                                            final Handler handler, final int requestCode, final boolean isChecked) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (alertTitle != null) {
      builder.setTitle(alertTitle);
    }

    if (alertMessage != null) {
      LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        R.layout.update_dialog_view, null);
      TextView txtMessage = (TextView) linearLayout.findViewById(R.id.txtMessage);
      txtMessage.setText(alertMessage);
      CheckBox chkShowAgain = (CheckBox) linearLayout.findViewById(R.id.chkShowAgain);
      chkShowAgain.setChecked(SharedData.getAppPreferences(context).getBoolean("isnotautoupdateonstart"));

      chkShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          SharedData.getAppPreferences(context).putBoolean("isnotautoupdateonstart", isChecked);
        }
      });
      builder.setView(linearLayout);
    }
    if (positiveButtonText != null) {
      builder.setPositiveButton(positiveButtonText, new android.content.DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          Message message = new Message();
          message.arg2 = 1;
          message.arg1 = requestCode;
          handler.sendMessage(message);
        }
      });
    }
    if (negativeButtonText != null) {
      builder.setNegativeButton(negativeButtonText, new android.content.DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          Message message = new Message();
          message.arg2 = -1;
          handler.sendMessage(message);
        }
      });
    }

    builder.create().show();
  }

  /**
   * Template whose #£# token is replaced by the recitor's folder and whose run of eight asterisks
   * is replaced by the sura and aya file name.
   */
  private static String BASEURL = "https://www.everyayah.com/data/#£#/********.mp3";

  /**
   * Returns the download URL of one aya's audio; with a null recitor the template is skipped and
   * the result is an empty string. Recitors with a base URL fill the template with getUri1
   * followed by getUri2; the others get the file name appended to their own URL. Example: sura 2,
   * aya 255 gives the file name 002255.mp3.
   */
  public static String getFileFormatedURL(IQRecitor iqRecitor, int suraId, int ayaId, String intent_kbps) {
    String baseUrl = "";
    if (iqRecitor != null) {
      baseUrl = BASEURL.replace("#£#", iqRecitor.getUri1() + iqRecitor.getUri2());

      if (iqRecitor.getHasBaseUrl()) {
        // With no requested bitrate, the first supported rate in the order 128, 192, 64, 48, 40,
        // 32 is used. The replacement acts on the literal text kbps, so a folder without that
        // text, or a recitor with no rate flag set, keeps the URL unchanged.
        if (intent_kbps == null) {
          if (iqRecitor.isKbps128()) {
            baseUrl = baseUrl.replace("kbps", "128kbps");
          } else if (iqRecitor.isKbps192()) {
            baseUrl = baseUrl.replace("kbps", "192kbps");
          } else if (iqRecitor.isKbps64()) {
            baseUrl = baseUrl.replace("kbps", "64kbps");
          } else if (iqRecitor.isKbps48()) {
            baseUrl = baseUrl.replace("kbps", "48kbps");
          } else if (iqRecitor.isKbps40()) {
            baseUrl = baseUrl.replace("kbps", "40kbps");
          } else if (iqRecitor.isKbps32()) {
            baseUrl = baseUrl.replace("kbps", "32kbps");
          }
        } else {
          // A requested bitrate replaces the text kbps exactly as given, so callers pass the whole
          // replacement in the form the branches above use, such as 64kbps.
          baseUrl = baseUrl.replace("kbps", intent_kbps);
        }
      } else {
        baseUrl = iqRecitor.getUrl() + "/********.mp3";
      }
    }
    // Padding keeps each part three digits wide, so sura 114, aya 6 becomes 114006; numbers above
    // 999 would widen the name past six digits.
    String suraName = String.format("%03d", suraId);
    String ayaName = String.format("%03d", ayaId);
    String formtedFileName = suraName + ayaName;
    baseUrl = baseUrl.replace("********", formtedFileName);
    Log.v("COMPLETED URL:", baseUrl);
    return baseUrl;
  }

  /**
   * Builds the local path of an aya's audio in a subdirectory of audio_ayas named by recitorId.
   * The file name is the same padded sura and aya number as in the URL but has no extension;
   * recitor 5, sura 1, aya 7 ends in audio_ayas/5/001007.
   */
  public static String getFormattedAudioPath(int recitorId, int suraId, int ayaId) {
    String src = "/data/data/com.ralralor.irfanulquran/files/audio_ayas/" + recitorId;
    String suraName = String.format("%03d", suraId);
    String ayaName = String.format("%03d", ayaId);
    String formtedFileName = suraName + ayaName;
    src = src + "/" + formtedFileName;

    return src;
  }

  /**
   * Shows the body, or the title when there is no body.
   */
  public static void showAppCustomToast(Context context, String title, String body, String size) {
    Toast.makeText(context, body != null ? body : title, Toast.LENGTH_SHORT).show();
  }

  /**
   * This overload ignores title and size and shows only body.
   */
  public static void showAppCustomToast(Context context, int title, String body, int size) {
    Toast.makeText(context, body, Toast.LENGTH_SHORT).show();
  }

  /**
   * Builds the app link from the page name and starts one ACTION_VIEW activity; the page name is
   * appended unchanged to both the app link and the web link.
   */
  public static void goToFacebookPage(String facebookPageName, Context ctx) {
    String urlToUse = "fb://" + facebookPageName;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(urlToUse));
    // falls back to the web page when no app handles the fb:// link
    if (ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
      intent.setData(Uri.parse("https://www.facebook.com/" + facebookPageName));
    }
    ctx.startActivity(intent);
  }

  /**
   * Looks only at the most recent running task and returns true when its top activity belongs to
   * another package; an empty task list gives false.
   */
  public static boolean isApplicationGoingToBackground(final Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (!tasks.isEmpty()) {
      ComponentName topActivity = tasks.get(0).topActivity;
      if (!topActivity.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes first-run defaults into preferences and loads the list style flag into SharedData. The
   * recitation block and the general block each run once, each guarded by its own stored flag; the
   * language index checks and the card style step run on every call.
   */
  public static void InitializeSettings(Context context) {
    // The flag is stored before the defaults below, so a later call skips this block even if one
    // of the writes below throws.
    if (!SharedData.getAppPreferences(context).getBoolean("isRecitationLanguageSettingsInitialized")) {
      SharedData.getAppPreferences(context).putBoolean("isRecitationLanguageSettingsInitialized", true);

      SharedData.getAppPreferences(context).putBoolean("isRecitationLanguage", true);
      SharedData.getAppPreferences(context).putBoolean("isRecitationArabic", true);
      SharedData.getAppPreferences(context).putInt(Settings.languages.recitation.FONT_FACE_KEY, Settings.languages.recitation.DEFAULT_FONT_FACE_INDEX);
      SharedData.getAppPreferences(context).putString(Settings.languages.recitation.FOREGROUND_KEY, ((LanguageSetting.LanguageRecitation) Settings.languages.recitation).DEFAULT_FOREGROUND_NAME);
      SharedData.getAppPreferences(context).putString(Settings.languages.recitation.FONT_SIZE_KEY, Settings.languages.recitation.DEFAULT_FONT_SIZE_INDEX);

      int recitationLanguageIndex = SharedData.getAppPreferences(context).getInt(Settings.languages.recitation.INDEX_KEY, 0);

      // A stored recitation index of 0 counts as unset and becomes 2, written both to SharedData
      // and to preferences, after which the font face default is written again.
      if (recitationLanguageIndex == 0) {
        SharedData.recitationLanguageIndex = 2;
        SharedData.getAppPreferences(context).putInt(Settings.languages.recitation.INDEX_KEY, SharedData.recitationLanguageIndex);

        recitationLanguageIndex = SharedData.recitationLanguageIndex;

        SharedData.getAppPreferences(context).putInt(Settings.languages.recitation.FONT_FACE_KEY, Settings.languages.recitation.DEFAULT_FONT_FACE_INDEX);
      }
      // Set only when this first-run block runs.
      SharedData.isLanguageSettingsChanged = true;
    }
    // For the arabic, primary and secondary slots an index of 0 also counts as unset and is
    // replaced by the matching SharedData default, which is written to preferences; SharedData
    // itself is not changed by these checks.
    int arabicLanguageIndex = SharedData.getAppPreferences(context).getInt(Settings.languages.arabic.INDEX_KEY, 0);
    if (arabicLanguageIndex == 0) {
      SharedData.getAppPreferences(context).putInt(Settings.languages.arabic.INDEX_KEY, SharedData.defaultLanguageIndex);
      arabicLanguageIndex = SharedData.defaultLanguageIndex;
    }
    int primaryLanguageIndex = SharedData.getAppPreferences(context).getInt(Settings.languages.primary.INDEX_KEY, 0);
    if (primaryLanguageIndex == 0) {
      SharedData.getAppPreferences(context).putInt(Settings.languages.primary.INDEX_KEY, SharedData.primaryLanguageIndex);
      primaryLanguageIndex = SharedData.primaryLanguageIndex;
    }
    int secondaryLanguageIndex = SharedData.getAppPreferences(context).getInt(Settings.languages.secondary.INDEX_KEY, 0);
    if (secondaryLanguageIndex == 0) {
      SharedData.getAppPreferences(context).putInt(Settings.languages.secondary.INDEX_KEY, SharedData.secondaryLanguageIndex);
      secondaryLanguageIndex = SharedData.secondaryLanguageIndex;
    }

    // Reads the stored list style when one is present; a missing entry means card style, which is
    // then stored so later calls read it back.
    if (SharedData.getAppPreferences(context).contains("cardstylelist")) {
      SharedData.isCardStyleList = SharedData.getAppPreferences(context).getBoolean("cardstylelist");
    } else {
      SharedData.getAppPreferences(context).putBoolean("cardstylelist", true);
      SharedData.isCardStyleList = true;
    }

    // Second one-time block: default fonts, colours, sizes, background, script, feature switches
    // and two restore points. The secondary language starts switched off, while the default and
    // primary languages start on.
    boolean isInitialized = SharedData.getAppPreferences(context).getBoolean("isInitialized");

    if (!isInitialized) {
      SharedData.getAppPreferences(context).putBoolean("isInitialized", true);
      SharedData.getAppPreferences(context).putInt(Settings.languages.arabic.FONT_FACE_KEY, Settings.languages.arabic.DEFAULT_FONT_FACE_INDEX);
      SharedData.getAppPreferences(context).putString(Settings.languages.arabic.FOREGROUND_KEY, Settings.languages.arabic.DEFAULT_FOREGROUND_NAME);
      SharedData.getAppPreferences(context).putString(Settings.languages.arabic.FONT_SIZE_KEY, Settings.languages.arabic.DEFAULT_FONT_SIZE_INDEX);
      SharedData.getAppPreferences(context).putString(Settings.languages.commonSetting.BACKGROUND_KEY, Settings.defaults.DEFAULT_BACKGROUND_VALUE);
      SharedData.getAppPreferences(context).putString("arabic_attribute", Settings.languages.arabic.DEFAULT_SCRIPT);
      SharedData.getAppPreferences(context).putString("script", Settings.languages.arabic.DEFAULT_SCRIPT);
      SharedData.getAppPreferences(context).putBoolean("isDefaultLanguage", true);

      SharedData.getAppPreferences(context).putBoolean("ishistory", true);
      SharedData.getAppPreferences(context).putBoolean("isrukus", true);
      SharedData.getAppPreferences(context).putBoolean("issajdah", true);
      SharedData.getAppPreferences(context).putBoolean("isautoupdate", true);
      SharedData.getAppPreferences(context).putBoolean("isrestore", true);
      SharedData.getAppPreferences(context).putBoolean("iscenter", true);
      SharedData.getAppPreferences(context).putBoolean("ishighlight", true);

      SharedData.getAppPreferences(context).putBoolean("isPrimaryLanguage", true);
      SharedData.getAppPreferences(context).putInt(Settings.languages.primary.FONT_FACE_KEY, Settings.languages.primary.DEFAULT_FONT_FACE_INDEX);
      SharedData.getAppPreferences(context).putString(Settings.languages.primary.FOREGROUND_KEY, ((LanguageSetting.LanguagePrimary) Settings.languages.primary).DEFAULT_FOREGROUND_NAME);
      SharedData.getAppPreferences(context).putString(Settings.languages.primary.FONT_SIZE_KEY, Settings.languages.primary.DEFAULT_FONT_SIZE_INDEX);

      SharedData.getAppPreferences(context).putBoolean("isSecondaryLanguage", false);
      SharedData.getAppPreferences(context).putInt(Settings.languages.secondary.FONT_FACE_KEY, Settings.languages.secondary.DEFAULT_FONT_FACE_INDEX);
      SharedData.getAppPreferences(context).putString(Settings.languages.secondary.FOREGROUND_KEY, ((LanguageSetting.LanguageSecondary) Settings.languages.secondary).DEFAULT_FOREGROUND_NAME);
      SharedData.getAppPreferences(context).putString(Settings.languages.secondary.FONT_SIZE_KEY, Settings.languages.secondary.DEFAULT_FONT_SIZE_INDEX);

      // Records the first-run time in milliseconds under lastDonateShowDate.
      SharedData.getAppPreferences(context).putLong("lastDonateShowDate", System.currentTimeMillis());
      SharedData.getAppPreferences(context).putString("quality", "All");
      // Saves two restore points, one built from the chapter default array and one from the part
      // default array.
      IQBookmark.saveRestorePoint(context, IQBookmark.getRestorepoint(Settings.defaults.DEFAULT_RESTOREPOINT_CHAPTER_ARRAY_VALUE));
      IQBookmark.saveRestorePoint(context, IQBookmark.getRestorepoint(Settings.defaults.DEFAULT_RESTOREPOINT_PART_ARRAY_VALUE));
    }
  }

  /**
   * Runs InitializeSettings and the XML loading on a new thread, so the caller returns at once.
   * Settings come first, so preferences hold their defaults before any parsing starts. The handler
   * receives a message with arg1 30 only after every SharedData field below is set. No exception
   * is caught here, so a failure ends the thread before that message is sent.
   */
  public static void FetchAllData(final Context context, final Handler handler) {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        InitializeSettings(context);
        SharedData.languages = XMLParser.GetLanguages(context);
        SharedData.recitor = XMLParser.GetRecitors(context);
        // Called for its effect; no result is stored here.
        XMLParser.GetFontsMeta(context);
        SharedData.parts = XMLParser.GetPartsListing(context);
        SharedData.chapters = XMLParser.GetChapters(context);

        Message message = new Message();
        message.arg1 = 30;
        handler.sendMessage(message);
      }
    });
    t.start();
  }


  /**
   * Builds a plain-text block for an aya: a Verse chapter/index heading when the chapter index is
   * non-zero, then one line each for the default, primary, secondary and recitation texts that are
   * switched on and non-null. Example: chapter 2, index 255 with only the default language on
   * gives Verse 2/255, a newline, then that text. With chapter index 0 the result starts with a
   * newline.
   */
  public static String getAyaString(Context context, IQAya mIQAya) {
    StringBuilder stringForTextView = new StringBuilder();

    if (mIQAya.getChapterIndex() != 0) {
      stringForTextView.append("Verse " + mIQAya.getChapterIndex() + "/" + mIQAya.getIndex() + "");
    }
    if (SharedData.getAppPreferences(context).getBoolean("isDefaultLanguage") && mIQAya.getTextLanguageOne() != null) {
      stringForTextView.append("\n" + mIQAya.getTextLanguageOne() + "");
    }
    if (SharedData.getAppPreferences(context).getBoolean("isPrimaryLanguage") && mIQAya.getTextLanguageTwo() != null) {
      stringForTextView.append("\n" + mIQAya.getTextLanguageTwo());
    }
    if (SharedData.getAppPreferences(context).getBoolean("isSecondaryLanguage") && mIQAya.getTextLanguageThree() != null) {
      stringForTextView.append("\n" + mIQAya.getTextLanguageThree());
    }
    if (SharedData.getAppPreferences(context).getBoolean("isRecitationLanguage") && mIQAya.getTextLanguageRecitation() != null) {
      stringForTextView.append("\n" + mIQAya.getTextLanguageRecitation());
    }

    return stringForTextView.toString();
  }

  /**
   * Collects the resources (language configuration, parts, suras and the selected
   * default, primary and secondary languages) whose available version is newer than
   * the stored one, setting their download URL and target directory.
   */
  public static ArrayList<IQVersion> AnalyzeFilesToBeUpdated(Context context) {
    ArrayList<IQVersion> listVersion = new ArrayList<IQVersion>();

    // Each entry is added only when its available version is strictly greater than the stored one,
    // so equal versions are skipped. The entries in SharedData.versions are changed in place, and
    // those same objects are returned.
    if (SharedData.versions.get("LanguageConfiguration") != null) {
      if (SharedData.versions.get("LanguageConfiguration").getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("language_configuration")) {
        SharedData.versions.get("LanguageConfiguration").setUrl("https://downloads.example/resources/iq_language_configuration?dl=1");
        SharedData.versions.get("LanguageConfiguration").setFilePath("/data/data/com.ralralor.irfanulquran/files/meta/");
        listVersion.add(SharedData.versions.get("LanguageConfiguration"));

      }
    }
    if (SharedData.versions.get("parts") != null) {
      if (SharedData.versions.get("parts").getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("parts")) {
        SharedData.versions.get("parts").setUrl("https://downloads.example/resources/iq_parts?dl=1");
        SharedData.versions.get("parts").setFilePath("/data/data/com.ralralor.irfanulquran/files/meta/");
        listVersion.add(SharedData.versions.get("parts"));

      }
    }
    if (SharedData.versions.get("suras") != null) {
      if (SharedData.versions.get("suras").getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("suras")) {
        SharedData.versions.get("suras").setUrl("https://downloads.example/resources/iq_suras?dl=1");
        SharedData.versions.get("suras").setFilePath("/data/data/com.ralralor.irfanulquran/files/meta/");
        listVersion.add(SharedData.versions.get("suras"));

      }
    }
    // Language files are checked only when a non-zero version is already stored for that language
    // index, so languages with no recorded version are left out. The versions key is the
    // language's XML file name without .xml; if two slots share one index, the same entry is added
    // more than once.
    if (SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.defaultLanguageIndex) != 0) {
      if (SharedData.versions.get(SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlFileName().replace(".xml", "")) != null) {
        if (SharedData.versions.get(SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlFileName().replace(".xml", "")).getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.defaultLanguageIndex)) {
          SharedData.versions.get(SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlFileName().replace(".xml", "")).setUrl("https://downloads.example/resources/" + SharedData.languages.get(SharedData.defaultLanguageIndex).getDownloadURL() + "?dl=1");
          SharedData.versions.get(SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlFileName().replace(".xml", "")).setFilePath("/data/data/com.ralralor.irfanulquran/files/languages/");
          listVersion.add(SharedData.versions.get(SharedData.languages.get(SharedData.defaultLanguageIndex).getXmlFileName().replace(".xml", "")));

        }
      }

    }
    if (SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.primaryLanguageIndex) != 0) {
      if (SharedData.versions.get(SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlFileName().replace(".xml", "")) != null) {
        if (SharedData.versions.get(SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlFileName().replace(".xml", "")).getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.primaryLanguageIndex)) {
          SharedData.versions.get(SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlFileName().replace(".xml", "")).setUrl("https://downloads.example/resources/" + SharedData.languages.get(SharedData.primaryLanguageIndex).getDownloadURL() + "?dl=1");
          SharedData.versions.get(SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlFileName().replace(".xml", "")).setFilePath("/data/data/com.ralralor.irfanulquran/files/languages/");
          listVersion.add(SharedData.versions.get(SharedData.languages.get(SharedData.primaryLanguageIndex).getXmlFileName().replace(".xml", "")));

        }

      }
    }
    if (SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.secondaryLanguageIndex) != 0) {
      if (SharedData.versions.get(SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlFileName().replace(".xml", "")) != null) {
        if (SharedData.versions.get(SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlFileName().replace(".xml", "")).getAvailableVersion() > SharedData.getAppPreferences(context).getFloat("v_lang_" + SharedData.secondaryLanguageIndex)) {
          SharedData.versions.get(SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlFileName().replace(".xml", "")).setUrl("https://downloads.example/resources/" + SharedData.languages.get(SharedData.secondaryLanguageIndex).getDownloadURL() + "?dl=1");
          SharedData.versions.get(SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlFileName().replace(".xml", "")).setFilePath("/data/data/com.ralralor.irfanulquran/files/languages/");
          listVersion.add(SharedData.versions.get(SharedData.languages.get(SharedData.secondaryLanguageIndex).getXmlFileName().replace(".xml", "")));

        }
      }
    }

    // An empty list means nothing needs updating.
    return listVersion;
  }

  /**
   * Orders ayas ascending by their position in the whole Quran; Integer.compare avoids the
   * overflow that subtracting the indexes could cause. Being a non-static inner class, it needs a
   * Utils instance to be created.
   */
  public class AyaSortComparator implements Comparator<IQAya> {
    @Override
    public int compare(IQAya first, IQAya second) {
      return Integer.compare(first.getAyaIndexInQuran(), second.getAyaIndexInQuran());
    }
  }

}
