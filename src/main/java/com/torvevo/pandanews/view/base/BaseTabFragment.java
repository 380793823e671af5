/*
 * Shows a pager of category tabs whose list is loaded by the inner CategoryAsyncTask. onCreateView
 * builds or reuses the adapter, links the ViewPager to the TabPageIndicator, and then runs task if
 * one has been assigned. With a network connection the task fetches the category JSON, parses it
 * and stores it as the only row of the news or government offline table. Without a connection it
 * reads that first row back. onPostExecute then gives the list to the adapter and refreshes the
 * indicator on the UI thread.
 */
package com.torvevo.pandanews.view.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.CategoryTabPagerAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;
import com.torvevo.pandanews.widget.TabPageIndicator;

import java.util.ArrayList;

public class BaseTabFragment extends BaseFragment {
	/**
	 * Shared with the inner task: execute refuses to run while this is null, and onPostExecute
	 * only updates views when it is set.
	 */
	protected CategoryTabPagerAdapter adapter;
	protected ViewPager viewPager;
	protected TabPageIndicator indicator;
	/**
	 * Written by the background task and read in onPostExecute. It keeps its earlier value when
	 * offline with no stored row, or with a category type other than 1 or 2.
	 */
	protected ArrayList<Category> categoryList;
	protected CategoryAsyncTask task;
	
    DatabaseOffLineUtil offlineUtil;//数据库离线类
	
	public CategoryAsyncTask getTask() {
		return task;
	}

	public class CategoryAsyncTask extends MyAsyncTask {
		
		/**
		 * 1 selects the news offline table and 2 the government one. Other values are still
		 * fetched online but are neither saved nor read offline.
		 */
		private int categoryType;

		public int getCategoryType() {
			return categoryType;
		}
		public CategoryAsyncTask(int cateType) {
			super();
			this.categoryType = cateType;
		}

		/**
		 * 外部能够影响task的唯一办法就是，给传adapter，如果不传adapter，就无法执行task
		 */
		@Override
		public MyAsyncTask execute() {
			return adapter == null ? null : super.execute();
		}

		@Override
		protected Object doInBackground() {
			if (!isCancelled()) {
				reins.add(rein);
				/**
				 * 有网络的情况
				 */
				if(HttpUtils.isNetworkConnected(getActivity())){
					String jsonString = CisApi.getCategoryList(categoryType, rein);
					categoryList = JsonParser.parseCategoryList(jsonString);
					// The raw JSON is cached rather than the parsed list, so the offline path can
					// parse it again the same way.
					saveOffLineData(jsonString);
				}else{
					/**
					 * 无网络的情况
					 */
					offlineUtil = new DatabaseOffLineUtil(getActivity());
					offlineUtil.open();
					Cursor mCursor = null;
					if(categoryType == 1){
						mCursor = offlineUtil.fetchAllOffLineNewsContent();
					}else if(categoryType == 2){
						mCursor = offlineUtil.fetchAllOffLineGovernmentContent();
					}
					// Called even when mCursor is null, so the adapter still receives the category
					// type.
					getOffLineData(mCursor);
					if (mCursor != null) {
						mCursor.close();
					}
					offlineUtil.close();
				}
				System.out.println("BaseTabFragment doInBackground categoryList = " + categoryList);
			}
			return null;
		}

		/**
		 * 存离线栏目：新闻、政务的栏目 JSON 存作各自离线表的第一行（离线时读第一行）
		 */
		private void saveOffLineData(String json) {
			// An empty list is not saved, so an earlier cached copy survives a response with no
			// categories.
			if (categoryList.isEmpty() || (categoryType != 1 && categoryType != 2)) {
				return;
			}
			offlineUtil = new DatabaseOffLineUtil(getActivity());
			offlineUtil.open();
			if (categoryType == 1) {
				// Deleting first keeps the table at a single row, which getOffLineData reads with
				// moveToFirst. The zero and null arguments fill the row's other columns.
				offlineUtil.deleteAllOffLineNewsConntent();
				offlineUtil.createOffLineNewsContent(json, 0, 0, null, 0, null, 0, 0, 0, null, 0, "0", null);
			} else {
				offlineUtil.deleteAllOffLineGovermentConntent();
				offlineUtil.createOffLineGovermentContent(json, 0, 0, null, 0, null, 0, 0, 0, null, 0, "0");
			}
			offlineUtil.close();
		}

		private void getOffLineData(Cursor mCursor) {
			// An empty or null cursor leaves categoryList unchanged.
			if (mCursor != null && mCursor.moveToFirst()) {
				String json = mCursor.getString(mCursor.getColumnIndex("columnjson"));
				categoryList = JsonParser.parseCategoryList(json);
			}
			adapter.setCateType(categoryType);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (adapter != null) {
				adapter.setCategoryList(categoryList);
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				// With one category or none, for example a getCount() of 1, the tab strip is
				// hidden because there is nothing to switch between.
				indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
				super.onPostExecute(result);
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_tab, null);

		// Kept when the view is recreated, so an existing task still targets the same adapter.
		if (adapter == null) {
			adapter = new CategoryTabPagerAdapter(getChildFragmentManager());
		}
		viewPager = (ViewPager) v.findViewById(R.id.base_tab_fragment_viewpager);
		viewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) v.findViewById(R.id.base_tab_fragment_indicator);
		indicator.setViewPager(viewPager);
		// task is only started here, so it must be assigned before the view is created.
		if(task != null){
			task.execute();
		}
		return v;
	}
}
