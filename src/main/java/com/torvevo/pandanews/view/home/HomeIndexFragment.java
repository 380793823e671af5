/*
 * Builds the home news screen: a pull-to-refresh list that carries an auto-paging recommended
 * ViewPager and a grid of ads, all filled by one background task. onCreateView wires the views and
 * adapters, then either runs checkNetwork (while the first-offline preference is still true) or
 * calls refresh directly. getData cancels any running task and starts HomeIndexAsyncTask. That
 * task reads the home JSON from CisApi, or from the offline store when there is no connection, and
 * saves the first network page for later offline use. Its onPostExecute fills the three adapters
 * on the main thread, restarts auto-paging and sizes the recommended and ad views.
 */
package com.torvevo.pandanews.view.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.AdAdapter;
import com.torvevo.pandanews.adapter.ContentListAdapter;
import com.torvevo.pandanews.adapter.HomePageContentListAdapter;
import com.torvevo.pandanews.adapter.RecommendedPagerAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Advertisement;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.view.base.BaseListFragment;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * @descript 资讯首页
 * 
 */
public class HomeIndexFragment extends BaseListFragment {
	/** 是否是第一次离线*/
	public static final String FIRST_OFFLINE = "fist_offline";
	/** 推荐轮播数量 */
	public static int recommendedNum = 5;
	/** 广告 GridView 布局 */
	private GridView gridView;
	/** 广告 适配器*/
	private AdAdapter adAdapter;
	/** 广告项 布局*/
	private View adLayout;
	/** 第一次离线 偏好 */
	public SharedPreferences first_offline;

	/**
	 * Writes to the same preferences file; it is used only when the user accepts offline data,
	 * clearing the flag so later creations skip the prompt.
	 */
	public SharedPreferences.Editor editor;
	// 离线数据
	private DatabaseOffLineUtil offlineUtil;

	/**
	 * Any exception during setup is printed and a null view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// 引入 刷新列表 布局
			view = inflater.inflate(R.layout.fragment_base_pulltorefresh_list,
					null);
			// 打开 离线数据仓促
			offlineUtil = new DatabaseOffLineUtil(getActivity());
			// The store is opened here, before isExistOffline, saveOffLine or the task query it.
			offlineUtil.open();
			// 基本设置
			first_offline = getActivity().getSharedPreferences(FIRST_OFFLINE,
					Activity.MODE_PRIVATE);
			// While the stored flag is absent it reads as true, so a first launch goes through
			// checkNetwork.
			editor = first_offline.edit();

			loading = (RelativeLayout) view.findViewById(R.id.loading_layout);
			loading.setVisibility(View.GONE);
			listView = (PullToRefreshListView) view
					.findViewById(R.id.base_list_fragment_pulltorefresh_listview);
			listView.setDividerPadding(R.color.white);
			// 设置 推荐栏目 布局，viewPager 和 indicator
			recommendedLayout = inflater.inflate(
					R.layout.include_recommended_layout, null);
			viewPager = (ViewPager) recommendedLayout
					.findViewById(R.id.recommended_viewpager);
			indicator = (CirclePageIndicator) recommendedLayout
					.findViewById(R.id.recommended_indicator);
			// 设置 广告项 布局和 gridView
			adAdapter = new AdAdapter(inflater);
			adLayout = inflater.inflate(R.layout.include_homepage_gridview,
					null);
			gridView = (GridView) adLayout.findViewById(R.id.homepage_gridview);
			gridView.setAdapter(adAdapter);
			gridView.setOnItemClickListener(new OnAdClickListener());
			// 设置 推荐和广告布局
			listAdapter = new HomePageContentListAdapter(inflater, context,
					false, recommendedLayout, adLayout);
			// The recommended and ad layouts are passed to the list adapter, so both are shown
			// inside the list rather than as separate views.
			listView.setAdapter(listAdapter);
			listView.setOnRefreshListener(new RefreshListener());
			listView.setOnItemClickListener(new ItemClickListener());
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			recommendedAdapter = new RecommendedPagerAdapter(inflater,
					new OnRecommendedClickListener(), getActivity());
			viewPager.setAdapter(recommendedAdapter);
			// The indicator is bound only after the pager has an adapter, so it can read the page
			// count.
			indicator.setViewPager(viewPager);
			boolean isfirtOffline = first_offline.getBoolean(FIRST_OFFLINE,
					true);
			// Example: flag true and no connection with a stored snapshot shows the dialog; flag
			// false goes straight to refresh.
			if (isfirtOffline) {
				checkNetwork();
			} else {
				refresh();
			}

		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		return view;
	}

	/** 自动滚动 Handler */
	Handler handler = new Handler();
	/** 自动滚动相关 */
	private Runnable runnable = new Runnable() {
		// Steps one page forward and wraps around. Example: with count 5, item 4 becomes 5, which
		// equals count, so it is reset to 0.
		@Override
		public void run() {
			// Once the fragment is left or destroyed the chain ends here instead of paging a dead
			// pager.
			if (viewPager != null && isAdded()) {
				// A null adapter returns without re-posting, which ends the paging chain.
				if (viewPager.getAdapter() == null) {
					return;
				}
				int count = viewPager.getAdapter().getCount();
				int currentItem = viewPager.getCurrentItem();
				currentItem++;
				if (currentItem == count)
					currentItem = 0;
				viewPager.setCurrentItem(currentItem);
				// Re-posts itself, so paging continues every three seconds until
				// stopViewPagerAutoSwitch removes it or the fragment is no longer added.
				startViewPagerAutoSwitch();
			}
		}
	};

