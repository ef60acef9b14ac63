/*
 * Lets the user type a chapter and a verse number, and shows that chapter's names and the verse's
 * Arabic text while they type. The chapter watcher checks the range 1 to 114, fills the header and
 * the verse limit, and resets the verse to "1". The verse watcher then calls updateAyahText, which
 * looks the chapter up in SharedData.chapters and scans SharedData.AllArabicAyas for the verse.
 * Tapping the text starts ReadingActivity with the verse's position in the whole book. When
 * launched with isReading true, only the fonts and the swap button are set up.
 */
package com.ralralor.irfanulquran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQArabicAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

public class GotoMainActivity extends AppCompatActivity {

	/**
	 * Inclusive bounds checked against the typed chapter in the watcher and the click handler, and
	 * shown in the chapter label.
	 */
	private final int MAX_CHAPTERS = 114;
	private final int MIN_CHAPTERS = 1;
	private TextView txtListHeaderRoman;
	private TextView txtListHeaderArabic;
	private EditText etxtChapterIndex;
	private EditText etxtAyaIndex;
	private TextView txtAyahTextDefault;
	/**
	 * The last verse matched by updateAyahText; it is kept between calls and is not reset when no
	 * verse matches.
	 */
	private IQArabicAya currentAya;
	private TextView txtAyaLimit;
	/**
	 * View id of the field the swap button treats as focused; it starts as the chapter field and
	 * is changed only by that button.
	 */
	private int focusedItemId;
	/**
	 * Holds this activity for the typeface and XML loading calls.
	 */
	private AppCompatActivity act;

