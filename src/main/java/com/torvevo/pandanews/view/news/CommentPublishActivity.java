/*
 * Lets the user write a comment on the content whose id arrives in the "contentId" extra and posts
 * it with the singleton User's id. On commit, empty text or a missing network only shows a
 * message. Otherwise a PublishCommentTask sends the comment in the background behind a progress
 * dialog. A reply whose "code" is "000" counts as success: the activity sets the
 * CommentResult.ADDED result and finishes, and the comment list then reloads. Any other reply or
 * an exception leaves the screen open for another try.
 */
package com.torvevo.pandanews.view.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.util.CommentResult;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.JSONObject;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.user.User;

public class CommentPublishActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private Button commit;
	private EditText comment;
	private int contentId;
	private ImageButton back;
	private String strComment;
	private User user;
	private PublishCommentTask task;
	private Rein rein = new Rein();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_publish);
		contentId = getIntent().getIntExtra("contentId", 0);
		user = User.getInstance();
		comment = (EditText) findViewById(R.id.news_publish_comment_text);
		title = (TextView) findViewById(R.id.activity_title_text_view);
		title.setText("写评论");
		back = (ImageButton) findViewById(R.id.activity_back_button);
		back.setOnClickListener(this);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			// The text is captured on the UI thread before the task starts, so the background
			// request sends exactly what was on screen at click time.
			strComment = comment.getEditableText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still posted.
			if ("".equals(strComment)) {
				showToast("评论内容不能为空");
			} else if (HttpUtils.isNetworkConnected(CommentPublishActivity.this)) {
				// A running post is cancelled before a new one starts, so only the newest task's
				// onPostExecute runs and sets the result.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
				task = new PublishCommentTask();
				task.execute();

			} else {
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.activity_back_button) {
			this.finish();

		}

	}

	class PublishCommentTask extends AsyncTask<Void, Void, TaskResult> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(CommentPublishActivity.this, "",
					"正在提交评论...");
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			try {
				String jsonString = CisApi.addComment(contentId,
						user.getUserId(), strComment, rein);
				JSONObject jsonObject = new JSONObject(jsonString);
				String code = jsonObject.getString("code");
				// Any other code, a missing "code" key or an unparseable body falls through to
				// FAILED.
				if (code.equals("000")) {
					return TaskResult.OK;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (result) {
			case OK:
				showToast("评论成功");
				Intent intent = new Intent();
				intent.putExtra(CommentResult.COMMENT_STATUS, CommentResult.ADDED);
				// CommentActivity checks this result code, not the extra, to decide whether to
				// reload.
				setResult(CommentResult.ADDED, intent);
				finish();
				break;
			case FAILED:
				showToast("评论失败");
				break;
			default:
				break;
			}
		}

	}

}
