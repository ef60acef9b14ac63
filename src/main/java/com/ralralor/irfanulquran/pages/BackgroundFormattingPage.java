/*
 * A settings page that lists every ColorPalette value as a choice of background. onCreate loads
 * the palette and the saved background name, and onCreateView builds the list with that name shown
 * in red. A tap moves the red mark to the tapped row and reports the new name to the host
 * activity. onAttach must run before any tap, because it stores the listener the click handler
 * calls.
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

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.FormatSettingChangeListener;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFormattingPage extends Fragment {
    private ListView lstColors;
    private ArrayList<ColorPalette> colors;
    private String[] colorNames;

    private FontBackgroundListAdapter fontBackgroundListAdapter;
    private String selectedColorName;
    FormatSettingChangeListener formatSettingChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colors = new ArrayList<>();
        colorNames = this.getResources().getStringArray(R.array.color_names);
        // This saved name is compared with each palette name to choose which row starts in red.
        selectedColorName = SharedData.getAppPreferences(getActivity()).getString(Settings.languages.commonSetting.BACKGROUND_KEY);
        // The list keeps the enum's declared order, and the rows appear in that order.
        for(ColorPalette color: ColorPalette.values()) {
            colors.add(color);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FormatSettingChangeListener, or this cast throws
        // ClassCastException when the fragment attaches.
        formatSettingChangeListener = (FormatSettingChangeListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.page_background_formatting, container, false);
        lstColors = (ListView) mainView.findViewById(R.id.lst_background_colors);
        fontBackgroundListAdapter=new FontBackgroundListAdapter (getActivity(), R.layout.item_font_color, colors, selectedColorName);
        lstColors.setAdapter(fontBackgroundListAdapter);
        lstColors.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The color is read from the row's tag, which getView sets, not looked up by
                // position.
                ColorPalette color = (ColorPalette) view.getTag();
                // The red mark moves first, then the change goes to the activity under the
                // background key, with the color's name as its value.
                fontBackgroundListAdapter.setTargetColor(color.getName());
                formatSettingChangeListener.settingChanged(Settings.languages.commonSetting.BACKGROUND_KEY, color.getName());

            }
        });
        return mainView;

    }
    /**
     * Draws each palette entry as a name beside a color swatch. targetColor holds the name of the
     * row shown in red.
     */
    private class FontBackgroundListAdapter extends ArrayAdapter<ColorPalette> {
        private int resId;
        private LayoutInflater inflater;
        private String targetColor;
        public FontBackgroundListAdapter(Context context, int resource, List<ColorPalette> objects, String targetColor) {
            super(context, resource, objects);
            resId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.targetColor = targetColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewGroup mainView;
            if(convertView == null) {
                mainView=(ViewGroup) inflater.inflate(resId, null);
            } else {
                mainView=(ViewGroup)convertView;
            }
            TextView title = mainView.findViewById(R.id.txt_font_item_Title);
            View fontIcon = mainView.findViewById(R.id.view_font_item_color);
            title.setText("" + getItem(position).getName());
            // The swatch is painted only when a code exists. Color.parseColor throws
            // IllegalArgumentException for a code it cannot read.
            if (getItem(position).getColorCode() != null)
                fontIcon.setBackgroundColor(Color.parseColor(getItem(position).getColorCode()));

            // Names are compared exactly, so case matters. Both branches set a color so a recycled
            // row is reset to black when it is no longer the selected one.
            if (targetColor != null && getItem(position).getName().equals(targetColor)) {
                title.setTextColor(Color.parseColor("#ff0000"));
            } else {
                title.setTextColor(Color.parseColor("#000000"));
            }

            // The click listener in onCreateView reads this tag to learn which color was tapped.
            mainView.setTag(getItem(position));
            return mainView;

        }

        /**
         * notifyDataSetChanged makes the list redraw its visible rows, so the red mark leaves the
         * old row and shows on the new one.
         */
        public void setTargetColor(String targetColor) {
            this.targetColor = targetColor;
            notifyDataSetChanged();
        }
    }

}
