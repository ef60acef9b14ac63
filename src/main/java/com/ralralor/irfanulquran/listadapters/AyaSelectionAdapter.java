/*
 * Adapter that binds a list of IQAya items to rows of a given layout, showing each aya's number
 * and its language-one text in the Arabic typeface from settings. A playing indicator marks the
 * one row whose Quran-wide aya index equals the index passed in. Each row view is tagged with its
 * IQAya so click handlers can read it.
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
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class AyaSelectionAdapter extends ArrayAdapter<IQAya>
{
    private int resId;
    /**
     * Compared with getAyaIndexInQuran, not with list position or the aya's number within its
     * chapter.
     */
    private int selectedIndex;
    private LayoutInflater inflater;
    private Typeface defaultLanguageTypeFace;
    private int languageOneIndex;
    private IQLanguage languageOne;
    private int languageTwoIndex;
    private IQLanguage languageTwo;
    public AyaSelectionAdapter(Context ctx, int resourceId, ArrayList<IQAya> mainDataList, int index)
    {
        super(ctx, resourceId, mainDataList);
        this.resId = resourceId;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedIndex = index;
        defaultLanguageTypeFace = Settings.languages.arabic.getTypeface(ctx);

    }
    public class ViewHolder
    {
        public TextView  txtAyaIndex, txtName;
        public ImageView imgPlayingIndicator;
        public CardView cardView;
    }

    /**
     * No holder is kept in the tag here, so every call looks up all child views again, on new and
     * recycled rows alike.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        ViewGroup v;
        holder = new ViewHolder();
        if (convertView == null)
            v = (ViewGroup)inflater.inflate(resId, null);
        else
            v = (ViewGroup)convertView;
        holder.txtAyaIndex = (TextView) v.findViewById(R.id.txt_aya_item_index);
        holder.txtName = (TextView) v.findViewById(R.id.txt_aya_item_aName);
        holder.imgPlayingIndicator = v.findViewById(R.id.img_playing);
        holder.cardView = v.findViewById(R.id.item_aya_selection_card_view);
        holder.cardView.setCardElevation(Utils.ListStyle.getCardViewElevation(getContext()));
        holder.cardView.setRadius(Utils.ListStyle.getCardViewRadius(getContext()));
        // Prefixing a string makes the argument a String, so the text overload of setText is used;
        // index 7 shows as ".7".
        holder.txtAyaIndex.setText("." + getItem(position).getIndex());
        holder.txtName.setText(getItem(position).getTextLanguageOne());
        holder.txtName.setTypeface(defaultLanguageTypeFace);

        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // they are selected.
        if (selectedIndex == getItem(position).getAyaIndexInQuran())
            holder.imgPlayingIndicator.setVisibility(View.VISIBLE);
        else
            holder.imgPlayingIndicator.setVisibility(View.INVISIBLE);

        v.setTag(getItem(position));
        return v;
    }
    /**
     * An index of 0 skips the lookup and leaves any earlier languageOne in place; other indices
     * are boxed to match the map's Integer keys.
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
