/*
 * Dialog for recording a voice clip with a press-and-hold button, previewing it and returning its
 * file path. Pressing the button vibrates and starts the AudioRecorder. Releasing or cancelling
 * the touch finishes it and stores the returned path. A non-empty path marks a recording as
 * present, swaps the record button for the use button, and unlocks play and use. Use hands the
 * path to OnResultListener and dismisses; onDestroy stops any playback.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.AudioRecorder;

import java.io.File;

// 录音对话框
public class RecordDialogFragment extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener
{

	private TextView timeText;
	private Button recordBtn, btn_over;
	private AudioRecorder recorder;
	private ImageView imagePlay;
	private String filePath;
	private OnResultListener onResultListener;
	/**
	 * Set only after a non-empty path comes back, and never cleared; it gates both play and use.
	 */
	private boolean isHaveReadio = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// getDialog() is null when the fragment is embedded rather than shown as a dialog. The
		// title feature must be requested before the dialog's content is set, which is why it is
		// done here.
		if (getDialog() != null)
		{
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}

		View root = inflater.inflate(R.layout.fragment_dialog_record,
				container, false);
		timeText = (TextView) root.findViewById(R.id.txt_time);
		recordBtn = (Button) root.findViewById(R.id.btn_start);
		imagePlay = (ImageView) root.findViewById(R.id.voice_image_play);
		btn_over = (Button) root.findViewById(R.id.btn_use);
		imagePlay.setOnClickListener(this);
		btn_over.setOnClickListener(this);
		recordBtn.setOnTouchListener(this);
		recorder = new AudioRecorder(getActivity(), timeText);

		return root;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.voice_image_play:
			if (isHaveReadio)
			{
				File file = new File(filePath);
				recorder.play(getActivity(), file.getPath(), imagePlay);
			} else
			{
				Toast.makeText(getActivity(), "您还没有录音,无法播放", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_use:
			// Without a listener, use does nothing and the dialog stays open.
			if (isHaveReadio && onResultListener != null)
			{
				onResultListener.onResult(filePath);
				dismiss();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(
					getActivity().VIBRATOR_SERVICE);
			// No delay, then a 50 ms buzz; repeat index -1 means it plays once.
			long[] pattern = { 0, 50 };
			vibrator.vibrate(pattern, -1);
			recordBtn.setBackgroundResource(R.drawable.btn_copyvoice_press);
			recordBtn.setText("松开完成");
			recorder.startSound();
			break;
		case MotionEvent.ACTION_UP:
			filePath = recorder.finishSound();
			recordBtn.setBackgroundResource(R.drawable.btn_copyvoice_selector);
			// An empty path leaves the record button visible with its prompt restored, so the user
			// can try again.
			if (!TextUtils.isEmpty(filePath))
			{
				isHaveReadio = true;
				btn_over.setVisibility(View.VISIBLE);
				recordBtn.setVisibility(View.GONE);
			} else
			{
				recordBtn.setText("按住录音");
			}
			break;
		// A cancelled gesture is finished the same way as a release so the recording is never left
		// running.
		case MotionEvent.ACTION_CANCEL:
			filePath = recorder.finishSound();
			recordBtn.setBackgroundResource(R.drawable.btn_copyvoice_selector);
			if (!TextUtils.isEmpty(filePath))
			{
				isHaveReadio = true;
				btn_over.setVisibility(View.VISIBLE);
				recordBtn.setVisibility(View.GONE);
			} else
			{
				recordBtn.setText("按住录音");
			}
			break;
		default:
			break;
		}

		// Consuming every event is required: returning false on ACTION_DOWN would stop the later
		// UP from arriving and recording would never finish.
		return true;
	}

	public void setOnResultListener(OnResultListener onResultListener)
	{
		this.onResultListener = onResultListener;
	}

	@Override
	public void onDestroy()
	{
		// The recorder is null if the view was never created.
		if (recorder != null)
		{
			recorder.stopPlay();
		}
		super.onDestroy();
	}

	public interface OnResultListener
	{
		void onResult(String path);
	}

}
