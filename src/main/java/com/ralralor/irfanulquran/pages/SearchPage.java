/*
 * Searches the verses of one downloaded language and shows either the matches or that language's
 * past queries in a single list. Typing filters the SearchAdapter built by initializeSearch, which
 * the spinner's selection handler runs. An empty box swaps in the history list: FetchHistoryItems
 * loads it on a worker thread and hands it to the main thread through the handler. Queries are
 * written to the history store on the search key, or once per edit when the user taps a result,
 * the spinner, the count label or the clear button, and only while the "ishistory" preference is
 * on.
 */
package com.ralralor.irfanulquran.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.MainScreen;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.ReadingActivity;
import com.ralralor.irfanulquran.SearchResultsActivity;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQSearchHistory;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.listadapters.SearchAdapter;
import com.ralralor.irfanulquran.listadapters.SearchHistoryAdapter;
import com.ralralor.irfanulquran.listadapters.SpinnerAdapter;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.UserInteractionListener;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchPage extends Fragment implements UserInteractionListener {
	private SearchAdapter objAdapter;

	private SearchHistoryAdapter historyAdapter;

	private String searchString;
	/**
	 * Backing list shared with SearchAdapter; SearchAayas refills it from the adapter's filtered
	 * mainDataList, and the count label hands it to SharedData.currentData.
	 */
	private ArrayList<Object> items;
	/**
	 * Written on the worker thread in FetchHistoryItems and read by the handler to build the
	 * history adapter.
	 */
	private ArrayList<IQSearchHistory> historyItems;

	private ProgressDialog progressDialog;
	private ViewGroup parentView;

	private ImageButton btnSearchButton ,viewDetail;
	private ListView lstData;
	private EditText etxtSearchBox;
	private TextView txtTotalSearched;
	private RelativeLayout lytResultButtonContainer;
	private final int MAX_AYAS = 6236;

	/**
	 * Starts as the first downloaded language and is replaced by spinner selections; history rows,
	 * hint, font, alignment and the verse list all use it.
	 */
	private IQLanguage currentLanguage = null;

	Spinner mSpinner;
	private boolean isAddedToHistory;

	/**
	 * Parallel arrays indexed by spinner position, built together in onCreateView and passed to
	 * SpinnerAdapter.
	 */
	String[] spinnerTitles;
	String[] spinnerTranslators;
	int[] spinnerImages;

	/**
	 * Created in onCreateView before the first history load; FetchHistoryItems also locks on it.
	 */
	CommentsDataSource dataSource;

	/**
	 * Add Search History Item
	 */
	private void addSearchItemToHistory() {
		// The flag allows one history row per typed query. The text watcher clears it on every
		// edit. Blank text still sets the flag but writes nothing. Nothing is saved while the
		// search history option is off.
		if (!isAddedToHistory && SharedData.getAppPreferences(getActivity()).getBoolean("ishistory")) {
			isAddedToHistory = true;
			final String text = etxtSearchBox.getText().toString().trim();
			if (!text.equals("")) {
				this.searchString = text.trim(); 
				IQSearchHistory objSearchHistory = new IQSearchHistory();
				objSearchHistory.setLanguageIndex(currentLanguage.getIndex());
				objSearchHistory.setLanguageType(0);
				objSearchHistory.setSearchedText(text);
				objSearchHistory.setTimeStamp(System.currentTimeMillis());
				dataSource.open();
				dataSource.createSearchItem(objSearchHistory);
				dataSource.close();
				// The close icon signals that the box holds a saved query that the button can
				// clear.
				btnSearchButton.setImageResource(R.drawable.ic_close_blue);
			}
		}
	}

	/**
	 * Initialize the search
	 */
	private void initializeSearch() {
		// Rebuilds items and the adapter on each call, so the previous language's verses are
		// discarded; a null result leaves the list empty.
		ArrayList<IQAyaForSingleLanguage> allAyas = null;
		try {
			allAyas = XMLParser.getAllAyahs(getActivity(), currentLanguage.getIndex(), true);
			try {
				items = new ArrayList<Object>();
			} catch (Exception ex) {
			}
			if (allAyas != null) {
				items.addAll(allAyas);
			}
			// The adapter receives the same items list, which SearchAayas later clears and refills
			// in place.
			this.objAdapter = new SearchAdapter(this.getContext(), this.items, this.currentLanguage);

			this.lstData.setAdapter(objAdapter);

			// One listener serves both adapters: verse rows carry their verse under the
			// item_search_aya tag key, history rows carry it as the plain tag.
			this.lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View selectedView, int arg2, long arg3) {
					
					if (selectedView.getTag(R.layout.item_search_aya) instanceof IQAyaForSingleLanguage) {
						addSearchItemToHistory();
						IQAyaForSingleLanguage selectedItem = (IQAyaForSingleLanguage) selectedView.getTag(R.layout.item_search_aya);
						Intent readingIntent = new Intent(getActivity(), ReadingActivity.class);
						// ReadingActivity is opened in chapter mode at the verse's chapter index
						// and its position in the Quran.
						readingIntent.putExtra("type", IQBookmark.BookmarkType.CHAPTER_OR_SURAH.getId());
						readingIntent.putExtra("ayahIndex", selectedItem.getAyaIndexInQuran());
						readingIntent.putExtra("index", selectedItem.getChapterIndex());
						startActivity(readingIntent);
					}
					if (selectedView.getTag() instanceof IQSearchHistory) {
						btnSearchButton.setImageResource(R.drawable.ic_close_blue);
						IQSearchHistory selectedItem = (IQSearchHistory) selectedView.getTag();
						searchString = selectedItem.getSearchedText();
						// Setting the text fires the text watcher, which runs the search for the
						// chosen past query.
						etxtSearchBox.setText(searchString);	 
					}
				}
			});
			registerForContextMenu(lstData);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void FetchHistoryItems() {
		new Thread(new Runnable() {
			public void run() {
				// Clearing the box reloads the history and so may its caller: the loads take turns,
				// as each opens, reads and closes the one data source and sets historyItems.
				synchronized (dataSource) {
					// With the search history option off, no history is shown.
					if (SharedData.getAppPreferences(getActivity()).getBoolean("ishistory")) {
						dataSource.open();
						historyItems = dataSource.getHistoryItems(currentLanguage.getIndex());
						dataSource.close();
					} else {
						historyItems = new ArrayList<IQSearchHistory>();
					}
					if (historyItems.size() > 0) {
						// Sorts newest first; for example, timestamps 100, 300, 200 become 300,
						// 200, 100, and equal timestamps keep their order because Collections.sort
						// is stable.
						Collections.sort(historyItems, new Comparator<IQSearchHistory>() {
							public int compare(IQSearchHistory p1, IQSearchHistory p2) {
								if (p1.getTimeStamp() == p2.getTimeStamp()) {
									return 0;
								}
								if (p1.getTimeStamp() > p2.getTimeStamp()) {
									return -1;
								} else {
									return 1;
								}
							}
						});
					}
				}

				// Sent after the lock is released; arg1 3 selects the handler branch that shows
				// the history list.
				Message msg = new Message();
				msg.arg1 = 3;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Set the text orientation
	 */
	private void setTextOrientation() {
		if (currentLanguage != null) {
			// Only the exact text "Left" left-aligns; any other value, such as "left" or "Right",
			// right-aligns.
			if (currentLanguage.getTextAlignment().equals("Left")) {
				etxtSearchBox.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			} else {
				etxtSearchBox.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_search, container, false);
		parentView = (ViewGroup) rootView;
		this.btnSearchButton = (ImageButton) rootView.findViewById(R.id.btn_search_cancel);
		this.etxtSearchBox = (EditText) rootView.findViewById(R.id.etxt_searchBox);
		lstData = (ListView) rootView.findViewById(R.id.lst_searchedItems);
		txtTotalSearched = (TextView) rootView.findViewById(R.id.txtTotalSearched);
		txtTotalSearched.setVisibility(View.GONE);
		lytResultButtonContainer = (RelativeLayout) rootView.findViewById(R.id.lytResultButtonContainer);
		progressDialog = new ProgressDialog(getActivity());
		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);

		List<String> tempSpinnerTitles = new ArrayList<String>();
		List<Integer> tempSpinnerImages = new ArrayList<Integer>();
		List<String> tempSpinnerTranslators = new ArrayList<String>();
		int counter = 0;
		List<IQLanguage> allAvailableLanguages = SharedData.getAllDownloadedLanguages();
		// get(0) throws IndexOutOfBoundsException when no language is downloaded.
		currentLanguage = allAvailableLanguages.get(0);
		for (IQLanguage curLanguage : allAvailableLanguages) {
			// counter is never changed from 0, so language 87 is inserted at the front with an
			// empty translator, while others are appended; for example, languages A, 87, B give
			// titles 87, A, B.
			if (curLanguage.getIndex() == 87) {
				tempSpinnerTitles.add(counter, curLanguage.getName());
				// For example, "images/flags/PK.png" becomes "pk" and resolves
				// "com.ralralor.irfanulquran:drawable/pk". Lowercasing before stripping also removes
				// ".PNG". getIdentifier returns 0 when no drawable matches.
				tempSpinnerImages.add(counter, getResources().getIdentifier("com.ralralor.irfanulquran:drawable/" + curLanguage.getFlagIcon().replace("images/flags/", "").toLowerCase().replace(".png", ""), null, null));
				tempSpinnerTranslators.add(counter, "");
			} else {
				tempSpinnerTitles.add(curLanguage.getName());
				tempSpinnerImages.add(getResources().getIdentifier("com.ralralor.irfanulquran:drawable/" + curLanguage.getFlagIcon().replace("images/flags/", "").toLowerCase().replace(".png", ""), null, null));
				tempSpinnerTranslators.add(curLanguage.getTranslator());
			}
		}

		spinnerTitles = tempSpinnerTitles.toArray(new String[0]);
		// Unboxes the Integer list into the int array that SpinnerAdapter takes.
		spinnerImages = new int[tempSpinnerImages.size()];
		for (int counter2 = 0; counter2 < tempSpinnerImages.size(); counter2++) {
			spinnerImages[counter2] = tempSpinnerImages.get(counter2);
		}

		spinnerTranslators = tempSpinnerTranslators.toArray(new String[0]);

		SpinnerAdapter mAdapter = new SpinnerAdapter(getActivity(), spinnerTitles, spinnerImages, spinnerTranslators);

		mSpinner.setAdapter(mAdapter);

		// Receive user interaction events from the MainScreen
		((MainScreen) getActivity()).setUserInteractionListener(this);
		// Returning false lets the spinner handle the touch and still open its list.
		mSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				addSearchItemToHistory();
				return false;
			}
		});
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// isUserInteracting starts true and the code here only ever sets it to true, so
				// every selection passes, including the first one made when the spinner is laid
				// out.
				if (isUserInteracting) {
					Toast.makeText(getActivity(), "Search in " + spinnerTitles[position], Toast.LENGTH_SHORT).show();

					Log.d("Checked ", "Checked 1");
					IQLanguage prevLanguage = currentLanguage;
					// The spinner position is used directly as an index into
					// allAvailableLanguages.
					currentLanguage = allAvailableLanguages.get(position);
					// The font is reloaded only when the language really changes; for example, a
					// reference "abc" loads "fonts/ABC.TTF", with language 87 taking entry 8 of
					// fontsMeta and other languages taking their default font family index.
					if (currentLanguage.getIndex() != prevLanguage.getIndex()) {
						Typeface font = null;
						if (currentLanguage.getIndex() == 87) {
							//// set the font face
							font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + SharedData.fontsMeta.get(8).getReference().toUpperCase() + ".TTF");
						} else {
							font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + SharedData.fontsMeta.get(Integer.parseInt(currentLanguage.getDeafultFontFamilyIndex())).getReference().toUpperCase() + ".TTF");
						}
						etxtSearchBox.setTypeface(font);
					}
					// Clearing the box fires the text watcher before initializeSearch builds the
					// new adapter; the history loaded on the worker thread replaces the list's
					// adapter once its message arrives after this handler returns.
					etxtSearchBox.setText("");
					FetchHistoryItems();
					etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
					setTextOrientation();
					initializeSearch();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		progressDialog.setMessage("Loading...");

		etxtSearchBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Save the query to the history when the search action is pressed
				String text = etxtSearchBox.getText().toString();
				// Only the search action with non-blank text saves a row, while the search history
				// option is on. The saved text is untrimmed. Returning false keeps the default
				// editor handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) && !text.equals("")
						&& SharedData.getAppPreferences(getActivity()).getBoolean("ishistory")) {

					searchString = text.trim();


					IQSearchHistory objSearchHistory = new IQSearchHistory();
					objSearchHistory.setLanguageIndex(currentLanguage.getIndex());
					objSearchHistory.setLanguageType(0);
					objSearchHistory.setSearchedText(text);
					objSearchHistory.setTimeStamp(System.currentTimeMillis());
					dataSource.open();
					dataSource.createSearchItem(objSearchHistory);
					dataSource.close();
					btnSearchButton.setImageResource(R.drawable.ic_close_blue);
					return false;
				}
				return false;
			}
		});

		// Must be created before FetchHistoryItems, which locks on it and opens it.
		dataSource = new CommentsDataSource(getActivity());
		historyItems = new ArrayList<IQSearchHistory>();
		FetchHistoryItems();

		setTextOrientation();

		txtTotalSearched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addSearchItemToHistory();
				// With no results, a tap only saves the query.
				if (items.size() > 0) {
					SharedData.currentData = items;
					Intent searchIntent = new Intent(getActivity(), SearchResultsActivity.class);
					searchIntent.putExtra("language", currentLanguage);
					searchIntent.putExtra("searchtext", searchString);
					// The verses go through SharedData.currentData, while the language and query
					// travel as extras.
					startActivityForResult(searchIntent, 3);
				}
			}
		});
		btnSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button acts only while verses are listed; it saves the query before clearing
				// the box, the list and the adapter.
				if (lstData.getAdapter() instanceof SearchAdapter) {
					addSearchItemToHistory();
					etxtSearchBox.setText("");
					etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
					items.clear();
					objAdapter.notifyDataSetChanged();
					FetchHistoryItems();
				}
			}
		});

		etxtSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The text is lowercased with the default locale and is searched untrimmed;
				// trimming only decides whether the button shows, so "  Light " shows it and
				// searches "  light ".
				String text = etxtSearchBox.getText().toString().toLowerCase(Locale.getDefault());
				if (!text.trim().equals("")) {
					btnSearchButton.setVisibility(View.VISIBLE);
				} else {
					btnSearchButton.setVisibility(View.GONE);
				}

				searchString = text;
				SharedData.searchText = searchString;
				// A new edit allows one more history row for the changed query.
				isAddedToHistory = false;
				// Filtering runs on the main thread at every keystroke.
				SearchAayas(text);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return rootView;

	}

	boolean isUserInteracting = true;

	@Override
	public void onUserInteraction() {

		isUserInteracting = true;
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so handleMessage runs
	 * there, while FetchHistoryItems posts from a worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the count label and puts the history adapter in place of the verse adapter.
			if (msg.arg1 == 3) {
				txtTotalSearched.setVisibility(View.GONE);
				txtTotalSearched.setText("0 verses found  ");
				progressDialog.dismiss();
				historyAdapter = new SearchHistoryAdapter(getActivity(), R.layout.item_search_history, historyItems, currentLanguage);

				lstData.setAdapter(historyAdapter);
			}
		}
	};
	ProgressDialog searchProgress;

	@Override
	public void onStart() {
		searchProgress = new ProgressDialog(getActivity());
		searchProgress.setMessage("Loading");
		super.onStart();
	}

	/**
	 * Search Aayas in the given language of the object
	 * 
	 * @param searchText text to filter the verses by
	 */
	private void SearchAayas(String searchText) {
		// The dialog is shown and dismissed within this one call on the UI thread.
		progressDialog.show();
		if (this.objAdapter != null) {
			if (searchText != null) {
				if (!searchText.equals("")) {
					objAdapter.filter(searchText);
					objAdapter.notifyDataSetChanged();
					if (items != null) {
						items.clear();
						// items takes the adapter's filtered list, so the count below is the
						// number of matches: 1 gives "1 verse found", 12 gives "12 verses found",
						// and 0 shows a disabled label.
						items.addAll(objAdapter.mainDataList);
						lstData.setAdapter(objAdapter);
						lytResultButtonContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
						int numberOfResults = this.items.size();
						if (numberOfResults > 0) {
							txtTotalSearched.setVisibility(View.VISIBLE);
							txtTotalSearched.setEnabled(true);
							if (numberOfResults == 1) {
								txtTotalSearched.setText(numberOfResults + " verse found  ");

							} else {
								txtTotalSearched.setText(numberOfResults + " verses found  ");
							}

						} else {

							txtTotalSearched.setVisibility(View.VISIBLE);
							txtTotalSearched.setEnabled(false);
							txtTotalSearched.setText("0 verses found  ");
						}
					}

				} else {
					etxtSearchBox.setHint(currentLanguage.getSearchStartupText());
					// An empty box returns to the history only while verses are listed, so
					// clearing it with the history already shown does not reload.
					if (lstData.getAdapter() instanceof SearchAdapter) {
						items.clear();
						objAdapter.notifyDataSetChanged();
						FetchHistoryItems();
					}
				}

			}
		}
		progressDialog.dismiss();
		// Cleared after each search, although the watcher set it just before the call.
		SharedData.searchText = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 opens ReadingActivity in chapter mode; a
		// missing extra falls back to 0.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Intent readingIntent = new Intent(getActivity(), ReadingActivity.class);
			readingIntent.putExtra("index", data.getIntExtra("index", 0));
			readingIntent.putExtra("ayahIndex", data.getIntExtra("ayahIndex", 0));
			readingIntent.putExtra("type", IQBookmark.BookmarkType.CHAPTER_OR_SURAH.getId());
			startActivityForResult(readingIntent, 2);
		}
	}

}
