/*
 * A LinearLayout that finds its first ViewPager child once inflation is done and then decides, on
 * every intercepted touch, whether its parent may take the gesture. The decision depends on the
 * drag direction and the pager's current page, and it is sent through
 * requestDisallowInterceptTouchEvent. With a pager found, the layout itself never intercepts, so
 * the touches still reach the pager. Without one, interception falls back to LinearLayout.
 */
package com.torvevo.pandanews.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutNestViewPager extends LinearLayout {
	private ViewPager pager;
	private float startX;
	public LinearLayoutNestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		// Children declared in XML are attached before onFinishInflate, so the scan can find the
		// pager here.
		init();
		super.onFinishInflate();
	}
	
	public void init() {
		for (int i=0;i<this.getChildCount();i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewPager) {
				this.setViewPager((ViewPager) v);
				break;
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if(pager == null){
			flag = super.onInterceptTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down position is kept so later MOVE events can tell a left drag from a right
				// drag.
				startX = ev.getX();
				if(pager.getAdapter()!=null && pager.getAdapter().getCount()>0){
			          getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			     // When the gesture ends, the parent is free to intercept the next one.
			     getParent().requestDisallowInterceptTouchEvent(false);
		             break;
			case MotionEvent.ACTION_MOVE:
					// No adapter yet means no pages, so there is no drag to keep from the parent.
					if(pager.getAdapter() == null){
						break;
					}
					// With no horizontal movement the parent may take the gesture, for example a
					// vertical scroll; with a non-empty adapter the current index is always below
					// the count.
					if(startX == ev.getX()){
						if(pager.getCurrentItem() < pager.getAdapter().getCount()){
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}else if(startX > ev.getX()){
						// A left drag stays with the pager unless it is on the last page; with 3
						// pages, page 1 keeps the parent out (1 < 2), while page 2 lets it in.
						if(pager.getCurrentItem() < pager.getAdapter().getCount()-1){
							System.out.println("往左拖  "+pager.getCurrentItem()+", "+pager.getAdapter().getCount());
							getParent().requestDisallowInterceptTouchEvent(true);
						}else{
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}else if(startX < ev.getX()){
						System.out.println("向右拖  "+pager.getCurrentItem()+", "+pager.getAdapter().getCount());
						// A right drag on the first page can't go back further, so the parent gets
						// it.
						if(pager.getCurrentItem() == 0){
							getParent().requestDisallowInterceptTouchEvent(false);
						}else{
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}else{
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				break;
			default:
				break;
			}
		}
		// Stays false whenever a pager is set, so this layout never steals the touch from the
		// pager.
		return flag;
	}
	
	public void setViewPager(ViewPager pager){
		this.pager = pager;
	}
	
	

}
