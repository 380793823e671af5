/*
 * Plays one video full screen from the "playUrl" intent extra, with a title bar, a play/pause
 * button, a progress bar and a vertical volume bar. Setup runs from onCreate through init.
 * Creating the surface calls setPlayURL. MediaPlayerHandler then reports back through
 * OnPlayerEventListener, whose onPrepared sizes the surface and starts a one-second state timer.
 * Two Timers post to main-thread Handlers: one refreshes time and progress, and the other hides
 * the control layer three seconds after it was last shown, but only while playing. The position
 * field carries a resume offset across activity recreation.
 */
package com.torvevo.pandanews.view.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.handler.TimeHandler;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.player.handler.MediaPlayerHandler;
import com.torvevo.pandanews.widget.VerticalSeekBar;
import com.torvevo.pandanews.widget.VerticalSeekBar.OnMySeekBarChangeListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放全屏视频Activity
 */
public class VideoPlayerActivity extends BaseActivity implements OnClickListener {

    // 播放URL
    protected String playURL;
    // 视频标题
    protected String title;
    // 标题栏标题
    protected TextView titleView;
    // 返回按钮
    protected ImageButton backBtn;
    // 加载布局
    protected RelativeLayout loading;
    // 控制层
    protected RelativeLayout ctrlLayout;
    // 播放/暂停
    protected ImageButton playPauseBtn;
    // 当前时间
    protected TextView currentView;
    // 持续时间
    protected TextView durationView;
    // 播放进度条
    protected SeekBar seekBar;
    // 音量调节条
    protected VerticalSeekBar volBar;
    // 音量按钮
    protected ImageButton volBtn;
    // 计时器
    protected Timer ctrlTimer;
    // 更新状态计时器
    protected Timer stateTimer;
    // 控制层的Handler
    protected Handler ctrlHandler;
    // 更新状态对象
    protected Handler stateHandler;
    // 容器布局
    protected LinearLayout videoContainer;

    // 视频播放器
    protected MediaPlayerHandler mpHandler;
    // 视频宽度
    protected int videoWidth;
    // 视频高度
    protected int videoHeight;
    // SurfaceView播放视图
    protected SurfaceView surfaceView;
    // 是否静音
    protected boolean isMute = false;
    // 是否拖动
    protected boolean isDraging = false;
    // 音频管理器
    protected AudioManager audioManager;

    // 播放进度
    private int position = 0;

