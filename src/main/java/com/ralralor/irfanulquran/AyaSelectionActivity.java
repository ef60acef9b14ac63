/*
 * Shows a list of ayas handed over by the launching screen and returns the one the user taps.
 * onCreate reads a serialized list extra, keeps only its IQAya entries, and gives them to an
 * adapter along with the currently selected aya index. It then scrolls to a position taken from
 * the index extra. Tapping a row reads the IQAya stored as that row view's tag and returns its
 * whole-Quran aya index as the SelectedAya result before closing.
 */
package com.ralralor.irfanulquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.listadapters.AyaSelectionAdapter;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class AyaSelectionActivity extends AppCompatActivity {

	private int selectedAyaIndex = 1;

	ArrayList<IQAya> ayas;
	AyaSelectionAdapter ayahsSelectionAdapter;
	ArrayList<Object> ayaList;
	ListView lstAyahSelection;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chapters_selection);
		lstAyahSelection = findViewById(R.id.lst_chapters_selectionList);
		lstAyahSelection.setDivider(Utils.ListStyle.getDividerStyle(getBaseContext()));
		lstAyahSelection.setDividerHeight(Utils.ListStyle.getDividerHeight(getBaseContext()));
		ayas = new ArrayList<IQAya>();
		// Unchecked cast of the extra; when the extra is absent this is null and the list stays
		// empty.
		ayaList = (ArrayList<Object>)getIntent().getSerializableExtra("AyaList");

		if (ayaList != null) {
			for (int i = 0; i < ayaList.size(); i++) {
				if (ayaList.get(i) instanceof IQAya) {
					ayas.add((IQAya) ayaList.get(i));
				}
			}
		}

		selectedAyaIndex = getIntent().getIntExtra("SelectedAya",1);
		int selectionIndex = getIntent().getIntExtra("index", 0);
		// Turns the index extra into a zero-based list position: 5 becomes 4, while 0 (the
		// default) and negative values are left as they are.
		selectionIndex = selectionIndex>0?selectionIndex-1:selectionIndex;
		ayahsSelectionAdapter = new AyaSelectionAdapter(this, (R.layout.item_aya_selection), ayas, selectedAyaIndex );
		lstAyahSelection.setAdapter(ayahsSelectionAdapter);
		lstAyahSelection.setOnItemClickListener(new AyaSelectionListener());
		lstAyahSelection.setSelection(selectionIndex);


	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private class AyaSelectionListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// The aya comes from the row view's tag, not from position; a null tag leaves the
			// screen open with no result.
			IQAya aya = (IQAya) view.getTag();
			if (aya != null) {


				Intent intent = new Intent();
				intent.putExtra("SelectedAya", aya.getAyaIndexInQuran());
				setResult(RESULT_OK, intent);
				finish();


			}
		}
	}

}
