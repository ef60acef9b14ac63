/*
 * Lets the user choose a chapter and verse of the Quran and hands the choice back to the activity
 * that started it, as result extras "index" (chapter) and "ayahIndex" (absolute verse position).
 * The "isReading" extra picks one of two modes, set once in onCreate. Reading mode shows the list
 * shared through SharedData.currentData, where a tap returns at once, and a typed entry must match
 * an entry in that list. Free mode shows chapter and verse limits that update as the chapter is
 * typed, and checks the verse against the chapter's verse count. In both modes the Goto button
 * turns chapter plus verse into the absolute index before returning.
 */
package com.ralralor.irfanulquran;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.listadapters.GotoListAdapter;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

/**
 * Callers read the result through onActivityResult: RESULT_OK carries "index" and "ayahIndex",
 * plus a header flag when a list row was tapped.
 */
public class GotoActivity extends AppCompatActivity
{
    /**
     * True when opened from a reading page, so the list and the limits of the current page apply;
     * false for a free jump anywhere in the book.
     */
    private boolean isReading;
    private Toolbar toolbar;
    private Button btnGoto;
    private TextView txtChapterIndex, txtAyaIndex, txtListHeader;
    private EditText etxtChapterIndex, etxtAyaIndex;
    private LinearLayout lytSwapButton;
    private ImageView imgSwap;
    private ListView lstIndices;
    private TextView txtMessage;
    private LinearLayout lytLimitsContainer;
    private TextView txtChapterLimit, txtAyaLimit;
    /**
     * View id of the input field the swap button last moved focus to; it starts as the chapter
     * field and toggles between the two ids.
     */
    private int focusedItemId;
    
    //Values passed through intent
    private int itemIndex;
    /**
     * Overwritten in onCreate from the "pageType" extra; NONE holds only until then.
     */
    private IQBookmark.BookmarkType pageType = IQBookmark.BookmarkType.NONE;
    
    
    // Empty until the shared reading list is taken, so without one no verse is found in it.
    private ArrayList<Object> items = new ArrayList<Object>();
    
    private IQChapter currentChapter;
    private int chapterIndex;
    private int ayaIndex;
    
