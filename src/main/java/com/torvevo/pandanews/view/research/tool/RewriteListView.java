/*
 * Measures the ListView at the combined height of all its rows rather than one screenful, so the
 * surrounding container does the scrolling.
 */
package com.torvevo.pandanews.view.research.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在ScrollView或列表项中的ListView。
 * It measures itself at the full height of all its rows instead of a scrolling window, so every
 * option of a vote shows inside the outer list's row.
 */
public class RewriteListView extends ListView {

	public RewriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold makes ListView add up all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced, so a fixed height from the layout is ignored. The
		// width passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
