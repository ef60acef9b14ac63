/*
 * Lets the user choose between two verse scripts by tapping one of two labels. Each tap sends a
 * script name and a font-face number through the hosting activity's listener, raises both shared
 * change flags, and colours the chosen label blue and the other black. When the view is built, a
 * saved "script" preference, if present, is read and its label is coloured red, the other black.
 */
package com.ralralor.irfanulquran.pages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.FormatSettingChangeListener;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

public class ScriptPage extends Fragment {
	TextView txtSimpleScript;
	TextView txtUthmaniScript;
	/**
	 * Set in onAttach, which runs before onCreateView, so both click handlers can rely on it being
	 * assigned.
	 */
	private FormatSettingChangeListener formatSettingChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_script, container,
				false);
		txtSimpleScript = (TextView) rootView.findViewById(R.id.txtSimpleText);
		txtUthmaniScript = (TextView) rootView.findViewById(R.id.txtUthmaniText);

		// The simple-script label stores the UTHMANI_SOUTHASIAN_TEXT name under "script" and font
		// face 6, while the Uthmani label below stores GENERAL_ARAB_TEXT with font face 19.
		txtSimpleScript.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// / save setting
				formatSettingChangeListener.settingChanged(
						"script",
						IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT.getName());

				formatSettingChangeListener
						.settingChanged(
								Settings.languages.commonSetting.FONT_FACE_KEY,
								6 + "");
				// Both flags are raised on every tap, even when the same label is tapped again.
				SharedData.isLanguageSettingsChanged = true;
				SharedData.isFormatSettingsChanged = true;
				txtUthmaniScript.setTextColor(Color.parseColor("#000000"));
				txtSimpleScript.setTextColor(Color.parseColor("#0000ff"));
			}
		});

		txtUthmaniScript.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// / save setting
				formatSettingChangeListener.settingChanged(
						"script",
						IQVerseTextAttribute.GENERAL_ARAB_TEXT.getName());
				formatSettingChangeListener
						.settingChanged(
								Settings.languages.commonSetting.FONT_FACE_KEY,
								19 + "");

				SharedData.isLanguageSettingsChanged = true;
				SharedData.isFormatSettingsChanged = true;
				txtUthmaniScript.setTextColor(Color.parseColor("#0000ff"));
				txtSimpleScript.setTextColor(Color.parseColor("#000000"));
			}

		});
		// / Highlight the saved script
		if (SharedData.getAppPreferences(getActivity()).contains(
				"script")) {
			// valueOf throws IllegalArgumentException if the stored text is not a constant name of
			// IQVerseTextAttribute; every constant other than GENERAL_ARAB_TEXT highlights the
			// simple label.
			if (IQVerseTextAttribute.valueOf(SharedData
					.getAppPreferences(getActivity()).getString(
							"script")) == IQVerseTextAttribute.GENERAL_ARAB_TEXT) {
				txtUthmaniScript.setTextColor(Color.parseColor("#ff0000"));
				txtSimpleScript.setTextColor(Color.parseColor("#000000"));
			} else {
				txtSimpleScript.setTextColor(Color.parseColor("#ff0000"));
				txtUthmaniScript.setTextColor(Color.parseColor("#000000"));
			}
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the hosting activity implements
		// FormatSettingChangeListener.
		formatSettingChangeListener = (FormatSettingChangeListener) activity;
	}

}
