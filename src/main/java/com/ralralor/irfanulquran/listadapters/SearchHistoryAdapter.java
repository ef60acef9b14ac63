/*
 * Shows saved searches as list rows, each with the searched text and the date and time it was
 * made. The constructor picks one typeface from the language's index. getView then applies that
 * language's text alignment and the typeface to each row.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQSearchHistory;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import java.sql.Date;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<IQSearchHistory> {

    private int resId;
    private LayoutInflater inflater;
    private Typeface typeFace;
    private IQLanguage lang;

    public SearchHistoryAdapter(Context context, int resource, List<IQSearchHistory> objects, IQLanguage lang) {
        super(context, resource, objects);
        resId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lang = lang;
        // These are three separate checks, not an else chain. If two shared indexes are equal, the
        // later match wins. If none match, typeFace stays null and getView keeps the layout's
        // default font.
        if (lang.getIndex() == SharedData.defaultLanguageIndex) {
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/TIMES.TTF");
        }
        if (lang.getIndex() == SharedData.primaryLanguageIndex) {
            typeFace = Settings.languages.primary.getTypeface(context);
        }
        if (lang.getIndex() == SharedData.secondaryLanguageIndex) {
            typeFace = Settings.languages.secondary.getTypeface(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IQSearchHistory item = getItem(position);
        ViewGroup view;
        if(convertView == null) {
            // A new row is inflated only when the list has none to recycle. Otherwise the recycled
            // row is rewritten in full below.
            view = (ViewGroup) inflater.inflate(R.layout.item_search_history, null);
        } else {
            view = (ViewGroup) convertView;
        }
        TextView searchHistoryTextView = view.findViewById(R.id.txtSearchHistoryText);
        TextView timeStampTextView = view.findViewById(R.id.txtSearchTimeStamp);
        searchHistoryTextView.setText("" + item.getSearchedText());
        // Both parts come from the same millisecond timestamp, formatted with the device's locale
        // date and time formats and joined by a space. java.sql.Date extends java.util.Date, so
        // the date formatter accepts it.
        timeStampTextView.setText(DateFormat.getDateFormat(getContext()).format(new Date(item.getTimeStamp())) + " " + DateFormat.getTimeFormat(getContext()).format(new java.util.Date(item.getTimeStamp())));
        if (lang != null) {
            // The match ignores case, and any value other than "right" gives left alignment. Both
            // branches set gravity so a recycled row never keeps the previous row's alignment.
            if (lang.getTextAlignment().toLowerCase().equals("right")) {
                searchHistoryTextView.setGravity(Gravity.RIGHT);
                timeStampTextView.setGravity(Gravity.RIGHT);
            } else {
                searchHistoryTextView.setGravity(Gravity.LEFT);
                timeStampTextView.setGravity(Gravity.LEFT);
            }
            // Only the searched text gets the language font; the timestamp keeps the default one.
            if (typeFace != null) {
                searchHistoryTextView.setTypeface(typeFace);
            }
        }
        // The row carries its entry so click handlers can get the search back from the view.
        view.setTag(getItem(position));
        return view;
    }
}
