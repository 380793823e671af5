/*
 * Records microphone audio to an AMR-NB file under external storage while a non-cancelable dialog
 * shows a running chronometer, and plays audio back through a MediaPlayer with an animated icon.
 * startSound() sets the state, shows the dialog, then starts the recorder, the chronometer and a
 * counting thread. finishSound() stops them and returns the file path only when at least MIN_TIME
 * seconds were counted. recordState and recodeTime are shared between the caller thread and the
 * counting thread. The handler sends message 0 to complete(), which ends a recording the same way
 * but returns nothing.
 */
package com.torvevo.pandanews.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;

import java.io.File;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class AudioRecorder {
	/**
	 * Passed to setAudioSamplingRate in start().
	 */
	public static final int sampleRateInHz = 8000;
	public static final int MAX_TIME = 0;
	/**
	 * Minimum length in seconds, compared with recodeTime; a shorter recording is rejected with a
	 * toast.
	 */
	public static final int MIN_TIME = 1;
	// 录音状态
	public static final int RECORD_NO = 0;
	public static final int RECORD_ING = 1;
	/**
	 * Set when a recording ends; finishSound() and complete() act only in RECORD_ING, so a second
	 * call does nothing.
	 */
	public static final int RECODE_ED = 2;
	/**
	 * Rebuilt by start() for each recording and returned by finishSound() on success.
	 */
	private String filePath;
	public static final String VOICE_DIR = "/PandaNews/voice/";
	private Context mContext;
	private Dialog dialog;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private AnimationDrawable playAnimation;
	/**
	 * Written by the timer thread, in 0.2 s steps, and set back to 0 when the recorder fails to
	 * start. It is read on the caller thread when recording ends.
	 */
	private volatile float recodeTime = 0.0f;
	/**
	 * The counting thread loops while this is RECORD_ING, so moving it to any other state ends
	 * that loop.
	 */
	private volatile int recordState = RECORD_NO;
	private TextView textTime;
	/**
	 * Taken from the dialog layout in showVoiceDialog() and set to null by stopTimer().
	 */
	private Chronometer timer;

	private Thread recordThread;

	/**
	 * textTime may be null; both end paths check it before writing the length.
	 */
	public AudioRecorder(Context mContext, TextView textTime) {
		this.mContext = mContext;
		this.textTime = textTime;
	}

	/**
	 * The dialog must be shown first, because it assigns the timer used by startTimer(). If the
	 * recorder fails to prepare or start, the timer is not started and the length stays 0, so
	 * finishSound() reports the recording as failed and returns no path.
	 */
	public void startSound() {
		// Must be set before the counting thread starts, or its loop exits at once.
		recordState = RECORD_ING;
		showVoiceDialog(mContext);
		try {
			start();
			startTimer();
			timeThread();
		} catch (Exception e) {
			recodeTime = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Example: with 0.8 s counted, 0.8 < MIN_TIME, so a toast is shown, the state goes back to
	 * RECORD_NO and null is returned; with 3.4 s, textTime shows 3" and filePath is returned.
	 */
	public String finishSound() {
		stopTimer();
		if (recordState == RECORD_ING) {
			// Changing the state here ends the counting thread's loop.
			recordState = RECODE_ED;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// stop() may run twice on a path, but the second call does nothing because stop() sets
			// recorder to null.
			if (recodeTime > 0.0f) {
				stop();
			}
			if (recodeTime < MIN_TIME) {
				stop();
				showWarnToast(mContext);
				recordState = RECORD_NO;
				return null;
			} else {
				if (textTime != null) {
					// The cast truncates, so 3.4 s is shown as 3 followed by a double quote.
					textTime.setText((int) recodeTime + "\"");
				}
				stop();
				return filePath;
			}
		}
		// Reached when no recording is in progress, such as on a repeated call.
		return null;
	}
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs this
	 * object; message 0 runs complete() and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				complete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Resets the count to 0, then adds 0.2 after each 200 ms sleep while recording; 15 passes give
	 * about 3.0 s. An interrupt is printed and the loop goes on, so only the state change stops
	 * it.
	 */
	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0;
			while (recordState == RECORD_ING) {
				try {
					Thread.sleep(200);
					recodeTime += 0.2;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private String generateFilePath() {
		// The name has one-second resolution, so two recordings started in the same second get the
		// same path.
		return Environment.getExternalStorageDirectory() + VOICE_DIR + "voice_" + Utils.formatData(new Date(), "yyyyMMdd_HHmmss") + ".amr";
	}

	public void start() {
		filePath = generateFilePath();
		File dir = new File(filePath).getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (recorder == null) {
			recorder = new MediaRecorder();
			// MediaRecorder needs setOutputFormat after setAudioSource and before setAudioEncoder,
			// and prepare() after all setters.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setAudioSamplingRate(sampleRateInHz);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			try {
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				// Clearing the recorder lets the next start() build a fresh one.
				recorder.reset();
				recorder.release();
				recorder = null;
				e.printStackTrace();
				// Recording never began, so startSound() must not start the timer.
				throw new IllegalStateException(e);
			}
		}
	}

	public void stop() {
		try {
			if (recorder != null) {
				// MediaRecorder.stop() throws RuntimeException when no valid audio was captured;
				// the exception is printed and the remaining steps in the try are skipped.
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void play(Context context, String url, final ImageView playIcon) {
		try {
			// A new player is created on every call. The previous one is stopped and released
			// first, so stopPlay() reaches the only one left.
			stopPlay();
			player = new MediaPlayer();
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			// prepare() is synchronous, so this call blocks until the source is ready.
			player.setDataSource(url);
			player.prepare();
			player.start();
			setVoiceBackground(playIcon, true);
			// On completion the icon is restored and the player released.
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					setVoiceBackground(playIcon, false);
					stopPlay();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the icon is restored and the player released.
			setVoiceBackground(playIcon, false);
			player.release();
			player = null;
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.stop();
			player.release();
			// Setting null makes repeated calls do nothing.
			player = null;
		}
	}

	public void setVoiceBackground(ImageView img, boolean isPlaying) {
		if (isPlaying) {
			img.setBackgroundResource(R.drawable.voice_from_play);
			// The cast requires voice_from_play to be an animation drawable; the last one started
			// is kept in playAnimation.
			playAnimation = (AnimationDrawable) img.getBackground();
			playAnimation.start();
		} else {
			img.setBackgroundResource(R.drawable.chatfrom_bg_selector);
		}
	}

	/**
	 * Builds a toast with a custom view: icon above a white message, centered on screen.
	 */
	public static void showWarnToast(Context mContext) {
		Toast toast = new Toast(mContext);
		LinearLayout linearLayout = new LinearLayout(mContext);
		// Vertical, which puts the icon above the text.
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 10, 20, 10);
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.voice_to_short);
		TextView mTv = new TextView(mContext);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		mTv.setGravity(Gravity.CENTER);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void showVoiceDialog(Context mContext) {
		// A new dialog is made for each recording and replaces the old reference.
		dialog = new Dialog(mContext, R.style.DialogStyle);
		// requestWindowFeature must come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.record_time_dialog);
		timer = (Chronometer) dialog.findViewById(R.id.chronometer);
		dialog.show();
	}

	private void startTimer() {
		// Setting the base to now makes the chronometer count from zero.
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.stop();
			// Clearing timer makes a second stopTimer() do nothing, which matters because
			// finishSound() calls it even when not recording.
			timer.setBase(SystemClock.elapsedRealtime());
			timer = null;
		}
	}

	private void timeThread() {
		// Each recording starts its own counting thread.
		recordThread = new Thread(timeRunable);
		recordThread.start();
	}

	/**
	 * Same end steps as finishSound(), but stop() runs before the length check and no path is
	 * returned; a long enough recording leaves the state at RECODE_ED.
	 */
	private void complete() {
		if (recordState == RECORD_ING) {
			recordState = RECODE_ED;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			stop();
			if (recodeTime < MIN_TIME) {
				showWarnToast(mContext);
				recordState = RECORD_NO;
			} else {
				if (textTime != null) {
					textTime.setText((int) recodeTime + "\"");
				}
			}
		}
	}

}
