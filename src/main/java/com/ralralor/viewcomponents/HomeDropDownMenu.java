/*
 * A home screen drop-down panel whose items are found by id among its own children. The
 * constructor adds no children, so InitializeDropdown has to be called after the menu's views are
 * in place, or every lookup returns null. Each item that is found gets one shared click listener.
 * That listener opens the settings, guide or about screen, or starts the rate action.
 */
package com.ralralor.viewcomponents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralralor.irfanulquran.AboutActivity;
import com.ralralor.irfanulquran.GuideActivity;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.SettingsActivity;
import com.ralralor.irfanulquran.utils.Utils;

public class HomeDropDownMenu extends LinearLayout{
	
	/* Drop Down Items View */
	private View settings;
	private View facebookPage;
	private View guide;
	private View about;
	private View rate;
	
	public HomeDropDownMenu(Context context) {
		super(context);
	}	
	
	// Initialize view parts and their events
	public void InitializeDropdown()
	{
		// One listener instance serves every item and tells them apart by view id in onClick.
		DropDownClickListener ddownListener = new DropDownClickListener();
		
		settings = this.findViewById(R.id.txt_dropdown_settings);
		facebookPage = this.findViewById(R.id.txt_dropdown_facebookpage);
		guide = this.findViewById(R.id.txt_dropdown_guide);
		about = this.findViewById(R.id.txt_dropdown_about);
		rate = this.findViewById(R.id.txt_dropdown_rate);
		
		// The null checks let a layout leave out any item without failing; an absent item just
		// gets no listener.
		if(settings != null)
			settings.setOnClickListener(ddownListener);
		if(facebookPage != null)
			facebookPage.setOnClickListener(ddownListener);
		if(guide != null)
			guide.setOnClickListener(ddownListener);
		if(about != null)
			about.setOnClickListener(ddownListener);
		if(rate != null)
			rate.setOnClickListener(ddownListener);
	}
	
	/**
	 * One listener serves all items and picks the action by view id: settings, guide and about open
	 * their screens, rate opens the app's store page.
	 */
	private class DropDownClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// What to open?
			if(v.getId() == R.id.txt_dropdown_settings)
			{
				Intent intent = new Intent(getContext(), SettingsActivity.class);
				getContext().startActivity(intent);
			}
			else if(v.getId() == R.id.txt_dropdown_guide)
				getContext().startActivity(new Intent(getContext(), GuideActivity.class));
			else if(v.getId() == R.id.txt_dropdown_about)
				getContext().startActivity(new Intent(getContext(), AboutActivity.class));
			else if(v.getId() == R.id.txt_dropdown_rate)
				Utils.rateIQ(getContext());
		}
		
	}
}
