/*
 * SeekBar that swaps width and height in its measure and size callbacks, so the base class lays
 * out a horizontal track along the view's height, and rotates the canvas when drawing. Its own
 * onTouchEvent turns vertical touches into setProgress calls in place of the base touch handling.
 * Progress changes still arrive through the base listener installed in the constructor, which
 * hands them on to the single OnMySeekBarChangeListener with mTracking folded into fromUser.
 */
package com.torvevo.pandanews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的SeekBar（音量调节用）。
 * The bar is drawn rotated by -90 degrees, so progress 0 is at the bottom and max at the top.
 * Touches are mapped from the vertical position. Changes are reported through
 * OnMySeekBarChangeListener, with fromUser true while the user drags.
 */
public class VerticalSeekBar extends SeekBar {

	private OnMySeekBarChangeListener mOnSeekBarChangeListener;
	/** True between touch down and touch up, so changes made by the drag count as from the user. */
	private boolean mTracking;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// SeekBar reports every progress change here; it is handed on to our own listener.
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onProgressChanged(VerticalSeekBar.this, progress,
							fromUser || mTracking);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onStartTrackingTouch(VerticalSeekBar.this);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onStopTrackingTouch(VerticalSeekBar.this);
				}
			}
		});
	}

	public void setOnSeekBarChangeListener(OnMySeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 宽高互换，按横向SeekBar计算
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures as if it were horizontal, with the specs swapped, and the
		// measured size is then swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// Rotating by -90 turns the track upwards, and translating by -height brings it back into
		// the visible area, with the track's start at the bottom.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/**
	 * The thumb position is recomputed from the rotated size, so a change from code moves it too.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar neither reacts to nor consumes the touch.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			mTracking = true;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			// Touch down moves the progress to the touch point at once.
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				trackTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				trackTouchEvent(event);
				mTracking = false;
				if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onStopTrackingTouch(this);
				}
			}
			setPressed(false);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel leaves the progress where the drag last put it.
			if (mTracking) {
				mTracking = false;
				if (mOnSeekBarChangeListener != null) {
					mOnSeekBarChangeListener.onStopTrackingTouch(this);
				}
			}
			setPressed(false);
			invalidate();
			break;
		default:
			break;
		}
		// Every event is consumed while the bar is enabled.
		return true;
	}

	/**
	 * Maps the touch height to progress: the bottom end of the track is 0, the top end is max. In
	 * the rotated drawing the track's left and right paddings lie at the bottom and top.
	 */
	private void trackTouchEvent(MotionEvent event) {
		final int height = getHeight();
		final int available = height - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		// Example: height 200 with left and right paddings of 10 gives an available 180. A touch
		// at y 100 gives 90 from the bottom, a scale of 0.5, and progress 50 of a max of 100. A
		// touch at y 195 gives -5, which becomes 0.
		final float fromBottom = height - event.getY() - getPaddingLeft();
		float scale;
		if (fromBottom <= 0) {
			scale = 0f;
		} else if (fromBottom >= available) {
			scale = 1f;
		} else {
			scale = fromBottom / available;
		}
		setProgress(Math.round(scale * getMax()));
	}

	/**
	 * 竖直SeekBar的监听，与SeekBar.OnSeekBarChangeListener相同，参数为VerticalSeekBar
	 */
	public interface OnMySeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