    /**
     * Window flags are set before super.onCreate and setContentView, so the first layout is
     * already full screen and keeps the screen on. Any exception in setup is printed, not thrown,
     * so a failed step leaves the activity open with whatever was set up before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            log("VideoPlayerActivity onCreate");
            // 设置屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // 全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            super.onCreate(savedInstanceState);
            // 重建时接着保存的播放进度
            if (savedInstanceState != null) {
                // Restores the offset written by onSaveInstanceState under the same "position"
                // key. onPrepared seeks to it once the stream is ready.
                position = savedInstanceState.getInt("position");
            }
            // 设置Content View
            setContentView(R.layout.activity_video_simple_video);
            // 设置控制声音为媒体音量
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // 获取传值
            playURL = getIntent().getStringExtra("playUrl");
            // Both extras may be null. In that case the title view shows nothing and the player
            // receives a null URL.
            title = getIntent().getStringExtra("title");

            // 查找控件View
            findView();
            // 初始化
            init();
            // 初始化显示音量
            initCurrentVolume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view this activity uses. It must run before init, which sets listeners on these
     * fields and would fail on a null field.
     */
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.video_player_back_button);
        titleView = (TextView) findViewById(R.id.video_player_title_text_view);

        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        ctrlLayout = (RelativeLayout) findViewById(R.id.simple_video_ctrl_layout);
        playPauseBtn = (ImageButton) findViewById(R.id.simple_video_play_pause_button);
        currentView = (TextView) findViewById(R.id.simple_video_current_textview);
        durationView = (TextView) findViewById(R.id.simple_video_duration_textview);
        seekBar = (SeekBar) findViewById(R.id.simple_video_seekbar);
        volBar = (VerticalSeekBar) findViewById(R.id.simple_video_vol_bar);
        volBtn = (ImageButton) findViewById(R.id.simple_video_vol_btn);
        surfaceView = (SurfaceView) findViewById(R.id.simple_video_surfaceview);
        videoContainer = (LinearLayout) findViewById(R.id.simple_video_container);
    }

    /**
     * Registers one OnPlayerEventListener for all five player events, so prepare, error, seek and
     * completion handling share the activity's fields.
     */
    protected void init() {

        mpHandler = new MediaPlayerHandler();
        OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener();
        mpHandler.setOnCompletionListener(onPlayerEventListener);
        mpHandler.setOnErrorListener(onPlayerEventListener);
        mpHandler.setOnPreparedListener(onPlayerEventListener);
        mpHandler.setOnSeekCompleteListener(onPlayerEventListener);
        mpHandler.setOnInfoListener(onPlayerEventListener);

        playPauseBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        volBtn.setOnClickListener(this);

        volBar.setOnSeekBarChangeListener(new OnVolBarChangeListener());
        seekBar.setOnSeekBarChangeListener(new OnProgressBarChangeListener());

        // VOLUME_STREAM_MUSIC 系统媒体音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maps the current stream volume to the bar's own scale, e.g. stream 6 of max 15 with a
        // bar max of 100 gives 0.4 × 100 = 40. initCurrentVolume runs right after and replaces
        // this with the raw stream values.
        float progress = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volBar.setProgress((int) (volBar.getMax() * progress));

        // SurfaceHolder Callback
        surfaceView.getHolder().addCallback(new HolderCallback());

        titleView.setText(title);
    }

    /**
     * Makes the bar's range equal to the stream's range, so progress is the stream volume itself.
     * setVolume and onKeyDown rely on this one-to-one mapping.
     */
    private void initCurrentVolume() {
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volBar.setMax(maxVol);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volBar.setProgress(currentVol);
    }

    /**
     * Called from surfaceCreated, so playback never starts before a surface exists to draw on. The
     * loading overlay stays visible until onPrepared or onError hides it.
     */
    public void setPlayURL(String url) throws IllegalArgumentException, SecurityException, IllegalStateException,
            IOException {
        try {
            loading.setVisibility(View.VISIBLE);
            // Arms the three-second hide timer for the control layer and installs the touch
            // listener that brings the layer back.
            initHideBackLayout();
            mpHandler.setHolder(surfaceView.getHolder());
            // The true argument requests autoplay, which onPrepared checks through isAutoPlay
            // before starting.
            mpHandler.setPlayURL(this, url, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels both timers and clears the fields, so a later call does nothing and a new timer can
     * be created cleanly.
     */
    public void cancelTimer() {
        if (ctrlTimer != null) {
            ctrlTimer.cancel();
            ctrlTimer = null;
        }
        if (stateTimer != null) {
            stateTimer.cancel();
            stateTimer = null;
        }
    }

    /**
     * Matches the clicked view by id, because the activity is the single click listener for all
     * three buttons.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == playPauseBtn.getId()) {
            setPlayPause();
        }

        if (view.getId() == volBtn.getId()) {
            setMute();
        }

        if (view.getId() == backBtn.getId()) {
            finish();
        }

    }

    /**
     * The button shows the action the next tap will do: a play icon after pausing and a pause icon
     * after starting. The state timer also corrects it every second.
     */
    protected void setPlayPause() {
        if (mpHandler.isPlaying()) {
            mpHandler.pause();
            playPauseBtn.setBackgroundResource(R.drawable.video_player_play_button_selector);
        } else {
            mpHandler.start();
            playPauseBtn.setBackgroundResource(R.drawable.video_player_pause_button_selector);
        }
    }

    /**
     * Only flips the flag and the icon. The actual stream change is done in setVolume, which
     * writes 0 while muted.
     */
    protected void setMute() {
        try {
            isMute = !isMute;
            if (isMute) {
                volBtn.setBackgroundResource(R.drawable.video_player_mute_button_selector);
            } else {
                volBtn.setBackgroundResource(R.drawable.video_player_volume_button_selector);
            }
            setVolume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales bar progress to the stream range, e.g. progress 9 of max 15 with stream max 15 gives
     * 9. Muted always writes 0. The bar keeps its position, so unmuting restores the volume the
     * bar shows.
     */
    protected void setVolume() {
        try {
            if (audioManager != null) {
                int volume = 0;
                if (!isMute) {
                    volume = (int) ((float) volBar.getProgress() / volBar.getMax() * audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_VIBRATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading overlay shown here is hidden again in onSeekComplete.
     */
    protected void seekTo(int seekTime) {
        mpHandler.seekTo(seekTime);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The trailing " / " lets this view and durationView read together as "current / duration".
     */
    protected void setCurrentText(String currentTime) {
        currentView.setText(currentTime + " / ");
    }

    private void log(String log) {
        System.out.println(log);
    }

    /**
     * The volume is applied only when the finger lifts. Progress changes while dragging are just
     * logged.
     */
    class OnVolBarChangeListener implements OnMySeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
            setVolume();
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {

        }

        @Override
        public void onProgressChanged(VerticalSeekBar VerticalSeekBar, int progress, boolean fromUser) {
            System.out.println("OnVolBarChangeListener progress:" + progress + " fromUser:" + fromUser);
        }
    }

    /**
     * Seeking happens only on release. isDraging stops the state timer from moving the thumb while
     * the user drags it.
     */
    class OnProgressBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDraging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDraging = false;
            if (mpHandler != null) {
                // Converts the thumb to a time in milliseconds, e.g. progress 30000 of max 120000
                // on a 120000 ms video gives 0.25 × 120000 = 30000. Because the state timer sets
                // the max to the duration, the result is about the raw progress.
                float percent = (float) seekBar.getProgress() / seekBar.getMax();
                int seekTime = (int) (mpHandler.getDuration() * percent);
                seekTo(seekTime);
            }
        }
    }

    /**
     * Only ACTION_DOWN is consumed. It shows the control layer and restarts the three-second hide
     * countdown, so each touch keeps the controls up for another three seconds.
     */
    class OnContainerTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isHandled = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (ctrlLayout != null) {
                    ctrlLayout.setVisibility(View.VISIBLE);
                    if (ctrlTimer != null) {
                        ctrlTimer.cancel();
                        ctrlTimer = null;
                    }
                    startTimer();
                    isHandled = true;
                }
            }
            return isHandled;
        }
    }

    class OnPlayerEventListener implements OnCompletionListener, OnErrorListener, OnPreparedListener,
            OnSeekCompleteListener, OnInfoListener {

        /**
         * A saved offset is applied before start, so a recreated activity resumes where it
         * stopped. onSeekComplete then starts playback and clears position.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            log("onPrepared position:" + position);
            loading.setVisibility(View.GONE);
            if (position > 0)
                mpHandler.seekTo(position);
            if (mpHandler.isAutoPlay())
                mpHandler.start();
            // Surface sizing runs only here, because the video's own width and height are known
            // only once it is prepared.
            setVideoRatio();
            initStateTimer();
            // Rebinds the current surface holder after preparation.
            mpHandler.setHolder(surfaceView.getHolder());
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            log("onCompletion");
            // Ending the video closes the player screen.
            VideoPlayerActivity.this.finish();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            log("onError");
            loading.setVisibility(View.GONE);
            showToast("播放出错");
            // Stops the progress and hide timers, so nothing keeps polling a player that has
            // failed.
            cancelTimer();
            return false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            log("onSeekComplete");
            // Clearing position marks the saved offset as used, so onSaveInstanceState takes a
            // fresh offset from the player next time.
            position = 0;
            loading.setVisibility(View.GONE);
            // Every completed seek resumes playback, including seeks made while the video was
            // paused.
            mpHandler.start();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            log("onInfo");
            return false;
        }

    }

    /**
     * Scales the video to fit inside the control layer's size while keeping its aspect ratio. The
     * larger of the two ratios decides. For example, a 640×480 video in a 1280×720 layer gives
     * ratios 0.5 and about 0.667, so the result is about 960×720, centered.
     */
    private void setVideoRatio() {
        try {
            videoWidth = mpHandler.getVideoWidth();
            videoHeight = mpHandler.getVideoHeight();
            // A width or height of 0 means the size is not known yet, so the surface keeps its
            // layout size.
            if (videoWidth != 0 && videoHeight != 0) {
                float wRatio = (float) videoWidth / ctrlLayout.getWidth();
                float hRatio = (float) videoHeight / ctrlLayout.getHeight();
                float ratio = Math.max(wRatio, hRatio);
                videoWidth = (int) Math.ceil((float) videoWidth / ratio);
                videoHeight = (int) Math.ceil((float) videoHeight / ratio);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHeight);
                params.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(params);
                surfaceView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A non-zero position is a restored offset that has not been applied yet. It is kept as is
        // instead of being replaced by the player's current position.
        if (position == 0) {
            position = mpHandler.getCurrentPosition();
        }
        outState.putInt("position", position);

        int duration = mpHandler.getDuration();
        System.out.println("onSaveInstanceState postion:" + position + "  duration:" + duration);
    }

    /**
     * 初始化进度显示
     */
    private void initStateTimer() {
        // Handler() binds to the looper of the thread running initStateTimer. Timer tasks only
        // post messages here, so views are changed on that thread and not on the Timer thread.
        stateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Progress is frozen while the user drags and until the player is prepared.
                    // This keeps the timer from fighting the thumb or querying an unready player.
                    if (!isDraging && mpHandler.isPrepared()) {
                        int postion = mpHandler.getCurrentPosition();
                        int duration = mpHandler.getDuration();
                        setCurrentText(TimeHandler.getHHMMSS(postion / 1000));
                        durationView.setText(TimeHandler.getHHMMSS(duration / 1000));

                        // Setting the max to the duration in milliseconds makes progress a direct
                        // time value, which onStopTrackingTouch converts back.
                        seekBar.setMax(duration);
                        seekBar.setProgress(postion);
                    }
                    if (mpHandler.isPlaying()) {
                        playPauseBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.video_player_pause_button_selector));
                    } else {
                        playPauseBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.video_player_play_button_selector));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A previous state timer is cancelled before a new one starts, so only one runs even if
        // onPrepared fires again.
        if (stateTimer != null) {
            stateTimer.cancel();
        }
        stateTimer = new Timer();
        stateTimer.schedule(new StateTimerTask(), 0, 1000);
    }

    /**
     * Runs on the Timer's background thread, once immediately and then every 1000 ms. It only
     * posts an empty message to stateHandler.
     */
    class StateTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                Message message = stateHandler.obtainMessage();
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SurfaceHolder 回调监听器
     */
    class HolderCallback implements Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            System.out.println("SurfaceHolder changed");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("SurfaceHolder destroyed");
        }

        /**
         * Playback is set up each time a surface is created, so a recreated surface gets the URL
         * loaded into it again.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                System.out.println("SurfaceHolder created");
                mpHandler.setHolder(surfaceView.getHolder());
                setPlayURL(playURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化控制层
     */
    private void initHideBackLayout() {

        // 添加触摸事件
        videoContainer.setOnTouchListener(new OnContainerTouchListener());

        // 延迟3秒取消后退布局显示
        ctrlHandler = new Handler() {
            // When the countdown fires: if playing, the layer hides. If paused or there is no
            // player, it stays visible and a new countdown starts, so controls remain on screen
            // while paused.
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (ctrlLayout != null) {
                        // The fired one-shot timer is cancelled and cleared before any new one is
                        // started.
                        if (ctrlTimer != null) {
                            ctrlTimer.cancel();
                            ctrlTimer = null;
                        }
                        if (mpHandler != null) {
                            if (mpHandler.isPlaying()) {
                                ctrlLayout.setVisibility(View.GONE);
                            } else {
                                ctrlLayout.setVisibility(View.VISIBLE);
                                startTimer();
                            }
                        } else {
                            ctrlLayout.setVisibility(View.VISIBLE);
                            startTimer();
                        }
                        super.handleMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first countdown starts as soon as loading begins.
        startTimer();
    }

    /**
     * Each call makes a new one-shot Timer that fires after 3000 ms. Callers cancel the previous
     * ctrlTimer first where one may exist.
     */
    private void startTimer() {
        ctrlTimer = new Timer();
        ctrlTimer.schedule(new HideBackTask(), 3000);
    }

    /**
     * Like StateTimerTask, this runs off the main thread and only posts a message to ctrlHandler.
     */
    class HideBackTask extends TimerTask {
        @Override
        public void run() {
            try {
                Message message = ctrlHandler.obtainMessage();
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Playback is paused whenever the activity leaves the foreground. super.onPause runs in
     * finally, so it is called even if the player throws.
     */
    @Override
    public void onPause() {
        try {
            if (mpHandler.isPlaying()) {
                mpHandler.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onPause();
        }
    }

    /**
     * Once the player is prepared, playback restarts on every resume, whether or not it was paused
     * before leaving.
     */
    @Override
    public void onResume() {
        try {
            if (mpHandler.isPrepared()) {
                mpHandler.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onResume();
        }
    }

    @Override
    public void onDestroy() {
        log("VideoPlayerActivity onDestroy");
        // The player is released first, then both timers are cancelled, so no later tick posts to
        // a handler that would query the released player.
        mpHandler.release();
        cancelTimer();
        super.onDestroy();
    }

    /**
     * The volume keys are handled here and return true, so the system does not adjust the volume a
     * second time. All other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            // Reads back the resulting stream volume and shows it directly on volBar, whose max
            // was set to the stream max in initCurrentVolume.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volBar.setProgress(currentVolume);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            int currentVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volBar.setProgress(currentVolume2);
            break;
        default:
            isHandled = super.onKeyDown(keyCode, event);
            break;
        }
        return isHandled;
    }

}
