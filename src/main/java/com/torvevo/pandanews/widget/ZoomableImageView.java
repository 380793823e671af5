/*
 * An ImageView that lets a bitmap be dragged and pinch-zoomed by rebuilding its image matrix on
 * each touch. setImageBitmap fits the bitmap to the view, sets the scale limits and the start
 * offset, and installs the touch listener. The listener switches mode between DRAG, ZOOM and UP
 * and updates the shared lastX, lastY and lastScale, and setPosition turns them into a
 * scale-then-translate matrix. While dragging, the parent is allowed to intercept once the image
 * has reached a horizontal edge.
 */
package com.torvevo.pandanews.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ZoomableImageView extends ImageView{
	
	private int bitmapWidth, bitmapHeight; //记录图片原尺寸
	
	public static int DRAG = 1; //拖动
	public static int ZOOM = 2; //放大缩小
	public static int UP = -1; //触点松开
	private int mode = UP;  //初始化为松开
	
	/**
	 * lastScale is the current scale factor; minScale fits the whole bitmap in the view and
	 * maxScale caps zooming in.
	 */
	private float lastScale = 1.0f, minScale, maxScale = 1.0f;  //最后，最小，最大放大尺寸
	/**
	 * Top-left offset of the scaled bitmap inside the view, in view pixels.
	 */
	private int lastX, lastY;  //记录最后位置
	/**
	 * Touch position from the previous event, so each MOVE applies only the change since then.
	 */
	private float startLocX, startLocY;
	private double startDistance, endDistance;
	
	private Matrix matrix; //图片的矩阵
	private onCustomTouchListener touchListener;

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ZoomableImageView(Context context) {
		super(context);
	}
	
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The listener is created anew for each bitmap, and the fit uses the view's current width
		// and height.
		super.setImageBitmap(bm);
		//实例触屏监听器
		touchListener = new onCustomTouchListener();
		this.setOnTouchListener(touchListener);
		
		//获取图片尺寸 
		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		
		//判断一下是高尺寸适应屏幕还是宽尺寸适应屏幕
		if((float)bitmapWidth / bitmapHeight > (float)this.getWidth()/this.getHeight())
			minScale = (float)this.getWidth() / (float)bitmapWidth;  //按宽尺寸适应屏幕边缘
		else
			minScale = (float)this.getHeight() / (float)bitmapHeight; //按高尺寸适应屏幕边缘
		
		//设置最后尺寸和最大尺寸
		lastScale = minScale;  //进来时，图片应该是原进小的尺寸
		maxScale = minScale * 2;  //最大放大尺寸
		// Zooming can always reach native size; a minScale of 0.3 gives a maxScale of 1.0, not
		// 0.6.
		if(maxScale < 1.0f) maxScale = 1.0f;
		
		//初始的位置
		lastX = (int)(this.getWidth() - (float)bitmapWidth*minScale)/2;
		lastY = (int)(this.getHeight() - (float)bitmapHeight*minScale)/2;
		
		matrix = new Matrix();
		// Applies the initial fit at once, before any touch arrives.
		touchListener.setPosition(lastX, lastY);
	}
	
	class onCustomTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer index, so the second finger's down and up match the
			// POINTER cases.
			switch(event.getAction() & MotionEvent.ACTION_MASK){
					//点击第一个点时触发
				case MotionEvent.ACTION_DOWN: 
					onActionDown(event);
					break;
					//当还有其他点时,点击(第二.第三..)时触发
				case MotionEvent.ACTION_POINTER_DOWN:
					onActionPointerDown(event);
					break;
					//非最后一个点松开的时候触发
				case MotionEvent.ACTION_POINTER_UP:
					onActionPointerUp(event);
					break;
					//手指离开最后一个点时触发
				case MotionEvent.ACTION_UP: 
					onActionUp(event);
					break;
					//移动过程中触发
				case MotionEvent.ACTION_MOVE:
					onActionMove(event);
					break;
			}
			// Consumes every event, so the view keeps receiving the MOVE and UP events of each
			// gesture.
			return true;
		}
		
		/**手指移动过程中触发*/
		private void onActionMove(MotionEvent event) {
			//检查是拖动
			if(mode == DRAG){
				float mx = event.getX();
				float my = event.getY();
				float moveLengthX = mx - startLocX;
				float moveLengthY = my - startLocY;
				
				float newX = lastX + moveLengthX;
				float newY = lastY + moveLengthY;
				
				// A bitmap wider than the view is clamped so no gap shows at either edge; for a
				// view 500 wide and a bitmap scaled to 1000, newX stays within -500 to 0. A
				// narrower bitmap is kept centered.
				if(bitmapWidth*lastScale > ZoomableImageView.this.getWidth()){
					if(newX > 0) newX = 0;
					if(newX < ZoomableImageView.this.getWidth() - bitmapWidth*lastScale) newX = ZoomableImageView.this.getWidth() - bitmapWidth*lastScale;
				}else{
					newX = (ZoomableImageView.this.getWidth() - bitmapWidth*lastScale)/2;
				}
				lastX = (int)newX;
				
				if(bitmapHeight*lastScale > ZoomableImageView.this.getHeight()){
					if(newY > 0) newY = 0;
					if(newY < ZoomableImageView.this.getHeight() - bitmapHeight*lastScale) newY = ZoomableImageView.this.getHeight() - bitmapHeight*lastScale;
				}else{
					newY = (ZoomableImageView.this.getHeight() - bitmapHeight*lastScale)/2;
				}
				lastY = (int)newY;
				
				startLocX = mx;
				startLocY = my;
				
				setPosition(lastX, lastY);	
				
				// Once the image sits at its left or right edge, the parent may take the drag, for
				// example to page.
				if(newX >= 0.0f || newX <= ZoomableImageView.this.getWidth() - bitmapWidth*lastScale)
					ZoomableImageView.this.getParent().requestDisallowInterceptTouchEvent(false);
				else
					ZoomableImageView.this.getParent().requestDisallowInterceptTouchEvent(true);
				
			}else if(mode == ZOOM){
				//放大过程中触发
				//检测是否有多点触碰事件
				if(event.getPointerCount() >= 2){ 
					//计算两个触点之间的距离
					endDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					// Ratio of finger spread since the previous MOVE; going from 100 to 110 px
					// gives 1.1, which setScale multiplies into lastScale.
					float scale = (float)(endDistance / startDistance); //得到放大尺寸
					
					setScale(scale);
					
					startDistance = endDistance;  //完成一次缩放以后又给起始距离赋值，可以实现连续不断的缩放
				}
			}
		}

		/**手指离开最后一个点时触发*/
		private void onActionUp(MotionEvent event) {
			mode = UP;
		}

		private void onActionDown(MotionEvent event) {
			mode = DRAG;
			startLocX = event.getX();
			startLocY = event.getY();
		}
		
		/**第二.第三.....手指点击屏幕时触发*/
		private void onActionPointerDown(MotionEvent event) {
			if(event.getPointerCount() >= 2){
				mode = ZOOM;
				startDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
		}
		
		/**非最后一个手指离开屏幕时触发*/
		private void onActionPointerUp(MotionEvent event) {
			// Any lifted finger ends the gesture, so a finger left down won't drag until a new
			// ACTION_DOWN arrives.
			mode = UP;
		}
		
		private double getDistance(float x1, float y1, float x2, float y2){
			return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
		}
		
		public void setPosition(int x, int y){
			matrix.set(getImageMatrix()); //获取当前图片的矩阵
			// setScale replaces the whole matrix with a pure scale, so the translation added below
			// is the only offset.
			matrix.setScale(lastScale, lastScale);//设置放大,缩小的尺寸
			
			//判断一下如果图片宽度或者高度未超出容器宽度或高度，则让其居中
			if(bitmapWidth *lastScale< ZoomableImageView.this.getWidth()){
				int left = (int)(ZoomableImageView.this.getWidth() - bitmapWidth*lastScale)/2;
				matrix.postTranslate(left, y); //设置位时,用矩阵
			}else{
				if(bitmapHeight * lastScale < ZoomableImageView.this.getHeight()){
					int top = (int)(ZoomableImageView.this.getHeight() - bitmapHeight*lastScale)/2;
					matrix.postTranslate(x, top);
				}else
					matrix.postTranslate(x, y);
			}
			setImageMatrix(matrix);
		}
		
		public void setScale(float scale){
			// Turns the step ratio into an absolute scale before clamping; with lastScale 0.5, a
			// ratio of 1.1 gives 0.55, and 2.5 would be capped at maxScale.
			scale *= lastScale; 
			if(scale > maxScale) scale = maxScale;  //判断一下是否超出了最大尺寸
			if(scale < minScale) scale = minScale;  //判断是否超出了最小尺寸
			lastScale = scale;  //保存一下，给下一次拖动用
			// 原来的位置收回到新尺寸里：比容器大时不露空白，比容器小时居中，同拖动时一样
			float scaledWidth = bitmapWidth*lastScale, scaledHeight = bitmapHeight*lastScale;
			lastX = (int)(scaledWidth > ZoomableImageView.this.getWidth() ? Math.max(Math.min(lastX, 0), ZoomableImageView.this.getWidth() - scaledWidth) : (ZoomableImageView.this.getWidth() - scaledWidth)/2);
			lastY = (int)(scaledHeight > ZoomableImageView.this.getHeight() ? Math.max(Math.min(lastY, 0), ZoomableImageView.this.getHeight() - scaledHeight) : (ZoomableImageView.this.getHeight() - scaledHeight)/2);
			
			setPosition(lastX, lastY);
			setImageMatrix(matrix);
		}
	}

}
