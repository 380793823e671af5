/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10's SlidingMenu library),
 * which is not served here. It is a small working container, not the library: a left menu, a right
 * (secondary) menu and the content above them. Showing a menu slides the content aside (leaving a
 * strip of behindOffset px visible) and shows that menu; showContent slides it back. A tap on the
 * content strip closes an open menu, and a horizontal swipe on the content opens one, as the touch
 * mode allows. Only what this app calls is here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** setMode：左侧菜单之外还有右侧副菜单（未设时只有左侧菜单） */
	public static final int LEFT_RIGHT = 1;

	/** setTouchModeAbove：在内容区任意位置横向滑动即打开菜单（未设时不能滑动打开） */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;
	private static final int ANIMATION_MS = 250;

	private final FrameLayout menuHolder;
	private final FrameLayout secondaryHolder;
	private final FrameLayout contentHolder;

	private boolean secondaryMenu;
	private boolean swipeToOpen;
	private int showing = SHOWING_CONTENT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private float fadeDegree;

	private final int touchSlop;
	private float downX, downY;
	private boolean tracking;
	private boolean swiping;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuHolder = addHolder();
		secondaryHolder = addHolder();
		contentHolder = addHolder();
		menuHolder.setVisibility(INVISIBLE);
		secondaryHolder.setVisibility(INVISIBLE);
	}

	private FrameLayout addHolder() {
		FrameLayout holder = new FrameLayout(getContext());
		addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return holder;
	}

	public void setMode(int mode) {
		// LEFT_RIGHT is 1 in this stub, while the library numbers it 2 and uses 1 for RIGHT. Any
		// other value gives a left menu only, and this call always closes an open menu.
		secondaryMenu = mode == LEFT_RIGHT;
		showContent(false);
	}

	public void setTouchModeAbove(int touchMode) {
		// Any mode other than FULLSCREEN turns swiping off in this stub, while the library's
		// default TOUCHMODE_MARGIN still opens a menu on a swipe from the edge.
		swipeToOpen = touchMode == TOUCHMODE_FULLSCREEN;
	}

	/** 菜单宽度为容器宽度减去 behindOffset：主菜单靠左，副菜单靠右 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menuHolder.getLayoutParams()).rightMargin = behindOffset;
		((LayoutParams) secondaryHolder.getLayoutParams()).leftMargin = behindOffset;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** 打开菜单时菜单由 (1 - fadeDegree) 的透明度渐显 */
	public void setFadeDegree(float degree) {
		// This stub fades in the menu view's own alpha, while the library darkens the menu with a
		// black overlay that lightens as it opens.
		fadeDegree = degree;
	}

	public void setContent(View view) {
		setPane(contentHolder, view);
	}

	public void setMenu(View view) {
		setPane(menuHolder, view);
	}

	public void setSecondaryMenu(int layoutResId) {
		setPane(secondaryHolder, LayoutInflater.from(getContext()).inflate(layoutResId, secondaryHolder, false));
	}

	private void setPane(FrameLayout holder, View view) {
		holder.removeAllViews();
		holder.addView(view);
	}

	/** true while either menu is shown */
	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == SHOWING_SECONDARY;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	public void showMenu(boolean animate) {
		show(SHOWING_MENU, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		if (secondaryMenu) {
			show(SHOWING_SECONDARY, animate);
		}
	}

	public void showContent(boolean animate) {
		show(SHOWING_CONTENT, animate);
	}

	private void show(int target, boolean animate) {
		boolean opening = target != SHOWING_CONTENT && target != showing;
		showing = target;
		menuHolder.setVisibility(target == SHOWING_MENU ? VISIBLE : INVISIBLE);
		secondaryHolder.setVisibility(target == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
		View menu = target == SHOWING_MENU ? menuHolder : secondaryHolder;
		contentHolder.animate().cancel();
		menu.animate().cancel();
		if (animate) {
			contentHolder.animate().translationX(contentTranslation()).setDuration(ANIMATION_MS);
		} else {
			contentHolder.setTranslationX(contentTranslation());
		}
		if (animate && opening) {
			menu.setAlpha(1 - fadeDegree);
			menu.animate().alpha(1).setDuration(ANIMATION_MS);
		} else {
			menu.setAlpha(1);
		}
	}

	/** 内容区向菜单的另一侧移开，只留下 behindOffset 宽的一条 */
	private float contentTranslation() {
		int distance = Math.max(0, getWidth() - behindOffset);
		return showing == SHOWING_MENU ? distance : showing == SHOWING_SECONDARY ? -distance : 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentHolder.animate().cancel();
		contentHolder.setTranslationX(contentTranslation());
	}

	/** 在内容区移开的那条边上画阴影 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float tx = contentHolder.getTranslationX();
		if (tx > 0 && shadow != null) {
			int edge = (int) (contentHolder.getLeft() + tx);
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		} else if (tx < 0) {
			Drawable d = secondaryShadow != null ? secondaryShadow : shadow;
			if (d != null) {
				int edge = (int) (contentHolder.getRight() + tx);
				d.setBounds(edge, 0, edge + shadowWidth, getHeight());
				d.draw(canvas);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			if (isMenuShowing()) {
				// 菜单打开时，点在露出的内容区上即关闭菜单
				tracking = onContent(downX);
				return tracking;
			}
			tracking = swipeToOpen;
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkSwipe(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			tracking = false;
			if (isMenuShowing()) {
				if (onContent(ev.getX())) {
					showContent(true);
				}
			} else if (swiping && ev.getX() > downX) {
				showMenu(true);
			} else if (swiping) {
				showSecondaryMenu(true);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			tracking = false;
		}
		return true;
	}

	/** 横向滑动超过 touchSlop 且明显比纵向大时算作打开菜单的滑动 */
	private boolean checkSwipe(MotionEvent ev) {
		if (tracking && !swiping && !isMenuShowing()) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)
					&& !canChildScroll(contentHolder, (int) -Math.signum(dx), (int) downX, (int) downY);
		}
		return swiping;
	}

	private boolean onContent(float x) {
		float left = contentHolder.getLeft() + contentHolder.getTranslationX();
		return x >= left && x < left + contentHolder.getWidth();
	}

	/** 手指下有能向该方向横向滚动的子 View（如 ViewPager）时让给它 */
	private boolean canChildScroll(View v, int direction, int x, int y) {
		if (v.canScrollHorizontally(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
						&& cx < child.getWidth() && cy < child.getHeight()
						&& canChildScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}
}
