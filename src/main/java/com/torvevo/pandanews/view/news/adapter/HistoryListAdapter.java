/*
 * Subclass of NewsListAdapter that adds nothing; it has the same Content rows, layout and list
 * methods.
 */
package com.torvevo.pandanews.view.news.adapter;

import android.content.Context;

/**
 * 观看历史列表：和收藏列表一样，每行显示看过内容的缩略图和标题。
 * The item id is the row position, which the history screen uses as the list index.
 */
public class HistoryListAdapter extends NewsListAdapter {

	public HistoryListAdapter(Context context) {
		super(context);
	}
}
