/*
 * Lets the user copy or share one verse in several languages. getVerse opens the language dialog
 * with buttons set for the operation. A button click collects the checked languages from the
 * shared list, then either puts text on the clipboard or sends text or a rendered PNG through
 * Android's share intent. getVerses loads each selected language's verse at verseLocation, and
 * both output forms end with a chapter footer built from the first collected verse. operation,
 * verseLocation and selectedVerseType must be set by getVerse and the button handlers before any
 * processing method runs.
 */
package com.ralralor.irfanulquran.components;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQVerseLocation;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.data.SpannableVerse;
import com.ralralor.irfanulquran.utils.CustomTypefaceSpan;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SocialMedia extends AppCompatActivity implements View.OnClickListener {

  AppCompatActivity activity;
  List<IQLanguage> selectedLangauges;

  /**
   * getVerses rebuilds this on each call; each entry is one language's text of the verse at
   * verseLocation.
   */
  List<VerseToShare> selectedVerses;
  IQVerseLocation verseLocation;
  IQChooseLanguageDialog languageDialog;
  Operation operation;

  SelectedVerseType selectedVerseType;

  public SocialMedia(AppCompatActivity activity) {

    this.activity = activity;
    selectedLangauges = new ArrayList<IQLanguage>();
  }

  /**
   * Builds and shows a fresh dialog on each call. Both button handlers set selectedVerseType
   * before collecting languages, because the three-language limit in getSelectedLanguages applies
   * only to images.
   */
  public void getVerse(String dialogTitle, IQVerseLocation verseLocation, Operation operation) {
    languageDialog = new IQChooseLanguageDialog(activity, dialogTitle);

    this.operation = operation;
    this.verseLocation = verseLocation;

    languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    if (operation == Operation.COPY)
      languageDialog.btnAsText.setText("Copy selected verses");
    else {
      languageDialog.btnAsText.setText("As text");
      languageDialog.btnAsImage.setText("As image");
    }

    // This replaces the dialog's own listener for this button.
    languageDialog.btnAsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectedVerseType = SelectedVerseType.TEXT;
        boolean ret = getSelectedLanguages();
        if (ret) {
          processAsText();
        }
      }
    });

    if (operation == Operation.SHARE) {
      languageDialog.btnAsImage.setVisibility(View.VISIBLE);
      languageDialog.btnAsImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectedVerseType = SelectedVerseType.IMAGE;
          boolean ret = getSelectedLanguages();
          if (ret) {
            processAsImage();
          }
        }
      });
    } else {
      languageDialog.btnAsImage.setVisibility(View.GONE);
    }

    languageDialog.show();

  }


  /**
   * processAsText and processAsImage branch on operation alone; the target method reads
   * selectedVerseType to decide what to produce.
   */
  private void processAsText() {
    if (operation == Operation.COPY) {
      copyToClipboard();
    } else if (operation == Operation.SHARE) {
      shareOnSocialMedia();
    }
  }

  private void processAsImage() {
    if (operation == Operation.COPY) {
      copyToClipboard();
    } else if (operation == Operation.SHARE) {
      shareOnSocialMedia();
    }
  }

  private void copyToClipboard() {

    // Only the TEXT type writes anything here; the copied string is also shown in the custom
    // toast.
    if (selectedLangauges.size() > 0) {
      getVerses();

      if (selectedVerses.size() > 0) {

        if (selectedVerseType == SelectedVerseType.TEXT) {

          String str = getFormattedText();

          ClipboardManager clipboard =
              (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

          ClipData clip = ClipData.newPlainText("", str);
          clipboard.setPrimaryClip(clip);

          Utils.showAppCustomToast(activity.getBaseContext(), R.string.copied_to_clipboard, str,
              R.string.full_app_name);

        }
      }
    }

  }


  private void shareOnSocialMedia() {

    if (selectedLangauges.size() > 0) {
      getVerses();

      if (selectedVerses.size() > 0) {

        if (selectedVerseType == SelectedVerseType.TEXT) {

          String str = getFormattedText();

          // In this path the text goes on the clipboard as well as into the share chooser.
          ClipboardManager clipboard =
              (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

          ClipData clip = ClipData.newPlainText("", str);
          clipboard.setPrimaryClip(clip);

          Utils.showAppCustomToast(activity.getBaseContext(), R.string.copied_to_clipboard, str,
              R.string.full_app_name);

          Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

          shareIntent.setType("text/plain");

          shareIntent.putExtra(Intent.EXTRA_TEXT, str);

          activity.startActivity(Intent.createChooser(shareIntent, "Share with..."));

        } else if (selectedVerseType == SelectedVerseType.IMAGE) {

          // getFormattedImage calls getVerses again, rebuilding selectedVerses before drawing.
          Uri imgUri = saveImageExternal(getFormattedImage());

          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
          // Lets the app that receives the intent read the content URI.
          sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          sharingIntent.setType("image/png");


          activity.startActivity(sharingIntent);

        }
      }
    }

  }

  /**
   * Joins all verses and then the chapter footer into one spannable string, giving each piece its
   * own typeface and relative size. It then draws the string centered on a background picked by
   * total length. Returns null when no language is selected or no verse was found.
   */
  private Bitmap getFormattedImage() {

    if (selectedLangauges.size() > 0) {
      getVerses();

      if (selectedVerses.size() > 0) {

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/TIMES.TTF");
        List<SpannableVerse> verses = new ArrayList<>();
        String verseWithoutFooter = "";

        for (VerseToShare vrs : selectedVerses) {

          SpannableVerse vrse = new SpannableVerse();



          // Index 87 gets a separate font and size; getVerses puts its verse at the front, so it
          // also starts the string.
          if (vrs.LanguageIndex != 87) {


            try {
              // The font file comes from the language's default font index into fontsMeta,
              // upper-cased with .TTF, so reference "abc" gives fonts/ABC.TTF. On any failure tf
              // keeps its previous value, either TIMES or the last language's font, because it is
              // declared outside the loop.
              int fontIndex =
                  Integer.parseInt(SharedData.languages.get(vrs.LanguageIndex)
                      .getDeafultFontFamilyIndex());

              String fontFileName = SharedData.fontsMeta.get(fontIndex).getReference();

              fontFileName = fontFileName.toUpperCase() + ".ttf".toUpperCase();

              tf = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontFileName);
            } catch (Exception e) {

              Log.d("ERROR: ", e.getMessage());

            }

            vrse.verse = vrs.VerseText + "\n\n";
            vrse.typeFace = tf;
            vrse.sizeSpan = new RelativeSizeSpan(1.2f);
            verseWithoutFooter += vrse.verse;

          } else

          {

            vrse.verse = vrs.VerseText + "\n\n";
            vrse.typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/NOOREHUDA.TTF");
            vrse.sizeSpan = new RelativeSizeSpan(1.3f);
            // This assigns rather than appends; because this verse is placed first, the string is
            // still empty at this point.
            verseWithoutFooter = vrs.VerseText + "\n\n";


          }

          verses.add(vrse);


        }

        String footerStr = getFooter(selectedVerses.get(0));

        SpannableString spannableString = new SpannableString(verseWithoutFooter + footerStr);

        SpannableVerse footer = new SpannableVerse();
        footer.verse = footerStr;
        footer.typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/TIMES.TTF");
        footer.sizeSpan = new RelativeSizeSpan(0.8f);

        verses.add(footer);

        // Spans are laid end to end in the same order the text was joined, with the footer last.
        // For example, a first verse "abc\n\n" covers 0 to 5 and the next span starts at 5.
        // Changing either order would put fonts on the wrong text.
        int verseIndex = 0;

        for (SpannableVerse vrs : verses) {

          spannableString.setSpan(new CustomTypefaceSpan("sans-serif", vrs.typeFace), verseIndex,
              vrs.verse.length() + verseIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          spannableString.setSpan(vrs.sizeSpan, verseIndex, vrs.verse.length() + verseIndex,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          verseIndex += vrs.verse.length();
        }

        int verseLength = spannableString.length();

        int bgImageId = getBackgroundImageId(verseLength);

        languageDialog.rlLanguagesContainer.setVisibility(View.VISIBLE);

        Bitmap bmp = TextToBitmap.drawMultilineTextToBitmap(activity, bgImageId, spannableString);

        languageDialog.rlLanguagesContainer.setVisibility(View.GONE);

        return bmp;
      }


    }

    return null;

  }

  /**
   * Writes the bitmap to a fixed to-share.png under the app cache path, replacing any earlier
   * file, and returns a FileProvider content URI for it. On IOException it logs and returns null.
   * PNG is lossless, so the quality value 25 has no effect.
   */
  private Uri saveImageExternal(Bitmap image) {

    Uri contentUri = null;
    try {
      // Use the compress method on the BitMap object to write image to the OutputStream

      String thePath = SharedData.APP_CACHE_PATH + "to-share";
      File newFile = new File(thePath + ".png");

      if (newFile.exists()) {
        newFile.delete();
      }

      FileOutputStream out_stream = new FileOutputStream(newFile, false);
      image.compress(Bitmap.CompressFormat.PNG, 25, out_stream);

      out_stream.close();

      contentUri =
          FileProvider.getUriForFile(activity, "com.ralralor.irfanulquran.provider", newFile);

    } catch (IOException e) {

      Log.d("ERROR: ", "IOException while trying to write file for sharing: " + e.getMessage());

    }

    return contentUri;

  }

  /**
   * Each verse ends with a right-to-left mark and a blank line. Then come the first verse's
   * footer, a newline, and the app name and publisher strings joined with no separator.
   */
  private String getFormattedText() {

    String verseWithoutinfo = "";

    for (VerseToShare verse : selectedVerses) {
      verseWithoutinfo += verse.VerseText + "\u200f\n\n";
    }

    verseWithoutinfo += getFooter(selectedVerses.get(0));



    return verseWithoutinfo += "\n" + activity.getString(R.string.full_app_name)
        + activity.getString(R.string.publisher);
  }

  /**
   * For chapter 2, verse 255 this gives, in parentheses, the Arabic name, a right-to-left mark, "
   * - ", the Roman name and "[2 : 255]".
   */
  private String getFooter(VerseToShare verse) {
    return "(" + verse.ChapterNameArabic + "\u200f - " + verse.ChapterNameRoman + " [" + verse.ChapterIndex
        + " : " + verse.VerseIndex + "])";
  }

  /**
   * Loads every aya of each selected language, using the Uthmani South Asian text attribute for
   * index 87. It keeps the ayas whose index in the Quran equals verseLocation's. A failure in one
   * language is logged and that language is skipped.
   */
  private void getVerses() {
    List<IQAyaForSingleLanguage> aya = new ArrayList<>();

    selectedVerses = new ArrayList<VerseToShare>();

    for (IQLanguage language : selectedLangauges) {

      try {

        if (language.getIndex() != 87) {
          aya = XMLParser.getAllAyahs(activity, language.getIndex());
        } else {
          aya =
              XMLParser.getAllAyahs(activity, language.getIndex(),
                  IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT, false);
        }

        if (aya != null && aya.size() > 0) {

          for (IQAyaForSingleLanguage obj : aya) {
            if (obj.getAyaIndexInQuran() == verseLocation.getVerseIndexInQuran()) {

              VerseToShare vrseForShar = new VerseToShare();
              vrseForShar.LanguageIndex = language.getIndex();
              vrseForShar.LanguageName = language.getName();
              vrseForShar.ChapterIndex = obj.getChapterIndex();
              vrseForShar.VerseIndex = obj.getIndex();
              // Chapter names come from SharedData.chapters, indexed directly by the aya's chapter
              // index.
              vrseForShar.ChapterNameArabic =
                  SharedData.chapters.get(obj.getChapterIndex()).getArabicName();
              vrseForShar.ChapterNameRoman =
                  SharedData.chapters.get(obj.getChapterIndex()).getRomanName();

              vrseForShar.VerseText = obj.getAyaText();

              // Other languages append their verse and stop at the first match. Index 87 is
              // inserted at the front and keeps scanning, so its verse leads the list that the
              // footer and the image layout read.
              if (language.getIndex() == 87) {
                selectedVerses.add(0, vrseForShar);
              } else {
                selectedVerses.add(vrseForShar);
                break;
              }
            }
          }
        }
      } catch (Exception e) {
        Log.d("ERROR: ", e.getMessage());
      }
    }
  }

  /**
   * Reads the selected flags from the shared list, which holds only the rows left by the last
   * search. Returns false with a toast when none are selected, or when more than three are chosen
   * for an image. The dialog is dismissed only on success.
   */
  private boolean getSelectedLanguages() {

    selectedLangauges.clear();

    for (IQLanguage l : LanguageListClass.languageList) {
      if (l.isSelected()) {
        selectedLangauges.add(l);
      }
    }

    if (selectedLangauges.size() < 1) {
      Toast.makeText(activity,
          "Select at least one Language", Toast.LENGTH_SHORT).show();
      return false;
    }

    if (selectedLangauges.size() > 3 && SelectedVerseType.IMAGE == selectedVerseType) {
      Toast.makeText(
          activity,
          "Select up to any 3 languages. You selected " + selectedLangauges.size() + " languages",
          Toast.LENGTH_SHORT).show();
      return false;
    }

    languageDialog.dismiss();

    return true;



  }

  /**
   * Thresholds on the spanned text length pick the background. Lengths under 2300 use portrait
   * images; 500, for example, falls in the 460 to 1049 band and gets portrait_large. Lengths of
   * 2300 and above use landscape ones.
   */
  private int getBackgroundImageId(int len) {

    // portrait
    if (len < 180)
      return R.drawable.share_background_portrait_small;

    if (len < 460)
      return R.drawable.share_background_portrait_medium;

    if (len < 1050)
      return R.drawable.share_background_portrait_large;

    if (len < 2300)
      return R.drawable.share_background_portrait_xlarge;

    // landscape

    if (len < 3300)
      return R.drawable.share_background_medium;

    if (len < 9500)
      return R.drawable.share_background_large;

    if (len >= 9500)
      return R.drawable.share_background_xlarge;



    return R.drawable.share_background_small; // default
  }

  @Override
  public void onClick(View view) {

  }

  public class SelectedVerse {
    public SelectedVerseType selectedVerseType;
    public String verseText;
    public Bitmap verseImage;
  }


  /**
   * One language's copy of the shared verse, with the chapter data that getFooter needs.
   */
  public class VerseToShare {
    public int LanguageIndex;
    public String LanguageName;
    public int ChapterIndex;
    public String ChapterNameArabic;
    public String ChapterNameRoman;
    public int VerseIndex;
    public String VerseText;
  }

  public enum SelectedVerseType {
    TEXT, IMAGE
  }

  public enum Operation {
    COPY, SHARE
  }


}
