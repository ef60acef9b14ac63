/*
 * Builds spinner rows that each show a flag image, a name and a translator, taken by position from
 * three arrays. getDropDownView reuses getView, so the closed spinner and its open list look the
 * same. A ViewHolder kept in each row's tag saves looking up the child views again when a row is
 * recycled.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;

/**
 * The three arrays are parallel. The count comes from spinnerTitles, so spinnerImages and
 * spinnerTranslators must be at least as long, or getView throws ArrayIndexOutOfBoundsException.
 */
public class SpinnerAdapter extends ArrayAdapter {

    String[] spinnerTitles;
    int[] spinnerImages;
    String[] spinnerTranslators;
    Context mContext;

    private static class ViewHolder {
        ImageView mFlag;
        TextView mName;
        TextView mTranslator;
    }

    public SpinnerAdapter(Context context, String[] spinnerTitles, int[] spinnerImages, String[] spinnerTranslators) {
        // No item list goes to the superclass, so the overridden getCount alone decides how many
        // rows exist.
        super(context, R.layout.custom_spinner_row);
        this.spinnerTitles = spinnerTitles;
        this.spinnerImages = spinnerImages;
        this.spinnerTranslators = spinnerTranslators;
        mContext = context;
    }

    @Override
    public int getCount() {
        return spinnerTitles.length;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // This holder is used only for a new row. For a recycled row it is replaced by the one
        // stored in the tag.
        ViewHolder mViewHolder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_spinner_row, parent, false);
            mViewHolder.mFlag = convertView.findViewById(R.id.ivFlag);
            mViewHolder.mName = convertView.findViewById(R.id.txtName);
            mViewHolder.mTranslator = convertView.findViewById(R.id.txtTranslator);
            // The else branch relies on this: every row it gets back was made here and so carries
            // a ViewHolder tag.
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();

        mViewHolder.mFlag.setImageResource(spinnerImages[position]);
        mViewHolder.mName.setText(spinnerTitles[position]);
        mViewHolder.mTranslator.setText(spinnerTranslators[position]);
        return convertView;
    }


    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // The open list reuses the same row layout and binding as the selected item.
        return getView(position, convertView, parent);
    }
}
