/*
 * Horizontal pager. onLayout places each visible child one view-width to the right of the previous
 * one, and the view's horizontal scroll offset decides which screen shows. The intercept and touch
 * handlers take over mostly horizontal drags, move the offset with the finger, and on release
 * choose a target screen, either from the fling velocity or as the nearest screen. snapToScreen
 * runs the move through a Scroller that computeScroll advances on each drawn frame, records
 * mCurScreen and notifies the listener. mCurScreen, mTouchState and the Scroller are shared by the
 * layout, touch and detach code.
 */
package com.torvevo.pandanews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滑动的ViewGroup。
 * Children are laid side by side, each one screen (this view's width) wide. A horizontal drag moves
 * the screens; on release it settles on the nearest screen, or the next/previous one after a fast
 * fling. snapToScreen moves to a screen from code. Every settle reports the screen to
 * OnScrollToNextListener.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * REST means no gesture is owned; SCROLLING means this view has taken the current gesture from
	 * its children.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** 快速滑动翻页的速度阈值（像素/秒） */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * mScroller drives snap animations. mVelocityTracker exists only from the first touch event of
	 * a gesture until up or cancel.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/** 当前屏 */
	private int mCurScreen;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * The number of pixels, from system configuration, that a finger must move before a drag
	 * counts.
	 */
	private int mTouchSlop;
	/**
	 * mLastMotionX follows the drag. mLastMotionY is set only on touch down, to compare the
	 * vertical movement with the horizontal one.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	private OnScrollToNextListener onScrollToNextListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mCurScreen = 0;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		final int width = r - l;
		final int height = b - t;
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			// GONE children take no slot, so the next visible child moves into their place.
			if (childView.getVisibility() != View.GONE) {
				childView.layout(childLeft, 0, childLeft + width, height);
				childLeft += width;
			}
		}
		// Keeps the current screen in view when the size changes or children are replaced, unless
		// a drag or a snap is moving the screens.
		if (mCurScreen > 0 && mCurScreen >= childCount) {
			// Example: the current screen is 3 and only 2 children are left, so the screen becomes
			// 1.
			mCurScreen = Math.max(0, childCount - 1);
		}
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST
				&& getScrollX() != mCurScreen * width) {
			// Example: width 480 and screen 2 give an offset of 960.
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int count = getChildCount();
		// 每一屏与本控件同宽
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChildWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec;
			// An exact height is passed to every child. Otherwise a child with a fixed height gets
			// exactly that height, and the rest get the parent's spec unchanged.
			if (heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
			} else if (lp != null && lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = heightMeasureSpec;
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// With no width constraint, the view is as wide as its widest child.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = maxChildWidth;
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// An AT_MOST height gives the tallest child, capped at the available height.
			height = Math.min(maxChildHeight, heightSize);
		} else {
			height = maxChildHeight;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * 根据当前滑动位置，停到最近的一屏
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Before layout the width is 0 and the division below would fail, so the view stays on the
		// current screen.
		if (screenWidth <= 0) {
			snapToScreen(mCurScreen);
			return;
		}
		// Adding half a width rounds to the nearest screen: with width 480, an offset of 719 gives
		// 959 / 480 = 1, and an offset of 720 gives 960 / 480 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * 滑动到指定屏。 The index is clamped to the existing screens. The listener hears about the
	 * screen as soon as the move starts; a view that is not laid out yet jumps there directly.
	 */
	public void snapToScreen(int whichScreen) {
		// Example: with 3 children, 5 becomes 2 and -1 becomes 0. With no children the index is 0
		// and the listener is skipped below.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int width = getWidth();
		final int targetX = whichScreen * width;
		// Ends any running snap, so the new one starts from the current offset.
		stopSnap();
		// Without a width or a window there is nothing to animate, so the offset is set directly.
		if (width <= 0 || getWindowToken() == null) {
			scrollTo(targetX, 0);
		} else if (getScrollX() != targetX) {
			final int delta = targetX - getScrollX();
			// Two milliseconds per pixel: crossing one 480 px screen takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// mCurScreen takes the target at once, before the snap ends, so onLayout and
		// onDetachedFromWindow use the target screen.
		mCurScreen = whichScreen;
		if (onScrollToNextListener != null && whichScreen < getChildCount()) {
			onScrollToNextListener.onScrollToNext(getChildAt(whichScreen), whichScreen);
		}
	}

	/**
	 * Moves the screens one drawn frame along the running snap, until it ends.
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the snap has ended; postInvalidate asks for the
		// next frame until then.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag is owned, every further move goes to onTouchEvent without being examined
		// here.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// Only a mostly horizontal drag is taken from the children.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
				// X is reset to where the drag was recognised, so the screens do not jump by the
				// slop distance.
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch down during a running snap takes the gesture at once, so the finger can
			// catch the moving screens.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture away from the child.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no children there is nothing to page, so the gesture is declined.
		if (getChildCount() == 0) {
			return false;
		}
		// The tracker is obtained on the first event of a gesture and is fed every event until it
		// is recycled.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时停在当前位置
			stopSnap();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			mTouchState = TOUCH_STATE_SCROLLING;
			// deltaX is positive when the finger moves left, which moves the screens towards the
			// next one.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不超出第一屏和最后一屏
			int maxScrollX = (getChildCount() - 1) * getWidth();
			// Example: 3 children of width 480 keep the offset between 0 and 960.
			int newScrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// The argument 1000 gives the velocity in pixels per second, the unit of
			// SNAP_VELOCITY.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A positive velocity means the finger was moving right. A fling away from the first
			// or last screen falls through to the nearest-screen snap.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右快速滑动，回到上一屏
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				// 向左快速滑动，进入下一屏
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			recycleVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel has no fling, so the view settles on the nearest screen.
			snapToDestination();
			recycleVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}

	private void stopSnap() {
		// abortAnimation ends the Scroller and no scrollTo follows, so the screens stay at the
		// last drawn offset.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A snap cut short by detaching ends on its target screen.
		boolean snapping = !mScroller.isFinished();
		stopSnap();
		if (snapping) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
		super.onDetachedFromWindow();
	}

	private void recycleVelocityTracker() {
		// The tracker is returned to the system pool and dropped, so the next gesture obtains a
		// fresh one.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public void setOnScrollToNextListener(OnScrollToNextListener listener) {
		// Only one listener is kept; null stops notifications.
		this.onScrollToNextListener = listener;
	}

	/**
	 * screen is the child now shown and currentIndex its position among the children.
	 */
	public interface OnScrollToNextListener {
		void onScrollToNext(View screen, int currentIndex);
	}
}
