/*
 * Shows one report, picked by the int id in the launching intent. onCreate finds and wires the
 * views, then starts a background task that downloads the report's JSON, parses it into the
 * content field and, back in onPostExecute, fills the text views, builds one row per image and
 * video, and shows or hides each section by what the content holds. The first audio item plays in
 * place through a MediaPlayer: its listener tracks readiness in isPrepared, and a Timer pushes the
 * position to the seek bar every 500 ms unless the user is dragging it. Sharing builds its text on
 * a worker thread, stores it in static fields and passes the content to a static Handler.
 * onDestroy cancels the timer and releases the player.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.ImageUtils;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.SAXParserShareTextHandler;
import com.torvevo.pandanews.util.ShareUtil;
import com.torvevo.pandanews.util.SharedPreferencesHelper;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.news.NewsDtailImageActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Media;
import com.torvevo.pandanews.view.pandtvbaoliao.db.HistoryDao;
import com.torvevo.pandanews.view.pandtvbaoliao.jsonparser.JsonParserBaoliao;
import com.torvevo.pandanews.view.player.VideoPlayerActivity;
import com.torvevo.pandanews.widget.VolumeDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 熊猫TV 报料详情页
 */
public class BaoLiaoDetailActivity extends BaseActivity implements View.OnClickListener, ImageLoaderInterface {

	/**
	 * Intent extra holding the report id as an int; when it is missing the id falls back to 0, and
	 * that 0 is still sent in the request.
	 */
	public static final String EXTRA_BID = "BID";

	/**
	 * Set by the share thread just before it posts its message; the static shareHandler has no
	 * activity reference of its own, so it reads the context from here.
	 */
	private static Context mContext;
	/**
	 * Share text template from the parser; the handler puts the report title in place of "XXX" and
	 * then strips all spaces.
	 */
	private static String shareTitle;
	private int screenHeight;

	private ImageButton back;
	private TextView tvTitle;
	private LayoutInflater inflater;
	private ImageButton shareBtn;

	private RelativeLayout rt_showimage;
	private ImageView iv_image;
	private TextView addressText;
	private TextView titleText;
	private TextView unameText;
	private TextView dateText;
	private TextView tagsText;
	private TextView msgText;
	private ViewGroup loadingLayout;
	private ViewGroup videoLayout;
	private ViewGroup msgLayout;
	private ViewGroup audioLayout;
	private ViewGroup imageLayout;
	private ViewGroup replayLayout;
	private TextView replayText;
	private TextView mCurrentTime;
	private ImageButton playBtn;
	private TextView mTotalTime;
	private SeekBar mSeekBar;
	private ImageButton volumeBtn;
	private VolumeDialog volumeDialog;

	private ProgressBar progressBar;

	/**
	 * Progress timer created in onPrepared; the old one is cancelled first, so a replay never
	 * leaves two refresh tasks running.
	 */
	private Timer mTimer;
	/**
	 * True from onPrepared, seek completion or buffering end until an error, buffering start or a
	 * new play call; position and duration reads return 0 while it is false.
	 */
	private boolean isPrepared;
	private int duration;
	/**
	 * True while the user drags the seek bar; the refresh task skips its update then, so the thumb
	 * is not pulled back under the finger.
	 */
	private boolean isSeeking;
	private int baoLiaoId;
	/**
	 * Written by the background task and read by onPostExecute and the share and play clicks; it
	 * is null until loading ends, and stays null when parsing gives nothing.
	 */
	private Content content;

	private MediaPlayer mMediaPlayer;

	private Button backBtn;

