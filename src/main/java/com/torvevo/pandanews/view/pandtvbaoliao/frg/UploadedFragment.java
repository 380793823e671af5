/*
 * Lists the logged-in user's earlier uploaded reports in a pull-to-refresh list that can be pulled
 * both down and up. Pulling down resets the shared page to the first page. Pulling up advances it.
 * Either way, loadMyBaoLiao starts a MyBaoLiaoTask, which fetches that page over HTTP and parses
 * it into contentList; its onPostExecute then adds the rows to the adapter. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, reloads on login and empties the list on
 * logout. Tapping a row opens the detail screen with that item's id.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoLiaoDetailActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Page;
import com.torvevo.pandanews.view.pandtvbaoliao.frg.adapter.UploadedListAdapter;
import com.torvevo.pandanews.view.pandtvbaoliao.jsonparser.JsonParserBaoliao;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;

import java.util.Date;
import java.util.List;

public class UploadedFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * Shared by the refresh listener and the task: its current page and page size go into the
	 * request URL, and it is rolled back when a fetch fails or returns nothing.
	 */
	private Page page = new Page();
	/**
	 * Holds only the most recently fetched page. It is assigned on the background thread and read
	 * in onPostExecute, which AsyncTask runs after doInBackground returns.
	 */
	private List<Content> contentList;
	private UploadedListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = Utils.formatData(new Date(), "MM-dd HH:mm");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Once the page is reset to the first page, onPostExecute clears the adapter before
			// adding the result, so a pull-down replaces the list instead of appending to it.
			page.setFirstPage();
			loadMyBaoLiao();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request is made; if the request fails or comes back
			// empty, onPostExecute rolls it back so the next pull-up asks for that page again.
			page.nextPage();
			loadMyBaoLiao();
		}
		
	};
	private View loadingLayout;
	private Button loginBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_login_success");
		filter.addAction("action_logout");
		// Registered on the host activity here and removed in onDestroy, so the receiver lives as
		// long as the fragment and not only while its view is shown.
		getActivity().registerReceiver(receiver, filter);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_uploaded_list, null);
		loadingLayout = v.findViewById(R.id.common_loading_layout);
		loadingLayout.setVisibility(View.GONE);
		loginBtn = (Button) v.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		adapter = new UploadedListAdapter(getActivity(), true);
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_uploaded_list);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setAdapter(adapter);
		// BOTH turns on both callbacks of onRefreshListener2: pull-down refresh and pull-up
		// load-more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		setLoginBtnStatus();
		return v;
	}
	
	/**
	 * Used on first display and after each login broadcast: a logged-in user gets the button
	 * hidden and a load started, anyone else sees only the login button.
	 */
	private void setLoginBtnStatus() {
		User user = User.getInstance();
		if(user.isLogined()) {
			loginBtn.setVisibility(View.GONE);
			mPullRefreshListView.setRefreshing();
			// setRefreshing only shows the header (PullToRefresh 2.1.1 calls no listener), so the
			// first page is asked for here.
			loadMyBaoLiao();
		}else {
			loginBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadMyBaoLiao() {
		User user = User.getInstance();
		// Pull gestures reach this method even when no one is logged in; in that case the refresh
		// header is closed and the login screen opens instead of a request being sent.
		if(user.isLogined()) {
			new MyBaoLiaoTask().execute();
		}else {
			showToast("请先登录");
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			loadingLayout.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		}
	}

	class MyBaoLiaoTask extends AsyncTask<Void, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult result;
			try {
				String url = String.format("http://media.example:60081/mms4/disclose/listProgramByUser.jspa?userName=%s&page=%s&perPage=%s",
						User.getInstance().getUsername(), page.getCurrentPage(),
						page.getPerPage());
				String json = HttpUtils.getContent(url);
				contentList = JsonParserBaoliao.parseUploadedList(json);
				result = TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			try {
				super.onPostExecute(result);
				loadingLayout.setVisibility(View.GONE);
				switch (result) {
				case OK:
					// Only a first-page result clears the old rows; later pages are appended after
					// the existing ones.
					if(page.isFirstPage()) {
						adapter.clearData();
					}
					adapter.addData(contentList);
					// An empty result means either that nothing was ever uploaded (first page) or
					// that the end of the list was reached. Either way the page is rolled back so
					// it is not skipped.
					if (contentList == null || contentList.size() == 0) {
						if (page.isFirstPage()) {
							showToast("你还没有上传过报料");
						} else {
							showToast("没有更多了");
						}
						page.rollBackPage();
					}
					break;
				case FAILED:
					page.rollBackPage();
					showToast("获取报料失败");
					break;
				default:
					break;
				}
				// Runs for both OK and FAILED so the list redraws and the refresh header closes.
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				page.rollBackPage();
				showToast("获取报料失败");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition on the list is used rather than indexing the adapter directly, so any
		// header rows the list adds are accounted for.
		Content c = (Content) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), BaoLiaoDetailActivity.class);
		intent.putExtra("BID", c.getId());
		startActivity(intent);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("action_login_success".equals(action)) {
				setLoginBtnStatus();
			}else if("action_logout".equals(action)) {
				// After logout the previous user's reports are cleared.
				if(contentList != null) {
					// Null until the first fetch has finished, hence the check.
					contentList.clear();
				}
				if(adapter != null) {
					adapter.clearData();
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v == loginBtn) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		}
	}
}
