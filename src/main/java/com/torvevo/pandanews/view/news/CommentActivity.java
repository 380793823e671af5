/*
 * Shows the paged comments for the content id passed in the "contentId" extra. Pulling down
 * reloads the first page, and pulling up loads the next one. A shared Page object holds the page
 * to request: refresh and the pull handlers move it, then loadComment starts a CommentTask that
 * reads it on a background thread. The task stores the parsed comments and page info in activity
 * fields, and onPostExecute applies them to the adapter and the total label. Writing a comment
 * opens CommentPublishActivity for a result, and a successful post triggers a refresh.
 */
package com.torvevo.pandanews.view.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Comment;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.util.CommentResult;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.news.adapter.CommentAdapter;

import java.util.Date;
import java.util.List;

public class CommentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView title;
	private ImageButton comment;
	private TextView comTotal;
	private ImageButton back;
	private PullToRefreshListView listView;
	private CommentAdapter commentAdapter;
	private int contentId;
	private CommentTask task;
	/**
	 * Page cursor moved on the UI thread and read by the running task when it builds its request.
	 */
	private Page page;
	private RelativeLayout progressBar;
	/**
	 * Page info from the latest response; it is used only to show the total count.
	 */
	Page newPage;
	/**
	 * Written by doInBackground and read in onPostExecute, so it always holds the last completed
	 * response.
	 */
	private List<Comment> commentList;
	Rein rein = new Rein();

	public CommentActivity() {
		page = new Page();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		title = (TextView) findViewById(R.id.activity_title_text_view);
		title.setText("评论列表");
		comment = (ImageButton) findViewById(R.id.activity_comment_button);
		comment.setVisibility(View.VISIBLE);
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 写评论，发表成功后回来重新加载
				startActivityForResult(new Intent(CommentActivity.this,
						CommentPublishActivity.class).putExtra("contentId", contentId), 0);
			}
		});
		// Defaults to 0 when the extra is missing; the click listener above reads it only when
		// clicked, so assigning it after the listener is fine.
		contentId = getIntent().getIntExtra("contentId", 0);

		comTotal = (TextView) findViewById(R.id.activity_comment_textview);
		comTotal.setVisibility(View.VISIBLE);
		back = (ImageButton) findViewById(R.id.activity_back_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();

			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.news_comment_list);
		// 设置ListView的事件监听
		listView.setOnRefreshListener(this);
		// BOTH enables pull down and pull up, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		commentAdapter = new CommentAdapter(CommentActivity.this);
		listView.setAdapter(commentAdapter);
		progressBar = (RelativeLayout) findViewById(R.id.loading_layout);
		refresh();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码1：发表了一条评论
		if (resultCode == CommentResult.ADDED) {
			refresh();
		}
	}

	private void loadComment() {

		// Only one load runs at a time. A cancelled AsyncTask skips onPostExecute, so only the
		// newest request updates the list; the page it was loading is asked for again.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			page.lastPage();
		}
		task = new CommentTask();
		task.execute();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 更新时间
		String label = Utils.formatData(new Date(), "MM-dd HH:mm");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		refresh();

	}

	// 刷新做的事情

	private void refresh() {
		// Resetting to the first page makes onPostExecute clear the adapter before the new
		// comments are shown.
		page.setFirstPage();
		loadComment();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the load starts, so the request asks for the following page.
		// A load that fails, comes back empty or is cancelled steps it back.
		page.nextPage();
		loadComment();

	}

	class CommentTask extends AsyncTask<Void, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {

			TaskResult result;
			try {
				// The page is read at request time on the background thread, so the value set just
				// before execute decides what is fetched.
				String jsonString = CisApi.getCommentList(contentId, page, rein);
				commentList = JsonParser.parseCommentDetail(jsonString);
				newPage = JsonParser.parsePageInfo(jsonString);
				result = TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}

			return result;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			progressBar.setVisibility(View.GONE);
			// Ends the pull indicator whichever direction started the load.
			listView.onRefreshComplete();

			super.onPostExecute(result);
			// Example: on page 1, a pull-up moves to page 2; if that request throws, FAILED steps
			// back to page 1 and shows a toast, and the list keeps its old rows.
			switch (result) {
			case OK:
				// 首次加载清除数据
				if (page.isFirstPage()) {
					commentAdapter.clearDate();

				}
				// A null or empty result leaves the total count and the adapter contents
				// unchanged, and the page steps back so the next pull-up asks for it again.
				if (commentList != null && commentList.size() > 0) {
					// The total comes from the response's page info, not from the size of this
					// batch.
					comTotal.setText(newPage.getTotal() + "");
					commentAdapter.setContentList(commentList);
				} else {
					page.lastPage();
				}
				break;
			case FAILED:
				page.lastPage();
				showToast("加载失败");
				break;
			default:
				break;
			}
			// Runs for every outcome, so a first-page reload that cleared the adapter and got no
			// comments still shows an empty list.
			commentAdapter.notifyDataSetChanged();

		}

	}

}
