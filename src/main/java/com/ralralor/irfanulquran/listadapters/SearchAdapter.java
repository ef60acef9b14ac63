/*
 * Lists verses from a single language whose tags contain a search string. Each row shows the
 * chapter's Roman name with a chapter:verse reference, the chapter's Arabic name and the verse
 * text. The shown list starts empty and is filled only by filter, which scans the full copy made
 * in the constructor. The verse font and alignment follow the language passed in. Long presses go
 * to onListItemLongPressListener, which must be set before a long press arrives.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements View.OnLongClickListener {
    /**
     * Starts empty and the constructor never fills it, so the list shows nothing until filter runs
     * with a non-empty query.
     */
    public List<Object> mainDataList = new ArrayList<>();
    OnListItemLongPressListener onListItemLongPressListener;
    // Declare Variables
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Object> arraylist;

    private IQLanguage selectedLanguage;
    private Typeface typeFace;

    public SearchAdapter(Context context, List<Object> data, IQLanguage language) {
        this.mContext = context;
        this.selectedLanguage = language;
        arraylist = new ArrayList<Object>();
        this.arraylist.addAll(data);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The three checks run in order, so if the language index equals more than one setting
        // index, the last match wins. If it matches none, typeFace stays null and rows keep the
        // layout's font.
        if (selectedLanguage.getIndex() == SharedData.defaultLanguageIndex) {
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/TIMES.TTF");
        }
        if (selectedLanguage.getIndex() == SharedData.primaryLanguageIndex) {
            typeFace = LanguageSetting.primary.getTypeface(context);
        }

        if (selectedLanguage.getIndex() == SharedData.secondaryLanguageIndex) {
            typeFace = LanguageSetting.secondary.getTypeface(context);
        }
    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }


    @Override
    public Object getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean onLongClick(View v) {
        onListItemLongPressListener.onListItemLongPress(v);
        return true;
    }

    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_search_aya, null);
            holder.chapterIndexTextRoman = (TextView) view.findViewById(R.id.chapterIndexTextRoman);
            holder.chapterIndexTextArabic = (TextView) view.findViewById(R.id.chapterIndexTextArabic);
            holder.txtSearchedAya = (TextView) view.findViewById(R.id.txtSearchedAya);

            view.setTag(holder);
            view.setTag(R.id.chapterIndexTextRoman, holder.chapterIndexTextRoman);
            view.setTag(R.id.chapterIndexTextArabic, holder.chapterIndexTextArabic);
            view.setTag(R.id.txtSearchedAya, holder.txtSearchedAya);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        IQAyaForSingleLanguage aya = (IQAyaForSingleLanguage) getItem(position);
        holder.chapterIndexTextArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(mContext));
        // The chapter is looked up in SharedData.chapters by the verse's chapter index. For
        // example, chapter 2, verse 255 is labelled with that chapter's Roman name followed by "
        // [2:255]".
        holder.chapterIndexTextRoman.setText(SharedData.chapters.get(new Integer(aya.getChapterIndex())).getRomanName() + " [" + aya.getChapterIndex() + ":" + aya.getIndex() + "]");
        holder.chapterIndexTextArabic.setText(SharedData.chapters.get(new Integer(aya.getChapterIndex())).getArabicName());
        holder.txtSearchedAya.setText(aya.getAyaText());
        // Only the exact value "Left" aligns left; any other value, whatever its case, aligns
        // right.
        if (selectedLanguage.getTextAlignment().equals("Left")) {
            holder.txtSearchedAya.setGravity(Gravity.LEFT);
        } else {
            holder.txtSearchedAya.setGravity(Gravity.RIGHT);
        }
        if (typeFace != null) {
            holder.txtSearchedAya.setTypeface(typeFace);
        }
        holder.iqAyaForSingleLanguage = aya;
        // The verse is stored under the layout id as its key, so a long-press handler can read it
        // from the row view without the holder.
        view.setTag(R.layout.item_search_aya, aya);

        return view;
    }


    static class ViewHolder {
        public TextView chapterIndexTextRoman;
        public TextView chapterIndexTextArabic;
        public TextView txtSearchedAya;
        public IQAyaForSingleLanguage iqAyaForSingleLanguage;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        // Unlike PartsAdapter, an empty query leaves the list empty rather than restoring
        // everything. Entries that are not IQAyaForSingleLanguage are skipped, which keeps the
        // cast in getView valid.
        if (charText.length() > 0) {
            for (Object o : this.arraylist) {
                if (o instanceof IQAyaForSingleLanguage) {
                    IQAyaForSingleLanguage wp = (IQAyaForSingleLanguage) o;
                    if (wp.getTags().toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                        mainDataList.add(wp);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }
}
