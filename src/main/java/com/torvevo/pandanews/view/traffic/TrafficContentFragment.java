/*
 * Shows one category's traffic items in a pull-to-refresh list that loads pages from the server.
 * Pulling down clears the adapter and resets to the first page, pulling up advances the page, and
 * both start a TrafficTask. In doInBackground the task fetches and parses the JSON, writing
 * listContent, message, isSucessful and page as fragment fields. onPostExecute then reads those
 * fields to fill the adapter or show an empty view. Tapping an item opens TrafficDetailActivity
 * with that item's id. The category id comes from the "id" argument that TrafficMainFragment's
 * pager adapter sets.
 */
package com.torvevo.pandanews.view.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.traffic.activitty.TrafficDetailActivity;
import com.torvevo.pandanews.view.traffic.adapter.TrafficContentListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrafficContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Stays zero when no arguments bundle was supplied.
	 */
	int categoryId;
	private PullToRefreshListView ptrfListView;
	private RelativeLayout progress;
	private TrafficContentListAdapter adapter;
	private List<Content> listContent ;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Request state shared with the task: it is sent with each request and then replaced by the
	 * page info parsed from the response.
	 */
	private Page page = new Page();
	private TrafficTask task;
	/**
	 * message and isSucessful are written in the task's background step and read in onPostExecute.
	 */
	String message = "";
	boolean isSucessful = false;
	
	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pull_listview_layout, null);
		// mActivity was stored in onAttach, which runs before onCreateView.
		mContext = mActivity;
		
		// findView must run first because it reads categoryId from the arguments, and the task
		// sends categoryId with its request.
		findView(v);
		getTrafficDate();
		init();
		return v;
	}

	private void getTrafficDate() {
		// Any previous task is passed to cancelTask before a new one is created and started.
		cancelTask(task);
		task = new TrafficTask();
		task.execute();
	}

	
	private void findView(View v) {
		ptrfListView = (PullToRefreshListView) v.findViewById(R.id.ptflistview_traffic);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
		adapter = new TrafficContentListAdapter(mActivity);
		task = new TrafficTask();
		Bundle data = getArguments();
		if (data != null) {
			categoryId = data.getInt("id");
		}
		listContent = new ArrayList<Content>();
	}
	
	
	
	private void init() {
		ptrfListView.setAdapter(adapter);
		ptrfListView.setOnItemClickListener(this);
		ptrfListView.setOnRefreshListener(this);
		// BOTH enables pulling down and pulling up, which route to the two OnRefreshListener2
		// callbacks below.
		ptrfListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * pull2RefreshListView的条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position is shifted down by one to get the adapter index. For example, position
		// 1 reads item 0.
		Content content = (Content) adapter.getItem(position - 1);
		startActivity(new Intent(mContext, TrafficDetailActivity.class).putExtra(TrafficDetailActivity.TRAFFICID, content.getId()));
	}

	/**
	 * 下啦刷新事件
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Labels the refresh with the current time as month-day hour:minute.
		String label = Utils.formatData(new Date(), "MM-dd HH:mm");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (null != adapter) {
			// Clears the adapter and resets the page before fetching, so the request asks for the
			// first page.
			adapter.clearDate();
		}
		page.setFirstPage();
		getTrafficDate();
	}

	/**
	 * 上啦加载更多事件
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before fetching, so the request asks for the next page.
		page.nextPage();
		getTrafficDate();
	}
	
	class TrafficTask extends MyAsyncTask {

		@Override
		protected Object doInBackground() {
			// Sends the category id together with the current page state.
			String json = CisApi.get_TrafficList(categoryId,page,rein);
			listContent = JsonParser.jsonParseContentTrafficList(json);
			message = JsonParser.showMessger(json);
			isSucessful = JsonParser.isSucessful(json);
			Page newPage = JsonParser.parsePageInfo(json);
			// If the page number that was sent is greater than the one the response reports, the
			// parsed list is emptied, and onPostExecute takes the no-data branch. For example,
			// sending page 4 and getting back page 3 empties the list.
			if (page.getCurrentPage()>newPage.getCurrentPage()) {
				listContent.clear();
			}
			// The response's page info replaces the local one, so the next pull up advances from
			// the page the server reported.
			page = newPage;
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				progress.setVisibility(View.GONE);
				ptrfListView.onRefreshComplete();
				// 如果成功的话
				if(isSucessful){
					// A successful response that contains no items is shown as a load failure with
					// the empty view.
					if(listContent != null && listContent.size() > 0){
						adapter.setListContent(listContent);
						adapter.notifyDataSetChanged();
						
					}else{
						showToast("数据加载失败!");
						setEmptyView(ptrfListView, "暂无路况信息");
					}
					
				}else{
					showToast(message);
					setEmptyView(ptrfListView, "暂无路况信息");
				}
				
			} catch (Exception e) {
				showToast("网络异常!");
				setEmptyView(ptrfListView, "暂无路况信息");
				e.printStackTrace();
			}
		}
		
	}
	
}
