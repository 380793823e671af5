/*
 * Shows one news category as a pull-to-refresh list, with a recommended-items banner view handed
 * to the list adapter. Fragment arguments pick the category. refresh and getNext set the shared
 * Page and call getData, which runs the single CustomTask. When online, the task downloads the
 * page JSON, parses contentList and recommendedList from it, and saves the first page to the
 * offline database; when offline, it parses the stored JSON instead. onPostExecute pushes both
 * lists into their adapters, and the click listeners open either a link URL or the detail screen.
 */
package com.torvevo.pandanews.view.base;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.ContentListAdapter;
import com.torvevo.pandanews.adapter.RecommendedPagerAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BaseListFragment extends BaseFragment {

	protected int tabIndex;

	protected int tabSize;

	protected int categoryId;

	protected String categoryTitle;

	protected int categoryType;
	/**
	 * Sent with each content-list request; the recommended list is parsed from the same response.
	 */
	protected int recommendedNum = 5;

	protected ContentListAdapter listAdapter;

	protected View recommendedLayout;

	protected RecommendedPagerAdapter recommendedAdapter;

	protected PullToRefreshListView listView;

	protected ViewPager viewPager;

	protected CirclePageIndicator indicator;

	protected RelativeLayout loading;

	/**
	 * Shared by refresh, getNext and the task: the task reads it to decide whether to save offline
	 * data and whether to clear the list.
	 */
	protected Page page = new Page();

	protected MyAsyncTask task;
	/**
	 * Written by the task in doInBackground and read in onPostExecute; each run replaces both
	 * references.
	 */
	private ArrayList<Content> recommendedList;
	private ArrayList<Content> contentList;
	private DatabaseOffLineUtil offlineUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Any exception here, such as missing arguments, is printed and the method returns
			// null, leaving the fragment without a view.
			View view = inflater.inflate(
					R.layout.fragment_base_pulltorefresh_list, null);
			offlineUtil = new DatabaseOffLineUtil(getActivity());
			offlineUtil.open();
			tabIndex = getArguments().getInt("tabIndex");
			tabSize = getArguments().getInt("tabSize");
			categoryId = getArguments().getInt("categoryId");
			categoryType = getArguments().getInt("categoryType");
			categoryTitle = getArguments().getString("categoryTitle");
			System.out.println("BaseListFragment onCreateView categoryId = "
					+ categoryId + ", categoryTitle = " + categoryTitle
					+ ", tabIndex = " + tabIndex + ", tabSize = " + tabSize);
			recommendedLayout = inflater.inflate(
					R.layout.include_recommended_layout, null);
			viewPager = (ViewPager) recommendedLayout
					.findViewById(R.id.recommended_viewpager);
			indicator = (CirclePageIndicator) recommendedLayout
					.findViewById(R.id.recommended_indicator);
			loading = (RelativeLayout) view.findViewById(R.id.loading_layout);
			listView = (PullToRefreshListView) view
					.findViewById(R.id.base_list_fragment_pulltorefresh_listview);

			// Only created when null, so the same adapter and its data are kept when the view is
			// recreated.
			if (listAdapter == null) {
				listAdapter = new ContentListAdapter(inflater, context, true,
						recommendedLayout);
			}

			listView.setAdapter(listAdapter);
			// When online, pulling up loads the next page; when offline, only pull-down is
			// allowed, since the stored JSON holds just the first page.
			if (HttpUtils.isNetworkConnected(getActivity())) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}

			listView.setOnRefreshListener(new RefreshListener());
			listView.setOnItemClickListener(new ItemClickListener());
			recommendedAdapter = new RecommendedPagerAdapter(inflater,
					new OnRecommendedClickListener(), getActivity());
			viewPager.setAdapter(recommendedAdapter);
			indicator.setViewPager(viewPager);
			System.out.println("BaseListFragment onCreateView categoryId = "
					+ categoryId + ", categoryTitle = " + categoryTitle);
			refresh();

			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void refresh() {
		// A fresh banner adapter drops the old recommended pages before the first page is
		// requested again.
		recommendedAdapter = new RecommendedPagerAdapter(getActivity()
				.getLayoutInflater(), new OnRecommendedClickListener(),
				getActivity());
		viewPager.setAdapter(recommendedAdapter);
		listAdapter.clear();
		page.setFirstPage();
		getData();
	}

	protected void getNext() {
		// The page is advanced before fetching, so the task requests the following page and
		// onPostExecute does not clear the list.
		page.nextPage();
		getData();
	}

	protected void getData() {
		try {
			// One CustomTask is created lazily and then executed again on every refresh or
			// next-page call.
			if (task == null) {
				task = new CustomTask();
			}
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CustomTask extends MyAsyncTask {

		protected CustomTask() {
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			// A cancelled task skips all loading and returns null, leaving contentList and
			// recommendedList as they were.
			if (!isCancelled()) {
				if (HttpUtils.isNetworkConnected(context)) {
					// The task's rein is registered so that BaseFragment.onDestroy can stop it.
					reins.add(rein);
					String jsonString = CisApi.getContentList(categoryId, page,
							recommendedNum, rein);
					contentList = JsonParser.parseContentList(jsonString);
					recommendedList = JsonParser
							.parseRecommendedContentList(jsonString);
					// 存离线：每个栏目存它第一页的 JSON（取数失败时是空列表，不存）
					if (!contentList.isEmpty() && page.isFirstPage()) {
						offlineUtil.deleteOffLineNewsContent(categoryId);
						offlineUtil.createOffLineNewsContent(null, 0, categoryId, categoryTitle,
								categoryId, null, 0, 0, 0, null, 0, "0", jsonString);
					}

				} else {
					// A new DatabaseOffLineUtil is opened here, replacing the one opened in
					// onCreateView.
					offlineUtil = new DatabaseOffLineUtil(getActivity());
					offlineUtil.open();
					// Looks up the JSON that was saved under this categoryId on an earlier online
					// first-page load.
					String json = offlineUtil.fetchOffNewsJson(categoryId);
					System.out.println("=========json=========" + json);
					contentList = JsonParser.parseContentList(json);
					recommendedList = JsonParser
							.parseRecommendedContentList(json);
					
				}
				System.out.println("BaseListFragment doInBackground contentList = "
						+ contentList);
				System.out.println("BaseListFragment doInBackgorund recommendedList = "
						+ recommendedList);
			}
			return null;
		}

		private void getOfflineListData(Cursor mCursor) {
			contentList=new ArrayList<Content>();
			recommendedList=new ArrayList<Content>();
			if (mCursor!=null) {
				while (mCursor.moveToNext()) {
					Content content=new Content();
					String title = mCursor.getString(mCursor
							.getColumnIndex("title"));
					int id = mCursor.getInt(mCursor.getColumnIndex("ID"));
					int cID = mCursor.getInt(mCursor
							.getColumnIndex("cID"));
					String imageUrl = mCursor.getString(mCursor
							.getColumnIndex("imgurl"));
					System.out.println("=======imageUrl=========="+imageUrl);
					int type = mCursor.getInt(mCursor
							.getColumnIndex("type"));
					int vidtype = mCursor.getInt(mCursor
							.getColumnIndex("vidtype"));
					String isRecomment = mCursor.getString(mCursor
							.getColumnIndex("isRecomment"));
					String createdate = mCursor.getString(mCursor
							.getColumnIndex("createdData"));
					int commeNum = mCursor.getInt(mCursor
							.getColumnIndex("comment_num"));
					content.setTitle(title);
					content.setImageURL(imageUrl);
					content.setType(vidtype);
					content.setId(cID);
					content.setCategoryType(type);
					content.setCreated(createdate);
					content.setCommentNum(commeNum);
					if (id==categoryId) {
						if (isRecomment.equals("0")) {
							contentList.add(content);
						}else {
							recommendedList.add(content);
						}
					}
				}
				offlineUtil.close();
				mCursor.close();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			loading.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// On the first page the list is cleared before the new data is set, so a refresh
			// replaces the list rather than extending it.
			if (page.isFirstPage()) {
				listAdapter.clear();
			}

			// A null list leaves the adapter's current data unchanged.
			if (contentList != null) {
				listAdapter.setContentList(contentList);
			}

			if (recommendedList != null) {
				recommendedAdapter.setRecommendedList(recommendedList);
			}
			listAdapter.notifyDataSetChanged();
			recommendedAdapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
			// The banner is hidden when the recommended adapter ends up with no items.
			if (recommendedAdapter.getCount() > 0) {
				recommendedLayout.setVisibility(View.VISIBLE);
			} else {
				recommendedLayout.setVisibility(View.GONE);
			}
			// banner height follows a 16:9 ratio of the list width
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					listView.getMeasuredWidth() / 16 * 9);
			// With a measured width of 1080 px, integer division gives 1080 / 16 = 67, and 67 × 9
			// = 603 px; a width of 0 gives a height of 0.
			recommendedLayout.setLayoutParams(lp);
			super.onPostExecute(result);
		}

	}

	public class OnRecommendedClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// Banner views carry their Content as the tag. A non-empty link URL is handed to
				// the system with ACTION_VIEW; otherwise the in-app detail screen opens.
				// Exceptions, such as a missing tag, are printed.
				Content content = (Content) v.getTag();
				if (!TextUtils.isEmpty(content.getLinkURL())) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(content.getLinkURL()));
					startActivity(intent);
				} else {
					DetailHandler.openDetailActivity((Content) v.getTag(),
							getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only rows tagged with a ContentListAdapter.Holder open a detail screen; views
			// without that tag are ignored.
			if (view.getTag() != null
					&& view.getTag() instanceof ContentListAdapter.Holder) {
				Content content = ((ContentListAdapter.Holder) view
						.getTag()).value;
				System.out.println("BaseListFragment ItemClickListener onItemClick content = "
						+ content);
				DetailHandler.openDetailActivity(content, getActivity());
			}
		}
	}

	public class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		/**
		 * Pull-down reloads from the first page; pull-up fetches the next page.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			getNext();
		}
	}

}
