/*
 * Shows a pull-to-refresh list of topics and opens a topic's content list when a row is tapped.
 * onCreateView wires up the views and the adapter, then runs TopicTask. That task fetches the
 * topic list for the current page in the background and parses the items, message, success flag
 * and page info into fields. onPostExecute hides the progress view and, on success,
 * intithomecontent puts the items into the GalleryListAdapter and takes over the server's page
 * info. Pulling down resets to the first page and clears the adapter before fetching; pulling up
 * moves to the next page.
 */
package com.torvevo.pandanews.view.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.ContentListAdapter;
import com.torvevo.pandanews.adapter.GalleryListAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.topic.activity.TopicSecontContentListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicMainFragment extends BaseFragment {
	private MainActivity activity;
	private RelativeLayout progress;
	private PullToRefreshListView topicListView;
	private GalleryListAdapter topicListHomeContentListAdapter;
	private TopicTask topicTask;
	private ArrayList<Content> listContent;
	/** 用于接收解析完数据的集合 */
	private SparseArray<List<Content>> mapTopic;
	private Intent mIntent;

	@Override
	public void onAttach(Activity activity) {
		// Casts the host to MainActivity, so attaching to any other activity throws
		// ClassCastException.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_pulltorefresh_list,
				null);
		findview(v);
		topicListHomeContentListAdapter = new GalleryListAdapter(inflater,
				context);
		getTopicList();
		initview();
		return v;
	}

	private void getTopicList() {
		// Any earlier run is cancelled before topicTask is executed again.
		cancelTask(topicTask);
		topicTask.execute();
	}

	/**
	 * These fields are written by TopicTask in the background and read in onPostExecute.
	 */
	String message = "";
	boolean isSucessful = false;

	private void findview(View v) {
		mIntent = new Intent();
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
		topicListView = (PullToRefreshListView) v
				.findViewById(R.id.base_list_fragment_pulltorefresh_listview);
		topicTask = new TopicTask();
		listContent = new ArrayList<Content>();
	}

	private void initview() {
		topicListView.setMode(PullToRefreshBase.Mode.BOTH);
		topicListView.setOnRefreshListener(onReshScrollViewlistener);
		topicListView.setOnItemClickListener(new OnItemClick());

	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on the tapped row's tag being a ContentListAdapter.Holder; the topic id and
			// title travel to the next screen as extras.
			Content itemContent = ((ContentListAdapter.Holder) view.getTag()).value;
			int itemTopicId = itemContent.getId();
			String itemTopicName = itemContent.getTitle();
			// The same Intent is reused for every click, and its extras are overwritten each time.
			mIntent.setClass(activity, TopicSecontContentListActivity.class);
			mIntent.putExtra(TopicSecontContentListActivity.EXTRA_TOPICID,
					itemTopicId);
			mIntent.putExtra(TopicSecontContentListActivity.EXTRA_ABLUMNAME,
					itemTopicName);
			startActivity(mIntent);
		}

	}

	private OnReshScrollViewlistener onReshScrollViewlistener = new OnReshScrollViewlistener();

	class OnReshScrollViewlistener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (topicListHomeContentListAdapter != null) {
				topicListHomeContentListAdapter.clear();
			}
			// Resets paging before the fetch so the request asks for the first page again.
			page.setFirstPage();
			getTopicList();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page.nextPage();
			getTopicList();
		}
	}

	class TopicTask extends MyAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			try {
				String jsonString = CisApi.get_SpecialList(recommed_num,
						com_num, page, rein);
				System.out.println(" TopicTask doInBackground jsonString = "
						+ jsonString);
				mapTopic = JsonParser.topicAllContents(jsonString);
				message = JsonParser.showMessger(jsonString);
				isSucessful = JsonParser.isSucessful(jsonString);
				newPage = JsonParser.parsePageInfo(jsonString);
			} catch (Exception e) {
				showToast("异常！");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				progress.setVisibility(View.GONE);
				topicListView.onRefreshComplete();
				if (isSucessful) {
					intithomecontent();
				} else {
					showToast(message);
				}
			} catch (Exception e) {
				// Reached, for example, when mapTopic is null or has no list under key 2, since
				// intithomecontent then throws NullPointerException.
				setEmptyView(topicListView, "暂无专题信息");
				e.getStackTrace();
			}
		}
	}

	Page newPage;

	private void intithomecontent() {

		// Copies the list stored under key 2 of the parsed map into a fresh list.
		Iterator<Content> it = mapTopic.get(2)
				.iterator();
		ArrayList<Content> contentList = new ArrayList<Content>();
		while (it.hasNext()) {
			Content content = it.next();
			contentList.add(content);
		}
		if (listContent != null) {
			// If the page number held locally is ahead of the one the server reports, for example
			// 3 against 2, the fetched items are dropped; page is then replaced by newPage either
			// way.
			if (page.getCurrentPage() > newPage.getCurrentPage()) {
				contentList.clear();
			}
			page = newPage;
			topicListHomeContentListAdapter.setContentList(contentList);
			// The adapter is set on the list again on every load and then notified.
			topicListView.setAdapter(topicListHomeContentListAdapter);
			topicListHomeContentListAdapter.notifyDataSetChanged();
		} else {
			page.lastPage();
			showToast("数据加载失败!");
			setEmptyView(topicListView, "暂无专题信息");
		}
	}

	/**
	 * Counts sent with each special-list request, together with page and rein.
	 */
	private int com_num = 3;
	private int recommed_num = 5;

	/** 封装分页信息 */
	private Page page = new Page();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
