package com.ralralor.irfanulquran;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.pages.GuideScreenPage;

/**
 * The guide: its six screens in a pager.
 */
public class GuideActivity extends AppCompatActivity {

	private static final int GUIDE_SCREENS = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewPager pager = findViewById(R.id.vp_pager_guide);
		pager.setAdapter(new GuidePagesAdapter(getSupportFragmentManager()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class GuidePagesAdapter extends FragmentPagerAdapter {
		public GuidePagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// GuideScreenPage reads the screen number, 1 to 6, from its "index" argument.
			Bundle arguments = new Bundle();
			arguments.putInt("index", position + 1);
			GuideScreenPage page = new GuideScreenPage();
			page.setArguments(arguments);
			return page;
		}

		@Override
		public int getCount() {
			return GUIDE_SCREENS;
		}
	}
}
