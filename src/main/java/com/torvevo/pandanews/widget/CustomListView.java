/*
 * Pull-to-refresh list. A header inflated in the constructor is measured once and parked above the
 * first row by a negative top padding equal to its height. onTouchEvent turns the vertical finger
 * distance into one of four states and into the header's padding, and changeHeaderViewByState
 * redraws the arrow, progress bar and text for the current state. A refresh starts only from a
 * release while in the release state. The list then stays in REFRESHING, ignoring pulls, until the
 * owner calls onRefreshComplete. state, startY, isRecored and isBack are shared between the touch
 * handler and the redraw method.
 */
package com.torvevo.pandanews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.pandanews.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView。
 * A header (the first header view, added in the constructor and not clickable) is hidden above
 * the list. Pulling down at the top shows it; it reads "下拉刷新" while pulled less than its own
 * height, "松开刷新" beyond that, and releasing there switches it to "正在刷新..." and calls
 * OnRefreshListener.onRefresh. The caller ends the refresh with onRefreshComplete. Without a
 * listener the list does not react to pulls.
 */
public class CustomListView extends ListView {

	/** 松开刷新 */
	private final static int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新 */
	private final static int PULL_TO_REFRESH = 1;
	/** 正在刷新 */
	private final static int REFRESHING = 2;
	/** 刷新完成（头部隐藏） */
	private final static int DONE = 3;

	/** The header moves by a third of the finger's distance, so it feels like a spring. */
	private final static int RATIO = 3;

	/**
	 * Header views are looked up once in the constructor and reused for every state change.
	 */
	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private TextView arrowView;
	private ProgressBar progressBar;

	/**
	 * animation turns the arrow to -180 degrees when the release state is entered;
	 * reverseAnimation turns it back when isBack is set. Both keep their end pose after finishing.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/** 头部内容高度 */
	private int headContentHeight;

	/** True once a start point has been taken for the current gesture. */
	private boolean isRecored;
	/**
	 * startY is the finger Y, in view coordinates, where the current pull began. state holds one
	 * of the four state constants.
	 */
	private int startY;
	private int state;
	/** Set when the pull goes back from release to pull, so the arrow turns back. */
	private boolean isBack;

	private OnRefreshListener refreshListener;
	/**
	 * isRefreshable mirrors whether refreshListener is non-null; it is kept in step by
	 * setOnRefreshListener.
	 */
	private boolean isRefreshable;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the header has no layout params yet; measureView supplies
		// them.
		headView = (LinearLayout) inflater.inflate(R.layout.custom_listview_head, null);
		arrowView = (TextView) headView.findViewById(R.id.custom_listview_head_arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.custom_listview_head_progress);
		tipsTextview = (TextView) headView.findViewById(R.id.custom_listview_head_tips);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.custom_listview_head_last_updated);

		// Measured before it is attached, because its height is needed at once for the hiding
		// padding and for the pull thresholds.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// 初始时头部完全隐藏在列表上方
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// Not selectable, so taps on the header never reach the item click listener.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// DONE means the header is hidden and a downward move may start a pull.
		state = DONE;
		isRefreshable = false;
		lastUpdatedTextView.setText("最近更新:" + formatNow());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener every event goes straight to ListView's own handling.
		if (isRefreshable) {
			int tempY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A start point is taken only when the first row is visible, and only once per
				// gesture.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = tempY;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// During a refresh a release leaves the header as it is; only the gesture fields
				// below are reset.
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						// 未拉够距离，不刷新
						state = DONE;
						changeHeaderViewByState();
					} else if (state == RELEASE_TO_REFRESH
							&& event.getAction() == MotionEvent.ACTION_UP) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					} else if (state == RELEASE_TO_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				// Cleared on every up or cancel, so the next gesture takes a fresh start point.
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				// The start point may be taken during the move, when the list has just been
				// scrolled back to its top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// Positive when the finger is below where the pull started.
					int distance = tempY - startY;
					if (state == RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned to its top, so the finger moves
						// the header rather than the rows.
						setSelection(0);
						// Example with a 60 px header: a distance of 179 gives 59, which is below
						// 60, so the state goes back to pull. A distance of 0 or less hides the
						// header.
						if ((distance / RATIO < headContentHeight) && distance > 0) {
							// 往上推回到下拉状态
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							// 一下推到顶
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// Integer division: with a 60 px header, a distance of 180 gives 60 and
						// switches to release, while 179 gives 59 and stays in pull.
						if (distance / RATIO >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							isBack = false;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						// From DONE any downward move enters the pull state; the padding is then
						// set in the same event.
						if (distance > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}

					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Example with a 60 px header: a distance of 90 gives a padding of -60 +
						// 30 = -30, so half the header shows. At 180 the padding is 0 and the
						// whole header shows. Pulling further adds space above the header.
						headView.setPadding(0, -1 * headContentHeight + distance / RATIO, 0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
		// The list's own handling always runs, so scrolling and item clicks keep working during a
		// pull; its result is returned.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态更新头部显示
	 */
	private void changeHeaderViewByState() {
		// Padding is set here only for REFRESHING and DONE; in the two pull states onTouchEvent
		// sets it from the finger distance.
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			// clearAnimation first, so a half-run rotation starts again from its beginning.
			arrowView.clearAnimation();
			arrowView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			// isBack is consumed here, so the reverse turn plays once per move back from release
			// to pull.
			if (isBack) {
				isBack = false;
				arrowView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
		default:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Setting a listener turns pull-to-refresh on; null turns it off.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = refreshListener != null;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 刷新完成：隐藏头部并更新“最近更新”时间。 Safe to call when no refresh is running.
	 */
	public void onRefreshComplete() {
		// Forces DONE whatever the current state is, stamps the time, and hides the header through
		// the DONE branch.
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + formatNow());
		changeHeaderViewByState();
	}

	private void onRefresh() {
		// Guarded because the listener can be set back to null.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private static String formatNow() {
		// A new formatter is built on each call; it gives month-day hour:minute.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * Measures the header before it is attached, so its height is known for hiding it.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// A view inflated without a parent has no params, so it gets full width and its own
			// content height, as a list row would.
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		// A parent spec of 0 means unspecified mode with size 0, so the requested width decides.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			// An unspecified height lets the header report its natural content height, which
			// becomes headContentHeight.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
