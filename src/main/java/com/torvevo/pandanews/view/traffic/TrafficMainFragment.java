/*
 * Hosts the traffic section: a tab indicator over a ViewPager with one TrafficContentFragment per
 * traffic category, plus a button that opens the report screen. When the view is created, a
 * TrafficCategoryTask fetches the category list, and until it finishes the pager adapter reports
 * zero pages. On success the list goes to ViewPagerAdapter, and both the adapter and the indicator
 * are notified so that the tabs and pages are rebuilt. Each page receives its category id through
 * the "id" argument that TrafficContentFragment reads.
 */
package com.torvevo.pandanews.view.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class TrafficMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * Sent as the "tag" extra when opening BaoliaoMainActivity, so that screen can tell it was
	 * opened from here.
	 */
	public static final String TAG_TRAFFIC_MAIN_FRAGMENT = "TrafficMainFragment";
	private TabPageIndicator mIndicator;
	private ViewPager viewPager;//显示主要内容的viewpager
	private ViewPagerAdapter viewPagerAdapter;
	private List<Category> mCategoriesList;
	private RelativeLayout progress;
	private TrafficCategoryTask task;
	private RelativeLayout btnBaoliao;
	/**
	 * message and isSucessful are written in the task's background step and read in onPostExecute.
	 */
	String message = "";
	boolean isSucessful = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_traffic_home_layout, null);
		// findview must create the views and the pager adapter before the task starts, because
		// onPreExecute shows the progress view and onPostExecute fills viewPagerAdapter.
		findview(v);
		getTrafficCategory();
		initview();
		return v;
	}

	private void getTrafficCategory() {
		// Any previous task is passed to cancelTask before a new one replaces it.
		cancelTask(task);
		task = new TrafficCategoryTask();
		task.execute();
	}

	private void findview(View v) {
		mIndicator = (TabPageIndicator) v.findViewById(R.id.tab_page_indicator_topic);
		viewPager = (ViewPager)v.findViewById(R.id.viewpager_topic);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
		// Uses the child fragment manager because the content pages are fragments nested inside
		// this fragment.
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		btnBaoliao = (RelativeLayout) v.findViewById(R.id.rel_uploading_traffic);
	}
	
	private void initview() {
		viewPager.setAdapter(viewPagerAdapter);
		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(this);
		btnBaoliao.setOnClickListener(this);
	}


	/**
	 * viewpager的适配器
	 *
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Null until the categories arrive. While it is null, getCount returns zero and the pager
		 * shows no pages.
		 */
		private List<Category> mlistCategorie;
		
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setMlistCategories(List<Category> mlistCategories) {
			this.mlistCategorie = mlistCategories;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built on each call. The category id goes into its arguments rather
			// than a constructor, so the framework can recreate the fragment with the same
			// category.
			int categoryId = mlistCategorie.get(position).getId();
			Fragment fragment = new TrafficContentFragment();
			Bundle data = new Bundle();
			data.putInt("id", categoryId);
			fragment.setArguments(data);
			return fragment;
		}

		@Override
		public int getCount() {
			return mlistCategorie != null ? mlistCategorie.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab labels come from each category's title.
			return mlistCategorie.get(position).getTitle();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Page changes need no handling here, so these listener methods are left empty.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
	class TrafficCategoryTask extends MyAsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view is shown before the request and hidden again first in
			// onPostExecute.
			progress.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Object doInBackground() {
			// The response JSON yields the category list, the message and the success flag.
			String json = CisApi.getCategoryList(5,rein);
			mCategoriesList = JsonParser.parseCategoryList(json);
			message = JsonParser.showMessger(json);
			isSucessful = JsonParser.isSucessful(json);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				progress.setVisibility(View.GONE);
				if(isSucessful){
					// Only null counts as missing data here. An empty list is passed through and
					// gives a pager with no pages.
					if(mCategoriesList != null){
						viewPagerAdapter.setMlistCategories(mCategoriesList);
						viewPagerAdapter.notifyDataSetChanged();
						// The indicator builds its own tabs from the pager's titles, so it needs
						// its own notify call after the adapter's.
						mIndicator.notifyDataSetChanged();
					}else{
						showToast("获取数据失败");
					}
					
				}else{
					showToast(message);
				}
			} catch (Exception e) {
				showToast("网络异常！");
				e.getStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Lifecycle log lines under the "wh" tag, as in onDetach below.
		Log.i("wh", "TrafficMainFragment--onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		Log.i("wh", "TrafficMainFragment--onDetach()");
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Only the report button is handled, and clicks from any other view are ignored.
		if (btnBaoliao == v) {
			Intent mBaoliaoIntent = new Intent(context, BaoliaoMainActivity.class);
			mBaoliaoIntent.putExtra("tag", TAG_TRAFFIC_MAIN_FRAGMENT);
			startActivity(mBaoliaoIntent);
		}
	}
	
}
