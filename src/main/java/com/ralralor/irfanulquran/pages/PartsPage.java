/*
 * Shows the searchable list of parts, opens the reading screen at a part's start, and offers a
 * context menu that opens part info. onCreateView takes a sorted snapshot of SharedData.parts and
 * wires up the search box. populateList then loads the parts through XMLParser into the static
 * partsList, sorted by index, and installs a new adapter over it with click and context-menu
 * handlers. onCreateContextMenu stores a position that onContextItemSelected reads later, so the
 * two calls must run in that order.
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

import com.ralralor.irfanulquran.PartInfoActivity;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.ReadingActivity;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.listadapters.OnListItemLongPressListener;
import com.ralralor.irfanulquran.listadapters.PartsAdapter;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class PartsPage extends Fragment implements OnListItemLongPressListener {
	private ArrayList<IQPart> parts;
	private IQPart selectedParts;
    private ProgressDialog partsProgressDialog;
	/**
	 * Static, so it is shared by every instance of this page; each populateList call empties it
	 * and fills it again.
	 */
	public static final ArrayList<IQPart> partsList = new ArrayList<IQPart>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onListItemLongPress(View view) {
    	IQPart partsInfo =(IQPart) view.getTag();
		
		// A row without a part tag leaves the previous selection in place.
		if(partsInfo != null){
			selectedParts = partsInfo;
        }
    }
    
    Context context=null;
    ListView lstData=null;
    EditText txtSearch=null;
    PartsAdapter objAdapter;
    ImageButton btnSearchButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_main_page, container, false);

        context=this.getContext();
        lstData=(ListView)view.findViewById(R.id.lst_page_chapters);
        txtSearch=(EditText) view.findViewById(R.id.input_search);
        btnSearchButton =(ImageButton) view.findViewById(R.id.btn_search_cancel);
        txtSearch.setHint("Find Part or Juz");

        // A sorted snapshot of SharedData.parts, taken before populateList runs. When
        // SharedData.parts is null, populateList fills it with the parts it loads.
        parts = new ArrayList<IQPart>();
        if(SharedData.parts!=null) {
            parts.addAll(SharedData.parts.values());

            Collections.sort(parts,new PartComparator());
        }

        lstData.setDivider(Utils.ListStyle.getDividerStyle(this.getContext()));
        lstData.setDividerHeight(Utils.ListStyle.getDividerHeight(this.getContext()));

        // populateList later replaces this adapter with one over partsList. The text watcher reads
        // the objAdapter field each time it fires, so it filters whichever adapter is current.
        objAdapter=new PartsAdapter(context, parts);

        txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is lowercased with the default locale. Whitespace-only input hides the
				// clear button, but the untrimmed text is still passed to filter.
				String text=txtSearch.getText().toString().toLowerCase(Locale.getDefault());
				if(text.trim().equals(""))
				{
					btnSearchButton.setVisibility(View.GONE);
				}
				else
				{
					btnSearchButton.setVisibility(View.VISIBLE);
				}
				objAdapter.filter(text);	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});


        btnSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which hides this button and filters with
				// an empty string.
				txtSearch.setText("");
			}
		});

        populateList();
        return view;
    }

    private void populateList() {
        partsProgressDialog = new ProgressDialog(getActivity());
        partsProgressDialog.setMessage("Loading");
        partsProgressDialog.show();
        try {
            // Loading runs synchronously on the calling thread, between showing and dismissing the
            // dialog.
            Map<Integer,IQPart> allParts = XMLParser.GetPartsListing(getActivity());
            try {
                // Emptied first so that repeated calls do not duplicate entries in the static
                // list.
                partsList.clear();
            }catch (Exception e){
            }
            // A null result leaves partsList empty. SharedData.parts is set only when it is still
            // null, so an existing map is kept.
            if (allParts!=null) {
                if (SharedData.parts == null)
                    SharedData.parts = allParts;
                partsList.addAll(allParts.values());
            }
            Collections.sort(partsList, new PartComparator());
            // The snapshot is filled from the loaded parts only when SharedData.parts was null or
            // empty at view creation.
            if (parts.isEmpty()) {
                parts.addAll(partsList);
            }
            objAdapter = new PartsAdapter(context, partsList);
            lstData.setAdapter(objAdapter);
            lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes partsList directly, and the part's own index is
                    // passed as the reading start.
                    int selectedItemStartingIndex = partsList.get(position).getIndex();
                    Intent readIntent = new Intent(getActivity(), ReadingActivity.class);
                    readIntent.putExtra("type", 1);
                    readIntent.putExtra("index", selectedItemStartingIndex);
                    // Launched through the activity, so the result with request code 25 goes to
                    // the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(readIntent,25);
                }
            });
            // Long presses on the list now build the menu in onCreateContextMenu.
            registerForContextMenu(lstData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed whether loading succeeded or failed.
        partsProgressDialog.dismiss();
    }

    /**
     * Sorts ascending by getIndex, e.g. indices 3, 1, 2 become 1, 2, 3. It compares with < instead
     * of subtracting, so extreme values cannot overflow.
     */
    class PartComparator implements Comparator<IQPart> {
        public int compare(IQPart p1, IQPart p2) {
            if (p1.getIndex() == p2.getIndex()) {
                return 0;
            }
            return p1.getIndex() < p2.getIndex() ? -1 : 1;
        }
    }

    /**
     * Set in onCreateContextMenu and read in onContextItemSelected; it is 0 until a menu has been
     * built.
     */
    private int positionInContextMenu = 0;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The pages share one activity: an item belongs to the page on screen.
        if (!getUserVisibleHint()) {
            return false;
        }
        // Any other item of the visible page is ignored but still reported as handled.
        if(item.getItemId() == R.id.action_info){
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Reads from the snapshot list, e.g. a part with index 5 gives position 4.
            IQPart selectedItem = parts.get(positionInContextMenu);

            if (selectedItem != null) {
                Intent intent = new Intent(getActivity(), PartInfoActivity.class);
                intent.putExtra("part", selectedItem);
                startActivity(intent);
            }
        }
        // Returns true for every item of the page on screen, so the selection counts as handled.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only lstData is registered for a context menu, so v is that list.
        ListView listView = (ListView) v;

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The pressed row's part is read from the adapter's mainDataList at the position in the
        // menu info.
        PartsAdapter adp = (PartsAdapter) listView.getAdapter();

        // parts are ordered by index, so the part's index maps to its list position
        positionInContextMenu = adp.mainDataList.get(adapterMenuInfo.position).getIndex() - 1;

        MenuInflater inflater = getActivity().getMenuInflater();
        // Inflated through the activity's MenuInflater into the menu passed in.
        inflater.inflate(R.menu.parts_page, menu);
    }
}
