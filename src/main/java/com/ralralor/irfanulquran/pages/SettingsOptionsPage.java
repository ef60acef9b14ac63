/*
 * Shows eight switches for reading options and keeps each in step with a boolean in the app
 * preferences from SharedData.getAppPreferences. onCreateView inflates the layout, finds the
 * switches, loads their stored states and then attaches one shared OptionsChangedListener, which
 * writes each toggle back under its own key. The rukus, sajdah, card style, highlight and
 * center-alignment switches also raise the shared SharedData.isFormatSettingsChanged flag, and
 * card style also copies its value into SharedData.isCardStyleList.
 */
package com.ralralor.irfanulquran.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.utils.SharedData;

public class SettingsOptionsPage extends Fragment {
	/**
	 * Each switch is looked up from the inflated layout in onCreateView, and none is used before
	 * that.
	 */
	private SwitchMaterial tbtnSearchHistory, tbtnRukus,tbtnRestorePoint, tbtnCenterAlignedText,tbtnAutoUpdate,tbtnHighlightSearchText,tbtnCardStyleList,tbtnSajdah;
	/**
	 * One instance serves all eight switches and tells them apart by view id.
	 */
	private OptionsChangedListener optionsChangedListener;
	private OptionsPageClickListener optionPageClickListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View fragmentLayout = inflater.inflate(R.layout.page_option_settings,container, false);

		// These lookups must come before InitializeButtons, which calls setChecked on every
		// switch.
		tbtnSearchHistory = (SwitchMaterial) fragmentLayout.findViewById(R.id.tbtn_searchHistory);
		tbtnRukus = (SwitchMaterial) fragmentLayout.findViewById(R.id.tbtn_rukus);
		tbtnSajdah = (SwitchMaterial) fragmentLayout.findViewById(R.id.tbtn_sajdah);

		tbtnRestorePoint = (SwitchMaterial) fragmentLayout.findViewById(R.id.tbtn_restorePoint);
		tbtnCenterAlignedText = (SwitchMaterial)fragmentLayout.findViewById(R.id.tbtn_centerAlign);
		tbtnAutoUpdate = (SwitchMaterial)fragmentLayout.findViewById(R.id.tbtn_autoUpdate);
		tbtnHighlightSearchText = (SwitchMaterial)fragmentLayout.findViewById(R.id.tbtn_highlightSearch);
		tbtnCardStyleList = (SwitchMaterial)fragmentLayout.findViewById(R.id.tbtn_cardStyleList);

		optionPageClickListener = new OptionsPageClickListener();
		optionsChangedListener  = new OptionsChangedListener();

		// This runs before the listeners are attached, so restoring the stored values neither
		// writes them back nor raises isFormatSettingsChanged.
		InitializeButtons();

		tbtnSearchHistory.setOnCheckedChangeListener(optionsChangedListener);
		tbtnRukus.setOnCheckedChangeListener(optionsChangedListener);

		tbtnRestorePoint.setOnCheckedChangeListener(optionsChangedListener);
		tbtnCenterAlignedText.setOnCheckedChangeListener(optionsChangedListener);
		tbtnAutoUpdate.setOnCheckedChangeListener(optionsChangedListener);
		tbtnHighlightSearchText.setOnCheckedChangeListener(optionsChangedListener);
		tbtnCardStyleList.setOnCheckedChangeListener(optionsChangedListener);
		tbtnSajdah.setOnCheckedChangeListener(optionsChangedListener);

		return fragmentLayout;
	}
	/**
	 * Maps the toggled switch's id to its preference key and stores b, the new checked state. The
	 * search history, restore point and auto-update keys are only stored, while the other five
	 * keys also raise the format flag.
	 */
	private class OptionsChangedListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

			switch(compoundButton.getId())
			{
				case R.id.tbtn_searchHistory:
					SharedData.getAppPreferences(getActivity()).putBoolean("ishistory",b);
					break;
				case R.id.tbtn_rukus:
					SharedData.getAppPreferences(getActivity()).putBoolean("isrukus",b);
					// Code that reads SharedData.isFormatSettingsChanged can then tell that text
					// formatting changed; nothing here resets it.
					SharedData.isFormatSettingsChanged = true;
					break;
				case R.id.tbtn_autoUpdate:
					SharedData.getAppPreferences(getActivity()).putBoolean("isautoupdate",b);
					break;
				case R.id.tbtn_cardStyleList:
					SharedData.getAppPreferences(getActivity()).putBoolean("cardstylelist",b);
					// Keeps an in-memory copy next to the stored value, so readers of
					// SharedData.isCardStyleList see the change without reading preferences.
					SharedData.isCardStyleList = b;
					SharedData.isFormatSettingsChanged = true;
					break;
				case R.id.tbtn_highlightSearch:
					SharedData.getAppPreferences(getActivity()).putBoolean("ishighlight",b);
					SharedData.isFormatSettingsChanged = true;
					break;
				case R.id.tbtn_centerAlign:
					SharedData.getAppPreferences(getActivity()).putBoolean("iscenter",b);
					SharedData.isFormatSettingsChanged = true;
					break;

				case R.id.tbtn_restorePoint:
					SharedData.getAppPreferences(getActivity()).putBoolean("isrestore",b);
					break;
				case R.id.tbtn_sajdah:
					SharedData.getAppPreferences(getActivity()).putBoolean("issajdah",b);
					SharedData.isFormatSettingsChanged = true;
					break;

			}
		}
	}

	private class OptionsPageClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId())
			{

			}
		}
	}

	/**
	 * Reads each of the eight keys with getBoolean and applies it to its switch, so the page opens
	 * showing the stored state.
	 */
	private void InitializeButtons()
	{
		tbtnAutoUpdate.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isautoupdate"));
		tbtnCenterAlignedText.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("iscenter"));
		tbtnHighlightSearchText.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("ishighlight"));
		tbtnCardStyleList.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("cardstylelist"));
		tbtnRestorePoint.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isrestore"));
		tbtnRukus.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isrukus"));
		tbtnSearchHistory.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("ishistory"));
		tbtnSajdah.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("issajdah"));

	}
}
