/*
 * Lists every chapter sorted by index with a live search box and opens a chapter for reading when
 * it is tapped. Chapters are parsed with XMLParser into the static chaptersList, which also seeds
 * SharedData.chapters when that is still unset, and a ChaptersAdapter over that list is attached
 * to the ListView. A long press opens a context menu whose info action starts ChapterInfoActivity
 * and whose play action starts BackgroundMusicService for the chapter from its first ayah.
 * onCreateContextMenu stores the pressed chapter's position before onContextItemSelected reads it.
 */
package com.ralralor.irfanulquran.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.ChapterInfoActivity;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.ReadingActivity;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.listadapters.ChaptersAdapter;
import com.ralralor.irfanulquran.listadapters.OnListItemLongPressListener;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class ChaptersPage extends Fragment implements OnListItemLongPressListener {

    ProgressDialog chaptersProgressDialog;
    ListView lstData = null;
    Context context = null;
    EditText txtSearch = null;
    ImageButton btnSearchButton;
    private ChaptersAdapter objAdapter;
    private ArrayList<IQChapter> chapters;
    /**
     * Static, so it outlives a page instance and is shared by every ChaptersPage; the item click
     * reads chapters from it by list position.
     */
    public static final ArrayList<IQChapter> chaptersList = new ArrayList<IQChapter>();


    private IQChapter selectedChapter;
    private String rpString = "";
    /**
     * Position in chapters of the chapter whose menu is open; set in onCreateContextMenu and read
     * when an action is chosen.
     */
    private int positionInContextMenu = 0;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.index_main_page, container, false);
        context = getContext();

        lstData = (ListView) rootView.findViewById(R.id.lst_page_chapters);
        txtSearch = (EditText) rootView.findViewById(R.id.input_search);
        btnSearchButton = (ImageButton) rootView.findViewById(R.id.btn_search_cancel);

        // Sorted copy of SharedData.chapters used by the context menu actions; it stays empty here
        // when the map is not loaded yet.
        chapters = new ArrayList<IQChapter>();
        if (SharedData.chapters != null) {
            chapters.addAll(SharedData.chapters.values());
            Collections.sort(chapters, new ChapterComparator());
        }

        lstData.setDivider(Utils.ListStyle.getDividerStyle(getContext()));
        lstData.setDividerHeight(Utils.ListStyle.getDividerHeight(getContext()));

        // Replaced in addChaptersInList; the search listener reads the objAdapter field on each
        // change, so it filters whichever adapter is current.
        objAdapter = new ChaptersAdapter(context, chapters);

        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Lower-cases with the default locale before filtering; the clear button shows
                // only when the text has non-space characters.
                String txt = txtSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (!txt.trim().equals("")) {
                    btnSearchButton.setVisibility(View.VISIBLE);
                } else {
                    btnSearchButton.setVisibility(View.GONE);

                }
                objAdapter.filter(txt);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        btnSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged again, which hides the button and filters
                // with an empty string.
                txtSearch.setText("");
            }
        });


        addChaptersInList();
        return rootView;
    }


    private void addChaptersInList() {
        chaptersProgressDialog = new ProgressDialog(getActivity());
        chaptersProgressDialog.setMessage("Loading");
        chaptersProgressDialog.show();

        try {
            // Parses chapters on every view creation; a failure lands in the outer catch, which
            // prints the trace, and the dialog is still dismissed.
            Map<Integer, IQChapter> savedChapters = XMLParser.GetChapters(getActivity());

            try {
                // The list is static, so it is emptied first; otherwise it would hold each chapter
                // twice after the view is recreated.
                chaptersList.clear();
            } catch (Exception e) {
            }

            if ( savedChapters != null) {
                // Fills SharedData.chapters only when it is unset; BookmarksPage waits on this map
                // before drawing its rows.
                if (SharedData.chapters == null) {
                    SharedData.chapters = savedChapters;
                }
                chaptersList.addAll(savedChapters.values());
            }

            Collections.sort(chaptersList, new ChapterComparator());
            // The sorted copy is still empty when SharedData had no chapters as the view was made.
            if (chapters.isEmpty()) {
                chapters.addAll(chaptersList);
            }

            objAdapter = new ChaptersAdapter(context, chaptersList);
            lstData.setAdapter(objAdapter);

            lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes chaptersList directly, the same list the adapter was
                    // built on.
                    int chapterIndex = chaptersList.get(position).getIndex();
                    Intent chapterIntent = new Intent(getActivity(), ReadingActivity.class);
                    chapterIntent.putExtra("type", 2);
                    chapterIntent.putExtra("index", chapterIndex);

                    getActivity().startActivityForResult(chapterIntent, 25);
                }
            });

            // Registers the list so a long press calls onCreateContextMenu.
            registerForContextMenu(lstData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        chaptersProgressDialog.dismiss();
    }

    /**
     * Orders chapters by ascending index with a three-way comparison; indices 2 and 5 give -1, so
     * chapter 2 sorts first.
     */
    class ChapterComparator implements Comparator<IQChapter> {
        @Override
        public int compare(IQChapter chapter1, IQChapter chapter2) {
            return chapter1.getIndex() == chapter2.getIndex() ? 0 :
                    chapter1.getIndex() < chapter2.getIndex() ? -1 : 1;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The pages share one activity: an item belongs to the page on screen.
        if (!getUserVisibleHint()) {
            return false;
        }
        Intent recitorIntent = null;
        switch (item.getItemId()) {
            case R.id.action_info:
                selectedChapter = chapters.get(positionInContextMenu);
                if (selectedChapter != null) {

                    Intent chIntent = new Intent(getActivity(), ChapterInfoActivity.class);
                    chIntent.putExtra("chapter", selectedChapter);
                    startActivity(chIntent);
                }
                break;

            case R.id.action_play:
                selectedChapter = chapters.get(positionInContextMenu);
                // Playing requires recitor 1 to be present, even when the stored preference names
                // another recitor.
                if (SharedData.recitor.get(1) != null) {

                    if (selectedChapter != null) {

                        recitorIntent = new Intent(getActivity(), BackgroundMusicService.class);
                        recitorIntent.putExtra("chapter", selectedChapter);

                        // A placeholder aya with index 1 and the chapter's Quran-wide aya index
                        // marks where playback begins.
                        IQAya dummyAya = new IQAya();
                        dummyAya.setIndex(1);
                        dummyAya.setAyaIndexInQuran(selectedChapter.getAyaIndexInQuran());

                        recitorIntent.putExtra("aya", dummyAya);
                        // The text before the first colon in "PlayerRP" is parsed as an integer
                        // key into SharedData.recitor, and Integer.parseInt throws if that text is
                        // not a number; an empty or missing value falls back to recitor 1.
                        rpString = SharedData.getAppPreferences(getActivity()).getString("PlayerRP");

                        if (rpString != null && !rpString.equals("")) {
                            String rp = rpString.split(":")[0];
                            recitorIntent.putExtra("recitor", SharedData.recitor.get(Integer.parseInt(rp)));
                        } else {
                            recitorIntent.putExtra("recitor", SharedData.recitor.get(1));
                        }
                        // Sent with the PLAYNEW command, and the service is started through the
                        // activity.
                        recitorIntent.putExtra("command", BackgroundMusicService.PLAYNEW);
                        getActivity().startService(recitorIntent);
                    }
                }
                break;
        }
        // Every item of the page on screen returns true, so the selection is never offered to
        // another fragment's handler.
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        ListView theListView = (ListView) v;

        // The adapter's mainDataList at the pressed position gives the chapter, and its index
        // minus one is its position in the sorted chapters list, so chapter 36 maps to 35. This
        // holds only while chapter indices run from 1 without gaps.
        ChaptersAdapter adapter = (ChaptersAdapter) theListView.getAdapter();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        IQChapter targetItem = adapter.mainDataList.get(info.position);

        positionInContextMenu = targetItem.getIndex() - 1;

        MenuInflater mi = getActivity().getMenuInflater();
        mi.inflate(R.menu.chapters_page, menu);

    }

    @Override
    public void onListItemLongPress(View v) {
        // Keeps the chapter tagged on the pressed view; a view without an IQChapter tag leaves the
        // previous selection in place.
        IQChapter ic = (IQChapter) v.getTag();
        if (ic != null) {
            selectedChapter = ic;
        }
    }
}
