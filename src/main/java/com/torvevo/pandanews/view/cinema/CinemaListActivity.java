/*
 * Lists the films of one category in a pull-to-refresh grid, twelve per page, and opens a detail
 * screen when an item is tapped. Pulling down resets the Page and clears the adapter before
 * loading page one, while pulling up advances the Page and loads the next one. Both routes go
 * through getList, which runs a single reused CinemaListTask. The task fetches and parses the page
 * off the UI thread into contentList. Its onPostExecute then hands the list to the adapter, hides
 * the spinner and ends the pull gesture.
 */
package com.torvevo.pandanews.view.cinema;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.cinema.adapter.CinemaListGridAdapter;

import java.util.Date;
import java.util.List;

public class CinemaListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView> {
	ImageButton back;
	private TextView title;
	private RelativeLayout progressBar;
	private List<Content> contentList;
	private CinemaListTask task;
	private Page page;
	/**
	 * Sent unchanged with every list request; nothing on this screen changes it.
	 */
	private int recommendedNum = 0;

	private PullToRefreshGridView pullToRefreshGridView;
	private CinemaListGridAdapter listAdapter;
	/**
	 * Items per page; refresh copies it into each new Page.
	 */
	int showNum = 12;
	private int categoryId;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_cinema_list);
		mContext = this;
		findView();
		super.onCreate(savedInstanceState);
	}

	private void findView() {

		title = (TextView) findViewById(R.id.activity_title_text_view);
		title.setText(getIntent().getStringExtra("title"));
		back = (ImageButton) findViewById(R.id.activity_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read before refresh below, because the first request needs it.
		categoryId = getIntent().getIntExtra("categoryId", 0);// 电影分类的id
		progressBar = (RelativeLayout) findViewById(R.id.loading_layout);
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		pullToRefreshGridView.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up paging, which go to the two listener methods.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new CinemaListGridAdapter(this);
		pullToRefreshGridView.setAdapter(listAdapter);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Content c = (Content) parent.getItemAtPosition(position);
				DetailHandler.openDetailActivity(c, mContext);
			}
		});
		// Loads the first page as soon as the views exist.
		refresh();
	}

	// 查电影的异步
	private void getList() {
		try {
			// The task is created once and reused for every later load. Any exception from execute
			// is printed and otherwise ignored.
			if (task == null) {
				task = new CinemaListTask();
			}
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Month, day, hours and minutes of this pull, shown in the pull header.
		String label = Utils.formatData(new Date(), "MM-dd HH:mm");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 更新数据
		refresh();
	}

	protected void refresh() {
		// A new Page discards any paging built up by earlier pull-ups.
		page = new Page();
		page.setPerPage(showNum);
		// The adapter is cleared before the request, so a refresh that returns nothing leaves the
		// grid empty.
		listAdapter.clearDate();
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page is advanced before the request. onPostExecute rolls it back when nothing came
		// back or updating the views throws.
		page.nextPage();
		getList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	class CinemaListTask extends MyAsyncTask {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground() {
			TaskResult result;
			// A cancelled task returns null, and onPostExecute treats that like FAILED.
			if (isCancelled()) {
				result = null;
			} else {
				try {
					String jsonString = CisApi.getContentList(categoryId, page,
							recommendedNum, rein);
					contentList = JsonParser.parseContentList(jsonString);
					result = TaskResult.OK;
				} catch (Exception e) {
					// Network and parse errors both become FAILED, and the exception itself is
					// dropped.
					result = TaskResult.FAILED;
				}

			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// A failed, null or empty result leaves the adapter data as it is and undoes
				// nextPage. The spinner is still hidden and the pull gesture still completed.
				if (result == TaskResult.OK && contentList != null && contentList.size() > 0) {
					listAdapter.setContentList(contentList);
				} else {
					page.rollBackPage();
				}

				progressBar.setVisibility(View.GONE);
				// Called in both branches, so a cleared adapter is redrawn empty even when the
				// load fails.
				listAdapter.notifyDataSetChanged();
				pullToRefreshGridView.onRefreshComplete();
			} catch (Exception e) {
				// Reached when a view update throws. The page is rolled back here just as for an
				// empty result.
				Toast.makeText(CinemaListActivity.this, "数据加载失败", 5).show();
				page.rollBackPage();
				progressBar.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}

}
