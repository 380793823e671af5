/*
 * Runs the full-screen splash. checkNetwork proceeds at once when connected; when offline it shows
 * a dialog whose OK button proceeds and whose cancel finishes. Proceeding posts a fallback
 * runnable that opens MainActivity after timeout ms and starts PictureTask, which fetches the
 * home-page image list into imgList. If that list is non-empty, the fallback is removed and
 * AutoSwitchImages shows each image on the ImageSwitcher two seconds apart, then opens
 * MainActivity. mHandler carries both the fallback and every slideshow step.
 */
package com.torvevo.pandanews.view.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 应用程序入口
 * 
 */
public class WelcomeActivity extends BaseMainActivity implements
		ImageLoaderInterface {
	public static final String TAG = WelcomeActivity.class.getSimpleName();

	private Handler mHandler = new Handler();
	private boolean isFirstOpen = true;
	private PictureTask pictureTask;
	private ProgressBar progressBar;
	private ImageSwitcher switcher;
	private List<Content> imgList;
	/**
	 * Delay in ms before the fallback opens MainActivity when the image list never arrives or is
	 * empty.
	 */
	private int timeout = 6000;

	Display display;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_welcome);
			display = getWindowManager().getDefaultDisplay();
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			switcher = (ImageSwitcher) findViewById(R.id.image_switcher);
			switcher.setInAnimation(this, R.anim.fade_in);
			switcher.setOutAnimation(this, R.anim.fade_out);
			// The factory supplies the views the switcher alternates between; each matches the
			// parent, and CENTER_CROP fills it while keeping the image's aspect ratio.
			switcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					ImageView imageView = new ImageView(WelcomeActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					return imageView;
				}
			});
			checkNetwork();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
		}
	}

	private void immediatelyOpenMainActivity() {
		ps("立即开启MainActivity");
		startActivity(new Intent(this, MainActivity.class));
		// Both the fallback and the last slideshow step end here; finish takes the splash off the
		// back stack, so back from MainActivity does not return to it.
		finish();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			immediatelyOpenMainActivity();
		}
	};

	private void intoMainActivity() {
		ps("开启延迟打开主页 " + timeout);
		mHandler.postDelayed(runnable, timeout);
		loadPictureTask();
	}

	private void loadPictureTask() {
		// Any earlier task is handed to cancelTask before a new one takes its place in
		// pictureTask.
		cancelTask(pictureTask);
		pictureTask = new PictureTask();
		pictureTask.execute();
	}

	class PictureTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			try {
				// A task cancelled before it starts clears imgList and returns TaskResult.CANCEL
				// without fetching.
				if (isCancelled()) {
					imgList = null;
					return TaskResult.CANCEL;
				}
				// If the fetch or the parse throws, imgList keeps its previous value, which is
				// null on the first run; onPostExecute reads that field, not the returned object.
				String str = CisApi.get_MobileHomePage(this.rein);
				imgList = JsonParser.get_MobileHomePage(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imgList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ps("启动页数据加载完成");
			progressBar.setVisibility(View.GONE);
			// A null or empty list leaves the fallback runnable posted; a cancelled task starts no
			// slideshow.
			if (!isCancelled() && imgList != null && imgList.size() > 0) {
				mHandler.removeCallbacks(runnable);
				// Calling run directly requests the first image at once; each later step is posted
				// on mHandler 2000 ms after the previous one.
				new AutoSwitchImages(imgList, switcher, 0).run();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Removing the fallback keeps MainActivity from opening after the user
		// backs out. Posted AutoSwitchImages steps are separate instances; they and the image task
		// go in onDestroy, once the user has left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(runnable);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending callback and message on mHandler, so neither the
		// fallback nor a queued step can open MainActivity once the splash is gone.
		mHandler.removeCallbacksAndMessages(null);
		cancelTask(pictureTask);
		super.onDestroy();
	}

	class AutoSwitchImages implements Runnable {

		private int currentIndex;
		private List<Content> images;
		private ImageSwitcher switcher;

		public AutoSwitchImages(List<Content> images, ImageSwitcher imageView,
				int currentIndex) {
			this.images = images;
			switcher = imageView;
			this.currentIndex = currentIndex;
		}

		@Override
		public void run() {
			// With three images, steps run at 0, 2000 and 4000 ms for indexes 0, 1 and 2; the step
			// at 6000 ms finds index 3 equal to size and opens MainActivity. Each image appears
			// when its load completes, which can be after the next step is posted.
			if (currentIndex < images.size()) {
				String url = images.get(currentIndex).getImg_url();
				imageLoader.loadImage(url, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								BitmapDrawable b = new BitmapDrawable(
										loadedImage);
								switcher.setImageDrawable(b);
							}
						});
				currentIndex++;
				mHandler.postDelayed(new AutoSwitchImages(images, switcher,
						currentIndex), 2000);
			} else {
				immediatelyOpenMainActivity();
			}
		}
	}

	public boolean checkNetwork() {
		boolean flag = false;
		// Returns true only when connected; the offline path returns false at once, without
		// waiting for the dialog.
		if (!HttpUtils.isNetworkConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络不可用，请检查网络环境");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					intoMainActivity();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.create();
			builder.show();

		} else {
			intoMainActivity();
			flag = true;
		}
		return flag;
	}

	/**
	 * Toggles immersive mode (also known as "hidey bar" mode).
	 */
	@SuppressLint("NewApi")
	private void toggleHideyBar() {
		// Each XOR flips one flag, so a second call restores the flags the first one changed;
		// below Honeycomb nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The UI options currently enabled are represented by a bitfield.
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
			int newUiOptions = uiOptions;

			// Navigation bar hiding: Backwards compatible to ICS.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}

			// Status bar hiding: Backwards compatible to Jellybean
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}

			// Sticky immersive mode: KitKat (SDK 19) and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}

			// Set the new UI flags.
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each of these resume calls is paired with a pause call in onPause.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}

	protected void ps(String msg) {
		System.out.println(msg);
	}
}
