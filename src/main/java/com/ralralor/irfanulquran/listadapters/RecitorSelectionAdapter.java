/*
 * Shows the available recitors as numbered cards. A playing marker appears on the recitor whose
 * index equals the selected index given at construction, and a remove button appears only for
 * recitations already downloaded. Each row view is tagged with its IQRecitor, so click code can
 * find the recitor behind a row.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class RecitorSelectionAdapter extends ArrayAdapter<IQRecitor> {
    public class ViewHolder {
        public TextView txtRecitorName;
        public TextView txtLanguage;
        public TextView txtIndex;
        public Button btnRemoveRecitation;
        public CardView cardView;
        public ImageView imgPlayingIndicator;
    }

    /**
     * Compared against each recitor's own getIndex(), not against the row position.
     */
    private int selectedIndex;
    private int languageOneIndex;
    private int languageTwoIndex;
    private IQLanguage languageOne;
    private IQLanguage languageTwo;
    private LayoutInflater inflater;
    private int resId;

    public RecitorSelectionAdapter(Context context, int resId, ArrayList<IQRecitor> items, int selectedIndex) {
        super(context, resId, items);
        this.resId = resId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedIndex = selectedIndex;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and the views are looked up again, so recycling saves
        // only the inflation.
        ViewHolder holder = new ViewHolder();
        ViewGroup rowView;
        if (convertView == null) {
            rowView = (ViewGroup) inflater.inflate(resId, null);
        } else {
            rowView = (ViewGroup) convertView;
        }

        holder.txtRecitorName = rowView.findViewById(R.id.txt_recitor_item_name);
        holder.txtLanguage = rowView.findViewById(R.id.txt_recitor_item_language);
        holder.txtIndex = rowView.findViewById(R.id.txt_recitor_item_index);
        holder.imgPlayingIndicator = rowView.findViewById(R.id.img_playing);
        // The displayed number is one-based: position 0 reads "1".
        holder.txtIndex.setText((position + 1) + "");
        holder.btnRemoveRecitation = rowView.findViewById(R.id.btnRemoveRecitation);
        holder.txtRecitorName.setText(getItem(position).getName());
        holder.txtLanguage.setText(getItem(position).getLanguage());
        holder.cardView = rowView.findViewById(R.id.item_recitors_card_view);
        holder.cardView.setCardElevation(Utils.ListStyle.getCardViewElevation(getContext()));
        holder.cardView.setRadius(Utils.ListStyle.getCardViewRadius(getContext()));

        // Both visibility states are set explicitly, so a recycled row never keeps an indicator or
        // button from its earlier recitor.
        if (selectedIndex == getItem(position).getIndex()) {
            holder.imgPlayingIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.imgPlayingIndicator.setVisibility(View.INVISIBLE);
        }

        if (getItem(position).isDownloaded()) {
            holder.btnRemoveRecitation.setVisibility(View.VISIBLE);
        } else {
            holder.btnRemoveRecitation.setVisibility(View.INVISIBLE);
        }
        rowView.setTag(getItem(position));
        return rowView;
    }

    public void setLanguageOneIndex(int languageOneIndex) {
        this.languageOneIndex = languageOneIndex;
        // An index of 0 skips the lookup, so the earlier IQLanguage stays in place while the
        // stored index becomes 0.
        if (this.languageOneIndex != 0) {
            this.languageOne = SharedData.languages.get(new Integer(this.languageOneIndex));
        }

    }

    public void setLanguageTwoIndex(int languageTwoIndex) {
        this.languageTwoIndex = languageTwoIndex;
        if (this.languageTwoIndex != 0) {
            this.languageTwo = SharedData.languages.get(new Integer(this.languageTwoIndex));
        }

    }
}
