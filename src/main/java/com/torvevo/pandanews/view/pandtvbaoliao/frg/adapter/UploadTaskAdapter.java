/*
 * Binds a list of upload tasks to rows that show text, total size, a progress bar, a status label
 * and two buttons. getView inflates or recycles a row with its ViewHolder, stores the row's task
 * on both buttons, then passes status and progress to updateView, which sets the label, its colour
 * and the action button's look through setBackgroud. The action and delete listeners are shared by
 * all rows and are attached only when a row is first inflated, so they must be set before the list
 * first draws. A listener can read the task from a button's tag_1 and the action button's mode
 * from tag_2.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.frg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;

import java.util.List;

public class UploadTaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and not copied. It is null until setTaskList is called, and getCount
	 * treats null as an empty list.
	 */
	private List<UploadTask> taskList;
	private LayoutInflater inflater;
	private View.OnClickListener actionClickListener;
	private View.OnClickListener deleteClickListener;

	public UploadTaskAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTaskList(List<UploadTask> taskList) {
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return taskList != null ? taskList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when tasks are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent, so the item root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.upload_task_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.bar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.action = (ImageButton) convertView.findViewById(R.id.action);
			holder.delete = (ImageButton) convertView
					.findViewById(R.id.cancel);

			// Listeners are bound once per inflated row. A recycled row keeps the listener that
			// was current when the row was created.
			holder.action.setOnClickListener(actionClickListener);
			holder.delete.setOnClickListener(deleteClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UploadTask task = (UploadTask) getItem(position);
		// The task is stored on both buttons each time a row is bound, so a recycled row's buttons
		// point at the task now shown, not the one the row was built for.
		holder.action.setTag(R.id.tag_1, task);
		holder.delete.setTag(R.id.tag_1, task);

		holder.text.setText(task.getMessageTrim());
		holder.size.setText(Utils.byteToKbOrMb(task.getAllFileTotalSize()));

		int progress = task.getProgress();
		updateView(holder, task.getStatus(), progress);

		return convertView;
	}

	/**
	 * Sets the bar first, then the label and button mode for each status. Pause and error show the
	 * start button, and the other listed statuses show the stop button. For example, uploading
	 * with progress 42 gives a label ending in 42% plus the stop button. An unlisted status only
	 * updates the bar and the text colour.
	 */
	public void updateView(ViewHolder holder, int status, int progress) {
		holder.bar.setProgress(progress);
		switch (status) {
		case UploadTask.STATE_PAUSE: {
			holder.status.setText("已暂停");
			setBackgroud(holder.action, 1);
		}
			break;
		case UploadTask.STATE_UPLOADING: {
			holder.status.setText("已上传" + progress + "%");
			setBackgroud(holder.action, 2);
		}
			break;
		case UploadTask.STATE_WAITING: {
			holder.status.setText("等待上传...");
			setBackgroud(holder.action, 2);
		}
			break;
		case UploadTask.STATE_FINISH: {
			holder.status.setText("等待归档...");
			// Finished and archived tasks show a full bar whatever progress the task reports.
			holder.bar.setProgress(100);
			setBackgroud(holder.action, 2);
		}
			break;
		case UploadTask.STATE_ARCHIVED: {
			holder.status.setText("报料成功");
			holder.bar.setProgress(100);
			setBackgroud(holder.action, 2);
		}
			break;
		case UploadTask.STATE_ERROR: {
			holder.status.setText("发生错误");
			holder.bar.setProgress(progress);
			setBackgroud(holder.action, 1);
		}
			break;

		default:
			break;
		}

		// The colour is reset on every call because rows are recycled; without the else branch, a
		// row that once showed an error would stay red.
		if (status == UploadTask.STATE_ERROR) {
			holder.status.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			holder.status.setTextColor(context.getResources().getColor(
					R.color.upload_status_text_color));
		}
	}

	public void setActionClickListener(View.OnClickListener listener) {
		this.actionClickListener = listener;
	}

	public void setDeleteClickListener(View.OnClickListener listener) {
		this.deleteClickListener = listener;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. It is stored as the
	 * row's tag.
	 */
	public class ViewHolder {
		public TextView text;
		public ProgressBar bar;
		public TextView status;
		public TextView size;
		public ImageButton action;
		public ImageButton delete;
	}

	// 1：显示开始按钮，2：显示暂停按钮
	private void setBackgroud(ImageButton btn, int mode) {
		// The mode is kept on the button so a click listener can tell whether it was pressed as
		// start (1) or stop (2). Any other mode still stores the tag but leaves the background
		// unchanged.
		btn.setTag(R.id.tag_2, Integer.valueOf(mode));
		if (mode == 1) {
			btn.setBackgroundResource(R.drawable.uploading_start_btn);
		} else if (mode == 2) {
			btn.setBackgroundResource(R.drawable.uploading_stop_btn);
		}
	}
}