	/**
	 * Screen-on wake lock under the POWER_LOCK tag, built in findview.
	 */
	private PowerManager.WakeLock mWakeLock;
	private static final String POWER_LOCK = "POWER_LOCK";
	/**
	 * Preferences file "font"; findview reads the message font size from it.
	 */
	private SharedPreferencesHelper sph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findview, or every findViewById returns null.
		setContentView(R.layout.activity_bao_liao_detail);
		findview();
		initview();
		// Loading starts only after the views are found and the listeners set, so the result
		// always has views to fill.
		new BaoLiaoDetailTask().execute();
	}

	/**
	 * Besides finding views, reads the screen height, builds the wake lock, reads the report id
	 * from the intent and applies the saved font size.
	 */
	private void findview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
		sph = new SharedPreferencesHelper(this, "font");
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		baoLiaoId = intent.getIntExtra(EXTRA_BID, 0);

		back = (ImageButton) findViewById(R.id.activity_back_button);
		tvTitle = (TextView) findViewById(R.id.activity_title_text_view);
		tvTitle.setText("报料详情");
		shareBtn = (ImageButton) findViewById(R.id.activity_share_imagebutton);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);

		rt_showimage = (RelativeLayout) findViewById(R.id.rt_show_image);
		iv_image = (ImageView) findViewById(R.id.show_image);

		titleText = (TextView) findViewById(R.id.title);
		addressText = (TextView) findViewById(R.id.address_text);
		unameText = (TextView) findViewById(R.id.uname_text);
		dateText = (TextView) findViewById(R.id.date_text);
		tagsText = (TextView) findViewById(R.id.tags_text);
		msgText = (TextView) findViewById(R.id.msg_text);
		replayText = (TextView) findViewById(R.id.reply_text);
		mTotalTime = (TextView) findViewById(R.id.duration_time_text);
		mCurrentTime = (TextView) findViewById(R.id.current_time_text);
		mSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
		playBtn = (ImageButton) findViewById(R.id.play_btn);
		volumeBtn = (ImageButton) findViewById(R.id.volume_btn);

		loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		videoLayout = (ViewGroup) findViewById(R.id.video_layout);
		msgLayout = (ViewGroup) findViewById(R.id.message_layout);
		audioLayout = (ViewGroup) findViewById(R.id.audio_layout);
		imageLayout = (ViewGroup) findViewById(R.id.image_layout);
		replayLayout = (ViewGroup) findViewById(R.id.reply_layout);
		// With no saved value the message text is 16 sp; a saved 20 gives 20 sp.
		int fontSize = sph.getIntValue("fontSize", 16);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	private void initview() {
		back.setOnClickListener(this);
		rt_showimage.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		playBtn.setOnClickListener(this);
		volumeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back first closes the full-screen image overlay if it is showing, and only finishes the
		// activity when it is hidden.
		if (v == back) {
			if (View.VISIBLE == rt_showimage.getVisibility()) {
				hideImageContent();
			} else {
				finish();
			}
		} else if (v == shareBtn) {
			// Share taps are ignored until the report has loaded.
			if (content != null) {
				// The share text is parsed off the main thread; the result reaches shareHandler as
				// a message with what = 1 and the content as obj.
				new Thread() {
					public void run() {
						mContext = BaoLiaoDetailActivity.this;
						SAXParserShareTextHandler saxParserShareTextHandler = new SAXParserShareTextHandler();
						saxParserShareTextHandler.shareTextXML();
						shareTitle = saxParserShareTextHandler.gettext();
						Message message = shareHandler.obtainMessage();
						message.obj = content;
						message.what = 1;
						message.sendToTarget();
					}
				}.start();
			}
		} else if (v == playBtn) {
			// Only the first audio item is played; an empty URL gives a toast instead.
			if (TextUtils.isEmpty(content.getAudioList().get(0).getUrl())) {
				showToast("没有播放地址");
			} else {
				play(content.getAudioList().get(0).getUrl());
			}
		} else if (v == volumeBtn) {
			volumeDialog = new VolumeDialog(this);
			volumeDialog.show();
		}
	}

	/**
	 * Shows the spinner in place of the play button until onPrepared or onError swaps them back.
	 * reset() puts a reused player back in the idle state, where setDataSource is allowed, and
	 * prepareAsync returns at once. Any exception is only printed.
	 */
	private void play(String playUrl) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.GONE);
			log("play " + playUrl);
			initMediaPlayer();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(playUrl);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the player once and reuses it afterwards, with one listener object for all six
	 * callbacks; isPrepared is cleared on every call so nothing reads the position before the new
	 * source is ready.
	 */
	private void initMediaPlayer() {
		isPrepared = false;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			// A partial wake lock keeps the CPU running during playback while the screen is off.
			mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			MediaPlayerListener event = new MediaPlayerListener();
			mMediaPlayer.setOnPreparedListener(event);
			mMediaPlayer.setOnBufferingUpdateListener(event);
			mMediaPlayer.setOnCompletionListener(event);
			mMediaPlayer.setOnSeekCompleteListener(event);
			mMediaPlayer.setOnErrorListener(event);
			mMediaPlayer.setOnInfoListener(event);
		}
	}

	public boolean isPrepared() {
		return mMediaPlayer != null && isPrepared;
	}

	/**
	 * Player callbacks plus helpers that return 0 or false while the player is not ready; the
	 * refresh task runs on the timer thread and uses these helpers.
	 */
	class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnInfoListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			log("onPrepared");
			progressBar.setVisibility(View.GONE);
			playBtn.setVisibility(View.VISIBLE);
			// Marked ready before the timer starts, so the first tick, at delay 0, already sees a
			// playing player.
			isPrepared = true;
			mp.start();
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer("ProgressTimer");
			// First run right away, then every 500 ms.
			mTimer.schedule(new RefreshProgressTask(), 0, 500);
		}

		public boolean isPlaying() {
			return isPrepared() && mMediaPlayer.isPlaying();
		}

		public boolean isPrepared() {
			return mMediaPlayer != null && isPrepared;
		}

		public int getCurrentPosition() {
			return isPrepared() ? mMediaPlayer.getCurrentPosition() : 0;
		}

		public int getDuration() {
			return isPrepared() ? mMediaPlayer.getDuration() : 0;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Scales the buffered percentage by the duration field; the result is only logged.
			int progress = (int) (percent / 100F * duration);
			log("onBufferingUpdate " + percent + " " + progress);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			log("onCompletion");
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			log("onSeekComplete");
			// Marks the player ready again once a seek finishes.
			isPrepared = true;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			log("onError " + what + "  " + extra);
			progressBar.setVisibility(View.GONE);
			playBtn.setVisibility(View.VISIBLE);
			showToast("播放失败：" + what + " " + extra);
			isPrepared = false;
			mp.reset();
			return false;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			log("onInfo " + what + "  " + extra);
			// While buffering, isPrepared is false, so the refresh task stops reporting positions
			// until MEDIA_INFO_BUFFERING_END sets it back.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
				isPrepared = false;
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
				isPrepared = true;
				break;
			}
			return false;
		}

		/**
		 * Runs on the timer thread: it reads the player there and posts the view changes through
		 * runOnUiThread, since views may only be changed on the main thread.
		 */
		class RefreshProgressTask extends TimerTask {

			@Override
			public void run() {
				try {
					if (isPlaying() && !isSeeking) {
						final int currentPosition = getCurrentPosition();
						// This local duration shadows the outer field.
						final int duration = getDuration();
						final String currentTime = Utils.formatTime(currentPosition);
						final String totalTime = Utils.formatTime(duration);
						log("current: " + currentPosition + "   duration: " + duration);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSeekBar.setProgress(currentPosition);
								mCurrentTime.setText(currentTime);
								mTotalTime.setText(totalTime);
								mSeekBar.setMax(duration);
							}
						});
					}
				} catch (Exception e) {
					// An exception escaping a TimerTask would end the Timer's thread, so catching
					// here keeps later ticks running.
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The seek bar works in milliseconds, because the refresh task sets its max to the duration
	 * and its progress to the position, so a progress value goes straight into seekTo.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			log("onStartTrackingTouch");
			isSeeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			log("onStopTrackingTouch");
			isSeeking = false;
			// A max of 0 means no duration has been shown yet, and a null player means nothing has
			// been played, so no seek is made.
			if (seekBar.getMax() > 0 && mMediaPlayer != null) {
				// 获取拖动后的值
				int seekBarPosition = seekBar.getProgress();
				// 使MediaPlayer跳到指定的进度。位置是按照毫秒计算的。
				mMediaPlayer.seekTo(seekBarPosition);
				log("seekTo " + Utils.formatTime(seekBarPosition));
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean flag) {
			// Fires for user drags and for the timer's setProgress alike, so the label follows
			// both, e.g. a progress of 65000 shows as the time for 65 seconds.
			String currentTime = Utils.formatTime(progress);
			mCurrentTime.setText(currentTime);
		}

	};

	/**
	 * Uses the static mContext and shareTitle set by the share thread. With the template "Watch
	 * XXX now" and the title "Big Fire", the result is "WatchBigFirenow", because spaces are
	 * stripped after the title is put in.
	 */
	private static Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Content content = (Content) msg.obj;
				shareTitle = shareTitle.replace("XXX", content.getTitle());
				shareTitle = shareTitle.replaceAll(" ", "");
				String imageUri = null;
				// Only the first image is shared; a null or empty list leaves imageUri null.
				if (content.getImgUrlList() != null && content.getImgUrlList().size() > 0) {
					imageUri = content.getImgUrlList().get(0);
				}
				File f = null;
				if (imageUri != null && !imageUri.equals("")) {
					// Finds the image's file in the image loader's disk cache; when there is no
					// image URI, f stays null and no image path is passed to the share call.
					f = imageLoader.getDiscCache().get(imageUri);
				}
				ShareUtil.showShare(mContext, shareTitle, f != null ? f.getAbsolutePath() : null, null);
				break;
			}
		}
	};

	/**
	 * Each image's URL is stored as its view tag when the row is built, and passed on to the image
	 * viewer here.
	 */
	public View.OnClickListener onImageItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BaoLiaoDetailActivity.this, NewsDtailImageActivity.class);
			String imgURL = (String) v.getTag();
			intent.putExtra("imgURL", imgURL);
			startActivity(intent);

		}
	};

	/**
	 * Runs on its own thread; a record is inserted only when the count for this id is zero, so
	 * opening the same report again adds no duplicate.
	 */
	private void addHistory(final Content content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HistoryDao historyDao = new HistoryDao(BaoLiaoDetailActivity.this);
				if (historyDao.getCount(String.valueOf(content.getId())) == 0) {
					historyDao.insert(content);
				}
			}
		}).start();
	}

	/**
	 * Shows the loading overlay before the request and hides it afterwards; the parsed report
	 * travels through the content field, and the returned value is null.
	 */
	class BaoLiaoDetailTask extends MyAsyncTask {

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			// The report id is formatted into the request together with clientType=android.
			String url = String.format("http://moss.example:60081/mms4/disclose/getProgram.jspa?programId=%s&clientType=android",
					Integer.valueOf(baoLiaoId));
			String json = HttpUtils.getContent(url);
			content = JsonParserBaoliao.parseContentDetail(json);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				loadingLayout.setVisibility(View.GONE);
				// A null content, from a failed request or parse, only shows the "加载失败" toast; any
				// exception while filling the views is swallowed and the task still completes.
				if (content != null) {
					if (!TextUtils.isEmpty(content.getTitle())) {
						titleText.setText(content.getTitle());
						titleText.setVisibility(View.VISIBLE);
					}
					if (content.hasAddress()) {
						addressText.setText(content.getAddress());
						addressText.setVisibility(View.VISIBLE);
					}
					// The nickname is preferred over the username; with neither, the label keeps
					// its layout text.
					if (content.hasUserNickname()) {
						unameText.setText("报料人：" + content.getUsernickname());
					} else if (content.hasUsername()) {
						unameText.setText("报料人：" + content.getUsername());
					}
					if (content.hasTime()) {
						dateText.setText(content.getTime());
					}
					if (content.hasTags()) {
						tagsText.setText(content.getTags());
					}
					if (content.hasMsg()) {
						msgText.setText(content.getMessage());
					}
					// Each image URL gets its own inflated row, and that row's progress bar is
					// captured by the load listeners.
					if (content.hasImgList()) {
						for (String imgUrl : content.getImgUrlList()) {
							View v = inflater.inflate(R.layout.image_item, null);
							ImageView iv = (ImageView) v.findViewById(R.id.image_item);
							final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
							iv.setTag(imgUrl);
							iv.setOnClickListener(onImageItemClickListener);
							imageLoader.displayImage(imgUrl, iv, options, new SimpleImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// Until the bitmap arrives, the view takes the aspect ratio of
									// the default placeholder drawable so the row keeps its
									// height; on completion it is resized to the real bitmap's
									// ratio.
									int widthAndHeight[] = new int[2];
									ImageUtils.getImageWidthHeightFromRes(BaoLiaoDetailActivity.this, R.drawable.common_list_item_default_img, widthAndHeight);
									ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, view, widthAndHeight[0],
											widthAndHeight[1]);
									progressBar.setProgress(0);
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									progressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
									ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, view, loadedImage);
									super.onLoadingComplete(imageUri, view, loadedImage);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									// Turns bytes into a percentage, e.g. 300 of 1200 gives 25.
									progressBar.setProgress(Math.round(100.0f * current / total));
								}
							});
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// Each image row has a 20-pixel bottom margin.
							params.setMargins(0, 0, 0, 20);
							imageLayout.addView(v, params);
						}
					}
					// Each video reuses the image_item layout, showing its video_icon and
					// status_text, with the report's single video cover image as background.
					if (content.hasVideoList()) {
						for (int i = 0; i < content.getVideoList().size(); i++) {
							final Media media = content.getVideoList().get(i);
							final View v = inflater.inflate(R.layout.image_item, null);
							final ImageView image_video_bg = (ImageView) v.findViewById(R.id.image_item);
							// With no cover URL the row only gets a black background.
							if (!TextUtils.isEmpty(content.getVideoImageUrl())) {
								image_video_bg.setTag(content.getVideoImageUrl());
								imageLoader.displayImage(content.getVideoImageUrl(), image_video_bg, options, new SimpleImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
										int widthAndHeight[] = new int[2];
										ImageUtils.getImageWidthHeightFromRes(BaoLiaoDetailActivity.this, R.drawable.common_list_item_default_img, widthAndHeight);
										ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, view, widthAndHeight[0],
												widthAndHeight[1]);
										progressBar.setProgress(0);
										progressBar.setVisibility(View.VISIBLE);
										super.onLoadingStarted(imageUri, view);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										progressBar.setVisibility(View.GONE);
										super.onLoadingFailed(imageUri, view, failReason);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										progressBar.setVisibility(View.GONE);
										ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, view, loadedImage);
										// Both the cover image and the whole row are resized to
										// the bitmap's ratio.
										ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, v, loadedImage);
										super.onLoadingComplete(imageUri, view, loadedImage);
									}
								});
							} else {
								v.setBackgroundResource(R.color.black);
							}
							ImageView icon = (ImageView) v.findViewById(R.id.video_icon);
							int widthAndHeight[] = new int[2];
							ImageUtils.getImageWidthHeightFromRes(BaoLiaoDetailActivity.this, R.drawable.common_list_item_default_img, widthAndHeight);
							ImageUtils.setImageViewRatio(BaoLiaoDetailActivity.this, icon, widthAndHeight[0], widthAndHeight[1]);
							// The play URL rides on the icon's tag; an empty one gives a toast
							// instead of opening the player.
							icon.setTag(media.getUrl());
							icon.setVisibility(View.VISIBLE);
							icon.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String url = (String) v.getTag();
									if (TextUtils.isEmpty(url)) {
										showToast("没有播放资源");
									} else {
										Intent intent = new Intent(BaoLiaoDetailActivity.this, VideoPlayerActivity.class);
										intent.putExtra("playUrl", url);
										startActivity(intent);
									}
								}
							});
							final TextView statusText = (TextView) v.findViewById(R.id.status_text);
							// The status text is shown only for media that is not available.
							if (media.isAvailable()) {
								statusText.setVisibility(View.GONE);
							} else {
								statusText.setVisibility(View.VISIBLE);
							}
							videoLayout.addView(v);
						}
					}
					// Only the first audio item's availability is shown, matching what the play
					// button plays.
					if (content.hasAudioList()) {
						final TextView audioStatusText = (TextView) findViewById(R.id.audio_status_text);
						if (content.getAudioList().get(0).isAvailable()) {
							audioStatusText.setVisibility(View.GONE);
						} else {
							audioStatusText.setVisibility(View.VISIBLE);
						}
					}
					if (content.hasReplay()) {
						replayText.setText(content.getReply());
					}
					// Sections are toggled last: each is shown only when the content has that kind
					// of data.
					setVisibility(videoLayout, content.hasVideoList());
					setVisibility(msgLayout, content.hasMsg());
					setVisibility(audioLayout, content.hasAudioList());
					setVisibility(imageLayout, content.hasImgList());
					setVisibility(replayLayout, content.hasReplay());
				} else {
					showToast("加载失败");
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		/**
		 * Maps true to VISIBLE and false to GONE, so hidden sections take no space.
		 */
		private void setVisibility(View v, boolean isShow) {
			if (isShow) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Prefixes each line with the thread name, which shows whether a callback ran on the main
	 * thread or the ProgressTimer thread.
	 */
	private void log(String msg) {
		String threadName = Thread.currentThread().getName();
		System.out.println(threadName + " : " + msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// Back while the image overlay is showing is consumed and closes the overlay; any other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && View.VISIBLE == rt_showimage.getVisibility()) {
			hideImageContent();
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * Leaving the screen stops the progress timer and releases the player, so the audio stops.
	 */
	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// With the field null, isPrepared() and the listener's helpers report not ready.
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Hides the overlay and attaches a slide-out animation to it.
	 */
	private void hideImageContent() {
		rt_showimage.setVisibility(View.GONE);
		rt_showimage.setAnimation(AnimationUtils.loadAnimation(BaoLiaoDetailActivity.this, R.anim.base_slide_left_out));
	}

}
