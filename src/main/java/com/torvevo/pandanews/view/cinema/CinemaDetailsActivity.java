/*
 * Shows one film's details for the contentId extra; FilmDetailTask loads them and binds them to
 * the views on the UI thread. The header offers back, share, a comment count and a comments list.
 * The edit button opens the comment editor, but first sends a user who is neither logged in nor
 * auto-logging in to the login screen. onActivityResult joins these steps: a return from login
 * with RESULT_OK opens the editor, and resultCode 1 from the editor increases the displayed
 * comment count.
 */
package com.torvevo.pandanews.view.cinema;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.news.CommentActivity;
import com.torvevo.pandanews.view.news.CommentPublishActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;

public class CinemaDetailsActivity extends BaseActivity implements
		View.OnClickListener, ImageLoaderInterface {
	/**
	 * Passed to CisApi.getFilmDetail with the request.
	 */
	Rein rein = new Rein();
	ImageButton share;
	ImageButton comment;
	ImageButton edit;
	ImageButton back;
	/**
	 * Defaults to 0 when the extra is absent, and is forwarded to both comment screens.
	 */
	int contentId;
	FilmDetailTask filmTask;
	ImageView filmPic;
	TextView title;
	TextView totalcomment;
	TextView filmtitle;
	TextView actor;
	TextView time;
	TextView changguan;
	TextView address;
	TextView content;
	/**
	 * Written by the background task, then read on the UI thread for binding, sharing and the
	 * comment count.
	 */
	Content filmdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		contentId = getIntent().getIntExtra("contentId", 0);
		findView();
		getfilmDetail();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.activity_title_text_view);
		title.setText("详情");
		totalcomment = (TextView) findViewById(R.id.activity_comment_textview);
		totalcomment.setVisibility(View.VISIBLE);
		back = (ImageButton) findViewById(R.id.activity_back_button);
		back.setOnClickListener(this);
		comment = (ImageButton) findViewById(R.id.activity_comment_button);
		comment.setVisibility(View.VISIBLE);
		comment.setOnClickListener(this);
		share = (ImageButton) findViewById(R.id.ib_detail_share_btn);
		share.setOnClickListener(this);
		edit = (ImageButton) findViewById(R.id.ib_detail_comment_edit_btn);
		edit.setOnClickListener(this);
		filmPic = (ImageView) findViewById(R.id.imageView1);
		filmtitle = (TextView) findViewById(R.id.filmtitle);
		actor = (TextView) findViewById(R.id.filmautor);
		time = (TextView) findViewById(R.id.time);
		changguan = (TextView) findViewById(R.id.changguan);
		address = (TextView) findViewById(R.id.address);
		content = (TextView) findViewById(R.id.content);

	}

	private void getfilmDetail() {
		// Cancelling a running task first means only the newest request reaches onPostExecute and
		// binds its results.
		if (filmTask != null && filmTask.getStatus() == AsyncTask.Status.RUNNING) {
			filmTask.cancel(true);
		}
		filmTask = new FilmDetailTask();
		filmTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_detail_comment_edit_btn:
			User user = User.getInstance();
			if (!user.isLogined() && !user.isAutoLogin()) {
				showToast("登录后才可以发表评论");
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivity.class);
				// Request code 1 marks a login round trip, which onActivityResult answers by
				// opening the editor.
				startActivityForResult(intent, 1);
			} else {
				intentComment(); //评论的点击事件
			}
			break;
		case R.id.ib_detail_share_btn: //分享
			if (filmdetail != null) {
				DetailHandler.shareContent(filmdetail, getApplication());
			}
			break;
		case R.id.activity_back_button: //返回
			finish();

			break;
		case R.id.activity_comment_button: // 查看评论
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("contentId", contentId);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	private void intentComment() { //评论的点击事件
		Intent editIntent = new Intent();
		editIntent.putExtra("contentId", contentId);
		editIntent.setClass(CinemaDetailsActivity.this,
				CommentPublishActivity.class);
		// Request code 0. The editor's result code, not this request code, decides whether the
		// count is increased.
		CinemaDetailsActivity.this.startActivityForResult(editIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is checked before requestCode, so any return with code 1 counts one more
		// comment: a count of 5 becomes 6 and is shown as "6".
		if (resultCode == 1) {
			filmdetail.setCommentNum(filmdetail.getCommentNum() + 1);
			totalcomment.setText(filmdetail.getCommentNum() + "");
		}else if(resultCode == Activity.RESULT_OK && requestCode == 1){
			intentComment();
		}
	}

	// 获取影片详情的异步
	class FilmDetailTask extends AsyncTask<Void, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult result;
			// Any exception from the request or the parsing becomes FAILED instead of reaching the
			// UI thread.
			try {
				String jsonString = CisApi.getFilmDetail(contentId, rein);
				filmdetail = JsonParser.parseFilmContentDetail(jsonString);
				result = TaskResult.OK;

			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// Only OK with a non-null detail binds the views. FAILED leaves the layout's initial
			// content in place.
			switch (result) {
			case OK:
				if (filmdetail != null) {
					filmtitle.setText(filmdetail.getTitle());
					actor.setText(filmdetail.getActor());
					time.setText(filmdetail.getShowTime());
					changguan.setText(filmdetail.getVenue());
					address.setText(filmdetail.getArea());
					content.setText(filmdetail.getIntroduce());
					// Appending an empty string turns the int count into text; passing a bare int
					// to setText would be read as a resource id.
					totalcomment.setText(filmdetail.getCommentNum()+"");
					imageLoader.displayImage(filmdetail.getImageURL(), filmPic,
							options);
				}

				break;

			default:
				break;
			}
		}

	}

}
