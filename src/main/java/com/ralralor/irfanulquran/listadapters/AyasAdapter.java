/*
 * Builds the rows of a list that mixes verse items and chapter header items, picking the layout in
 * getView by each item's runtime type. Display settings such as language visibility, colours,
 * typefaces, sizes, alignment, background, and the ruku and sajdah flags are read from the app
 * preferences into fields by initializeSettings during construction. setPageType and setItemIndex
 * supply the bookmarks and the part index that getView relies on, so both must be called before
 * rows are drawn. Tapping a verse can save a restore point through the comments database, long
 * presses go to the hosting activity, and filter narrows the items by verse tags against a saved
 * full copy.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontMeta;
import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.data.SpannableVerse;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.CustomTypefaceSpan;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Items are held as Object so one list can carry both IQAya and IQChapter entries; getView builds
 * rows only for those two types.
 */
public class AyasAdapter extends ArrayAdapter<Object> {
    /**
     * This is the same list object passed to the super constructor, because resetDataLists assigns
     * it directly, so filter's clear and addAll change what the adapter itself returns from
     * getItem.
     */
    public List<Object> mainDataList = null;
    private int resId;
    private LayoutInflater inflater;
    private Context context;
    private AppCompatActivity parentActivity;
    /**
     * Separate copy of the full item list taken in resetDataLists; filter rebuilds mainDataList
     * from it, so it only reflects data passed through resetDataLists.
     */
    private ArrayList<Object> arraylist;
    private AyahClickListener ayahClickListener;
    private IQPart part;
    private Typeface timesNewRoman;
    /**
     * Index into SharedData.parts, used when pageType is PART_OR_JUZ, and also written into
     * restore points as the part index.
     */
    private int itemIndex;
    /**
     * Null until setPageType is called; with any value other than PART_OR_JUZ the part-quarter
     * markers stay blank.
     */
    private IQBookmark.BookmarkType pageType;
    /**
     * Bookmarks of the current page type, loaded by setPageType; getView iterates over them for
     * every verse row, so they must be loaded before the first row is drawn.
     */
    ArrayList<IQBookmark> bookmarks;
    AyahLongClickListener ayahLongClickListener;
    OnListItemLongPressListener onListItemLongPressListener;
    /**
     * -1 means no colour was loaded because the language is hidden; getView then keeps the
     * layout's own text colour.
     */
    private int primaryLanguageForeground = -1;
    private int secondaryLanguageForeground = -1;
    private int defaultLanguageForeground = -1;
    /**
     * Alignment codes are set in initializeSettings from the language's text alignment: -1 is
     * left, 1 is right, and 0 keeps the layout's gravity.
     */
    private int defLangTextAlignment = 0;
    private int priLangTextAlignment = 0;
    private int secLangTextAlignment = 0;
    private IQFontMeta defaultLanguageFontMetaData;
    private Typeface defaultLanguageTypeFace;
    private Typeface primaryLanguageTypeFace;
    private Typeface secondaryLanguageTypeFace;
    private String defaultLanguageSize;
    private String primaryLanguageSize;
    private String secondaryLanguageSize;
    /**
     * Cached visibility flags used for the chapter header tasmiah; verse rows read the same
     * preferences afresh on every call.
     */
    private boolean isDefaultLanguageVisibile;
    private boolean isPrimaryLanguageVisibile;
    private boolean isSecondaryLanguageVisibile;

    private boolean isToShowSajdah;
    private boolean isToShowRuku;
    private boolean isCenterAlignText;

    /**
     * Parsed from the palette in initializeSettings; -1 skips setting a row background.
     */
    private int backgroundColor;




    /**
     * Saves a restore point for the tapped verse, but only while the isrestore preference is on;
     * the verse is read back from the row tag set in getView.
     */
    private class AyahClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            IQAya aya = (IQAya) view.getTag();

