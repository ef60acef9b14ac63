/*
 * Lists recitors from SharedData.recitor, filtered by the intent flags and sorted by name, and
 * returns the chosen one to the caller. Outside the player, or from the player with
 * "showricitorquality" set, every enabled recitor is listed; from the player without it, only
 * enabled recitors offering the stored "quality" preference appear, with "All" or an empty value
 * allowing every enabled one. A tap either returns "SelectedRecitor" at once or, when quality
 * display is on, opens a dialog of that recitor's qualities and returns the index together with
 * the chosen quality. onPause asks BackgroundMusicService to post a notification when the app goes
 * to the background during playback.
 */
package com.ralralor.irfanulquran;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.listadapters.RecitorSelectionAdapter;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecitorSelectionActivity extends AppCompatActivity {

    ArrayList<IQRecitor> recitors;
    ListView lstRecitorSelection;

    RecitorSelectionAdapter recitorSelectionAdapter;
    /**
     * Taken from the "SelectedRecitor" extra (default 1) and handed to the adapter with the list.
     */
    private int selectedRecitorIndex = 1;
    private boolean isToShowAvailableQuality;
    String quality;
    private boolean isFromPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chapters_selection);

        lstRecitorSelection = (ListView) findViewById(R.id.lst_chapters_selectionList);
        lstRecitorSelection.setDivider(Utils.ListStyle.getDividerStyle(getBaseContext()));
        lstRecitorSelection.setDividerHeight(Utils.ListStyle.getDividerHeight(getBaseContext()));

        recitors = new ArrayList<IQRecitor>();
        // Read before the loop; quality.equals is called only on the player path without quality
        // display, so this value matters only there.
        quality = SharedData.getAppPreferences(this).getString("quality");

        selectedRecitorIndex = getIntent().getIntExtra("SelectedRecitor", 1);
        isFromPlayer = getIntent().getBooleanExtra("isFromPlayer", false);
        isToShowAvailableQuality = getIntent().getBooleanExtra("showricitorquality", false);

        if (SharedData.recitor != null) {
            ArrayList<IQRecitor> items = new ArrayList<IQRecitor>();
            // Map values come in no set order, which is why the list is sorted by name afterwards.
            items.addAll(SharedData.recitor.values());
            // Each recitor is added at most once, since only one branch runs and the stored
            // quality can equal only one of the six strings.
            for (int count = 0; count < items.size(); count++) {
                System.out.println(items.get(count).getName());
                if (isFromPlayer == false) {

                    if (items.get(count).isDisabled() == false) {
                        recitors.add(items.get(count));
                    }
                } else if (isToShowAvailableQuality == false)
                {
                    // Either value means no quality filter; any other value keeps only recitors
                    // with that rate, e.g. "64kbps" keeps enabled recitors whose isKbps64 is true,
                    // and a value matching none of the six strings lists nobody.
                    if (quality.equals("All") || quality.equals("")) {
                        if (items.get(count).isDisabled() == false) {
                            recitors.add(items.get(count));
                        }
                    } else {
                        // Only recitors offering the stored quality
                        if (quality.equals("32kbps")) {

                            if (items.get(count).isDisabled() == false && items.get(count).isKbps32())
                                recitors.add(items.get(count));
                        }

                        if (quality.equals("40kbps")) {

                            if (items.get(count).isDisabled() == false && items.get(count).isKbps40())
                                recitors.add(items.get(count));
                        }

                        if (quality.equals("48kbps")) {

                            if (items.get(count).isDisabled() == false && items.get(count).isKbps48())
                                recitors.add(items.get(count));
                        }

                        if (quality.equals("64kbps")) {

                            if (items.get(count).isDisabled() == false && items.get(count).isKbps64())
                                recitors.add(items.get(count));
                        }

                        if (quality.equals("128kbps")) {

                            if (items.get(count).isDisabled() == false && items.get(count).isKbps128())
                                recitors.add(items.get(count));
                        }
                        if (quality.equals("192kbps")) {
                            if (items.get(count).isDisabled() == false && items.get(count).isKbps192())
                                recitors.add(items.get(count));
                        }

                    }

                } else {
                    if (items.get(count).isDisabled() == false) {
                        recitors.add(items.get(count));
                    }
                }


            }

            // Names are compared with String.compareTo, which is case-sensitive, so uppercase
            // initials sort before lowercase ones.
            Collections.sort(recitors, new RecitorComparator());
        }

        // Built even when SharedData.recitor is null, giving an empty list.
        recitorSelectionAdapter = new RecitorSelectionAdapter(this, R.layout.item_recitor_selection, recitors, selectedRecitorIndex);
        lstRecitorSelection.setAdapter(recitorSelectionAdapter);
        lstRecitorSelection.setOnItemClickListener(new RecitorSelectionListener());

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class RecitorSelectionListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The recitor comes from the row view's tag; a row without one ignores the tap.
            IQRecitor recitor = (IQRecitor) view.getTag();
            if (recitor != null) {
                // Without quality display the index alone is returned and the stored quality is
                // left to the caller.
                if (isToShowAvailableQuality == false) {
                    Intent data = new Intent();
                    data.putExtra("SelectedRecitor", recitor.getIndex());

                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ShowQualityDialog(recitor);
                }
            }

        }
    }

    /**
     * Offers only the rates this recitor supports, in ascending order from 32 to 192 kbps; which
     * indexes that same list, so the returned string is the one shown.
     */
    private void ShowQualityDialog(final IQRecitor recitor) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Select Quality ");

        final ArrayList<String> qualities = new ArrayList<String>();

        if (recitor.isKbps32())
            qualities.add("32kbps");
        if (recitor.isKbps40())
            qualities.add("40kbps");
        if (recitor.isKbps48())
            qualities.add("48kbps");
        if (recitor.isKbps64())
            qualities.add("64kbps");
        if (recitor.isKbps128())
            qualities.add("128kbps");
        if (recitor.isKbps192())
            qualities.add("192kbps");


        builderSingle.setItems(qualities.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent data = new Intent();
                data.putExtra("SelectedRecitor", recitor.getIndex());
                data.putExtra("quality", qualities.get(which));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // A recitor with no supported rate gets a dialog with no items, and nothing is returned
        // until one is picked.
        builderSingle.create().show();

    }

    class RecitorComparator implements Comparator<IQRecitor> {

        @Override
        public int compare(IQRecitor c1, IQRecitor c2) {

            // Orders recitors by name alone.
            return c1.getName().compareTo(c2.getName());
        }

    }

    @Override
    public void onPause() {

        // If application goes to background and there is a play back
        // connected then we will show notification to user
        if (Utils.isApplicationGoingToBackground(this) == true && (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
            // The service receives the NOTIFY command and shows the playback notification.
            Intent backgroundAudioIntent = new Intent(this, BackgroundMusicService.class);
            backgroundAudioIntent.putExtra("command", BackgroundMusicService.NOTIFY);
            startService(backgroundAudioIntent);
        }

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
