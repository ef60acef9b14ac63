/*
 * A horizontal scroller that ignores touch and lays out a row of children whose sizes depend on
 * its own measured size. initViews adds the children invisibly to its first child and registers a
 * one-shot global layout listener. When that listener fires, it removes the children and asks the
 * SizeCallback for each child's size. It then re-adds them visible at those sizes and posts a
 * scroll to the chosen child's left edge.
 */
package com.ralralor.viewcomponents;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView
{
	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
    }

    public MyHorizontalScrollView(Context context) {
		super(context);
		init(context);
    }
    
    void init(Context context){
    	this.setHorizontalFadingEdgeEnabled(false);
    	this.setVerticalFadingEdgeEnabled(false);
    }
	
	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		ViewGroup parent;
		View[] children;
		int scrollToViewIdx;
		/**
		 * Sum of the widths of all children before scrollToViewIdx; the posted runnable reads it
		 * as the scroll distance.
		 */
		int scrollToViewPos = 0;
		SizeCallback sizeCallback;

		public MyOnGlobalLayoutListener(ViewGroup parent, View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			MyHorizontalScrollView mhsv = MyHorizontalScrollView.this;
			// Removed first, so the layout passes caused by re-adding children below do not run
			// this again.
			mhsv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			
			sizeCallback.onGlobalLayout();

			// Removes the first children.length views of the container; these are the ones
			// initViews added only if the container started empty.
			parent.removeViewsInLayout(0, children.length);
			
			int w = mhsv.getMeasuredWidth();
			int h = mhsv.getMeasuredHeight();
			
			int[] dims = new int[2];
			scrollToViewPos = 0;
			for(int i=0; i<children.length; i++){
				sizeCallback.getViewSize(i, w, h, dims);
				children[i].setVisibility(View.VISIBLE);
				parent.addView(children[i], dims[0], dims[1]);

				// Example: with widths 100 and 300 and scrollToViewIdx 1, only the first width
				// counts, so the scroll is 100 pixels.
				if(i < scrollToViewIdx){
					scrollToViewPos += dims[0];
				}
			}
		
			// The scroll is posted rather than done here, so it runs after the re-added children
			// have been laid out.
			Handler handler = new Handler();
			handler.post(new Runnable(){
				@Override
				public void run() {
					MyHorizontalScrollView parent = MyHorizontalScrollView.this;
					parent.scrollBy(scrollToViewPos, 0);
				}
			});
		}
	}
	
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		// The scroller's single child must be a ViewGroup. Children start invisible so they do not
		// show at the wrong size before the listener resizes them.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		for (int i = 0; i < children.length; i++) {
			children[i].setVisibility(View.INVISIBLE);//initially invisible
			parent.addView(children[i]);
		}
		ViewTreeObserver.OnGlobalLayoutListener vto = new MyOnGlobalLayoutListener(parent, children, scrollToViewIdx, sizeCallback);
		getViewTreeObserver().addOnGlobalLayoutListener(vto);
	}

	/**
	 * getViewSize must write child idx's width into dims[0] and its height into dims[1], given the
	 * scroller's width and height. onGlobalLayout is called once, before the children are
	 * re-added.
	 */
	public interface SizeCallback {
		public void getViewSize(int idx, int w, int h, int[] dims);
		public void onGlobalLayout();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
	    // Returning false from both touch methods keeps the scroller from scrolling by touch; its
	    // position changes only through calls such as scrollBy.
	    return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		return false;
	}
}
