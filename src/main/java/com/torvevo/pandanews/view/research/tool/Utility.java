package com.torvevo.pandanews.view.research.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度工具
 */
public class Utility {

	/**
	 * 按所有行的高度设置ListView的高度，使其在外层列表或ScrollView中完整显示。
	 * Each row is built by the adapter and measured at the list's width (unbounded when the list
	 * has no width yet); the dividers between rows and the list's vertical padding are added. A
	 * list without an adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = listWidth > 0
				? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem == null) {
				continue;
			}
			// Rows inflated without a parent have no layout params, which some layouts need to
			// measure.
			if (listItem.getLayoutParams() == null) {
				listItem.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
