/*
 * Player settings page. Two switches store "repeat" and "playfull" as booleans. A quality row
 * opens a single-choice dialog that stores the chosen bitrate label under "quality", and a
 * download row starts recitor selection and then DownloadFullService. The recitor map lives in
 * SharedData.recitor: if it is null, onCreateView loads it on a background thread, otherwise it
 * posts a message straight away. In both cases a message with arg1 1 reaches the handler, which
 * uses the "PlayerRP" restore point to pick the current recitor and fills the quality list. The
 * download flow uses request code 1 for the selection result and 2 for the downloading screen.
 */
package com.ralralor.irfanulquran.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.DownloadingFullActivity;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.RecitorSelectionActivity;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.services.DownloadFullService;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Map;

public class SettingsPlayerPage extends Fragment {
	private Switch tbtnRepeat, tbtnPlayAll;
	private PageClickListener pageClickListener;
	private String rpString = "";
	private String recitorIndex = "1";
	private RelativeLayout lytRecitationQuality;
	/**
	 * Stays null unless the handler finds a stored restore point.
	 */
	private IQRecitor currentRecitor;
	private ArrayList<String> qualities;
	private PlayerPageClickListener playerPageClickListener;
	private boolean isToPlayFull;
	private boolean isToRepeat;
	private RelativeLayout lytDownloadFull;
	private Map<Integer, IQRecitor> recitorsList;
	TextView txtDownloadRecitor ;
	/**
	 * -1 means no full download is recorded; the value is read under
	 * TRANSLATION_DOWNLOADED_INDEX_KEY, and only while it is -1 does tapping the download row
	 * start the flow.
	 */
	int downloadedRecitorIndex = -1;
	TextView txtQualityValue;
	Switch switch1;
	String quality;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this fragment, so
	 * handleMessage runs there even when FetchRecitors posts from its worker thread. arg1 2, sent
	 * when parsing returns null, has no case and so does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
			{
				rpString = SharedData.getAppPreferences(getActivity()).getString("PlayerRP");
				// The stored restore point begins with the recitor index
				if(!rpString.equals(""))
				{
					// For example, a stored value whose first field is 3 gives recitorIndex "3"
					// and the map entry under key 3. A non-numeric first field makes parseInt
					// throw.
					String[] rp = rpString.split(":");
					recitorIndex = rp[0];
					currentRecitor = SharedData.recitor.get(Integer.parseInt(recitorIndex));

				}
				// One message is sent per onCreateView, and each view gets a new qualities list,
				// so the seven labels are added once per view.
				setQualities(currentRecitor);
			}

			}
		};
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View fragmentLayout = inflater.inflate(R.layout.page_player_settings,
				container, false);

		tbtnRepeat = (Switch) fragmentLayout.findViewById(R.id.tbtn_repeat);
		tbtnPlayAll = (Switch) fragmentLayout.findViewById(R.id.tbtn_playAll);
		lytRecitationQuality = (RelativeLayout) fragmentLayout
				.findViewById(R.id.lyt_quality);
		lytDownloadFull = (RelativeLayout) fragmentLayout
				.findViewById(R.id.lyt_downloadFull);
		qualities = new ArrayList<String>();
		quality = SharedData.getAppPreferences(getActivity()).getString("recitation");
		playerPageClickListener = new PlayerPageClickListener();
		pageClickListener = new PageClickListener();
		lytDownloadFull.setOnClickListener(new PageClickListener());
		lytRecitationQuality.setOnClickListener(new PageClickListener());

		tbtnRepeat.setOnCheckedChangeListener(playerPageClickListener);
		tbtnPlayAll.setOnCheckedChangeListener(playerPageClickListener);
		txtQualityValue = (TextView) fragmentLayout.findViewById(R.id.txtQualityValue);
		// An empty stored value is shown as "All", the same text as entry 0 of the quality list.
		String defaultQuality = SharedData.getAppPreferences(getActivity()).getString("quality");
		defaultQuality = defaultQuality.equals("")? "All" : defaultQuality;
		txtQualityValue.setText(defaultQuality + "");
		txtDownloadRecitor = (TextView) fragmentLayout.findViewById(R.id.txtDownloadRecitor);

		downloadedRecitorIndex = SharedData.getAppPreferences(getActivity())
				.getInt(Settings.languages.TRANSLATION_DOWNLOADED_INDEX_KEY,
						-1);

		// The name is filled in only if the map is already loaded; a later FetchRecitors does not
		// update this label.
		if (downloadedRecitorIndex != -1) {
			if(SharedData.recitor != null)
			{
				String reitorName = SharedData.recitor.get(downloadedRecitorIndex).getName();
				txtDownloadRecitor.setText(reitorName);
			}
		}
		// The switch listeners are already attached, so restoring the stored states fires
		// onCheckedChanged and writes the same values back.
		MapPlayerSettings();
		if (SharedData.recitor == null)
			FetchRecitors();
		else {
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);

		}
		return fragmentLayout;
	}

	private class PlayerPageClickListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			switch (compoundButton.getId()) {
			case R.id.tbtn_repeat:
				SharedData.getAppPreferences(getActivity()).putBoolean(
						"repeat", b);
				break;
			case R.id.tbtn_playAll:
				SharedData.getAppPreferences(getActivity()).putBoolean(
						"playfull", b);
				break;
			default:
				break;
			}
		}

	}

	private class PageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.lyt_quality:
				ShowQualityDialog();
				break;
			case R.id.lyt_downloadFull:
				if(downloadedRecitorIndex == -1)
					DownloadFull();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Parses the recitors off the calling thread. On success it caches the map in
	 * SharedData.recitor and recitorsList and posts arg1 1; a null result posts arg1 2. Posting
	 * through handler moves the follow-up onto the handler's thread.
	 */
	private void FetchRecitors() {
		Thread recitorsThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<Integer, IQRecitor> recitors = XMLParser
						.GetRecitors(getActivity());
				if (recitors != null) {
					SharedData.recitor = recitors;
					recitorsList = recitors;
					Message msg = new Message();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}

				else {
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		});
		recitorsThread.start();
	}

	/**
	 * Reads both booleans from preferences and applies them to the two switches.
	 */
	private void MapPlayerSettings() {
		isToPlayFull = SharedData.getAppPreferences(getActivity()).getBoolean(
				"playfull");
		isToRepeat = SharedData.getAppPreferences(getActivity()).getBoolean(
				"repeat");
		tbtnRepeat.setChecked(isToRepeat);
		tbtnPlayAll.setChecked(isToPlayFull);
	}


	private void ShowQualityDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Select Quality ");


		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this.getActivity(),
				android.R.layout.select_dialog_singlechoice, this.qualities);

		// Item 0 ("All") is preselected whatever is stored, and a tap is saved and shown at once,
		// and closes the dialog. The list stays empty until setQualities has run.
		builder.setSingleChoiceItems(adapter, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Log.d(" onClick ", " onClick " + which);
						// The label itself is stored, so tapping index 3 stores and shows
						// "48kbps", and onCreateView displays it the next time the page is built.
						SharedData.getAppPreferences(getActivity()).putString(
								"quality",
								qualities.get(which));
						txtQualityValue.setText(qualities.get(which));
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Appends seven fixed labels, from index 0 "All" to index 6 "192kbps". The recitor argument is
	 * not read, so a null recitor has no effect.
	 */
	private void setQualities(IQRecitor reitor) {
		qualities.add("All");
		qualities.add("32kbps");
		qualities.add("40kbps");
		qualities.add("48kbps");
		qualities.add("64kbps");
		qualities.add("128kbps");
		qualities.add("192kbps");

	}

	/**
	 * The result returns to onActivityResult with request code 1.
	 */
	private void DownloadFull() {

		Intent recitorIntent = new Intent(getActivity(),
				RecitorSelectionActivity.class);
		recitorIntent.putExtra("showricitorquality", true);
		startActivityForResult(recitorIntent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK results are handled; any other result code is ignored.
		if (resultCode == android.app.Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				// 0 is the default when the extra is missing and is treated as no selection, so
				// key 0 can never start a download here.
				int selectedRecitor = data.getIntExtra("SelectedRecitor", 0);
				if (selectedRecitor != 0) {
					// Needs SharedData.recitor to be loaded; a null map throws here.
					IQRecitor recitor = SharedData.recitor.get(selectedRecitor);
					String quality = data.getStringExtra("quality");
					Intent downloadService = new Intent(getActivity(),
							DownloadFullService.class);
					downloadService.putExtra("recitor", recitor);
					downloadService.putExtra("quality", quality);
					// The chapter values are copied into an ArrayList so they go into the intent
					// as one Serializable extra, and each element must itself be serializable for
					// the intent to be delivered.
					ArrayList<Object> chptrs = new ArrayList<Object>();
					for(Object ch : SharedData.chapters.values())
						chptrs.add(ch);
					downloadService.putExtra("chapters", chptrs);
					getActivity().startService(downloadService);
					Intent downloading = new Intent(getActivity(),
							DownloadingFullActivity.class);
					// The selected recitor key is passed under "languageIndex". Request code 2
					// makes this screen's return land in case 2.
					downloading.putExtra("languageIndex", selectedRecitor);
					startActivityForResult(downloading, 2);

				}
				break;
			case 2:
				// With no break, this case falls into default, which only breaks.
				Utils.showAppCustomToast(getActivity(),getActivity().getResources().getString(R.string.app_name),getActivity().getResources().getString(R.string.app_name),null);
			default:

				break;
			}
		}

	}
}
