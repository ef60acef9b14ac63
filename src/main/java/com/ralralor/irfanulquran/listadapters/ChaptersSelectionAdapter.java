/*
 * Adapter that binds IQChapter items to rows of a given layout, showing each chapter's number, its
 * Arabic name in the Arabic typeface from settings, and its roman name. A playing indicator marks
 * the row whose chapter index equals the index given at construction. Each row is tagged with its
 * IQChapter.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class ChaptersSelectionAdapter extends ArrayAdapter<IQChapter>
{
    private int resId;
    /**
     * Compared with the chapter's own index, not with its position in the list.
     */
    private int selectedIndex;
    private LayoutInflater inflater;
    private Typeface defaultLanguageTypeFace;
    private int languageOneIndex;
    private IQLanguage languageOne;
    private int languageTwoIndex;
    private IQLanguage languageTwo;
    public ChaptersSelectionAdapter(Context ctx, int resourceId, ArrayList<IQChapter> mainDataList, int index)
    {
        super(ctx, resourceId, mainDataList);
        this.resId = resourceId;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedIndex = index;
        defaultLanguageTypeFace = Settings.languages.arabic.getTypeface(ctx);

    }
    public class ViewHolder
    {
        public TextView txtName, txtSecondaryName, txtChapterIndex, txtRomanName;
        public ImageView imgPlayingIndicator;
        public CardView cardView;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        ViewGroup v;
        // A fresh holder is filled on every call and not stored, so recycled rows repeat all view
        // lookups.
        holder = new ViewHolder();
        if (convertView == null)
            v = (ViewGroup)inflater.inflate(resId, null);
        else
            v = (ViewGroup)convertView;

        holder.txtChapterIndex = (TextView) v.findViewById(R.id.txt_chapter_item_index);
        holder.txtName = (TextView) v.findViewById(R.id.txt_chapter_item_aName);
        holder.txtSecondaryName = v.findViewById(R.id.txt_chapter_item_tName);
        holder.imgPlayingIndicator = v.findViewById(R.id.img_playing);
        // String concatenation makes this the text overload of setText; an int alone would be
        // taken as a resource id.
        holder.txtChapterIndex.setText("" + getItem(position).getIndex());
        holder.txtSecondaryName.setText(getItem(position).getRomanName());
        holder.txtName.setText(getItem(position).getArabicName());
        holder.txtName.setTypeface(defaultLanguageTypeFace);
        holder.cardView = v.findViewById(R.id.item_chapter_selection_card_view);
        // Card style is applied on every bind, so each row, new or recycled, gets the current
        // elevation and radius.
        holder.cardView.setCardElevation(Utils.ListStyle.getCardViewElevation(getContext()));
        holder.cardView.setRadius(Utils.ListStyle.getCardViewRadius(getContext()));
        // INVISIBLE keeps the indicator's space so row contents stay aligned.
        if (selectedIndex == getItem(position).getIndex())
            holder.imgPlayingIndicator.setVisibility(View.VISIBLE);
        else
            holder.imgPlayingIndicator.setVisibility(View.INVISIBLE);

        v.setTag(getItem(position));
        return v;
    }

    /**
     * Index 0 leaves languageOne as it was; otherwise the boxed index is looked up in the shared
     * language map.
     */
    public void setLanguageOneIndex(int index)
    {
        languageOneIndex = index;
        if (languageOneIndex != 0)
           languageOne = SharedData.languages.get(new Integer(languageOneIndex));
    }

    public void setLanguageTwoIndex(int index)
    {
        languageTwoIndex = index;
        if (languageTwoIndex != 0)
            languageTwo = SharedData.languages.get(new Integer(languageTwoIndex));

    }
}
