/*
 * A dialog that shows and sets the music-stream volume with a vertical seek bar and a number
 * label. onCreate inflates the layout, gets the AudioManager and wires the bar's listener, then
 * initCurrentVolume sets the bar's range and position from the stream. The hardware volume keys
 * move the stream one step and refresh the bar and label from the stream's new value. Dragging the
 * bar updates the label on every change but writes the volume to the stream only when the touch
 * ends.
 */
package com.torvevo.pandanews.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torvevo.pandanews.R;

public class VolumeDialog extends AlertDialog{
	private Context context;
	private VerticalSeekBar volumeSeekBar;
	private TextView volumeText;
	private AudioManager mAudioManager;
	public VolumeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public VolumeDialog(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume);
	    // Uses the context kept from the constructor; it must be set before onCreate runs, which
	    // both constructors ensure.
	    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		volumeText = (TextView) findViewById(R.id.volume_text);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
		volumeSeekBar.setOnSeekBarChangeListener(new VerticalSeekBarChangeListener());
		initCurrentVolume();
	}
	private void initCurrentVolume() {
		// The bar's maximum equals the stream's maximum index, so each progress value maps
		// straight to a volume step.
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(max);
		
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(currentVolume);
		volumeText.setText(String.valueOf(currentVolume));
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Stays true for the two volume keys, so those events are consumed here and don't reach
	    // the default key handling.
	    boolean handled = true; 
	    switch (keyCode) { 
	    case KeyEvent.KEYCODE_VOLUME_UP:{ 
	       
	        // Shows the volume UI and plays the sound. The stream moves by one step.
	        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND); 
	        // Read back rather than computed, because at the top or bottom of the range the step
	        // changes nothing.
	        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setProgress(currentVolume);
			volumeText.setText(String.valueOf(currentVolume));
	        break; 
	  
	    }
	  
	    case KeyEvent.KEYCODE_VOLUME_DOWN: 
	    { 
	       
	        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND); 
	        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setProgress(currentVolume);
			volumeText.setText(String.valueOf(currentVolume));
	        break; 
	    } 
	  
	    default: 
	        // Other keys get the dialog's normal handling and its result.
	        handled = super.onKeyDown(keyCode, event); 
	    } 
	  
	    return handled; 
	}
	
	class VerticalSeekBarChangeListener implements VerticalSeekBar.OnMySeekBarChangeListener{

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,
				boolean fromUser) {
			// Sets the progress again to the reported value, then mirrors it in the label.
			seekBar.setProgress(progress);
			volumeText.setText(String.valueOf(progress));
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			// Flags are 0, so unlike the key path no system volume UI or sound appears when the
			// drag ends.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,seekBar.getProgress(), 0);
		}
		
	}
	
}