	/**
	 * @descript 开始自动滚动
	 */
	private void startViewPagerAutoSwitch() {
		// postDelayed does not replace an earlier post, so each extra call adds another chain.
		// Callers stop first.
		handler.postDelayed(runnable, 3 * 1000);
	}

	/**
	 * @descript 停止自动滚动
	 */
	private void stopViewPagerAutoSwitch() {
		// Removes every pending post of this runnable, which ends all running chains.
		handler.removeCallbacks(runnable);
	}

	/**
	 * @descript 离线 状态下 是否存在数据
	 */
	public boolean isExistOffline() {
		// 离线 推荐数据 为空
		boolean isexist = false;
		// cursor
		Cursor mCursor = offlineUtil.fetchOffLineHomeContent();
		// moveToFirst is true only when the stored home content has at least one row.
		isexist = mCursor.moveToFirst();
		return isexist;
	}

	/**
	 * @descript 检查网络
	 */
	public boolean checkNetwork() {
		// Returns false only when there is no connection and stored data exists, which is the case
		// where the dialog is shown. With no connection and nothing stored it returns true without
		// loading anything.
		boolean isnetwork = true;
		// 没有网络
		if (!HttpUtils.isNetworkConnected(getActivity())) {
			// 判断是否有离线数据
			if (isExistOffline()) {
				// 显示 是否加载离线html 数据
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("是否显示上次离线数据？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag is committed before refresh, so the next onCreateView
								// skips the prompt and refreshes directly.
								editor.putBoolean(FIRST_OFFLINE, false);
								editor.commit();
								refresh();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining offline data closes the host activity.
								getActivity().finish();

							}
						});

				builder.create();
				// Builder.show() creates and shows a dialog by itself.
				builder.show();
				isnetwork = false;
			}
		} else {
			// 有网络的情况下获取网络html数据
			if (HttpUtils.isNetworkConnected(getActivity()))
				refresh();
		}

		return isnetwork;
	}

	@Override
	protected void refresh() {
		// A fresh adapter drops the old recommended pages before the base refresh runs. The list
		// adapter is cleared for the same reason.
		recommendedAdapter = new RecommendedPagerAdapter(getActivity()
				.getLayoutInflater(), new OnRecommendedClickListener(),
				getActivity());
		viewPager.setAdapter(recommendedAdapter);
		listAdapter.clear();
		super.refresh();
	}

	/**
	 * @description 获取数据
	 */
	@Override
	protected void getData() {
		// Cancelling the previous task keeps a single load running, because each task writes to
		// the same adapters and to page.
		if (task != null)
			task.cancel();
		task = new HomeIndexAsyncTask();
		task.execute();
	}

	/** 存离线首页：第一页的 JSON 存一行，取数失败（最新列表为空）时不存 */
	private void saveOffLine(String json) {
		// A failed fetch yields an empty latest list, so the previous snapshot is kept.
		// Delete-then-create keeps at most one stored row.
		if (!JsonParser.parseLatestList2(json).isEmpty()) {
			offlineUtil.deleteAllOffLineHomeContent();
			offlineUtil.createOffLineHomeContent(null, null, 0, null, 0, 0, 0, null, 0, "0", null, null, json);
		}
	}

	/**
	 * Fills its lists in doInBackground and applies them in onPostExecute. A list left null means
	 * the matching adapter keeps its current data.
	 */
	protected class HomeIndexAsyncTask extends CustomTask {
		/** 推荐列表 */
		private ArrayList<Content> recommendedList;
		/** 最新列表 */
		private ArrayList<Content> lastestList;
		/** 广告列表 */
		private ArrayList<Advertisement> adList;
		/** 离线加载：整份数据替换列表 */
		private boolean offline;

		protected HomeIndexAsyncTask() {

		}

		@Override
		protected Object doInBackground() {
			// A cancelled task leaves all three lists null, so onPostExecute changes no adapter
			// data.
			if (!isCancelled()) {
				if (!HttpUtils.isNetworkConnected(getActivity())) {
					recommendedList = new ArrayList<Content>();
					lastestList = new ArrayList<Content>();
					adList = new ArrayList<Advertisement>();
					// 刷新广告列表
					offlineUtil.fetchAllHomeAdv();
					// Marks an offline load, so onPostExecute clears the list and the stored
					// snapshot replaces what is shown.
					offline = true;
					String json = offlineUtil.fetchOffHomeJson();
					System.out.println("======json======" + json.toString());
					recommendedList = JsonParser.parseRecommendedList2(json);
					adList = JsonParser.parseHomeIndexAd(json);
					lastestList = JsonParser.parseLatestList2(json);

				} else {
					reins.add(rein);
					String json = CisApi.getHomepageAndRecommendedList2(
							recommendedNum, page, rein);
					System.out.println("HomeIndexFragment isFirstPage = "
							+ page.isFirstPage());
					// Recommendations and ads are parsed only for the first page. On later pages
					// they stay null, so those adapters keep their data.
					if (page.isFirstPage()) {
						// 获取第一页数据时
						recommendedList = JsonParser.parseRecommendedList2(json);
						saveOffLine(json);
						System.out
								.println("HomeIndexFragment 1 recommendedSize = "
										+ recommendedAdapter.getCount());
						System.out
								.println("HomeIndexFragment 2 recommendedList = "
										+ recommendedList);
						adList = JsonParser.parseHomeIndexAd(json);
					}
					// 更新分页信息
					Page newPage = JsonParser.parseHomeIndexPage(json);
					// 滑动到底部加载最后一页返回的内容列表为空的处理
					if (page.getCurrentPage() > newPage.getCurrentPage()) {
						// Example: the old page is 4 and the response reports 3, so 4 > 3 and an
						// empty list is handed to the adapter.
						lastestList = new ArrayList<Content>();
					} else {
						lastestList = JsonParser.parseLatestList2(json);
					}
					// Replacing page must come after the comparison, which needs the old current
					// page.
					page = newPage;

					System.out.println(lastestList.size() + "呵呵呵");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so every adapter change and notify happens together here.
			loading.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// 设置最新列表和推荐列表
			if (lastestList != null) {
				// The adapter's data changes only here, on the main thread, right before the notify.
				if (offline)
					listAdapter.clear();
				// The offline snapshot is a whole page set, so the list is cleared before it is
				// set.
				listAdapter.setContentList(lastestList);
			}
			if (recommendedList != null) {
				recommendedAdapter.setRecommendedList(recommendedList);
			}
			// 设置广告列表
			if (adList != null) {
				adAdapter.setAdList(adList);
			}
			System.out.println("HomeIndexFragment onPostExecute adAdapter.count() = "
					+ adAdapter.getCount()); 
			indicator.notifyDataSetChanged();
			// The notifies follow the data changes so each view redraws from its updated adapter.
			listAdapter.notifyDataSetChanged();
			recommendedAdapter.notifyDataSetChanged();
			adAdapter.notifyDataSetChanged();
			// Stopping first leaves exactly one pending post. Without it, every completed load
			// would add another chain and paging would speed up.
			stopViewPagerAutoSwitch();
			startViewPagerAutoSwitch();
			// 设置 推荐布局 的尺寸
			AbsListView.LayoutParams lp;
			// 16:9 height with integer division. Example: a width of 1080 gives 1080/16 = 67, and
			// 67*9 = 603. With no recommendations the height is 0, which collapses the pager.
			if (recommendedAdapter.getCount() > 0)
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						listView.getMeasuredWidth() / 16 * 9);
			else
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			recommendedLayout.setLayoutParams(lp);
			// 设置 广告布局 尺寸
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Example: a display width of 1080 gives 1030 after subtracting 50, so each of the
			// four columns is 1030/4 = 257.
			int adWidth = wm.getDefaultDisplay().getWidth();
			adWidth = adWidth - 50;
			int adItemWidth = adWidth / 4;
			if (adAdapter.getCount() > 0) {
				gridView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.GONE);
			}
			// Rounds up to whole rows. Example: 6 ads give 6/4 = 1 with remainder 2, so 2 rows. 0
			// ads give 0 rows and a height of 0.
			int row = adAdapter.getCount() / 4;
			int c = adAdapter.getCount() % 4;
			if (c > 0)
				row++;
			// Inside the list the grid gets no height limit and would show only its first row, so
			// it is given the height of all its rows, one measured ad each.
			int rowHeight = 0;
			if (row > 0) {
				// Only the first ad is measured, at the exact column width with unbounded height,
				// and every row is given that height.
				View item = adAdapter.getView(0, null, gridView);
				item.measure(View.MeasureSpec.makeMeasureSpec(adItemWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = item.getMeasuredHeight();
			}
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					row * rowHeight
					);
			gridView.setLayoutParams(rp);
			// Uses the same column width that the item was measured with, so the computed height
			// matches the layout.
			gridView.setColumnWidth(adItemWidth);
			System.out.println("HomeIndexFragment 广告"
					+ " row = " + row + ", width = " + rp.width
					+ ", height = " + rp.height);
		}
	}
	
	/**
	 * @description 广告点击事件
	 * 
	 */
	public class OnAdClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Acts only when the row tag is an Advertisement with a non-empty link, opening it with
		 * ACTION_VIEW. Exceptions, such as having no activity to handle the URI, are printed.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			try {
				if (view.getTag() != null
						&& view.getTag() instanceof Advertisement) {
					Advertisement ad = (Advertisement) view.getTag();
					if(!TextUtils.isEmpty(ad.getLinkURL())){
						Uri uri = Uri.parse(ad.getLinkURL());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						HomeIndexFragment.this.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @description 最新列表项点击事件
	 * 
	 */
	public class OnLatestClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row tag must be a ContentListAdapter.Holder; its value is the content passed to
			// the detail screen.
			Content content = ((ContentListAdapter.Holder) view.getTag()).value;
			DetailHandler.openDetailActivity(content, getActivity());
		}
	}
}