	private boolean isReading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_goto);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));

		act = this;

		etxtChapterIndex = (EditText) findViewById(R.id.etxt_chapterIndex);
		etxtAyaIndex = (EditText) findViewById(R.id.etxt_ayaIndex);

		TextView txtChapterLimit = (TextView) findViewById(R.id.txtChapterLimit);

		txtAyaLimit = (TextView) findViewById(R.id.txtAyaLimit);

		LinearLayout lytSwapButton = (LinearLayout) findViewById(R.id.lytSwapButton);

		txtListHeaderRoman = (TextView) findViewById(R.id.txtListHeaderRoman);
		txtListHeaderArabic = (TextView) findViewById(R.id.txtListHeaderArabic);

		txtListHeaderArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(act));

		txtAyahTextDefault = (TextView) findViewById(R.id.txtAyahTextDefault);

		isReading = getIntent().getBooleanExtra("isReading", false);
		txtAyahTextDefault.setMovementMethod(ScrollingMovementMethod.getInstance());

		final Typeface tf = Settings.languages.arabic.getTypeface(GotoMainActivity.this);
		txtAyahTextDefault.setTypeface(tf);

		// The stored Arabic font size setting is a string that IQFontSize turns into the float
		// passed to setTextSize.
		float fontSize = IQFontSize
				.getRealFontSize(getApplicationContext(), SharedData.getAppPreferences(this).getString(Settings.languages.arabic.FONT_SIZE_KEY));
		txtAyahTextDefault.setTextSize(fontSize);

		focusedItemId = etxtChapterIndex.getId();

		// Toggles input focus between the chapter and verse fields
		lytSwapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus moves only if requestFocus succeeds, so focusedItemId stays in step with
				// the field that actually took focus.
				if (focusedItemId == etxtChapterIndex.getId()) {
					if (etxtAyaIndex.requestFocus()) {
						etxtChapterIndex.clearFocus();
						focusedItemId = etxtAyaIndex.getId();
						etxtAyaIndex.setSelectAllOnFocus(true);
					}
				} else if (focusedItemId == etxtAyaIndex.getId()) {
					if (etxtChapterIndex.requestFocus()) {
						etxtAyaIndex.clearFocus();
						focusedItemId = etxtChapterIndex.getId();
						etxtChapterIndex.setSelectAllOnFocus(true);
					}
				}
				// After each swap the keyboard is asked to stay shown.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		if (!isReading) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			txtListHeaderRoman.setText("");
			txtListHeaderArabic.setText("");
			txtChapterLimit.setText("Chapter (" + MIN_CHAPTERS + "-" + MAX_CHAPTERS + ")");

			etxtChapterIndex.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only logs the key code; returning false lets the field handle the key as
					// usual.
					Log.d("GotoActivity", "GotoActivity " + keyCode);
					return false;
				}
			});
			// With either field empty this only clears the verse text and headers.
			try {
				updateAyahText();
			} catch (Exception e) {
				e.printStackTrace();
			}

			etxtChapterIndex.performClick();

			etxtChapterIndex.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String chapterText = etxtChapterIndex.getText().toString().trim();

					if (!chapterText.equals("")) {
						int chapterNumber = Integer.parseInt(chapterText);
						// Any number outside 1 to 114 clears the names, the limit, the verse field
						// and the text. For example, "115" clears them all, while "2" fills them
						// in.
						if (chapterNumber < MIN_CHAPTERS || chapterNumber > MAX_CHAPTERS) {
							txtListHeaderRoman.setText("");
							txtListHeaderArabic.setText("");
							txtAyaLimit.setText("");
							// Setting the verse field fires the verse watcher, which runs
							// updateAyahText on the new value.
							etxtAyaIndex.setText("");
							txtAyahTextDefault.setText("");
						} else {
							txtAyaLimit.setText("Verse (1 to " + SharedData.chapters.get(chapterNumber).getAyaCount() + ")");
							etxtAyaIndex.setText("1");
							txtListHeaderRoman
									.setText(SharedData.chapters.get(chapterNumber).getRomanName());
							txtListHeaderArabic
									.setText(SharedData.chapters.get(chapterNumber).getArabicName());

							try {
								updateAyahText();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						txtListHeaderRoman.setText("");
						txtListHeaderArabic.setText("");
						txtAyaLimit.setText("");
						etxtAyaIndex.setText("");
						txtAyahTextDefault.setText("");
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable et) {
				}
			});

			etxtAyaIndex.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					try {
						// Runs on every edit of the verse field, including the edits the chapter
						// watcher makes.
						updateAyahText();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			txtAyahTextDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAyahClickHandler();
				}
			});
		}
	}

	/**
	 * Both fields must hold digits; the chapter value is used as a key into SharedData.chapters. A
	 * verse outside 1 to the chapter's verse count clears the text and headers instead of showing
	 * a verse.
	 */
	private void updateAyahText() throws Exception {
		String chapterText = etxtChapterIndex.getText().toString().trim();
		String ayaText = etxtAyaIndex.getText().toString().trim();

		if (ayaText.equals("") || chapterText.equals("")) {
			txtAyahTextDefault.setText("");
			txtListHeaderRoman.setText("");
			txtListHeaderArabic.setText("");
			return;
		}

		int chapterNumber = Integer.parseInt(etxtChapterIndex.getText().toString()
				.trim());
		int ayaNumber = Integer.parseInt(ayaText);
		// The verse count bounds the typed verse. For example, a chapter with 7 verses accepts 1
		// to 7 and rejects 8.
		int ayaLimit = SharedData.chapters.get(chapterNumber).getAyaCount();

		if (ayaNumber >= 1 && ayaNumber <= ayaLimit) {
			IQChapter chapter = SharedData.chapters.get(chapterNumber);
			txtAyaLimit.setText("Verse (1 to " + SharedData.chapters.get(chapterNumber).getAyaCount()
					+ ")");
			txtListHeaderRoman.setText(SharedData.chapters.get(chapterNumber).getRomanName());
			txtListHeaderArabic.setText(SharedData.chapters.get(chapterNumber).getArabicName());

			// Reload the Arabic text when it is missing or incomplete
			if (SharedData.AllArabicAyas == null ||
					SharedData.AllArabicAyas.size() < 6236) {
				SharedData.AllArabicAyas = XMLParser.getArabicAyahs(act);
			}

			if (SharedData.AllArabicAyas != null) {
				// Linear scan over all verses; the first entry whose chapter index and verse index
				// both match becomes currentAya.
				for (IQArabicAya arabicAya : SharedData.AllArabicAyas) {
					if (arabicAya.getChapterIndex() == chapter.getIndex()) {
						if (arabicAya.getIndex() == ayaNumber) {
							currentAya = arabicAya;
							break;
						}
					}
				}

				txtAyahTextDefault.setText(currentAya.getTextSouthAsianText());
			}
		} else {
			txtAyahTextDefault.setText("");
			txtListHeaderRoman.setText("");
			txtListHeaderArabic.setText("");
		}
	}

	/**
	 * Empty fields become "0", so an empty chapter fails the range check and the method returns
	 * without action.
	 */
	private void onAyahClickHandler() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		String chapterIndex = etxtChapterIndex.getText().toString().trim();
		if (chapterIndex.trim().equals(""))
			chapterIndex = "0";
		String ayaIndex = etxtAyaIndex.getText().toString();
		if (ayaIndex.trim().equals(""))
			ayaIndex = "0";

		int ayahIndex = Integer.parseInt(ayaIndex);
		int chapterIndexInt = Integer.parseInt(chapterIndex);

		if (chapterIndexInt < MIN_CHAPTERS || chapterIndexInt > MAX_CHAPTERS) {
			return;
		}

		// Position of the verse across the whole book. For example, if the chapter's first verse
		// is at 8 and verse 3 is typed, 8 + 3 - 1 gives 10.
		int ayahIndexInQuran = SharedData.chapters.get(chapterIndexInt).getAyaIndexInQuran()
				+ ayahIndex -
				1;

		if (!isReading) {
			// The verse is checked only here, after the position above is computed. Verse 0 or one
			// past the chapter's count shows the warning toast instead of opening the reader.
			if (ayahIndex < 1 ||
					ayahIndex > SharedData.chapters.get(chapterIndexInt).getAyaCount()) {
				Utils.showAppCustomToast(getBaseContext(), "Warning",
						"The verse [" + chapterIndexInt + ":" + ayahIndex + "] does not exist. Please enter a correct verse index.",
						null);

				return;
			}
			Intent intent = new Intent(getBaseContext(), ReadingActivity.class);
			intent.putExtra("index", chapterIndexInt);
			intent.putExtra("ayahIndex", ayahIndexInQuran);
			intent.putExtra("type", IQBookmark.BookmarkType.CHAPTER_OR_SURAH.getId());
			// The same intent is set as this screen's result and is also used to start
			// ReadingActivity with request code 1.
			setResult(RESULT_OK, intent);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled, by closing this screen; every other item returns false.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
