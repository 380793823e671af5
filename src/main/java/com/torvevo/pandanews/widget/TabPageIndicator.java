package com.torvevo.pandanews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 栏目标签条：一个可横向滚动的标签行，每个标签对应ViewPager的一页。
 * Tab texts are the adapter's page titles. Tapping a tab shows its page; swiping the pager moves
 * the highlight (red text and an underline) and scrolls the selected tab into view. The tabs are
 * rebuilt by notifyDataSetChanged, which the caller runs after the adapter's data changes.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = Color.parseColor("#333333");
	private static final int COLOR_SELECTED = Color.parseColor("#C62828");

	private final LinearLayout tabLayout;
	private final Paint indicatorPaint;
	private final int indicatorHeight;
	private final int tabPadding;

	private ViewPager viewPager;
	private int selectedTabIndex;

	/** Scrolls the selected tab to the middle once it has been laid out. */
	private Runnable tabSelector;

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			if (viewPager != null) {
				viewPager.setCurrentItem(index);
			}
			setCurrentItem(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		setBackgroundColor(Color.parseColor("#F5F5F5"));
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		tabPadding = dp(14);
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(COLOR_SELECTED);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 绑定ViewPager。 The pager must already have its adapter. The indicator adds itself as one of the
	 * pager's page listeners, so other listeners on the pager keep working.
	 */
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * 重新生成标签。 One tab per page of the pager's adapter; a null title shows as empty text.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = "";
			}
			addTab(i, title);
		}
		if (selectedTabIndex >= count) {
			selectedTabIndex = count > 0 ? count - 1 : 0;
		}
		setCurrentItem(count > 0 ? viewPager.getCurrentItem() : 0);
		requestLayout();
	}

	private void addTab(int index, CharSequence text) {
		TextView tabView = new TextView(getContext());
		tabView.setTag(index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setSingleLine(true);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tabView.setTextColor(COLOR_NORMAL);
		tabView.setPadding(tabPadding, dp(10), tabPadding, dp(10));
		// Tabs share the width when they fit; otherwise the row scrolls.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		tabLayout.addView(tabView, lp);
	}

	/**
	 * Marks the tab at item as selected and scrolls it into view.
	 */
	private void setCurrentItem(int item) {
		selectedTabIndex = item;
		final int tabCount = tabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TextView child = (TextView) tabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
			if (isSelected) {
				animateToTab(i);
			}
		}
		invalidate();
	}

	private void animateToTab(final int position) {
		final View tabView = tabLayout.getChildAt(position);
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				tabSelector = null;
			}
		};
		post(tabSelector);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 选中标签下方的指示条
		if (selectedTabIndex < tabLayout.getChildCount()) {
			View tab = tabLayout.getChildAt(selectedTabIndex);
			int left = tabLayout.getLeft() + tab.getLeft();
			int right = tabLayout.getLeft() + tab.getRight();
			int bottom = getHeight();
			canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (tabSelector != null) {
			post(tabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
