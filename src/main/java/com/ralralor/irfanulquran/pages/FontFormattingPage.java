/*
 * Builds the list of fonts that can be chosen for one language and reports the chosen font to the
 * hosting activity. onCreate reads the language index and type from the fragment arguments and
 * keeps only the SharedData.fontsMeta entries whose scope contains "independent" or that list a
 * matching language entry. It then sorts them by name. onCreateView binds that list to an adapter,
 * which paints the stored font red; a click on a usable row moves the highlight and sends the font
 * id to the FormatSettingChangeListener cast from the activity in onAttach.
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
import com.ralralor.irfanulquran.data.IQFont;
import com.ralralor.irfanulquran.data.IQFontMeta;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FontFormattingPage extends Fragment {

    /**
     * Parallel arrays: entry i of fontNames pairs with entry i of fontFileNames, and the loop in
     * onCreate runs over fontNames.length, so fontFileNames must be at least as long.
     */
    String[] fontNames ;
    String[] fontFileNames;
    private ListView lstFonts;
    private ArrayList<IQFont> fontsList;
    private int languageIndex;
    private  int languageType;
    /**
     * The filtered, name-sorted fonts; this same list instance backs the adapter built in
     * onCreateView.
     */
    private  ArrayList<IQFontMeta> fontsMetas;
    FontFormattingListAdapter arrAdapter;
    FormatSettingChangeListener changeListener;
    private  String initalSelection;

    /**
     * Orders by String.compareTo on the names, which is case-sensitive: "Naskh" sorts before
     * "kufi" because uppercase letters come before lowercase ones.
     */
    public static Comparator<IQFontMeta> getCompByName()
    {
        return new Comparator<IQFontMeta>() {
            @Override
            public int compare(IQFontMeta o1, IQFontMeta o2) {
                return o1.getName().compareTo(o2.getName());
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontNames = getResources().getStringArray(R.array.font_names);
        fontFileNames = getResources().getStringArray(R.array.font_file_names);
        fontsList = new ArrayList<IQFont>();
        // Without arguments, both the language index and the language type fall back to 0.
        languageIndex = getArguments()!=null?getArguments().getInt("languageindex"):0;
        languageType = getArguments()!=null?getArguments().getInt("languageType"):0;
        fontsMetas = new ArrayList<IQFontMeta>();

        ArrayList<IQFontMeta> fontsMetasList = new ArrayList<IQFontMeta>();
        fontsMetasList.addAll(SharedData.fontsMeta.values());

        for (int index = 0;index<fontsMetasList.size();index++)
        {
            // A scope containing "independent" is accepted whatever languages the font lists.
            if (fontsMetasList.get(index).getScope().contains("independent"))
            {
                fontsMetas.add(fontsMetasList.get(index));
            }
            else
            {
                // Any other scope needs a non-empty language list; a null or empty list drops the
                // font.
                if (fontsMetasList.get(index).getLanguages()!=null&&fontsMetasList.get(index).getLanguages().size()>0)
                {
                    for (int subindex = 0;subindex<fontsMetasList.get(index).getLanguages().size();subindex++)
                    {
                       // Each add is followed by a break, so a font that lists the same language
                       // more than once is still added only once.
                       if( fontsMetasList.get(index).getLanguages().get(subindex).languageId==languageIndex)
                       {
                           if (languageIndex == 87)
                           {
                               // An empty "arabic_attribute" preference accepts any entry for this
                               // language. Otherwise the stored text goes through
                               // IQVerseTextAttribute.valueOf and is compared by reference with
                               // the entry's scriptType.
                               if (!SharedData.getAppPreferences(getActivity()).getString("arabic_attribute").equals("")) {
                                   IQVerseTextAttribute verseAttribute = IQVerseTextAttribute.valueOf(SharedData.getAppPreferences(getActivity()).getString("arabic_attribute"));

                                   // On a mismatch there is no break, so the loop goes on to later
                                   // entries for the same language and may still match on script
                                   // type.
                                   if (fontsMetasList.get(index).getLanguages().get(subindex).scriptType == verseAttribute) {
                                       fontsMetas.add(fontsMetasList.get(index));
                                       break;
                                   }
                               }
                               else
                               {
                                   fontsMetas.add(fontsMetasList.get(index));
                                   break;
                               }
                           }
                           else {
                               fontsMetas.add(fontsMetasList.get(index));
                               break;
                           }
                       }
                    }

                }
            }
        }

        // Sorting happens before onCreateView creates the adapter, so rows appear in name order
        // from the first draw.
        Collections.sort(fontsMetas,getCompByName());

        // Pairs each display name with the file name at the same position, building one IQFont per
        // entry.
        for(int index =0;index<fontNames.length;index++)
        {
                IQFont font  = new IQFont();
                font.setName(fontNames[index]);
                font.setFileName(fontFileNames[index]);
                fontsList.add(font);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FormatSettingChangeListener.
        changeListener = (FormatSettingChangeListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_font_formatting,container,false);
        lstFonts = (ListView)view.findViewById(R.id.lst_font_page_fontList);
        arrAdapter = new FontFormattingListAdapter(getActivity(),R.layout.item_font,fontsMetas,initalSelection);
        lstFonts.setAdapter(arrAdapter);
        lstFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // getView stores each row's IQFontMeta as its tag, so the font is read from the
                // view and not looked up by position.
                IQFontMeta selectedFont = (IQFontMeta) view.getTag();

                // Only the exact scope "dependent" must match the page's language; a dependent
                // font without a match ignores the click. Any other scope, including
                // "independent", is applied directly.
                if(selectedFont.getScope().equals("dependent"))
                {
                    if (selectedFont.getLanguages()!=null&&selectedFont.getLanguages().size()>0)
                    {
                        for (int subindex=0;subindex<selectedFont.getLanguages().size();subindex++)
                        {
                            if (selectedFont.getLanguages().get(subindex).languageId==languageIndex)
                            {
                                arrAdapter.setTargetFontId(selectedFont.getItemId());
                                // The id is sent as a string, e.g. item id 12 becomes "12".
                                changeListener.settingChanged(Settings.languages.commonSetting.FONT_FACE_KEY,""+selectedFont.getItemId());
                                break;
                            }
                        }
                    }
                }
                else {

                    arrAdapter.setTargetFontId(selectedFont.getItemId());
                    changeListener.settingChanged(Settings.languages.commonSetting.FONT_FACE_KEY, "" + selectedFont.getItemId());

                }
            }
        });
        return view;
    }

    /**
     * A non-static inner class, so it reads languageIndex, languageType and getActivity() straight
     * from the enclosing fragment.
     */
    private class FontFormattingListAdapter extends ArrayAdapter<IQFontMeta> {

        private int resId;
        private LayoutInflater mlayInflater;
        private int targetFontId;

        public FontFormattingListAdapter(Context context, int resource, List<IQFontMeta> objects, String value) {
            super(context, resource, objects);
            resId = resource;
            mlayInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The stored id is read under FONT_FACE_KEY plus "_" and the language type, e.g. "_2"
            // for type 2. A missing value gives 0, which highlights nothing unless some font has
            // item id 0.
            targetFontId = SharedData.getAppPreferences(getActivity()).getInt(Settings.languages.commonSetting.FONT_FACE_KEY+"_"+languageType,0);
        }

        @Override
        public View getView(int position, View viewValue, ViewGroup parentGroup) {
            ViewGroup curViewGroup;
            TextView fontName;

            // Rows are recycled, so every path below sets both the text and its colour, so that
            // old values do not carry over.
            if (viewValue ==null) {
                curViewGroup = (ViewGroup) mlayInflater.inflate(this.resId, null);
            } else {
                curViewGroup = (ViewGroup) viewValue;
            }

            fontName = (TextView)curViewGroup.findViewById(R.id.txt_font_item_Title);
            fontName.setText(""+getItem(position).getName());

            // The selected font is drawn red before any scope check, so the highlight takes
            // precedence over the unselectable styling.
            if (getItem(position).getItemId()==targetFontId)
            {
                fontName.setTextColor(Color.parseColor("#ff0000"));
            }
            else
            {
                fontName.setTextColor(Color.parseColor("#000000"));

                // Uses the same exact-"dependent" language rule as the click handler, so a greyed
                // "[name] - unselectable" row is one that a click would ignore.
                if(getItem(position).getScope().equals("dependent"))
                {
                    boolean LanguageFound = false;
                    if (getItem(position).getLanguages()!=null&&getItem(position).getLanguages().size()>0)
                    {
                        for (int subindex=0;subindex<getItem(position).getLanguages().size();subindex++)
                        {
                            if (getItem(position).getLanguages().get(subindex).languageId==languageIndex)
                            {
                                fontName.setTextColor(Color.parseColor("#000000"));
                                LanguageFound = true;
                                break;
                            }
                        }
                    }

                    if(!LanguageFound)
                    {
                        fontName.setTextColor(Color.parseColor("#cccccc"));
                        fontName.setText("["+getItem(position).getName()+"] - unselectable");
                    }
                }
            }

            // This tag is what the click handler casts back to IQFontMeta.
            curViewGroup.setTag(getItem(position));
            return curViewGroup;
        }

        /**
         * notifyDataSetChanged redraws the visible rows so the red highlight moves to the new
         * font.
         */
        public void setTargetFontId(int value)
        {
            targetFontId = value;
            notifyDataSetChanged();
        }

    }
}