            if (aya != null) {
                if (SharedData.getAppPreferences(getContext()).getBoolean("isrestore")) {

                    IQBookmark restorePoint = new IQBookmark();
                    CommentsDataSource commentsDataSource = new CommentsDataSource(getContext());

                    // The restore point records the page type, chapter, position in the whole book
                    // and within the chapter, the adapter position and the part index, so it
                    // carries both the verse location and where it sat in this list.
                    restorePoint.setBookmarkType(pageType);
                    restorePoint.setSuraIndex(aya.getChapterIndex());
                    restorePoint.setAyahIndexInQuran(aya.getAyaIndexInQuran());
                    restorePoint.setTimeMillies(System.currentTimeMillis());
                    // getPosition searches the current list, so after filter this is the verse's
                    // position among the filtered items.
                    restorePoint.setAdapterPosition(getPosition(aya));
                    restorePoint.setAyahIndex(aya.getIndex());

                    restorePoint.setBookmarkCategory(IQBookmark.BookmarkCategory.RESTOREPOINT);
                    restorePoint.setBookmarkNote("");
                    restorePoint.setPartIndex(itemIndex);

                    try {
                        commentsDataSource.open();
                        // A false result from createRestorepoint is reported as a restore point
                        // that already exists for this verse.
                        if (commentsDataSource.createRestorepoint(restorePoint)) {
                            Utils.showAppCustomToast(getContext(), "Restorepoint: ", "Restorepoint Created at verse [" + aya.getChapterIndex() + ":" + aya.getIndex() + "]", null);
                        } else {
                            Utils.showAppCustomToast(getContext(), "Restorepoint: ", "Restorepoint already exists for this verse", null);
                        }
                        commentsDataSource.close();
                    } catch (Exception ex) {
                        Log.e("ERROR: ", ex.getMessage());
                    }

                }
            }
        }
    }

    /**
     * Passes every long press to the hosting activity and returns false, so the event is not
     * consumed and the context menu registered on the row can still open.
     */
    private class AyahLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            onListItemLongPressListener.onListItemLongPress(view);
            return false;
        }
    }


    /**
     * The context must be an AppCompatActivity that also implements OnListItemLongPressListener;
     * both casts happen here and throw ClassCastException otherwise.
     */
    public AyasAdapter(Context context, int textViewResourceId,
                       ArrayList<Object> ayas) {
        super(context, textViewResourceId, ayas);
        // Runs first so that mainDataList and its backup copy exist before anything else uses
        // them.
        resetDataLists(ayas);

        this.context = context;
        this.resId = textViewResourceId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentActivity = (AppCompatActivity) context;
        ayahClickListener = new AyahClickListener();
        ayahLongClickListener = new AyahLongClickListener();
        onListItemLongPressListener = (OnListItemLongPressListener) context;


        // Verse index labels use the font whose meta is entry 8 of SharedData.fontsMeta; the asset
        // path is fonts/ plus its reference in upper case plus .TTF.
        timesNewRoman = Typeface.createFromAsset(context.getAssets(), "fonts/" + SharedData.fontsMeta.get(8).getReference().toUpperCase() + ".TTF");

        // Settings are read only here; later preference changes take effect only when
        // initializeSettings is called again.
        initializeSettings(context);

    }

    /**
     * Points mainDataList at the given list and keeps a separate copy in arraylist, which filter
     * treats as the full unfiltered set.
     */
    public void resetDataLists(ArrayList<Object> ayas) {
        mainDataList = new ArrayList<Object>();
        mainDataList = ayas;

        arraylist = new ArrayList<Object>();
        arraylist.addAll(mainDataList);
    }


    /**
     * Inflates a new row on every call instead of reusing convertView, and picks the layout by
     * item type: IQAya gets a verse row and IQChapter gets a chapter header.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup row = null;
        ViewHolder holder = new ViewHolder();

        // The part is looked up on every call, so the quarter checks below compare against
        // whichever part setItemIndex selected last.
        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ)
            part = SharedData.parts.get(itemIndex);

        if (getItem(position) instanceof IQAya) {

            IQAya aya = ((IQAya) getItem(position));
            row = (ViewGroup) inflater.inflate(resId, null);

            holder.txtAyaIndex = (TextView) row.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
            holder.lytAyaRuku = (LinearLayout) row.findViewById(R.id.lyt_aya_ruku);
            holder.txtAyaRuku = (TextView) row.findViewById(R.id.txt_chapter_aya_item_ruku);
            holder.ivAyaRukuMarker = (ImageView) row.findViewById(R.id.txt_chapter_aya_item_ruku_marker);

            holder.lytAyaSadja = (LinearLayout) row.findViewById(R.id.lyt_aya_sajda);
            holder.txtAyaSajda = (TextView) row.findViewById(R.id.txt_chapter_aya_item_sajda);
            holder.ivAyaSajdaMarker = (ImageView) row.findViewById(R.id.txt_chapter_aya_item_sajda_marker);

            holder.txtAyaDefaultTitle = (TextView) row.findViewById(R.id.txt_chapter_aya_item_defaultText);

            holder.ivAyaBookmarkMarker = (ImageView) row.findViewById(R.id.iv_aya_item_bookmark_marker);
            // The bookmark and quarter markers start cleared and are filled in only when the verse
            // matches.
            holder.ivAyaBookmarkMarker.setImageResource(0);

            holder.ivAyaPartQuartersMarker = (ImageView) row.findViewById(R.id.iv_aya_part_quarters_marker);
            holder.txtAyaPartQuarters = (TextView) row.findViewById(R.id.txt_aya_part_quarters);
            holder.ivAyaPartQuartersMarker.setImageResource(0);
            holder.txtAyaPartQuarters.setText("      ");


            holder.txtAyaPrimaryTitle = (TextView) row.findViewById(R.id.txt_chapter_aya_item_primaryText);

            holder.txtAyaSecondaryTitle = (TextView) row.findViewById(R.id.txt_chapter_aya_item_secondaryText);

            // The tag carries the item to the click listener, which casts it back to IQAya.
            row.setTag(getItem(position));

            // getIsruku and getIssajda hold numbers where 0 means none; a non-zero value such as 3
            // is shown as Ruku 3, and only while the matching preference is on.
            if (aya.getIsruku() != 0 && isToShowRuku) {
                holder.ivAyaRukuMarker.setVisibility(View.VISIBLE);
                holder.txtAyaRuku.setText("Ruku " + aya.getIsruku());

            } else {
                holder.ivAyaRukuMarker.setVisibility(View.GONE);
                holder.txtAyaRuku.setText("       ");
            }

            if (aya.getIssajda() != 0 && isToShowSajdah) {
                holder.ivAyaSajdaMarker.setVisibility(View.VISIBLE);
                holder.txtAyaSajda.setText("Sajdah " + aya.getIssajda());

            } else {
                holder.ivAyaSajdaMarker.setVisibility(View.GONE);
                holder.txtAyaSajda.setText("          ");
            }


            // A bookmark matches when both its chapter index and verse index equal the verse's;
            // the loop breaks at the first match, so later bookmarks cannot clear the marker
            // again.
            for (IQBookmark bookmark : bookmarks) {
                if (bookmark.getSuraIndex() == aya.getChapterIndex() && bookmark.getAyahIndex() == aya.getIndex()) {
                    holder.ivAyaBookmarkMarker.setImageResource(R.drawable.ic_bookmark_marker);
                    break;
                } else
                    holder.ivAyaBookmarkMarker.setImageResource(0);
            }

            // For example, chapter 2, verse 255 gives [2 : 255].
            String ayaIndexText = "[" + aya.getChapterIndex() + " : " + aya.getIndex() + "]";

            holder.txtAyaIndex.setText(ayaIndexText);
            holder.txtAyaIndex.setTypeface(timesNewRoman);

            // Compares the verse's position in the whole book with the part's start and quarter
            // boundaries; e.g. a verse whose getAyaIndexInQuran equals part.getSecondQuarter()
            // gets the half marker and the Nisf label, while the start and end markers carry no
            // label text.
            if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ) {
                if (aya.getAyaIndexInQuran() == part.getAyaIndexInQuran()) {
                    holder.ivAyaPartQuartersMarker.setImageResource(R.drawable.ic_parts_marker_start);
                    holder.txtAyaPartQuarters.setText("       ");
                } else if (aya.getAyaIndexInQuran() == part.getFirstQuarter()) {
                    holder.ivAyaPartQuartersMarker.setImageResource(R.drawable.ic_parts_marker_ruba);
                    holder.txtAyaPartQuarters.setText("Rub'a (\u00BC)");
                } else if (aya.getAyaIndexInQuran() == part.getSecondQuarter()) {
                    holder.ivAyaPartQuartersMarker.setImageResource(R.drawable.ic_parts_marker_nisf);
                    holder.txtAyaPartQuarters.setText("Nisf (\u00BD)  ");
                } else if (aya.getAyaIndexInQuran() == part.getThirdQuarter()) {
                    holder.ivAyaPartQuartersMarker.setImageResource(R.drawable.ic_parts_marker_thalatha);
                    holder.txtAyaPartQuarters.setText("Thalath (\u00BE)");
                } else if (aya.getAyaIndexInQuran() == part.getFourthQuarter()) {
                    holder.ivAyaPartQuartersMarker.setImageResource(R.drawable.ic_parts_marker_end);
                    holder.txtAyaPartQuarters.setText("       ");
                } else {
                    holder.ivAyaPartQuartersMarker.setImageResource(0);
                    holder.txtAyaPartQuarters.setText("       ");
                }
            }


            // Visibility is read from preferences per row, whereas colour, typeface and size come
            // from the values cached by initializeSettings; a hidden language's TextView is
            // removed from the row instead of being made invisible.
            if (SharedData.getAppPreferences(getContext()).getBoolean("isDefaultLanguage")) {
                holder.txtAyaDefaultTitle.setText("" + aya.getTextLanguageOne());
                // Line spacing follows the font meta entry chosen by the stored arabic font face
                // index, which defaults to entry 0.
                defaultLanguageFontMetaData = SharedData.fontsMeta.get(SharedData.getAppPreferences(getContext()).getInt(LanguageSetting.arabic.FONT_FACE_KEY, 0));
                holder.txtAyaDefaultTitle.setLineSpacing(defaultLanguageFontMetaData.getLinespacing(), defaultLanguageFontMetaData.getLinespacingMultiplier());

                // Centre alignment overrides the per-language code; with code 0 the layout's
                // gravity is kept.
                if (isCenterAlignText) {
                    holder.txtAyaDefaultTitle.setGravity(Gravity.CENTER);
                } else {
                    if (defLangTextAlignment == -1) {
                        holder.txtAyaDefaultTitle.setGravity(Gravity.LEFT);
                    }
                    if (defLangTextAlignment == 1) {
                        holder.txtAyaDefaultTitle.setGravity(Gravity.RIGHT);
                    }
                }

                if (defaultLanguageForeground != -1) {
                    holder.txtAyaDefaultTitle.setTextColor(defaultLanguageForeground);
                }

                // The stored size string is converted into a real text size by IQFontSize.
                holder.txtAyaDefaultTitle.setTextSize(IQFontSize.getRealFontSize(getContext(), defaultLanguageSize));
                if (defaultLanguageTypeFace != null) {
                    holder.txtAyaDefaultTitle.setTypeface(defaultLanguageTypeFace);
                }
            } else
                row.removeView(holder.txtAyaDefaultTitle);

            // Primary line spacing is applied before the visibility check, so the font meta is
            // looked up even when the TextView is removed afterwards.
            IQFontMeta primaryFontMeta = SharedData.fontsMeta.get(SharedData.getAppPreferences(getContext()).getInt(LanguageSetting.primary.FONT_FACE_KEY, 0));
            holder.txtAyaPrimaryTitle.setLineSpacing(primaryFontMeta.getLinespacing(), primaryFontMeta.getLinespacingMultiplier());

            if (SharedData.getAppPreferences(getContext()).getBoolean("isPrimaryLanguage")) {
                if (aya.getIndex() == 1) {
                    if (aya.getChapterIndex() == 1 || aya.getChapterIndex() == 9) {
                        holder.txtAyaPrimaryTitle.setText("" + aya.getTextLanguageTwo());
                    } else {
                        holder.txtAyaPrimaryTitle.setText(aya.getTextLanguageTwo());
                    }
                } else
                    holder.txtAyaPrimaryTitle.setText("" + aya.getTextLanguageTwo());


                if (isCenterAlignText) {
                    holder.txtAyaPrimaryTitle.setGravity(Gravity.CENTER);
                } else {
                    if (priLangTextAlignment == -1) {
                        holder.txtAyaPrimaryTitle.setGravity(Gravity.LEFT);
                    }
                    if (priLangTextAlignment == 1) {
                        holder.txtAyaPrimaryTitle.setGravity(Gravity.RIGHT);
                    }
                }

                if (primaryLanguageForeground != -1) {
                    holder.txtAyaPrimaryTitle.setTextColor(primaryLanguageForeground);
                }

                holder.txtAyaPrimaryTitle.setTextSize(IQFontSize.getRealFontSize(getContext(), primaryLanguageSize));

                if (primaryLanguageTypeFace != null) {
                    holder.txtAyaPrimaryTitle.setTypeface(primaryLanguageTypeFace);
                }
            } else
                row.removeView(holder.txtAyaPrimaryTitle);


            // Secondary line spacing follows the same order as the primary one: it is looked up
            // and applied before the visibility check.
            IQFontMeta secondaryFontMeta = SharedData.fontsMeta.get(SharedData.getAppPreferences(getContext()).getInt(LanguageSetting.secondary.FONT_FACE_KEY, 0));
            holder.txtAyaSecondaryTitle.setLineSpacing(secondaryFontMeta.getLinespacing(), secondaryFontMeta.getLinespacingMultiplier());

            if (SharedData.getAppPreferences(getContext()).getBoolean("isSecondaryLanguage")) {
                if (aya.getIndex() == 1) {
                    if (aya.getChapterIndex() == 1 || aya.getChapterIndex() == 9) {
                        holder.txtAyaSecondaryTitle.setText("" + aya.getTextLanguageThree());
                    } else {
                        holder.txtAyaSecondaryTitle.setText(aya.getTextLanguageThree());
                    }
                } else
                    holder.txtAyaSecondaryTitle.setText("" + aya.getTextLanguageThree());

                if (isCenterAlignText) {
                    holder.txtAyaSecondaryTitle.setGravity(Gravity.CENTER);
                } else {
                    if (secLangTextAlignment == -1) {
                        holder.txtAyaSecondaryTitle.setGravity(Gravity.LEFT);
                    }
                    if (secLangTextAlignment == 1) {
                        holder.txtAyaSecondaryTitle.setGravity(Gravity.RIGHT);
                    }
                }

                if (secondaryLanguageForeground != -1) {
                    holder.txtAyaSecondaryTitle.setTextColor(secondaryLanguageForeground);
                }

                holder.txtAyaSecondaryTitle.setTextSize(IQFontSize.getRealFontSize(getContext(), secondaryLanguageSize));
                if (secondaryLanguageTypeFace != null) {
                    holder.txtAyaSecondaryTitle.setTypeface(secondaryLanguageTypeFace);
                }

            } else
                row.removeView(holder.txtAyaSecondaryTitle);

            // Registering the row lets the activity's context menu open on long press, which the
            // long-click listener leaves possible by returning false.
            parentActivity.registerForContextMenu(row);

            // The tag is set again just before the listeners are attached, so the click listener
            // always reads this row's item.
            row.setTag(getItem(position));
            row.setOnClickListener(ayahClickListener);
            row.setOnLongClickListener(ayahLongClickListener);
        }

        // Header rows take their data from SharedData.chapters by the item's index, so the list
        // item only needs a correct index.
        if (getItem(position) instanceof IQChapter) {

            row = (ViewGroup) inflater.inflate(R.layout.part_sura_header_item, null);
            IQChapter sura = (IQChapter) getItem(position);
            sura = SharedData.chapters.get(new Integer(sura.getIndex()));


            TextView suraIndex = ((TextView) row.findViewById(R.id.txt_part_sura_item_title_index));
            TextView suraTitleRoman = ((TextView) row.findViewById(R.id.txt_part_sura_item_title_roman));
            TextView suraTitleArabic = ((TextView) row.findViewById(R.id.txt_part_sura_item_title_arabic));
            TextView suraTitleVerseCount = ((TextView) row.findViewById(R.id.txt_part_sura_item_verses));
            TextView suraTitleRukuCount = ((TextView) row.findViewById(R.id.txt_part_sura_item_rukus));
            TextView suraTitleTasmiha = ((TextView) row.findViewById(R.id.txt_part_sura_item_tasmiha));

            suraIndex.setText(sura.getIndex() + "");
            suraTitleArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(context));
            suraTitleArabic.setText(sura.getArabicName());
            suraTitleRoman.setText(sura.getRomanName());
            suraTitleVerseCount.setText(sura.getAyaCount() + " verses");

            // The plural is used only above one, so a count of 0 or 1 reads ruku.
            if (sura.getTotalRukuCount() > 1)
                suraTitleRukuCount.setText(sura.getTotalRukuCount() + " rukus");
            else
                suraTitleRukuCount.setText(sura.getTotalRukuCount() + " ruku");


            // Each tasmiah gets a trailing newline, so the visible languages stack on separate
            // lines inside a single TextView.
            String tasmiaDefaultLanguage = SharedData.defaultLanguage.getTasmiah() + "\n";
            String tasmiaPrimaryLanguage = SharedData.languages.get(SharedData.primaryLanguageIndex).getTasmiah() + "\n";
            String tasmiaSecondaryLanguage = SharedData.languages.get(SharedData.secondaryLanguageIndex).getTasmiah() + "\n";


            // finalVerse and spannableVerseList are built in the same order, which keeps the span
            // offsets below in line with the concatenated text.
            String finalVerse = "";
            List<SpannableVerse> spannableVerseList = new ArrayList<>();

            if (isDefaultLanguageVisibile) {
                finalVerse = finalVerse + tasmiaDefaultLanguage;

                SpannableVerse sv = new SpannableVerse();
                sv.verse = tasmiaDefaultLanguage;
                sv.typeFace = defaultLanguageTypeFace;
                // The relative sizes of 1.2, 0.8 and 0.7 make the default-language line the
                // largest and the secondary line the smallest.
                sv.sizeSpan = new RelativeSizeSpan(1.2f);
                sv.foregroundColorSpan = new ForegroundColorSpan(defaultLanguageForeground);

                spannableVerseList.add(sv);
            }

            if (isPrimaryLanguageVisibile) {
                finalVerse = finalVerse + tasmiaPrimaryLanguage;

                SpannableVerse sv = new SpannableVerse();
                sv.verse = tasmiaPrimaryLanguage;
                sv.typeFace = primaryLanguageTypeFace;
                sv.sizeSpan = new RelativeSizeSpan(0.8f);
                sv.foregroundColorSpan = new ForegroundColorSpan(primaryLanguageForeground);

                spannableVerseList.add(sv);
            }

            if (isSecondaryLanguageVisibile) {
                finalVerse = finalVerse + tasmiaSecondaryLanguage;

                SpannableVerse sv = new SpannableVerse();
                sv.verse = tasmiaSecondaryLanguage;
                sv.typeFace = secondaryLanguageTypeFace;
                sv.sizeSpan = new RelativeSizeSpan(0.7f);
                sv.foregroundColorSpan = new ForegroundColorSpan(secondaryLanguageForeground);

                spannableVerseList.add(sv);
            }

            Spannable word = new SpannableString(finalVerse);
            int prevVerseSize = 0;

            // Each language segment gets its own typeface, relative size and colour
            for (SpannableVerse _sv : spannableVerseList) {
                // Worked example: with a 10-character default segment and an 8-character primary
                // one, the spans cover [0,10) and [10,18), and prevVerseSize ends at 18.
                word.setSpan(new CustomTypefaceSpan("sans-serif", _sv.typeFace), prevVerseSize, prevVerseSize + _sv.verse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                word.setSpan(_sv.sizeSpan, prevVerseSize, prevVerseSize + _sv.verse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                word.setSpan(_sv.foregroundColorSpan, prevVerseSize, prevVerseSize + _sv.verse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                prevVerseSize += _sv.verse.length();
            }

            // For chapters 1 and 9 the header shows no tasmiah line.
            if (sura.getIndex() == 1 || sura.getIndex() == 9)
                suraTitleTasmiha.setVisibility(View.GONE);
            else {
                suraTitleTasmiha.setText(word);
                suraTitleTasmiha.setVisibility(View.VISIBLE);
            }
        }


        // Applies to both kinds of row.
        if (backgroundColor != -1)
            row.setBackgroundColor(backgroundColor);

        return row;
    }

    // Filters ayas by their tags
    public void filter(String charText) {
        // Matching is a case-insensitive substring test in the default locale; an empty string
        // restores every item, while any other text keeps only verses whose tags contain it, so
        // chapter headers drop out.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the adapter's own list, so while the list is rebuilt arraylist is the only full
        // copy.
        mainDataList.clear();
        if (charText.length() == 0) {
            mainDataList.addAll(arraylist);
        } else {
            for (Object obj : arraylist) {
                if (obj instanceof IQAya) {
                    IQAya aya = (IQAya) obj;
                    if (aya.getTags().toLowerCase(Locale.getDefault()).contains(charText))
                        mainDataList.add(aya);
                }
            }
        }
        // Tells the attached list to redraw from the changed mainDataList.
        notifyDataSetChanged();
    }


    /**
     * Selects the SharedData.parts entry used on part pages and saved into restore points; it must
     * be set before rows are drawn on a part page.
     */
    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Also reloads the bookmarks for that type, so calling it again refreshes the bookmark markers
     * on the next redraw.
     */
    public void setPageType(IQBookmark.BookmarkType pageType) {
        this.pageType = pageType;
        this.bookmarks = IQBookmark.getAllBookmarks(getContext(), pageType);
    }

    /**
     * Holds the views of one newly inflated row only for the length of a single getView call; it
     * is never attached to the row.
     */
    public class ViewHolder {
        public TextView txtAyaIndex;
        public TextView txtAyaRuku;
        public TextView txtAyaSajda;

        /* IQLanguage 1*/
        public TextView txtAyaDefaultTitle;

        /* IQLanguage 2*/
        public TextView txtAyaPrimaryTitle;

        /* IQLanguage 3*/
        public TextView txtAyaSecondaryTitle;

        public TextView txtAyaPartQuarters;

        public LinearLayout lytAyaRuku, lytAyaSadja;

        public ImageView ivAyaRukuMarker, ivAyaSajdaMarker, ivAyaBookmarkMarker, ivAyaPartQuartersMarker;
    }

    /**
     * Reads the display settings into fields; the default language uses the arabic preference
     * keys, and the primary and secondary languages use their own keys.
     */
    public void initializeSettings(Context context) {

        isDefaultLanguageVisibile = SharedData.getAppPreferences(getContext()).getBoolean("isDefaultLanguage");
        isPrimaryLanguageVisibile = SharedData.getAppPreferences(getContext()).getBoolean("isPrimaryLanguage");
        isSecondaryLanguageVisibile = SharedData.getAppPreferences(getContext()).getBoolean("isSecondaryLanguage");

        // The background name stored in preferences must match a ColorPalette constant or
        // Enum.valueOf throws; the matching colour code is then parsed by Color.parseColor.
        backgroundColor = android.graphics.Color.parseColor(ColorPalette.valueOf(SharedData.getAppPreferences(context).getString(LanguageSetting.commonSetting.BACKGROUND_KEY)).getColorCode());
        if (isDefaultLanguageVisibile) {
            // Alignment strings are compared exactly, so only Left and Right change the code; null
            // or any other value leaves the field as it was.
            IQLanguage lang = SharedData.languages.get(SharedData.defaultLanguageIndex);
            if (lang.getTextAlignment() != null) {
                if (lang.getTextAlignment().equals("Left")) {
                    defLangTextAlignment = -1;
                }
                if (lang.getTextAlignment().equals("Right")) {
                    defLangTextAlignment = 1;
                }
            }

            defaultLanguageForeground = android.graphics.Color.parseColor(ColorPalette.valueOf(SharedData.getAppPreferences(context).getString(LanguageSetting.arabic.FOREGROUND_KEY)).getColorCode());

            // Fall back to the default font face if the stored one cannot be loaded
            try {
                defaultLanguageTypeFace = LanguageSetting.arabic.getTypeface(context);
            } catch (Exception e) {
                // Writing the default index back means later lookups by FONT_FACE_KEY, such as the
                // line spacing in getView, use the same font.
                SharedData.getAppPreferences(context).putInt(LanguageSetting.arabic.FONT_FACE_KEY, LanguageSetting.arabic.DEFAULT_FONT_FACE_INDEX);
                defaultLanguageTypeFace = LanguageSetting.arabic.getTypeface(context);
            }

            defaultLanguageSize = SharedData.getAppPreferences(context).getString(LanguageSetting.arabic.FONT_SIZE_KEY);


        }

        if (isPrimaryLanguageVisibile) {
            IQLanguage lang = SharedData.languages.get(SharedData.primaryLanguageIndex);
            if (lang.getTextAlignment() != null) {
                if (lang.getTextAlignment().equals("Left")) {
                    priLangTextAlignment = -1;
                }
                if (lang.getTextAlignment().equals("Right")) {
                    priLangTextAlignment = 1;
                }
            }


            primaryLanguageForeground = Color.parseColor(ColorPalette.valueOf(SharedData.getAppPreferences(context).getString(LanguageSetting.primary.FOREGROUND_KEY)).getColorCode());
            // Unlike the default language, the primary and secondary typefaces are loaded without
            // a fallback.
            primaryLanguageTypeFace = LanguageSetting.primary.getTypeface(context);
            primaryLanguageSize = SharedData.getAppPreferences(context).getString(LanguageSetting.primary.FONT_SIZE_KEY);
        }

        if (isSecondaryLanguageVisibile) {
            IQLanguage lang = SharedData.languages.get(SharedData.secondaryLanguageIndex);
            if (lang.getTextAlignment() != null) {
                if (lang.getTextAlignment().equals("Left"))
                    secLangTextAlignment = -1;
                if (lang.getTextAlignment().equals("Right"))
                    secLangTextAlignment = 1;
            }

            secondaryLanguageForeground = Color.parseColor(ColorPalette.valueOf(SharedData.getAppPreferences(context).getString(LanguageSetting.secondary.FOREGROUND_KEY)).getColorCode());
            secondaryLanguageTypeFace = LanguageSetting.secondary.getTypeface(context);
            secondaryLanguageSize = SharedData.getAppPreferences(context).getString(LanguageSetting.secondary.FONT_SIZE_KEY);
        }

        // The sajdah, ruku and centre flags are read whether or not any language is visible.
        isToShowSajdah = SharedData.getAppPreferences(context).getBoolean("issajdah");
        isToShowRuku = SharedData.getAppPreferences(context).getBoolean("isrukus");
        isCenterAlignText = SharedData.getAppPreferences(context).getBoolean("iscenter");
    }


}
