/*
 * Font size picker: lists the sizes from IQFontSize, shows the current one in red and reports a
 * tap to the host activity through FormatSettingChangeListener.settingChanged with FONT_SIZE_KEY.
 * onCreate picks the starting size from the "languageindex" and "languageType" arguments. The
 * adapter tags each row with its size string, and the click handler reads the value back from that
 * tag.
 */
package com.ralralor.irfanulquran.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.FormatSettingChangeListener;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class SizeFormattingPage extends Fragment {
    private ListView lstSizes;
    private ArrayList<String> sizesList;
    SizeFormattingListAdapter sizeFormattingListAdapter;
    private int languageIndex;
    private int languageType;
    private String selectedValue;
    FormatSettingChangeListener formatSettingChangeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IQFontSize fontSize = new IQFontSize();
        sizesList = fontSize.getFontSizes();
        // Missing arguments give 0, and Bundle.getInt also returns 0 for a missing key.
        languageIndex = getArguments() == null ? 0 : getArguments().getInt("languageindex");
        languageType = getArguments() == null ? 0 : getArguments().getInt("languageType");
        // If either value is 0, the start size is "9". Otherwise a languageType of 2, for example,
        // reads the key FONT_SIZE_KEY + "_2".
        if(languageIndex == 0 || languageType == 0)
            selectedValue = "9";
        else
            selectedValue = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.commonSetting.FONT_SIZE_KEY+"_"+languageType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FormatSettingChangeListener, or this cast throws
        // ClassCastException when the fragment attaches.
        formatSettingChangeListener = (FormatSettingChangeListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.page_size_formatting, container, false);
        lstSizes = (ListView)fragmentLayout.findViewById(R.id.lst_size_page_fontList);
        sizeFormattingListAdapter = new SizeFormattingListAdapter(getActivity(),R.layout.item_font_size, sizesList,selectedValue);
        lstSizes.setAdapter(sizeFormattingListAdapter);
        lstSizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getView sets the tag to the row's size string, so this is the text of the tapped
                // size.
                String value = view.getTag().toString();
                if(value != null)
                {
                    // Moves the highlight at once. The reported key has no language suffix.
                    sizeFormattingListAdapter.setTargetSize(value);
                    formatSettingChangeListener.settingChanged(LanguageSetting.commonSetting.FONT_SIZE_KEY,value);
                }
            }
        });
        return fragmentLayout;
    }

    private class SizeFormattingListAdapter extends ArrayAdapter<String> {
        private int resId;
        private LayoutInflater inflater;
        /**
         * The constructor replaces this default. The match is plain string equality with the list
         * items, so a stored value must have exactly the same text as an item to be highlighted.
         */
        private String targetSize = "9";
        public SizeFormattingListAdapter(Context context, int resource, List<String> objects,String targetSize) {
            super(context, resource, objects);
            resId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.targetSize = targetSize;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup v;
            // A recycled row is reused when given; the steps below reset color, text and tag each
            // time, so a reused view keeps nothing from its previous row.
            if(convertView == null)
                v = (ViewGroup) inflater.inflate(resId, null);
            else
                v = (ViewGroup) convertView;

            TextView textView = (TextView)v.findViewById(R.id.txt_font_size_Title);
            // The selected size is drawn red and every other row black; setting both colors
            // matters because recycled views may have been red before.
            if(targetSize.equals(getItem(position)))
                textView.setTextColor(Color.parseColor("#ff0000"));
            else
                textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(getItem(position) + "");
            v.setTag(getItem(position));
            return  v;
        }

        /**
         * Records the new size and calls notifyDataSetChanged so the visible rows redraw with the
         * moved highlight.
         */
        public void setTargetSize(String size)
        {
            targetSize = size;
            this.notifyDataSetChanged();
        }
    }
}
