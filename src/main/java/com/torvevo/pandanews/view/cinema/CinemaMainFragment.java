/*
 * Builds the cinema home screen: a paged carousel of recommended items with a dot indicator, above
 * a grid of categories. Creating the view wires both adapters and starts two background tasks. One
 * fetches the recommendation JSON over HTTP and fills the carousel. The other fetches a category
 * list and fills the grid. Each task stores its parsed list in a fragment field from the
 * background thread and reads it back on the UI thread in onPostExecute. Tapping a page opens
 * CinemaDetailsActivity, and tapping a grid cell opens CinemaListActivity.
 */
package com.torvevo.pandanews.view.cinema;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.cinema.adapter.CinemaMainGridAdapter;
import com.torvevo.pandanews.view.cinema.adapter.RecommendPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class CinemaMainFragment extends BaseFragment {
	private RelativeLayout progressBar;
	Rein rein;
	/**
	 * Action name appended to the query string of the recommendation URL built in
	 * CinemaRecommendTask.
	 */
	private  String GET_CINEMARECOMMEND ="get_cinemarecommend";
	private int categoryId;
	private GridView mainGridView;
	private CinemaMainGridAdapter contentAdapter;
	private CinemaListNameTask nametask;
	/**
	 * Written by CinemaListNameTask.doInBackground off the UI thread and read only in its
	 * onPostExecute.
	 */
	private List<Category>categories;
	//推荐
	private ViewPager recommendViewPager;
	private CirclePageIndicator mIndicator;
	private CinemaRecommendTask task;
	/**
	 * Written by CinemaRecommendTask.doInBackground and read in its onPostExecute.
	 */
	private  List<Content>topList;
	private RecommendPagerAdapter pagerAdapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		View v = inflater.inflate(R.layout.fragment_cinema, null);
		progressBar = (RelativeLayout) v.findViewById(R.id.loading_layout);
		mainGridView = (GridView)v.findViewById(R.id.pull_refresh_grid);
		recommendViewPager = (ViewPager)v.findViewById(R.id.recommend_viewpaper);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		// init sets adapters and listeners on the views found above, so it must run after they are
		// assigned.
		init(inflater);
		return v;
	}
	 private void init(LayoutInflater inflater){
		 rein = new Rein();
		//推荐
		 pagerAdapter = new RecommendPagerAdapter(inflater,new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
			// RecommendPagerAdapter tags each page root with its Content and sets this listener on
			// that root in instantiateItem, so v is the root and its tag is a Content.
			Content content = (Content)v.getTag();
			Intent intent= new Intent (getActivity(),CinemaDetailsActivity.class);
			intent.putExtra("contentId", content.getId());
			getActivity().startActivity(intent);
			}
		});
		
		recommendViewPager.setAdapter(pagerAdapter);
		// The indicator reads its page count from the pager's adapter, so the adapter is set
		// first.
		mIndicator.setViewPager(recommendViewPager);
		// The grid gets this adapter only once categories have arrived, because
		// CinemaMainGridAdapter.getCount reads its list without a null check.
		contentAdapter = new CinemaMainGridAdapter(inflater);
		
		mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which here is the Category at
				// that cell.
				Category c=(Category) parent.getItemAtPosition(position);
				Intent intent = new Intent (getActivity(),CinemaListActivity.class);
				intent.putExtra("categoryId", c.getId());
				intent.putExtra("title", c.getTitle());
				startActivity(intent);
			}
		});
		getRecomemd();
		getListName();
	 }
	private void getListName(){
		// A running earlier task is cancelled before it is replaced, so its onPostExecute does not
		// run and cannot overwrite the grid.
		if(nametask!=null&&nametask.getStatus()==AsyncTask.Status.RUNNING){
			nametask.cancel(true);
		}
		nametask = new CinemaListNameTask();
		nametask.execute();
	}
	
	
	private void getRecomemd() {
		if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING)
		task.cancel(true);
		task = new CinemaRecommendTask();
		task.execute();
	}
	class CinemaListNameTask extends AsyncTask<Void, Void, TaskResult>{

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected TaskResult doInBackground(Void... params) {
			TaskResult result=null;
			String jsonString;
			try {
				// Any exception from the fetch or the parse is caught below and turns into FAILED.
				jsonString = CisApi.getCategoryList(9, rein);
				categories = JsonParser.
						parseCategoryList(jsonString);
				result = TaskResult.OK;
			} catch (Exception e) {
				result = TaskResult.FAILED;
			}
			return result;

		}

		protected void onPostExecute(TaskResult result) {
			// Hides the loading overlay whatever the outcome. The overlay was shown by
			// CinemaRecommendTask.onPreExecute.
			progressBar.setVisibility(View.GONE);
			try {
				switch (result) {
				case OK:
					// A successful fetch that parses to an empty list is reported to the user the
					// same way as a failure.
					if (categories != null&&categories.size()>0) {
						contentAdapter.setContentList(categories);
						// Setting the adapter here is the first time the grid calls getCount.
						// setContentList appends when the adapter already holds a list.
						mainGridView.setAdapter(contentAdapter);
						contentAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "数据加载失败",5).show();
					}
					break;
				case FAILED:
					Toast.makeText(getActivity(), "数据加载失败", 5).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	class CinemaRecommendTask extends AsyncTask<Void, Void, TaskResult>{

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult result = null;
			try {
				String url = "http://video.example:60080/api/wireless.php?action="
						+ GET_CINEMARECOMMEND;
				String jsonString = HttpUtils.requestGet(url,rein);
				
				topList = JsonParser.parseRecommendedCinema(jsonString);
				result = TaskResult.OK;
			} catch (Exception e) {
				result = TaskResult.FAILED;
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			// result is OK or FAILED on every path of doInBackground, so the switch always matches
			// one case.
			try {
				switch (result) {
				case OK:
					if (topList != null && topList.size() > 0) {
					// setContentList replaces all pages. The indicator is notified separately so
					// that it redraws its dots for the new count.
					pagerAdapter.setContentList(topList);
					pagerAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "数据加载失败",
								5).show();

					}
					break;
				case FAILED:
					Toast.makeText(getActivity(), "数据加载失败", 5)
							.show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
		}
			
			
			
		}
	}
}
