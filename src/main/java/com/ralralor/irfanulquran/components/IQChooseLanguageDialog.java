/*
 * Dialog that lists the downloaded languages, sorted by name, as checkable rows with a search box
 * that filters them. The constructor inflates the layout, wires the click handlers and fills the
 * shared static language list. Both the adapter and the item-click handler index that list by
 * position. Search text goes to the adapter's filter, which rewrites that same shared list.
 */
package com.ralralor.irfanulquran.components;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class IQChooseLanguageDialog extends Dialog implements View.OnClickListener {
  public Dialog dialog;
  public Button btnAsText, btnAsImage;
  public TextView dialogTitle;
  public Context context;
  public ListView lv;
  ImageView imgClose;
  RelativeLayout rlLanguagesContainer = null;
  EditText edtSearch = null;
  ListView lstData = null;
  LinearLayout lytControlsContainer = null;
  ChooseLanguageAdapter objAdapter;

  public IQChooseLanguageDialog(Context context, String title) {

    super(context);
    this.context = context;
    setContentView(R.layout.iq_dialog_choose_language);

    btnAsText = (Button) findViewById(R.id.btnAsText);
    btnAsImage = (Button) findViewById(R.id.btnAsImage);
    imgClose = (ImageView) findViewById(R.id.imgClose);
    edtSearch = (EditText) findViewById(R.id.txtInputSearch);
    lstData = (ListView) findViewById(R.id.lstData);
    btnAsText = (Button) findViewById(R.id.btnAsText);
    rlLanguagesContainer = (RelativeLayout) findViewById(R.id.rlLanguagesContainer);
    lytControlsContainer = (LinearLayout) findViewById(R.id.lytControlsContainer);

    dialogTitle = (TextView) findViewById(R.id.txt_customDialogTile);
    dialogTitle.setText(title);

    btnAsText.setOnClickListener(this);
    btnAsImage.setOnClickListener(this);
    imgClose.setOnClickListener(this);


    // Reads the field's whole current text rather than the changed range. objAdapter is set at the
    // end of the constructor, before any typing can happen.
    edtSearch.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
        objAdapter.filter(text);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });

    addLanguagesInList();

  }

  @Override
  public void onClick(View v) {
    // Only the save and close ids dismiss the dialog; the two option buttons fall to default, and
    // their working handlers are attached by the code that shows the dialog.
    switch (v.getId()) {
      case R.id.btn_save:
        dismiss();
        break;
      case R.id.imgClose:
        dismiss();
        break;
      default:
        break;
    }
  }

  void showLanguages() {
    rlLanguagesContainer.setVisibility(View.VISIBLE);
    lytControlsContainer.setVisibility(View.GONE);
  }

  void hideLanguages() {
    rlLanguagesContainer.setVisibility(View.GONE);
    lytControlsContainer.setVisibility(View.VISIBLE);
  }

  private void addLanguagesInList() {

    // Calling showLanguages here and hideLanguages at the end leaves the language container hidden
    // and the controls shown once the list is built.
    showLanguages();

    try {
      // Clearing first also empties the old list object, which an earlier adapter may still hold.
      // If the load then throws, the exception is dropped and the shared list stays empty.
      LanguageListClass.languageList.clear();
      LanguageListClass.languageList = SharedData.getAllDownloadedLanguages();
    } catch (Exception e) {
    }


    // String.compareTo is case-sensitive, so names starting with upper-case letters sort before
    // lower-case ones.
    Collections.sort(LanguageListClass.languageList, new Comparator<IQLanguage>() {
      @Override
      public int compare(IQLanguage language1, IQLanguage language2) {
        return language1.getName().compareTo(language2.getName());
      }
    });



    objAdapter = new ChooseLanguageAdapter(this.context, LanguageListClass.languageList);
    lstData.setAdapter(objAdapter);

    lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        // The position indexes the shared list directly, which matches the rows because the
        // adapter displays that same list. Setting the checkbox also fires its own listener, which
        // writes the same value again.
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chkSelectedLanguage);
        IQLanguage language = LanguageListClass.languageList.get(position);

        if (language.isSelected()) {
          language.setSelected(false);
          checkBox.setChecked(false);
        } else {
          language.setSelected(true);
          checkBox.setChecked(true);
        }

      }
    });

    hideLanguages();

  }

}
