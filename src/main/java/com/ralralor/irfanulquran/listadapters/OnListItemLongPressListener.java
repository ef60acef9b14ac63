/*
 * Callback that ChaptersAdapter invokes with the long-pressed row view.
 */
package com.ralralor.irfanulquran.listadapters;

import android.view.View;

public interface OnListItemLongPressListener 
{
	public void onListItemLongPress(View v);
}
