/*
 * A linear layout that inflates the player widget layout into itself when it is built, so the
 * inflated views become its own children.
 */
package com.ralralor.viewcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralralor.irfanulquran.R;

public class PlayerWidget extends LinearLayout{
	public PlayerWidget(Context context)
	{
		super(context);
		
		// Inflate the player widget layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_player, this);
	}
}
