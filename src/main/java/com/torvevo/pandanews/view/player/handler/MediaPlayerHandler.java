/*
 * Wraps one lazily created MediaPlayer, registers itself for all six of its callbacks and forwards
 * each callback to an optional listener the caller sets, while tracking whether the current source
 * has finished preparing. A caller sets listeners, calls setPlayURL to reset, load and start
 * asynchronous preparation, attaches a SurfaceHolder, and then uses start, pause, seekTo and the
 * getters. The isPrepared flag is cleared when a new URL is set or an error arrives and is set in
 * onPrepared. seekTo and the position, duration and size getters consult it, so before preparation
 * completes they do nothing or return 0.
 */
package com.torvevo.pandanews.view.player.handler;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerHandler implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener {
	
	/**
	 * Created on first use by getMediaPlayer or by createMediaPlayer; the control methods below
	 * skip their work while it is null.
	 */
	private MediaPlayer mediaPlayer;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	
	public MediaPlayer.OnPreparedListener getOnPreparedListener() {
		return onPreparedListener;
	}
	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}
	public MediaPlayer.OnErrorListener getOnErrorListener() {
		return onErrorListener;
	}
	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
	public MediaPlayer.OnInfoListener getOnInfoListener() {
		return onInfoListener;
	}
	public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}
	public MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return onCompletionListener;
	}
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
	public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
		return onBufferingUpdateListener;
	}
	public void setOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
		this.onBufferingUpdateListener = onBufferingUpdateListener;
	}
	public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
		return onSeekCompleteListener;
	}
	public void setOnSeekCompleteListener(
			MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
		this.onSeekCompleteListener = onSeekCompleteListener;
	}
	
	/**
	 * Builds the player lazily, so the first call from setPlayURL creates it; later calls return
	 * the same instance until createMediaPlayer runs again.
	 */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			createMediaPlayer();
		}
		return mediaPlayer;
	}
	
	/**
	 * Builds a fresh player and routes all six callbacks through this handler, so the flag updates
	 * in onPrepared and onError happen before the caller's listeners run. The last line goes
	 * through getMediaPlayer, which returns the instance just assigned.
	 */
	public void createMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	
	
	/**
	 * Only stored for callers to read through isAutoPlay; nothing in this class starts playback
	 * from it.
	 */
	private boolean isAutoPlay = false;
	/**
	 * Clears the prepared flag first so the getters return 0 for the old source. A null or empty
	 * URL stops there and leaves the player untouched. Otherwise any existing player is reset,
	 * getMediaPlayer creates one when needed, the URI is set and prepareAsync begins; onPrepared
	 * later sets the flag again.
	 */
	public void setPlayURL(Context context, String playURLString, boolean isAutoPlay)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		isPrepared = false;
		this.isAutoPlay = isAutoPlay;
		if (!TextUtils.isEmpty(playURLString)) {
			reset();
			getMediaPlayer().setDataSource(context, Uri.parse(playURLString));
			prepareAsync();
			System.out.println("setDataSource:" + playURLString);
		}
	}
	
	/**
	 * Does nothing until a player exists, so it has effect only after setPlayURL or getMediaPlayer
	 * has created one.
	 */
	public void setHolder(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			getMediaPlayer().setDisplay(holder);
			getMediaPlayer().setScreenOnWhilePlaying(true);
		}
	}
	

	
	public void reset() {
		if (mediaPlayer != null) {
			getMediaPlayer().reset();
		}
	}
	
	
	public void start() {
		if (mediaPlayer != null) {
			getMediaPlayer().start();
		}
	}
	/**
	 * Ignored until onPrepared has run for the current source.
	 */
	public void seekTo(int seek) {
		if (isPrepared()) {
			mediaPlayer.seekTo(seek);
		}
	}
	
	public void pause() {
		if (mediaPlayer != null) {
			getMediaPlayer().pause();
		}
	}
	
	
	
	
	public void prepare() throws IllegalStateException, IOException {
		if (mediaPlayer != null) {
			getMediaPlayer().prepare();
		}
	}
	
	public void prepareAsync() {
		if (mediaPlayer != null) {
			getMediaPlayer().prepareAsync();
		}
	}
	
	
	/**
	 * Returns 0 before preparation, for example right after setPlayURL, instead of querying a
	 * player whose source is not ready.
	 */
	public int getCurrentPosition() {
		return isPrepared() ? getMediaPlayer().getCurrentPosition() : 0;
	}
	public int getDuration() {
		return isPrepared() ? getMediaPlayer().getDuration() : 0;
	}
	public int getVideoWidth() {
		return isPrepared() == false ? 0 : getMediaPlayer().getVideoWidth();
	}
	public int getVideoHeight() {
		return isPrepared() == false ? 0 : getMediaPlayer().getVideoHeight();
	}
	
	
	public void setVolume(float vol) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(vol, vol);
		}
	}
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
	
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	
	
	public boolean isAutoPlay() {
		return this.isAutoPlay;
	}
	
	protected boolean isPrepared = false;
	protected boolean isPlaying = false;
	
	/**
	 * True only between onPrepared and the next setPlayURL or onError, and only while a player
	 * exists.
	 */
	public boolean isPrepared() {
		return (mediaPlayer != null && isPrepared);
	}
	
	public boolean isPlaying() {
		return (mediaPlayer != null && isPrepared()) ? mediaPlayer.isPlaying() : false;
	}
	

	/**
	 * Sets the flag before notifying the listener, so the listener can already seek and read the
	 * duration.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(mp);
		}
	}


	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (onBufferingUpdateListener != null) {
			onBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	}


	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (onSeekCompleteListener != null) {
			onSeekCompleteListener.onSeekComplete(mp);
		}
	}


	/**
	 * With no listener set it returns false, reporting the info event as not handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return onInfoListener != null ? onInfoListener.onInfo(mp, what, extra) : false;
	}


	/**
	 * Clears the prepared flag so the getters fall back to 0; with no listener it returns false,
	 * and MediaPlayer treats an unhandled error by then calling onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPrepared = false;
		return onErrorListener != null ? onErrorListener.onError(mp, what, extra) : false;
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(mp);
		}
	}
}
