/*
 * Adapter listing IQLanguage entries with name, translator and a flag image resolved from the
 * entry's icon path. A marker shows for any language set as default, primary or secondary in
 * shared data. A tick shows when the language's .cdr file exists.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class LanguagesAdapter extends ArrayAdapter<IQLanguage>
{
    private int resId;
    private LayoutInflater inflater;
    private Drawable placeHolderDrawable;

    public LanguagesAdapter(Context ctx, int resourceId, ArrayList<IQLanguage> objects) {
        super(ctx, resourceId, objects);
        this.resId = resourceId;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeHolderDrawable = ctx.getResources().getDrawable(R.drawable.ic_launcher);

    }
    public class ViewHolder
    {
        public CheckBox chkAvailable;
        public TextView txtName, txtTranslator;
        public ImageView imgFlag;
        public Button btnRemoveRecitation;
        public ImageView downloaded;
        public View vSelected;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        ViewGroup v;
        // The holder is rebuilt on every call and not cached in the tag, so view lookups repeat
        // for recycled rows.
        holder = new ViewHolder();
        if (convertView == null)
            v = (ViewGroup)inflater.inflate(resId, null);
        else
            v = (ViewGroup)convertView;

        holder.txtName =  (TextView) v.findViewById(R.id.txt_language_item_name);
        holder.txtTranslator = (TextView) v.findViewById(R.id.txt_language_item_translator);
        holder.imgFlag = (ImageView) v.findViewById(R.id.img_language_item_flag);
        holder.downloaded = (ImageView) v.findViewById(R.id.imgTick);
        holder.txtName.setText(getItem(position).getName());
        holder.txtTranslator.setText(getItem(position).getTranslator());
        holder.vSelected = v.findViewById(R.id.vSelector);
        //Load flag
        int flagResId = getContext().getResources()
                .getIdentifier("com.ralralor.irfanulquran:drawable/" +
                getItem(position).getFlagIcon().replace("images/flags/", "").toLowerCase()
                        .replace(".png", ""), null, null);

        // getIdentifier returns 0 for an unknown name, and setImageResource(0) then shows no flag.
        holder.imgFlag.setImageResource(flagResId);
        // A row is marked if the language fills any of the three shared slots, so up to three rows
        // can be marked at once.
        if(getItem(position).getIndex() == SharedData.defaultLanguageIndex ||
                getItem(position).getIndex() == SharedData.primaryLanguageIndex ||
                getItem(position).getIndex() == SharedData.secondaryLanguageIndex)
            holder.vSelected.setVisibility(View.VISIBLE);
        else
            holder.vSelected.setVisibility(View.INVISIBLE);

        // The tick depends on the language's ".cdr" file, e.g. "trans.xml" checks "trans.cdr".
        if(Utils.isXmlFileExist(getContext(),
                getItem(position).getXmlFileName().replace(".xml",".cdr")))
            holder.downloaded.setVisibility(View.VISIBLE);
        else
            holder.downloaded.setVisibility(View.INVISIBLE);
        // Tagging the row with its IQLanguage lets a click handler read the chosen language.
        v.setTag(getItem(position));
        return v;
    }
}
