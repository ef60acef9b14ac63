/*
 * Chapter list adapter with tag search. mainDataList is what the list shows, and arraylist is a
 * full copy taken at construction that filter draws from when it refills mainDataList. Language
 * choices and typefaces come from shared settings through setLanguages, which the constructor
 * calls once. For each row, getView then chooses whether the Arabic name, the primary and
 * secondary language names or the English name appear. Long presses are forwarded to an
 * OnListItemLongPressListener.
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
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChaptersAdapter extends BaseAdapter implements View.OnLongClickListener
{
    // Declare Variables
    public List<IQChapter> mainDataList = null;
    private Context mContext;
    private LayoutInflater inflater;
    private Typeface secondaryLanguageTypeFace;
    private Typeface primaryLanguageTypeFace;
    private IQLanguage languageTwo;
    private IQLanguage languageThree;
    private Typeface arabicFont;
    /**
     * onLongClick calls this directly, so it must be assigned before a long press is routed to
     * this adapter.
     */
    OnListItemLongPressListener onListItemLongPressListener;
    private ArrayList<IQChapter> arraylist;

    public ChaptersAdapter(Context context, List<IQChapter> mainDataList)
    {
        mContext = context;
        // The caller's list is kept by reference, so filter clears and refills that same list
        // object.
        this.mainDataList = mainDataList;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Snapshot of every chapter; later filtering never changes it, so an empty query can
        // restore the full list.
        this.arraylist = new ArrayList<IQChapter>();
        this.arraylist.addAll(this.mainDataList);
        setLanguages();
    }

    static class ViewHolder
    {
        public TextView  txtChapterIndex;
        public TextView txtName;
        public TextView txtRomanName;
        public TextView txtDash;
        public TextView txtPrimaryName;
        public TextView txtSecondaryName;
        public CardView cardView;
    }

    public int getCount()
    {
        return mainDataList.size();
    }

    public IQChapter getItem(int position)
    {
        return mainDataList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        final View rowView;
        // The holder is built only when a row is inflated and is stored as the view's tag, so
        // recycled rows reuse their looked-up views.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.index_list_row, null);
            holder.txtChapterIndex = (TextView) rowView.findViewById(R.id.txt_chapter_item_index);
            holder.txtName = (TextView) rowView.findViewById(R.id.txt_chapter_item_name);
            holder.txtRomanName = (TextView) rowView.findViewById(R.id.txt_chapter_item_rName);
            holder.txtPrimaryName = (TextView) rowView.findViewById(R.id.txt_chapter_item_primaryLangName);
            holder.txtSecondaryName = (TextView) rowView.findViewById(R.id.txt_chapter_item_secondaryLangName);
            holder.txtDash = (TextView) rowView.findViewById(R.id.txtDash);
            holder.cardView = (CardView) rowView.findViewById(R.id.item_chapters_card_view);
            rowView.setTag(holder);
            rowView.setTag(R.id.txt_chapter_item_index, holder.txtChapterIndex);
            rowView.setTag(R.id.txt_chapter_item_name, holder.txtName);
            rowView.setTag(R.id.txt_chapter_item_rName, holder.txtRomanName);
            rowView.setTag(R.id.txt_chapter_item_primaryLangName, holder.txtPrimaryName);
            rowView.setTag(R.id.txt_chapter_item_secondaryLangName, holder.txtSecondaryName);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // The trimmed roman name is the reference used below to hide language names that would
        // only repeat it.
        String romanName = getItem(position).getRomanName().trim();
        holder.txtChapterIndex.setText("" + getItem(position).getIndex()); //index
        holder.txtName.setText(getItem(position).getArabicName().trim()); //arabic name
        holder.txtRomanName.setText(getItem(position).getRomanName()); //roman name english
        holder.cardView.setCardElevation(Utils.ListStyle.getCardViewElevation(mContext));
        holder.cardView.setRadius(Utils.ListStyle.getCardViewRadius(mContext));
        holder.txtName.setTypeface(arabicFont);

        // With no primary or secondary language set, the Arabic name is repeated in the primary
        // field in the Quran font.
        if(languageTwo == null && languageThree == null)
        {
            holder.txtPrimaryName.setText(getItem(position).getArabicName());
            holder.txtPrimaryName.setTypeface(arabicFont);
            holder.txtDash.setText("");
        }
        else
        {
            String languageTwoName = getItem(position).getNameLanguageTwo().trim();
            if (languageTwo != null && languageTwoName != null)
            {
                // A name equal to the roman name is blanked; for example roman "Yasin" and a
                // language-two name "Yasin " match after trimming, so the field stays empty.
                if (!languageTwoName.equals(romanName)) {
                    holder.txtPrimaryName.setText(getItem(position).getNameLanguageTwo());
                    if (primaryLanguageTypeFace != null)
                        holder.txtPrimaryName.setTypeface(primaryLanguageTypeFace);
                }
                else
                    holder.txtPrimaryName.setText("");
            }
            else
                holder.txtPrimaryName.setText("");
            String languageThreeName = getItem(position).getNameLanguageThree().trim();
            // The dash is reset first and is set only when a secondary name is shown and language
            // two is configured.
            holder.txtDash.setText("");
            if (languageThree != null && languageThreeName != null)
            {
                if (!languageThreeName.equals(romanName))
                {
                    holder.txtSecondaryName.setText(languageThreeName);
                    if (languageTwo != null)
                        holder.txtDash.setText(" - ");
                    if(secondaryLanguageTypeFace != null)
                        holder.txtSecondaryName.setTypeface(secondaryLanguageTypeFace);
                }
                else
                    holder.txtSecondaryName.setText("");
            }
            else
                holder.txtSecondaryName.setText("");

            // When both language fields are empty text, the English name fills the primary field
            // so the row still has a second name.
            if(holder.txtPrimaryName.getText().equals("") && holder.txtSecondaryName.getText().equals(""))
            {
                holder.txtPrimaryName.setText(getItem(position).getEnglishName());
            }
        }
        return rowView;
    }

    public void setLanguages()
    {
        // If the shared language map is not loaded yet, languageTwo and languageThree keep their
        // earlier values; the three typefaces are reloaded on every call.
        if (SharedData.languages != null)
        {
            languageTwo = SharedData.languages.get(SharedData.primaryLanguageIndex);
            languageThree = SharedData.languages.get(SharedData.secondaryLanguageIndex);
        }
        arabicFont = LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(mContext);
        primaryLanguageTypeFace = Settings.languages.primary.getTypeface(mContext);
        secondaryLanguageTypeFace = Settings.languages.secondary.getTypeface(mContext);
    }

    @Override
    public boolean onLongClick(View view)
    {
       onListItemLongPressListener.onListItemLongPress(view);
       // Returning true consumes the long press so no normal click follows.
       return true;
    }

    // Filters the list by chapter tags
    public void filter(String charText)
    {
        // Both query and tags are lowercased with the default locale, making the match
        // case-insensitive; for example "BAQ" matches tags whose text contains "baqarah".
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        // An empty query restores every chapter. Otherwise chapters stay in their original order
        // and are kept when the tags' string form contains the query as a substring.
        if (charText.length() == 0)
            mainDataList.addAll(arraylist);
        else
            for (IQChapter c : arraylist)
            {
                String tags = c.getTags().toString();
                tags=tags.toLowerCase(Locale.getDefault());
                if (tags.contains(charText))
                    mainDataList.add(c);
            }
        // Tells the ListView to rebind rows against the refilled list.
        notifyDataSetChanged();
    }

}
