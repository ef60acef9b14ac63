/*
 * Lists all chapters from SharedData in ascending index order and returns the tapped chapter's
 * index to the caller as SelectedChapter. The adapter also receives the caller's current chapter
 * index. When Utils reports the app going to the background while the shared player state is PLAY
 * or TRANSITION, onPause sends BackgroundMusicService a NOTIFY command.
 */
package com.ralralor.irfanulquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.listadapters.ChaptersSelectionAdapter;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChapterSelectionActivity extends AppCompatActivity {

    private int selectedChapterIndex = 1;

    ArrayList<IQChapter> chapters;
    ChaptersSelectionAdapter chaptersSelectionAdapter;
    ListView lstChapterSelection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chapters_selection);
        lstChapterSelection = findViewById(R.id.lst_chapters_selectionList);
        lstChapterSelection.setDivider(Utils.ListStyle.getDividerStyle(getBaseContext()));
        lstChapterSelection.setDividerHeight(Utils.ListStyle.getDividerHeight(getBaseContext()));
        chapters = new ArrayList<IQChapter>();

        // Chapters are copied out of the shared map's values and then sorted by index, so the
        // map's iteration order does not matter. A null map leaves the list empty.
        if (SharedData.chapters != null) {
            chapters.addAll(SharedData.chapters.values());
            Collections.sort(chapters, new ChapterComparator());
        }
        // Defaults to 1 when the caller sent no SelectedChapter extra.
        selectedChapterIndex = getIntent().getIntExtra("SelectedChapter",1);
        chaptersSelectionAdapter = new ChaptersSelectionAdapter(this, (R.layout.item_chapters_selection), chapters, selectedChapterIndex);
        lstChapterSelection.setAdapter(chaptersSelectionAdapter);
        lstChapterSelection.setOnItemClickListener(new ChapterSelectionListener());


    }

    @Override
    public void onPause() {
        // The notice is sent only when both checks pass; in every other case onPause does nothing
        // beyond the superclass call.
        if(Utils.isApplicationGoingToBackground(this)){
            if (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION ) {
                // tell the music service that the app is going to the background
                Intent mServiceIntent = new Intent(this, BackgroundMusicService.class);
                mServiceIntent.putExtra("command",BackgroundMusicService.NOTIFY);
                startService(mServiceIntent);
            }
        }
        super.onPause();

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

    private class ChapterSelectionListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The chapter is read from the tapped row view's tag rather than by position; a row
            // with no tag does nothing.
            IQChapter chapter = (IQChapter) view.getTag();
            if (chapter != null) {

                Intent intent = new Intent();
                intent.putExtra("SelectedChapter", chapter.getIndex());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Orders chapters by ascending getIndex, so chapter 114 sorts after chapter 2; equal indexes
     * compare as 0.
     */
    class ChapterComparator implements Comparator<IQChapter> {
        @Override
        public int compare(IQChapter chapterA, IQChapter chapterB) {
            if (chapterA.getIndex() == chapterB.getIndex()) {
                return 0;
            } else if (chapterA.getIndex() < chapterB.getIndex()) {
                return -1;
            }
            return 1;
        }
    }

}
