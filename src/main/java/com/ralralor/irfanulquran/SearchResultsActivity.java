/*
 * Shows the verses stored in SharedData.currentData as search results for the "searchtext" and
 * "language" passed by intent, highlighting matches through SearchHighlightAdapter and showing a
 * count header. Tapping a result opens ReadingActivity on that verse's chapter at that verse.
 * onActivityResult, for request code 2 with RESULT_OK, finds the returned verse among the results
 * and scrolls the list to it.
 */
package com.ralralor.irfanulquran;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.listadapters.SearchHighlightAdapter;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class SearchResultsActivity extends AppCompatActivity {
    private ListView lstSearchResults;

    private ArrayList<Object> ayas;

    private SearchHighlightAdapter searchAdapter;

    private TextView txtSearchText ;
    private TextView txtAyaCount ;

    private IQLanguage language;
    private String searchString;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstSearchResults = (ListView) findViewById(R.id.lstSearchResults);
        language = (IQLanguage) getIntent().getSerializableExtra("language");
        searchString  = getIntent().getStringExtra("searchtext");

        txtSearchText = (TextView)findViewById(R.id.txtSearchFor);
        txtAyaCount =  (TextView)findViewById(R.id.txtVerseCount);
        // Results are shared through SharedData rather than the intent, so the searching screen
        // must fill currentData first.
        ayas = SharedData.currentData ;
        // If any input is missing, no adapter is set, the list stays empty and the headers keep
        // their layout text.
        if (language != null && searchString != null && ayas != null) {
            searchAdapter = new SearchHighlightAdapter(this, R.layout.item_search_highlight, ayas, language, searchString);
            lstSearchResults.setAdapter(searchAdapter);

            txtSearchText.setText("\"" + searchString + "\"");
            // Singular and plural labels differ; zero results leave the count text as the layout
            // has it.
            if(ayas.size() == 1){
                txtAyaCount.setText(ayas.size() + " verse found");
            }
            else if (ayas.size() > 1){
                txtAyaCount.setText(ayas.size() + " verses found");
            }
        }

        lstSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The adapter tags each row with its verse; rows without a tag do nothing.
               IQAyaForSingleLanguage aya =(IQAyaForSingleLanguage) view.getTag();
               if(aya!=null){

                   Intent intent = new Intent(getBaseContext(),ReadingActivity.class);
                   intent.putExtra("ayahIndex",aya.getAyaIndexInQuran());
                   intent.putExtra("index",aya.getChapterIndex());
                   // Opens by chapter, so "index" is the chapter number and "ayahIndex" the
                   // Quran-wide verse position to scroll to.
                   intent.putExtra("type",IQBookmark.BookmarkType.CHAPTER_OR_SURAH.getId());
                   startActivityForResult(intent, 1);
               }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 2) {

            // Missing extra gives 0.
            int ayaIndex = data.getIntExtra("ayahIndex", 0);
            // A probe IQAya is matched through equals; getPosition gives -1 when the verse is not
            // among the results.
            final int index = searchAdapter.getPosition(new IQAya(ayaIndex));
            // Only positions above 0 scroll; the first row or a verse not found leaves the list
            // where it is.
            if (index > 0) {
                lstSearchResults.clearFocus();
                // Both runnables are queued on the list and run in order after pending layout:
                // first reset to the top, then select the row.
                lstSearchResults.post(new Runnable() {
                    @Override
                    public void run() {
                        lstSearchResults.scrollTo(0, 0);
                    }
                });

                lstSearchResults.post(new Runnable() {
                    @Override
                    public void run() {
                        lstSearchResults.setSelection(index);

                    }

                });


            }
        }
    }

}
