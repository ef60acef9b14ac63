/*
 * Shows the user's saved bookmarks and recent restore points as two lists of IQBookmark items,
 * read from CommentsDataSource each time the page starts. Each row looks up its chapter or part
 * name in SharedData.chapters and SharedData.parts, so onStart starts a background thread that
 * spins until both maps exist. That thread then posts a message to a Handler, which fills the
 * lists through BookmarkAdapter. Tapping a row opens ReadingActivity at the stored position, and a
 * long press on a bookmark opens a context menu to remove it from the database or edit it in
 * BookmarkEditor.
 */
package com.ralralor.irfanulquran.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.ReadingActivity;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.OptionSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.AppPreferences;
import com.ralralor.irfanulquran.utils.BookmarkEditor;
import com.ralralor.irfanulquran.utils.IQDialog;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarksPage extends Fragment {

    /**
     * Snapshot of every app preference, refreshed on each onStart.
     */
    Map<String, ?> prefs;
    private LinearLayout mainContainer;
    private LinearLayout lytRestorepoints;
    private LinearLayout emptyBookmarkContaner;
    private TextView txt_restorePointTitle;
    private ImageView imgRestorepointInfo;
    private ListView lstBookmarks;
    private ListView lstRestorePoints;
    /**
     * Loaded in onStart; the bookmark adapter wraps this same list, so removing an entry here and
     * notifying the adapter drops the row.
     */
    private ArrayList<IQBookmark> bookmarks;
    /**
     * Holds whichever adapter was built last. The handler builds the restore point adapter before
     * the bookmark adapter, so with at least one bookmark this ends as the bookmark list's
     * adapter, which the context menu reads.
     */
    private BookmarkAdapter bookmarkAdapter;
    private ArrayList<IQBookmark> restorePoints;
    /**
     * Opened and closed around each query, and reopened for a deletion from the context menu.
     */
    private CommentsDataSource dataSource;
    private int restoreItemIndex;
    private IQDialog dialog;
    private int restorePointType;
    private IQBookmark selectedBookmark;
    private int restorePointPositionInAdapter = 0;

    BookmarkItemClickListener bookmarkItemClickListener;
    BookmarkItemLongClickListener bookmarkItemLongClickListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.page_bookmarks, container, false);
        mainContainer = (LinearLayout) rootView;
        lytRestorepoints = rootView.findViewById(R.id.lyt_restorepoints);
        emptyBookmarkContaner = rootView.findViewById(R.id.emptyBookmarkContainer);

        txt_restorePointTitle = rootView.findViewById(R.id.txt_restorePointTitle);
        imgRestorepointInfo = rootView.findViewById(R.id.imgRestorepointInfo);

        lstBookmarks = rootView.findViewById(R.id.lst_bookmarks);
        lstRestorePoints = rootView.findViewById(R.id.lst_restorepoints);
        // One dialog per created view, reused each time the restore point info button is tapped.
        dialog = new IQDialog(getActivity());

        AppPreferences appPrefs = SharedData.getAppPreferences(getContext());
        OptionSetting opt = Settings.options;

        // The restore point section is visible only while the "isrestore" preference is true.
        if (appPrefs.getBoolean("isrestore")) {
            lytRestorepoints.setVisibility(View.VISIBLE);
        } else {
            lytRestorepoints.setVisibility(View.GONE);
        }

        // Fills the shared dialog with fixed help text on every tap before showing it.
        imgRestorepointInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the window background so only the dialog's own layout is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.dialogTitle.setText("Tips");
                dialog.txtDialogHeader.setText("What is a Restorepoint and how does it work?");

                StringBuilder  sb = new StringBuilder();
                sb.append("On the reading page, a single tap on a verse or ayah creates a Restorepoint.\n\n");
                sb.append("Restorepoint is a quicker and an easier way to stop and resume reading from where it was created. It is like a bookmark but it is not permanent.\n\n");
                sb.append("Last ten Restorepoints are saved with the latest on the top of the list and the oldest or the tenth Restorepoint is deleted once a newer or 11th one is created.  \n\n");
                sb.append("Creating Restorepoints can be disabled in the Settings => Options. \n");

                dialog.txtDialogMessage.setText(sb.toString());

                dialog.show();

            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads on every start, so entries added or changed while the page was stopped appear
        // when it comes back.
        prefs = SharedData.getAppPreferences(getActivity()).getAll();
        dataSource = new CommentsDataSource(getActivity());
        dataSource.open();
        bookmarks = dataSource.getAllBookmarks();

        // The source is closed and reopened between the two queries, so each query runs on a
        // freshly opened source.
        dataSource.close();
        dataSource.open();
        restorePoints = dataSource.getAllRestorepoints();

        dataSource.close();

        // The lists are not filled here because rows need the chapter and part maps, which may
        // still be loading.
        WaitForItemsToLoad();
    }

    /**
     * Runs on a separate thread because the loop has no sleep and ends only once both
     * SharedData.chapters and SharedData.parts are set; until then no message is sent and the
     * lists stay unfilled.
     */
    private void WaitForItemsToLoad() {

        Thread background = new Thread(new Runnable() {

            public void run() {
                // busy-wait until chapters and parts have been loaded
                while (SharedData.chapters == null || SharedData.parts == null ) {
                    //do nothing

                }

                // An arg1 of 1 is the only value handleMessage acts on; it marks that both maps
                // are ready.
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        });

        background.start();
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, and handleMessage touches the views there rather than on the background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage.arg1 == 1) {
                txt_restorePointTitle.setVisibility(View.VISIBLE);
                txt_restorePointTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT ;

                // With no restore points, the list keeps its layout visibility and gets no
                // adapter.
                if (restorePoints.size() > 0) {
                    lstRestorePoints.setVisibility(View.VISIBLE);
                    ShowRestorepoints();
                }

                // The bookmark list and the empty-state container swap visibility: one or more
                // bookmarks show the list, and none shows the empty container stretched to fill
                // its parent.
                if (bookmarks.size() > 0) {
                    lstBookmarks.setVisibility(View.VISIBLE);
                    ShowBookmarks();
                    emptyBookmarkContaner.setVisibility(View.INVISIBLE);
                } else {
                    lstBookmarks.setVisibility(View.INVISIBLE);
                    emptyBookmarkContaner.setVisibility(View.VISIBLE);
                    emptyBookmarkContaner.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT ;
                }
            }
        }
    };


    /**
     * Builds an adapter over restorePoints and opens ReadingActivity for a tapped row; no context
     * menu is registered for this list, so restore points cannot be removed or edited here.
     */
    private void ShowRestorepoints() {
        if (restorePoints != null) {
            bookmarkItemClickListener = new BookmarkItemClickListener();
            bookmarkAdapter = new BookmarkAdapter(getActivity(), R.layout.item_bookmark, restorePoints);
            lstRestorePoints.setAdapter(bookmarkAdapter);

            lstRestorePoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's tag is the IQBookmark set by getView, so the click reads the item
                    // from the view instead of from the position.
                    IQBookmark bk = (IQBookmark) view.getTag();
                    if (bk != null) {

                        Intent chapterIntent = new Intent(getActivity(), ReadingActivity.class);
                        // "index" carries the part number for part items and the chapter number
                        // for chapter items, and is left out for any other type; "ayahIndex" is
                        // the ayah's index within the whole Quran.
                        chapterIntent.putExtra("type", bk.getBookmarkType().getId());
                        chapterIntent.putExtra("category", bk.getBookmarkCategory().getId());

                        if (bk.getBookmarkType() == IQBookmark.BookmarkType.PART_OR_JUZ) {
                            chapterIntent.putExtra("index", bk.getPartIndex());
                        }

                        if (bk.getBookmarkType() == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                            chapterIntent.putExtra("index", bk.getSuraIndex());
                        }

                        chapterIntent.putExtra("ayahIndex", bk.getAyahIndexInQuran());
                        // Started through the activity with request code 25, so the result goes to
                        // the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(chapterIntent, 25);
                    }
                }
            });  //onitemclick listener for listview
        }
    }


    /**
     * Uses the same tap handling as the restore point list and also registers the bookmark list
     * for the context menu; when bookmarks is null, the empty-state container is shown instead.
     */
    private void ShowBookmarks() {
        if (bookmarks != null) {

            bookmarkItemClickListener = new BookmarkItemClickListener();
            bookmarkItemLongClickListener = new BookmarkItemLongClickListener();
            bookmarkAdapter = new BookmarkAdapter(getActivity(), R.layout.item_bookmark, bookmarks);
            // Only the bookmark list is registered, so onCreateContextMenu and
            // onContextItemSelected serve bookmark rows alone.
            registerForContextMenu(lstBookmarks);
            lstBookmarks.setAdapter(bookmarkAdapter);

            lstBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IQBookmark bk = (IQBookmark) view.getTag();
                    if (bk != null) {

                        Intent chapterIntent = new Intent(getActivity(), ReadingActivity.class);
                        chapterIntent.putExtra("type", bk.getBookmarkType().getId());
                        chapterIntent.putExtra("category", bk.getBookmarkCategory().getId());

                        if (bk.getBookmarkType() == IQBookmark.BookmarkType.PART_OR_JUZ) {
                            chapterIntent.putExtra("index", bk.getPartIndex());
                        }

                        if (bk.getBookmarkType() == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                            chapterIntent.putExtra("index", bk.getSuraIndex());
                        }

                        chapterIntent.putExtra("ayahIndex", bk.getAyahIndexInQuran());
                        getActivity().startActivityForResult(chapterIntent, 25);
                    }
                }
            });  //onitemclick listener for listview

        } else {
            emptyBookmarkContaner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the pressed bookmark and consumes the long press when the view carries an IQBookmark
     * tag; otherwise it returns false so the press is not consumed.
     */
    private class BookmarkItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            IQBookmark ib = (IQBookmark) v.getTag();
            if (ib != null) {
                selectedBookmark = ib;

                return true;
            }
            return false;
        }
    }


    /**
     * Sends the chapter index and the ayah index within its chapter, unlike the list click
     * handlers, which send the Quran-wide ayah index and the category.
     */
    private class BookmarkItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            IQBookmark bk = (IQBookmark) v.getTag();
            if (bk != null) {
                Intent readIntent = new Intent(getActivity(), ReadingActivity.class);
                readIntent.putExtra("type", bk.getBookmarkType().getId());
                readIntent.putExtra("index", bk.getSuraIndex());
                readIntent.putExtra("ayahIndex", bk.getAyahIndex());
                getActivity().startActivityForResult(readIntent, 25);
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu position is the row position in lstBookmarks, which matches the index in
        // bookmarks because the adapter wraps that list.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;

        selectedBookmark = bookmarkAdapter.getItem(index);

        if (item.getItemId() == R.id.action_remove) {
            if (selectedBookmark != null) {
                // The source was closed at the end of onStart, so it is reopened for this one
                // delete and closed again afterwards whatever the result.
                dataSource.open();
                long result = dataSource.deleteBookmark(selectedBookmark);

                // A result above zero counts as success, and only then is the item taken out of
                // the list, so a failed delete leaves the row on screen.
                if (result > 0) {
                    Utils.showAppCustomToast(getActivity(), "Bookmarks", "Bookmark removed", null);
                    // Removes by the same position read from the menu, so exactly that row goes;
                    // notifyDataSetChanged then redraws the list.
                    bookmarks.remove(index);
                    bookmarkAdapter.notifyDataSetChanged();
                } else {
                    Utils.showAppCustomToast(getActivity(), "Bookmarks", "Unable to remove bookmark", null);
                }

                dataSource.close();
            }

            return true;
        } else if (item.getItemId() == R.id.action_edit) {
            // The header shows the chapter and the ayah within it; for example, chapter 2, ayah
            // 255 gives "[2 : 255]".
            String message = "Update an existing bookmark [" + selectedBookmark.getSuraIndex() + " : " + selectedBookmark.getAyahIndex() + "]";
            BookmarkEditor bkEditor = new BookmarkEditor(getActivity());
            // The editor receives the selected IQBookmark object itself, with the UPDATE
            // operation.
            bkEditor.show(message, selectedBookmark, IQBookmark.Operation.UPDATE);
            return true;
        } else {
            return false;
        }

    }  // end on context select


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater mi = getActivity().getMenuInflater();
        // Uses the activity's inflater for the bookmark_page menu, whose actions are handled in
        // onContextItemSelected.
        mi.inflate(R.menu.bookmark_page, menu);


    }

    private void removeBookmark(int removePosition) {

        bookmarkAdapter.remove(new IQBookmark(removePosition));
    }

    /**
     * Renders each IQBookmark into the layout passed as textViewResourceId and tags the row with
     * its item, so the click and menu handlers can read it back.
     */
    public class BookmarkAdapter extends ArrayAdapter<IQBookmark> {

        LayoutInflater inflater;
        private int resId;

        public BookmarkAdapter
                (Context context, int textViewResourceId, List<IQBookmark> list) {

            super(context, textViewResourceId, list);
            this.resId = textViewResourceId;

            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View view, ViewGroup parent) {


            // The child views are looked up on every call; a recycled row passed in as view is
            // reused, otherwise a new one is inflated from resId.
            ViewHolder itemHolder = new ViewHolder();
            if (view == null) {
                view = inflater.inflate(resId, null);
            }

            itemHolder.txtItemType = (TextView) view.findViewById(R.id.txt_bkChapterOrPart);
            itemHolder.txtItemIndex = (TextView) view.findViewById(R.id.txt_bkChapterOrPartIndex);
            itemHolder.txtAyahIndex = (TextView) view.findViewById(R.id.txt_bkAyaIndex);
            itemHolder.txtItemTitleRoman = (TextView) view.findViewById(R.id.txt_bkChapterOrPartTitleRoman);
            itemHolder.txtItemTitleArabic = (TextView) view.findViewById(R.id.txt_bkChapterOrPartTitleArabic);
            itemHolder.txtItemNotes = (TextView) view.findViewById(R.id.txt_bkNotes);
            itemHolder.txtTime = (TextView) view.findViewById(R.id.txt_bkDateTime);

            itemHolder.lytBookmarkNotes = (LinearLayout) view.findViewById(R.id.lyt_bkNotes);

            // Bookmarks and restore points share one container id; only the holder field that
            // receives it differs.
            if (getItem(position).getBookmarkCategory() == IQBookmark.BookmarkCategory.BOOKMARK) {
                itemHolder.lytBookmarkContainer =( LinearLayout) view.findViewById(R.id.lyt_bkBookmarkContainer);
            } else {
                itemHolder.lytRestorepointContainer =(LinearLayout) view.findViewById(R.id.lyt_bkBookmarkContainer);
            }

            // The type label and number follow the item type: part items show "Part" with the part
            // index, and chapter items show "Chapter" with the chapter index, so chapter 18 shows
            // "Chapter" and "18".
            if (getItem(position).getBookmarkType() == IQBookmark.BookmarkType.PART_OR_JUZ) {
                itemHolder.txtItemType.setText("Part");
                itemHolder.txtItemIndex.setText("" + getItem(position).getPartIndex());
            }

            if (getItem(position).getBookmarkType() == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                itemHolder.txtItemType.setText("Chapter") ;
                itemHolder.txtItemIndex.setText("" + getItem(position).getSuraIndex());
            }

            // The bracketed label uses the chapter and the ayah within it, for part items too.
            itemHolder.txtAyahIndex.setText("[" + getItem(position).getSuraIndex() + " : " + getItem(position).getAyahIndex() + "]");


            // The Arabic title takes the typeface that LanguageSetting.LanguageDefault gives for
            // this context.
            itemHolder.txtItemTitleArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getContext()));

            if (getItem(position).getBookmarkType() == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                // Names come from the shared maps keyed by index; these are the lookups
                // WaitForItemsToLoad waits for.
                itemHolder.txtItemTitleRoman.setText(SharedData.chapters.get(getItem(position).getSuraIndex()).getRomanName());
                itemHolder.txtItemTitleArabic.setText(SharedData.chapters.get(getItem(position).getSuraIndex()).getArabicName());
            }

            if (getItem(position).getBookmarkType() == IQBookmark.BookmarkType.PART_OR_JUZ) {
                itemHolder.txtItemTitleRoman.setText(SharedData.parts.get(getItem(position).getPartIndex()).getRomanName());
                itemHolder.txtItemTitleArabic.setText(SharedData.parts.get(getItem(position).getPartIndex()).getArabicName());


            }

            String bkNote = getItem(position).getBookmarkNote();
            // A note made only of whitespace counts as empty and hides the notes section.
            if (bkNote != null && !bkNote.trim().equals("")) {
                itemHolder.lytBookmarkNotes.setVisibility(View.VISIBLE);
                itemHolder.txtItemNotes.setText(bkNote);
            } else {
                itemHolder.lytBookmarkNotes.setVisibility(View.GONE);

            }

            // Formats the stored millisecond time as day, short month name, four-digit year and
            // 12-hour time with an AM/PM marker.
            itemHolder.txtTime.setText(DateFormat.format("dd MMM yyyy hh:mm aa", getItem(position).getTimeMillies()));


            // This tag is what every click, long-click and menu handler reads via getTag.
            view.setTag(getItem(position));
            return view;
        }

        private class ViewHolder {

            public TextView txtItemType;
            public TextView txtItemIndex;
            public TextView txtAyahIndex;

            public TextView txtItemTitleRoman;
            public TextView txtItemTitleArabic;
            public TextView txtItemNotes;
            public TextView txtTime;

            public LinearLayout lytBookmarkNotes;

            public LinearLayout lytBookmarkContainer;
            public LinearLayout lytRestorepointContainer;
        }

    }  //end class BookmarkAdapter

}
