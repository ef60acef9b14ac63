/*
 * Backs a list of the Quran's parts with card rows and narrows it by a search string. Each row
 * shows the part's index, its Arabic name, a Roman name and up to two translated names, chosen
 * from the languages that setLanguages reads out of SharedData. The constructor keeps a private
 * copy of the full list, so filter can rebuild the shown list from it on each query. Long presses
 * go to onListItemLongPressListener, which must be set before a long press arrives.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartsAdapter extends BaseAdapter implements View.OnLongClickListener {
    /**
     * The list the ListView shows. It is the same list object the caller passed in, so filter
     * clears and refills the caller's list in place.
     */
    public List<IQPart> mainDataList = null;
    // Declare Variables
    private Context mContext;
    private LayoutInflater inflater;
    private IQLanguage languageTwo, languageThree;

    /**
     * Snapshot of every part taken at construction; filter always searches this copy, never the
     * already narrowed list.
     */
    private ArrayList<IQPart> arraylist;
    private Typeface arabicFont, primaryLanguageTypeFace, secondaryLanguageTypeFace;
    OnListItemLongPressListener onListItemLongPressListener;

    /**
     * The snapshot is taken here, so parts added to the caller's list later are lost on the next
     * filter call.
     */
    public PartsAdapter(Context context, List<IQPart> data) {
        this.mContext = context;
        this.mainDataList = data;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<IQPart>();
        this.arraylist.addAll(mainDataList);
        setLanguages();
    }

    static class ViewHolder {
        public TextView txtChapterIndex;
        public TextView txtName;
        public TextView txtRomanName;
        public TextView txtPrimaryName;
        public TextView txtSecondaryName;
        public TextView txtDash;
        public CardView cardView;
    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public IQPart getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after a filter the same id can point at a different part.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.index_list_row, null);
            holder.txtChapterIndex = ((TextView) view.findViewById(R.id.txt_chapter_item_index));
            holder.txtName = ((TextView) view.findViewById(R.id.txt_chapter_item_name));
            holder.txtRomanName = ((TextView) view.findViewById(R.id.txt_chapter_item_rName));
            holder.txtPrimaryName = ((TextView) view.findViewById(R.id.txt_chapter_item_primaryLangName));
            holder.txtSecondaryName = ((TextView) view.findViewById(R.id.txt_chapter_item_secondaryLangName));
            holder.txtDash = ((TextView) view.findViewById(R.id.txtDash));
            holder.cardView = ((CardView) view.findViewById(R.id.item_chapters_card_view));

            // The keyed tags are stored apart from the plain tag, so getTag() in the reuse branch
            // still returns the ViewHolder.
            view.setTag(holder);
            view.setTag(R.id.txt_chapter_item_index, holder.txtChapterIndex);
            view.setTag(R.id.txt_chapter_item_name, holder.txtName);
            view.setTag(R.id.txt_chapter_item_rName, holder.txtRomanName);
            view.setTag(R.id.txt_chapter_item_primaryLangName, holder.txtPrimaryName);
            view.setTag(R.id.txt_chapter_item_secondaryLangName, holder.txtSecondaryName);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        String arabName = getItem(position).getArabicName().trim();

        holder.txtChapterIndex.setText(getItem(position).getIndex() + "");
        holder.txtName.setText(getItem(position).getArabicName().trim());
        holder.txtRomanName.setText(getItem(position).getRomanName());

        holder.cardView.setCardElevation(Utils.ListStyle.getCardViewElevation(mContext));
        holder.cardView.setRadius(Utils.ListStyle.getCardViewRadius(mContext));

        holder.txtName.setTypeface(arabicFont);
        // The fallback label numbers by part index, so a filtered row still reads its own part.
        String localLanguage="جُزْءْ " + getItem(position).getIndex();

        // With no languages loaded, the primary slot repeats the Arabic name in the Arabic font
        // and no dash is shown.
        if (languageTwo == null && languageThree == null) {
            holder.txtPrimaryName.setText(getItem(position).getArabicName());
            holder.txtPrimaryName.setTypeface(arabicFont);
            holder.txtDash.setText("");
        } else {
            String nameLanguageTwo = getItem(position).getNameLanguageTwo();
            if (nameLanguageTwo != null) {
                nameLanguageTwo = nameLanguageTwo.trim();
            }
            // A language-two name that matches the trimmed Arabic name is replaced by the numbered
            // fallback label in the Quran font. For example, for part 3 the primary slot then
            // reads the label followed by 3 instead of a second copy of the Arabic name. Without
            // language two, or without a name for it, the slot is emptied.
            if (languageTwo != null && nameLanguageTwo != null) {
                if (!nameLanguageTwo.equals(arabName)) {
                    holder.txtPrimaryName.setText(nameLanguageTwo);
                    if (primaryLanguageTypeFace != null) {
                        holder.txtPrimaryName.setTypeface(primaryLanguageTypeFace);
                    }
                } else {
                    holder.txtPrimaryName.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(mContext));
                    holder.txtPrimaryName.setText(localLanguage);
                }

            } else {
                holder.txtPrimaryName.setText("");
            }
            String nameLanguageThree = getItem(position).getNameLanguageThree();

            // The dash and the secondary name are cleared first so a recycled row never keeps
            // them from its earlier item.
            holder.txtDash.setText("");
            holder.txtSecondaryName.setText("");
            // The dash appears only when both slots hold text. If the language-three name equals
            // the Arabic name, the fallback label is used here, unless the primary slot already
            // shows it. In that case the secondary slot and the dash stay empty, so the label
            // never appears twice. This name is not trimmed before the comparison, unlike the
            // language-two name.
            if (languageThree != null && nameLanguageThree != null) {
                if (!nameLanguageThree.equals(arabName)) {
                    holder.txtSecondaryName.setText(nameLanguageThree);
                    if (!holder.txtPrimaryName.getText().equals("")) {
                        holder.txtDash.setText(" - ");
                    }
                    if (secondaryLanguageTypeFace != null) {
                        holder.txtSecondaryName.setTypeface(secondaryLanguageTypeFace);
                    }
                } else {
                        if (!holder.txtPrimaryName.getText().equals(localLanguage)) {
                            holder.txtSecondaryName.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(mContext));
                            holder.txtSecondaryName.setText(localLanguage);
                            holder.txtDash.setText(" - ");
                        }
                }
            } else {
                holder.txtSecondaryName.setText("");
            }
        }
        return view;
    }

    /**
     * If SharedData.languages is null, both languages keep their earlier values, which are null on
     * first use, and getView takes the Arabic-only branch. The fonts are reloaded on every call.
     * New values show only when rows are next bound.
     */
    public void setLanguages() {
        if (SharedData.languages != null) {
            this.languageTwo = SharedData.languages.get(SharedData.primaryLanguageIndex);
            this.languageThree = SharedData.languages.get(SharedData.secondaryLanguageIndex);
        }

        this.arabicFont = LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(mContext);
        this.primaryLanguageTypeFace = LanguageSetting.primary.getTypeface(mContext);
        this.secondaryLanguageTypeFace = LanguageSetting.secondary.getTypeface(mContext);
    }

    public boolean onLongClick(View v) {
        onListItemLongPressListener.onListItemLongPress(v);
        return true;
    }

    public void filter(String charText) {
        // Matching is a case-insensitive substring test on each part's tags. An empty query
        // restores every part from the snapshot. For example, the query "ALIF" keeps any part
        // whose tags contain "alif" in any case.
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        if (charText.length() == 0) {
            mainDataList.addAll(this.arraylist);
        } else {

            for (IQPart wp : this.arraylist) {
                if (wp.getTags().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mainDataList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
