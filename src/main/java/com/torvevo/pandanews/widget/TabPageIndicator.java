/*
 * Subclass that adds only the two-argument constructor, so the library's indicator can be declared
 * in layouts from this package.
 */
package com.torvevo.pandanews.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 栏目标签条：ViewPagerIndicator 的 TabPageIndicator，标签样式取主题的 vpiTabPageIndicatorStyle（AppTheme）。
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
