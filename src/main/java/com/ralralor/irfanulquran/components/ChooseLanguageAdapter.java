/*
 * Shows each language as a row with a flag, name, translator and a checkbox whose state is written
 * back to that IQLanguage's selected flag. The constructor keeps the caller's list as the live
 * list and copies its entries into a second list. filter rebuilds the live list from that copy, so
 * the caller's list changes with every search.
 */
package com.ralralor.irfanulquran.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseLanguageAdapter extends BaseAdapter {
  private Context context;
  /**
   * This is the caller's own list, not a copy, so filter changes what every other holder of it
   * sees.
   */
  List<IQLanguage> languages = null;
  private LayoutInflater inflater;
  /**
   * Holds every entry given at construction, so languages removed by one search come back on the
   * next.
   */
  private ArrayList<IQLanguage> arraylist;

  public ChooseLanguageAdapter(Context context, List<IQLanguage> objects) {
    this.context = context;
    this.inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    arraylist = new ArrayList<IQLanguage>();
    this.languages = objects;
    arraylist.addAll(languages);
  }

  @Override
  public int getCount() {
    return languages.size();
  }

  @Override
  public IQLanguage getItem(int position) {
    return languages.get(position);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {

    View rowView = view;
    ViewHolder holder = null;
    if (view == null) {
      holder = new ViewHolder();
      rowView = this.inflater.inflate(R.layout.item_choose_language_row, null);

      holder.imgFlag = (ImageView) rowView.findViewById(R.id.imgFlag);

      holder.txtName = (TextView) rowView.findViewById(R.id.txtName);

      holder.txtTranslator = (TextView) rowView.findViewById(R.id.txtTranslator);

      holder.chkSelectedLanguage = (CheckBox) rowView.findViewById(R.id.chkSelectedLanguage);

      holder.rlChooseLanguageListItem =
          (RelativeLayout) rowView.findViewById(R.id.rlChooseLanguageListItem);

      final ViewHolder finalHolder = holder;
      // Tapping anywhere in the row flips the checkbox, which fires the listener below, so the
      // model is updated by the same path as a direct tap.
      holder.rlChooseLanguageListItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finalHolder.chkSelectedLanguage.setChecked(!finalHolder.chkSelectedLanguage.isChecked());
        }
      });
      rowView.setTag(holder);
      rowView.setTag(R.id.txtName, holder.txtName);
      rowView.setTag(R.id.txtTranslator, holder.txtTranslator);
      rowView.setTag(R.id.chkSelectedLanguage, holder.chkSelectedLanguage);


      holder.chkSelectedLanguage
          .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

              // The tag is the position set on each bind, so a recycled row writes to the language
              // it shows now, not the one it was inflated for.
              int getPosition = (Integer) compoundButton.getTag();

              languages.get(getPosition).setSelected(compoundButton.isChecked());

            }
          });
    } else {
      holder = (ViewHolder) rowView.getTag();
    }



    // This must come before setChecked below, because setChecked fires the change listener, which
    // reads this tag; a stale tag would copy this row's state onto the language the view showed
    // before.
    holder.chkSelectedLanguage.setTag(position);
    holder.txtName.setText(languages.get(position).getName());
    holder.txtTranslator.setText(languages.get(position).getTranslator());


    // Turns the asset path into a drawable name: "images/flags/PK.png" becomes "pk" and is looked
    // up as com.ralralor.irfanulquran:drawable/pk; getIdentifier returns 0 if no such drawable
    // exists.
    int flagIconResourceID =
        context.getResources().getIdentifier(
            "com.ralralor.irfanulquran" + ":drawable/"
                + languages.get(position).getFlagIcon().replace("images/flags/", "").toLowerCase()
                    .replace(".png", ""), null, null);

    holder.imgFlag.setImageResource(flagIconResourceID);

    holder.chkSelectedLanguage.setChecked(languages.get(position).isSelected());

    return rowView;
  }

  /**
   * Matches names case-insensitively as substrings and keeps the original order; for "ur", both
   * "Urdu" and "Turkish" stay. Empty text restores every entry.
   */
  public void filter(String charText) {
    charText = charText.toLowerCase(Locale.getDefault());
    languages.clear();
    if (charText.length() == 0) {
      languages.addAll(arraylist);
    }

    else {
      for (IQLanguage wp : arraylist) {
        if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText))

        {
          languages.add(wp);
        }
      }
    }

    notifyDataSetChanged();// notify the adapter of changes
  }

  static class ViewHolder {

    protected TextView txtName;

    protected TextView txtTranslator;

    protected ImageView imgFlag;

    protected CheckBox chkSelectedLanguage;

    protected RelativeLayout rlChooseLanguageListItem;
  }
}