    /**
     * Inclusive chapter bounds, shared by the text watcher and the Goto button, so chapter numbers
     * run 1 to 114.
     */
    private final int MAX_CHAPTERS = 114;
    private final int MIN_CHAPTERS = 1;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto);
        
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable( getResources().getDrawable(R.drawable.action_bar_back) );
        

        //Initializing UI components
        btnGoto = findViewById(R.id.btn_goto);
        etxtChapterIndex = findViewById(R.id.etxt_chapterIndex);
        etxtAyaIndex = findViewById(R.id.etxt_ayaIndex);
        lytSwapButton = findViewById(R.id.lytSwapButton);
        imgSwap = findViewById(R.id.imgSwap);
        lstIndices = findViewById(R.id.lst_ayaIndices);
        txtMessage = findViewById(R.id.txt_message);
        lytLimitsContainer = findViewById(R.id.lyt_limitsContainer);
        txtChapterLimit = findViewById(R.id.txtChapterLimit);
        txtAyaLimit = findViewById(R.id.txtAyaLimit);
        txtListHeader = findViewById(R.id.txtListHeader);

        Intent currentIntent = getIntent();
        // A missing extra reads as false, which opens free mode.
        isReading = currentIntent.getBooleanExtra("isReading", false);

        // valueOf needs the extra to be present and to spell a BookmarkType constant exactly.
        pageType = IQBookmark.BookmarkType.valueOf(getIntent().getStringExtra("pageType"));
        // On chapter pages this is the chapter number shown as fixed; on part pages it is the part
        // number used in the message.
        itemIndex = getIntent().getIntExtra("itemIndex", 0);

        if(isReading)
        {
            // In reading mode the list is the main input, so the keyboard starts hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            lstIndices.setVisibility(View.VISIBLE);
            lytLimitsContainer.setVisibility(View.GONE);

            //Populating values from shared data class
            if(SharedData.currentData!=null)
            {
                // Assignment shares the same list object as SharedData, so the later indexOf
                // lookups search exactly what the reading page holds.
                items = SharedData.currentData;
                
                // The adapter gets the page type and index so it can build its rows for the
                // current page.
                lstIndices.setAdapter(new GotoListAdapter(GotoActivity.this, R.layout.item_goto, items, pageType, itemIndex));
                
                lstIndices.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The row's tag decides the result; each of the three checks ends the
                        // activity when it matches, and a tag of any other type leaves the click
                        // with no effect.
                        if(view.getTag() instanceof IQChapter)
                        {
                            // A chapter header row returns the chapter's first absolute verse and
                            // marks the result with "isChapterHeader".
                            IQChapter selectedChapter = (IQChapter)view.getTag();
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("index", selectedChapter.getIndex());
                            resultIntent.putExtra("ayahIndex", selectedChapter.getAyaIndexInQuran());
                            resultIntent.putExtra("isChapterHeader", true);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        // A verse row returns the verse's own chapter, not itemIndex, so on a part
                        // page that spans chapters the right chapter is reported.
                        if(view.getTag() instanceof IQAya)
                        {
                            IQAya selectedAya = (IQAya)view.getTag();
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("index", selectedAya.getChapterIndex());
                            resultIntent.putExtra("ayahIndex", selectedAya.getAyaIndexInQuran());
                            resultIntent.putExtra("isHeader", false);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        // Rows of the single-language verse type return the same extras as IQAya
                        // rows.
                        if(view.getTag() instanceof IQAyaForSingleLanguage)
                        {
                            IQAyaForSingleLanguage selectedAya = (IQAyaForSingleLanguage)view.getTag();
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("index", selectedAya.getChapterIndex());
                            resultIntent.putExtra("ayahIndex", selectedAya.getAyaIndexInQuran());
                            resultIntent.putExtra("isHeader", false);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                });
            }
            
            // On a part page the user may target any chapter in the part, so the chapter field
            // stays editable and the swap icon is shown.
            if(pageType==IQBookmark.BookmarkType.PART_OR_JUZ)
            {
                etxtChapterIndex.setActivated(true);
                imgSwap.setVisibility(View.VISIBLE);
                etxtChapterIndex.setTextColor(Color.parseColor(ColorPalette.WHITE.getColorCode()));
                txtMessage.setText("Enter Chapter and Verse index to reach within Part "+itemIndex);
            }
            else
            {
                imgSwap.setVisibility(View.GONE);
                // On a chapter page the chapter is fixed to itemIndex, greyed out and made
                // unfocusable, so only the verse is typed.
                etxtChapterIndex.setText(itemIndex+"");
                etxtChapterIndex.setActivated(false);
                etxtChapterIndex.setFocusable(false);
                etxtChapterIndex.setClickable(false);
                etxtChapterIndex.setTextColor(Color.parseColor(ColorPalette.GRAY.getColorCode()));

                txtMessage.setText("Enter verse index to reach within Chapter "+itemIndex);
            }
            
            //Initialize focused item id
            focusedItemId = etxtChapterIndex.getId();

            
            
            //Implementation of swapping
            lytSwapButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // focusedItemId changes only when requestFocus succeeds. On a chapter page the
                    // chapter field is unfocusable, so once focus reaches the verse field, a
                    // second tap does not move it back.
                    if(focusedItemId == etxtChapterIndex.getId())
                    {
                        if(etxtAyaIndex.requestFocus())
                        {
                            etxtChapterIndex.clearFocus();
                            focusedItemId = etxtAyaIndex.getId();

                            // Select-all means that once the field gets focus, the next digits
                            // typed replace the old number instead of adding to it.
                            etxtAyaIndex.setSelectAllOnFocus(true);
                        }
                    }
                    else if(focusedItemId == etxtAyaIndex.getId())
                    {
                        if(etxtChapterIndex.requestFocus())
                        {
                            etxtAyaIndex.clearFocus();
                            focusedItemId = etxtChapterIndex.getId();

                            etxtChapterIndex.setSelectAllOnFocus(true);
                        }
                    }

                    // After a swap the keyboard is forced up so the newly focused field can be
                    // typed into right away.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
        }
        else //If not reading
        {
            // Free mode starts with the keyboard open on the entry fields, and the reading list is
            // hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            txtListHeader.setText("");
            lstIndices.setVisibility(View.GONE);

            // The chapter range shown to the user matches MIN_CHAPTERS and MAX_CHAPTERS.
            txtChapterLimit.setText("Chapter (1-114)");
            
            // Logs each key code; returning false lets the field handle the key as usual.
            etxtChapterIndex.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    Log.d("GotoActivity", "GotoActivity "+keyCode);
                    return false;
                }
            });
            etxtChapterIndex.performClick();
            
            etxtChapterIndex.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Reads the field itself rather than s; both give the same text, trimmed here.
                    String chapterText = etxtChapterIndex.getText().toString().trim();
                    if(!chapterText.equals("") )
                    {
                        int cIndex = Integer.parseInt(chapterText);
                        // Only in-range chapters are looked up in SharedData.chapters, so an entry
                        // such as 115 clears the hints instead of reading a chapter.
                        if(cIndex>=MIN_CHAPTERS && cIndex<=MAX_CHAPTERS)
                        {
                            // Each change to the chapter text resets the verse to "1". Typing "1"
                            // then "8" passes through chapter 1 before chapter 18, and the verse
                            // is reset both times.
                            txtAyaLimit.setText("Verse (1 to "+ SharedData.chapters.get(cIndex).getAyaCount()+")");
                            etxtAyaIndex.setText("1");
                            txtListHeader.setText("["+ SharedData.chapters.get(cIndex).getRomanName()+"] "+ SharedData.chapters.get(cIndex).getArabicName());
                        }
                        else
                        {
                            // Out-of-range or empty chapter text clears the header, the verse
                            // limit and the verse field together, so no stale limit stays on
                            // screen.
                            txtListHeader.setText("");
                            txtAyaLimit.setText("");
                            etxtAyaIndex.setText("");
                        }
                    }
                    else
                    {
                        txtListHeader.setText("");
                        txtAyaLimit.setText("");
                        etxtAyaIndex.setText("");
                    }
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                
                }
            });
        }

        btnGoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden before the check, so it stays down behind any warning
                // toast.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                String chapterIndex = etxtChapterIndex.getText().toString().trim();
                // Empty fields become 0, so an empty chapter fails the range check below, and in
                // free mode an empty verse fails the aIndex<1 check.
                if(chapterIndex.trim().equals("")) chapterIndex = "0";
                String ayaIndex = etxtAyaIndex.getText().toString();
                if(ayaIndex.trim().equals("")) ayaIndex = "0";
                
                int aIndex = Integer.parseInt(ayaIndex);
                int cIndex = Integer.parseInt(chapterIndex);
                
                // Runs first, in both modes, before SharedData.chapters is indexed with cIndex.
                if(cIndex<MIN_CHAPTERS || cIndex>MAX_CHAPTERS)
                {
                    Utils.showAppCustomToast(GotoActivity.this.getBaseContext(), "Warning", "Please enter a valid chapter and ayah index.", null);
                }
                else
                {
                    // Absolute position is the chapter's starting position plus the verse offset.
                    // For example, a chapter starting at 8 and verse 5 give 8 + 5 - 1 = 12.
                    int aindexInQuran = SharedData.chapters.get(cIndex).getAyaIndexInQuran() + aIndex - 1;

                    if (isReading)
                    {
                        if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH)
                        {
                            // The probe is built from the absolute index alone, so the match rests
                            // on IQAya's equals. The verse is accepted only if the current list
                            // holds an entry equal to it.
                            int ayaPosition = items.indexOf(new IQAya(aindexInQuran));
                            if(ayaPosition!=-1) //Verse is present in the current list
                            {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("index", cIndex);
                                resultIntent.putExtra("ayahIndex", aindexInQuran);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                            else
                            {
                                // Shows the text as typed, so the user sees the numbers they
                                // entered.
                                Utils.showAppCustomToast(GotoActivity.this.getBaseContext(), "Warning", "The verse [" + cIndex + ":" + ayaIndex + "] "+getResources().getString(R.string.error_aya_dont_exist), null);
                            }
                        }

                        // For parts, the same absolute verse lookup is followed by a chapter
                        // check, because a part can span chapter boundaries.
                        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ)
                        {
                            int ayaPosition = items.indexOf(new IQAya(aindexInQuran));
                            //Verse must be in the current list and belong to the entered chapter
                            if (ayaPosition!=-1 && ((IQAya) items.get(items.indexOf(new IQAya(aindexInQuran)))).getChapterIndex()==cIndex)
                            {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("index", cIndex);
                                resultIntent.putExtra("ayahIndex", aindexInQuran);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                            else
                            {
                                Utils.showAppCustomToast(GotoActivity.this.getBaseContext(), "Warning", "The verse [" + cIndex + ":" + ayaIndex + "] does not exist in this Part or Juz. Please choose from list below or enter a correct verse index.", null);
                            }
                        }
                    }
                    else    //If not reading
                    {
                        // For example, in a chapter with 7 verses, verse 8 is rejected here
                        // instead of rolling over into the next chapter's numbering.
                        if(aIndex<1 || aIndex>( SharedData.chapters.get(cIndex).getAyaCount() ) )    //Check by chapter number and aya number together (i.e. verse 234 does not exist in chapter 3)
                        {
                            Utils.showAppCustomToast(GotoActivity.this.getBaseContext(), "Warning", "The verse [" + cIndex + ":" + ayaIndex + "] does not exist. Please enter a correct verse index.", null);
                        }
                        else
                        {
                            // Free-mode results carry no header flag, only the chapter and the
                            // absolute verse.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("index", cIndex);
                            resultIntent.putExtra("ayahIndex", aindexInQuran);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity without calling setResult, so the caller
        // receives RESULT_CANCELED and no extras.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Other menu items are not handled here.
        return false;
    }

    @Override
    public void onStart()
    {
        // Only the superclass runs here; this activity keeps no state to set up when it starts.
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Only the superclass runs here; nothing is saved or released on stop.
        super.onStop();
    }

}
