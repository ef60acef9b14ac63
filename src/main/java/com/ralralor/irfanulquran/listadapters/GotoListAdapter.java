/*
 * Adapter for a goto list whose items may be IQAya or IQChapter objects; each row's markers depend
 * on the item's type. For an aya it shows the bookmark state, the ruku and sajda values and a
 * "[chapter:aya]" label. When the page is a part, an aya row also shows the part boundary or
 * quarter marker. For a chapter it shows the number with Arabic and roman names and clears every
 * marker. Every row is tagged with its item.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.List;

public class GotoListAdapter extends ArrayAdapter<Object>
{

    private LayoutInflater inflater;
    private int resId;
    /**
     * Kind of page the list belongs to; with pageTypeIndex it decides bookmark state and, for
     * PART_OR_JUZ, which part supplies the quarter boundaries.
     */
    private IQBookmark.BookmarkType pageType;
    @SuppressWarnings("FieldCanBeLocal")
    private final int pageTypeIndex;

    public GotoListAdapter(Context context, int resId, List<Object> list, IQBookmark.BookmarkType pageType, int pageTypeIndex)
    {
        super(context, resId, list);
        this.resId = resId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageType = pageType;
        this.pageTypeIndex = pageTypeIndex;


    }
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup v;
        if (convertView == null)
            v = (ViewGroup)inflater.inflate(resId, null);
        else
            v = (ViewGroup)convertView;

        TextView txtGotoIndex = v.findViewById(R.id.txt_goto_aya_index);
        TextView txtRuku = v.findViewById(R.id.txt_goto_ruku);
        TextView txtSadjda = v.findViewById(R.id.txt_goto_sajda);
        TextView txtPartMarker = v.findViewById(R.id.txt_goto_part_marker);

        ImageView imgBookmarkMarker = v.findViewById(R.id.iv_goto_bookmark_marker);
        ImageView imgSadjdaMarker = v.findViewById(R.id.iv_goto_sajda_marker);
        ImageView imgRukuMarker = v.findViewById(R.id.iv_goto_ruku_marker);
        ImageView imgPartMarker = v.findViewById(R.id.iv_goto_part_marker);

        LinearLayout lytSajda = v.findViewById(R.id.lyt_goto_sajda);
        LinearLayout lytRuku = v.findViewById(R.id.lyt_goto_ruku);

        IQAya aya = null;
        IQChapter chapter = null;
        // An item that is neither an aya nor a chapter gets no field updates, only the tag at the
        // end.
        if(getItem(position) instanceof IQAya)
        {
            aya = (IQAya)getItem(position);
        }
        if(getItem(position) instanceof IQChapter)
        {
            chapter = (IQChapter)getItem(position);
        }
        if(aya != null)
        {

            if(IQBookmark.isBookmarked(getContext(),aya, pageType, pageTypeIndex))
            {
                imgBookmarkMarker.setImageResource(R.drawable.ic_bookmark_marker);
            }
            else
            {
                // setImageResource(0) removes any bookmark marker a recycled row still showed.
                imgBookmarkMarker.setImageResource(0);
            }
            if(pageType == IQBookmark.BookmarkType.PART_OR_JUZ)
            {
                // The part is looked up by pageTypeIndex; if none is found, the bookmark image set
                // next is what remains.
                IQPart part = SharedData.parts.get(pageTypeIndex);
                imgPartMarker.setImageResource(R.drawable.ic_bookmark_marker);
                if(part != null)
                {
                    // The checks run in order and the first match wins: start of part, then the
                    // first, second and third quarters with ¼, ½ and ¾, then the end; an aya
                    // matching none gets no part marker.
                    if(aya.getAyaIndexInQuran() == part.getAyaIndexInQuran())
                    {
                        imgPartMarker.setImageResource(R.drawable.ic_parts_marker_start);
                        txtPartMarker.setText(" ");
                    }
                    else if(aya.getAyaIndexInQuran() == part.getFirstQuarter())
                    {
                        imgPartMarker.setImageResource(R.drawable.ic_parts_marker_ruba);
                        txtPartMarker.setText("\u00BC");
                    }
                    else if(aya.getAyaIndexInQuran() == part.getSecondQuarter())
                    {
                        imgPartMarker.setImageResource(R.drawable.ic_parts_marker_nisf);
                        txtPartMarker.setText("\u00BD");
                    }
                    else if(aya.getAyaIndexInQuran() == part.getThirdQuarter())
                    {
                        imgPartMarker.setImageResource(R.drawable.ic_parts_marker_thalatha);
                        txtPartMarker.setText("\u00BE");
                    }
                    else if(aya.getAyaIndexInQuran() == part.getFourthQuarter())
                    {
                        imgPartMarker.setImageResource(R.drawable.ic_parts_marker_end);
                        txtPartMarker.setText(" ");
                    }
                    else
                    {
                        imgPartMarker.setImageResource(0);
                        txtPartMarker.setText(" ");

                    }
                }

            }
            else {
                imgPartMarker.setImageResource(0);
                txtPartMarker.setText(" ");
            }
            // A nonzero ruku value is shown followed by spaces; zero hides the marker and blanks
            // the text with spaces instead of leaving it empty.
            if(aya.getIsruku()!=0) {
                imgRukuMarker.setImageResource(R.drawable.ic_ruku_marker);
                txtRuku.setText(aya.getIsruku() + "    ");
            }
            else {
                imgRukuMarker.setImageResource(0);
                txtRuku.setText("          ");
            }

            if(aya.getIssajda()!=0) {
                imgSadjdaMarker.setImageResource(com.ralralor.irfanulquran.R.drawable.ic_sajdah_marker_main);
                txtSadjda.setText(aya.getIssajda() + "     ");
            }
            else {
                imgSadjdaMarker.setImageResource(0);
                txtSadjda.setText("          ");
            }
            // For example chapter 2, aya 255 gives "[2:255]".
            txtGotoIndex.setText("[" + aya.getChapterIndex() + ":" + aya.getIndex() + "]");
        }
        if(chapter != null)
        {
            // The roman name comes from SharedData.chapters keyed by the chapter's index, not from
            // the item itself; all aya markers are then cleared for the recycled row.
            txtGotoIndex.setText(chapter.getIndex()+". "+chapter.getArabicName()+" "+SharedData.chapters.get(chapter.getIndex()).getRomanName());
            txtSadjda.setText("          ");
            txtRuku.setText("          ");
            imgBookmarkMarker.setImageResource(0);
            imgRukuMarker.setImageResource(0);
            imgSadjdaMarker.setImageResource(0);
            imgPartMarker.setImageResource(0);
            txtPartMarker.setText(" ");

        }
        // The tag carries the item so a click handler can tell an aya from a chapter.
        v.setTag(getItem(position));
        return v;
    }


}
