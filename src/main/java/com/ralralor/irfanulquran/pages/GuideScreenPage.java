/*
 * Shows one image of a guide sequence, chosen by the "index" integer argument, with only the
 * values 1 to 6 mapped to drawables.
 */
package com.ralralor.irfanulquran.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.R;

public class GuideScreenPage extends Fragment {

     private int screenIndex;
    private ImageView imgGuideScreen;

    public GuideScreenPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.page_guide_screen, container, false);
        // getArguments() must not be null here; a missing "index" key reads as 0.
        screenIndex = getArguments().getInt("index");
        imgGuideScreen = (ImageView) rootView.findViewById(R.id.imgGuideScr);
        getActivity().getResources().getIdentifier("com.ralralor.irfanulquran" +
                ":drawable/scr_" + screenIndex + ".png", null, null);

        // Values outside 1 to 6 match no case and leave the ImageView with whatever the layout
        // gives it.
        switch (screenIndex)
        {
            case 1:
                imgGuideScreen.setImageResource (R.drawable.scr_1);
                break;
            case 2:
                imgGuideScreen.setImageResource (R.drawable.scr_2);
                break;
            case 3:
                imgGuideScreen.setImageResource (R.drawable.scr_3);
                break;
            case 4:
                imgGuideScreen.setImageResource (R.drawable.scr_4);
                break;
            case 5:
                imgGuideScreen.setImageResource (R.drawable.scr_5);
                break;
            case 6:
                imgGuideScreen.setImageResource (R.drawable.scr_6);
                break;
        }
        // Asks for a new layout pass so the view resizes to the newly set drawable.
        imgGuideScreen.requestLayout();

        return rootView;
    }
}
