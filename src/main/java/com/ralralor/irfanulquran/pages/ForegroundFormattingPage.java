/*
 * Lists every ColorPalette constant with a colour swatch so a text colour can be picked for one
 * language, and reports the pick to the host activity. onCreate reads the language index and type
 * from the arguments and, for a non-zero index, loads the stored colour name from preferences.
 * onCreateView passes that name to the adapter, which paints the matching row red. A click moves
 * the highlight and passes the colour's name to the FormatSettingChangeListener cast from the
 * activity in onAttach.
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

public class ForegroundFormattingPage extends Fragment {

    private ListView lstColors;
    private ArrayList<ColorPalette> colors;
    private String[] colorNames;
    private int languageIndex;
    /**
     * Name of the stored colour; it stays null when the language index is 0, and then no row is
     * highlighted.
     */
    private  String selectedValue;
    private int languageType;
    private FontForegroundListAdapter arrAdapter;
    FormatSettingChangeListener changeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colors =  new ArrayList<ColorPalette>();
        colorNames = getResources().getStringArray(R.array.color_names);
        languageIndex = getArguments()!=null?getArguments().getInt("languageindex"):0;
        languageType = getArguments()!=null?getArguments().getInt("languageType"):0;

        if(languageIndex!=0) {
            // Key is FOREGROUND_KEY plus "_" and the language type, so each language type keeps
            // its own colour.
            selectedValue = SharedData.getAppPreferences(getActivity()).getString(Settings.languages.commonSetting.FOREGROUND_KEY+"_"+languageType);
        }
        // This local array shadows the colors field, which is why the loop below has to write
        // this.colors.
        ColorPalette colors[] = ColorPalette.values();

        // Copies the constants in declaration order, which is the order the rows appear in.
        for (ColorPalette item:colors
             ) {
            this.colors.add(item);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_foreground_formatting,container,false);
        lstColors = (ListView)view.findViewById(R.id.lst_foreground_colors);

        arrAdapter = new FontForegroundListAdapter(getActivity(),R.layout.item_font_color,colors,selectedValue);
        lstColors.setAdapter(arrAdapter);
        lstColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // getView tags each row with its ColorPalette, so the clicked colour comes from
                // the view itself.
                ColorPalette selectedColor = (ColorPalette)view.getTag();
                arrAdapter.setTargetColor(selectedColor.getName());
                // The colour is identified by its getName value, the same string the adapter
                // compares against to choose the red row.
                changeListener.settingChanged(Settings.languages.commonSetting.FOREGROUND_KEY,selectedColor.getName());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement
        // FormatSettingChangeListener.
        changeListener = (FormatSettingChangeListener)activity;
    }

    /**
     * A static nested class: it holds no reference to the fragment and gets all its state through
     * the constructor.
     */
    public static class  FontForegroundListAdapter extends ArrayAdapter<ColorPalette>
    {

        private int resId;
        private LayoutInflater mlayInflater;
        private String targetColor;

        public FontForegroundListAdapter(Context context, int resource, List<ColorPalette> objects,String value) {
            super(context, resource, objects);
            resId = resource;
            mlayInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            targetColor = value;
        }

        @Override
        public View getView(int position, View viewValue, ViewGroup parentGroup) {
            ViewGroup curViewGroup;
            TextView fontName;
            View colorView;

            if (viewValue ==null) {
                curViewGroup = (ViewGroup) mlayInflater.inflate(this.resId, null);
            } else {
                curViewGroup = (ViewGroup) viewValue;
            }

            fontName = (TextView)curViewGroup.findViewById(R.id.txt_font_item_Title);
            colorView= curViewGroup.findViewById(R.id.view_font_item_color);
            fontName.setText(""+getItem(position).getName());
            curViewGroup.setTag(getItem(position));
            // getColorCode must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
            // else throws IllegalArgumentException.
            colorView.setBackgroundColor(Color.parseColor(getItem(position).getColorCode()));

            // A null target leaves every row black; otherwise the name must match exactly,
            // including case.
            if (targetColor==null||!getItem(position).getName().equals(targetColor))
            {
                fontName.setTextColor(Color.parseColor("#000000"));
            }
            else
            {
                fontName.setTextColor(Color.parseColor("#ff0000"));
            }
            return curViewGroup;
        }

        /**
         * The redraw that follows moves the red highlight to the newly chosen colour.
         */
        public void setTargetColor(String value)
        {
            targetColor = value;
            notifyDataSetChanged();
        }

    }
}
