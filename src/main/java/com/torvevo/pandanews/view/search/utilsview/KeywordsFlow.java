/*
 * Floats up to MAX keywords as randomly sized and coloured TextViews inside a fixed-height frame.
 * Words collect in keywords through feedKeyword, and go2Show moves them on screen, replacing the
 * previous wordViews. If the view has no size yet, go2Show records the animation in
 * pendingAnimType, and onLayout posts the show once a size exists. Each word is placed in its own
 * horizontal band and animates from or toward the view centre, built by buildAnimation.
 */
package com.torvevo.pandanews.view.search.utilsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 热词飘动控件。
 * Keywords are fed one by one (at most MAX), then go2Show replaces the words on screen with them:
 * each word gets its own row band, a random place inside it, a random size and colour, and flies
 * to its place. ANIMATION_IN words grow out of the centre; ANIMATION_OUT words shrink in from
 * outside. Every word is a TextView, and a tap on it goes to the listener set with
 * setOnItemClickListener. rubKeywords empties the fed words for the next round.
 */
public class KeywordsFlow extends FrameLayout {

	/** 由中心向外飞入 */
	public static final int ANIMATION_IN = 1;
	/** 由外向内飞入 */
	public static final int ANIMATION_OUT = 2;
	/** 一屏最多显示的热词数 */
	private static final int MAX = 10;
	/** 动画时长（毫秒） */
	private static final long ANIM_DURATION = 800;
	/** Height used when the layout leaves it open (wrap_content), in dp. */
	private static final int DEFAULT_HEIGHT_DP = 280;

	/**
	 * show picks one of these eight colours at random for each word.
	 */
	private static final int[] COLORS = { Color.parseColor("#C62828"), Color.parseColor("#1565C0"),
			Color.parseColor("#2E7D32"), Color.parseColor("#EF6C00"), Color.parseColor("#6A1B9A"),
			Color.parseColor("#00838F"), Color.parseColor("#AD1457"), Color.parseColor("#4E342E") };

	/**
	 * Fed words and shown words are kept apart, so rubKeywords can empty the next round without
	 * touching the screen.
	 */
	private final List<String> keywords = new ArrayList<String>();
	private final List<TextView> wordViews = new ArrayList<TextView>();
	private final Random random = new Random();
	/**
	 * Kept so that words created later in show get the same listener.
	 */
	private OnClickListener itemClickListener;
	/** go2Show waits here for the first layout when the size is not known yet. */
	private int pendingAnimType;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 点击热词的监听，收到被点的TextView
	 */
	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
		// Words already on screen receive the new listener too.
		for (TextView tv : wordViews) {
			tv.setOnClickListener(listener);
		}
	}

	/**
	 * 添加一个待显示的热词。 Returns false, and keeps nothing, once MAX words are waiting or the word is
	 * empty.
	 */
	public boolean feedKeyword(String keyword) {
		// The limit counts fed words, not shown ones. Whitespace-only words are rejected, and
		// accepted words are stored untrimmed.
		if (keyword == null || keyword.trim().length() == 0 || keywords.size() >= MAX) {
			return false;
		}
		keywords.add(keyword);
		return true;
	}

	/**
	 * 清空待显示的热词（屏幕上的热词保留到下一次go2Show）
	 */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * 显示已添加的热词，animType为ANIMATION_IN或ANIMATION_OUT。 The words on screen are replaced. Before
	 * the first layout the show waits until the size is known. Returns false for an unknown type.
	 */
	public boolean go2Show(int animType) {
		if (animType != ANIMATION_IN && animType != ANIMATION_OUT) {
			return false;
		}
		// Without a size, only the latest type is kept and true is returned even though nothing is
		// shown yet.
		if (getWidth() <= 0 || getHeight() <= 0) {
			pendingAnimType = animType;
			requestLayout();
			return true;
		}
		// Cleared so a later layout pass does not replay this show.
		pendingAnimType = 0;
		show(animType);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With AT_MOST, the default is capped by the parent. For example, a 200px limit wins over
		// 280dp, which is 840px at density 3.
		if (heightMode != MeasureSpec.EXACTLY) {
			// The words are placed inside the view, so it takes a fixed height instead of wrapping
			// them.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					DEFAULT_HEIGHT_DP, getResources().getDisplayMetrics());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once per pending request, and only after a layout that gave the view a real size.
		if (pendingAnimType != 0 && getWidth() > 0 && getHeight() > 0) {
			final int animType = pendingAnimType;
			pendingAnimType = 0;
			// Adding views during layout is not allowed, so the show runs right after it.
			post(new Runnable() {
				@Override
				public void run() {
					show(animType);
				}
			});
		}
	}

	private void show(int animType) {
		// 移除上一轮的热词
		for (TextView tv : wordViews) {
			tv.clearAnimation();
			removeView(tv);
		}
		wordViews.clear();
		final int count = keywords.size();
		// With no fed words, the screen is left empty.
		if (count == 0) {
			return;
		}
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		final int centerX = width / 2;
		final int centerY = height / 2;
		// 每个热词占一行区域，避免重叠
		final int bandHeight = height / count;
		Paint paint = new Paint();
		for (int i = 0; i < count; i++) {
			String word = keywords.get(i);
			TextView tv = new TextView(getContext());
			tv.setText(word);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			// Text size is random from 14 to 22 sp inclusive.
			float textSizeSp = 14 + random.nextInt(9);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setOnClickListener(itemClickListener);

			// The word's size is measured with a Paint at the TextView's pixel text size, to
			// decide where it can be placed without crossing the edge.
			paint.setTextSize(tv.getTextSize());
			int textWidth = (int) Math.ceil(paint.measureText(word));
			int textHeight = (int) Math.ceil(paint.getFontSpacing());
			// A word wider than the view is pinned to x = 0.
			int maxX = Math.max(0, width - textWidth);
			int maxYOffset = Math.max(0, bandHeight - textHeight);
			// The bound is maxX + 1 so the word can reach the right edge exactly.
			int x = maxX > 0 ? random.nextInt(maxX + 1) : 0;
			int y = i * bandHeight + (maxYOffset > 0 ? random.nextInt(maxYOffset + 1) : 0);

			// The margins position the word from the top-left of the padded area.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = x;
			lp.topMargin = y;
			addView(tv, lp);
			wordViews.add(tv);

			// The offset from the word's centre to the view's centre is where the animation starts
			// (IN) or the point it is mirrored about (OUT).
			int wordCenterX = x + textWidth / 2;
			int wordCenterY = y + textHeight / 2;
			tv.startAnimation(buildAnimation(animType, centerX - wordCenterX, centerY - wordCenterY));
		}
	}

	/**
	 * dx, dy lead from the word's place to the centre of the view.
	 */
	private AnimationSet buildAnimation(int animType, int dx, int dy) {
		// Children share the set's interpolator and duration.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(ANIM_DURATION);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		if (animType == ANIMATION_IN) {
			// 从中心出发，由小变大
			set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		} else {
			// 从外侧（远离中心的方向）飞入，由大变小
			set.addAnimation(new TranslateAnimation(-dx, 0, -dy, 0));
			set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		}
		return set;
	}
}
