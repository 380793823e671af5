/*
 * Hosts the research section as a tabbed ViewPager whose pages come from a category list fetched
 * in the background. onCreateView wires the pager, its adapter and the tab indicator with no data
 * yet; onActivityCreated starts CategoryTask, and when it returns a non-empty list the adapter and
 * indicator are refreshed so one tab appears per category. Each tab's page is a
 * ResearchContentFragment given that category's id.
 */
package com.torvevo.pandanews.view.research;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.widget.LinearLayoutNestViewPager;
import com.torvevo.pandanews.widget.TabPageIndicator;

import java.util.List;

public class ResearchMainFragment extends BaseFragment {

	private RelativeLayout progressBarLayout;

	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private ViewPagerAdapter adapter;
	private CategoryTask categoryTask;
	private List<Category> categories;

	protected LinearLayoutNestViewPager nestViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_research, null);
		progressBarLayout = (RelativeLayout) v
				.findViewById(R.id.loading_layout);
		viewPager = (ViewPager) v.findViewById(R.id.fragment_main_viewpager);
		// Uses the child fragment manager so the page fragments belong to this fragment rather
		// than to the activity.
		adapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		indicator = (TabPageIndicator) v
				.findViewById(R.id.fragment_main_indicator);
		indicator.setViewPager(viewPager);



		rein = new Rein();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the fetch only after the view exists, since the task shows and hides
		// progressBarLayout and updates the adapter and indicator.
		loadNewsCategory();
		super.onActivityCreated(savedInstanceState);
	}

	Rein rein;

	private void loadNewsCategory() {
		categoryTask = new CategoryTask();
		categoryTask.execute();
	}

	class CategoryTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			progressBarLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			try {
				reins.add(rein);
				// A failed request leaves categories unchanged, which on the first load is null,
				// so onPostExecute shows the failure toast.
				String jsonString = CisApi.getCategoryList(11, rein);
				categories = JsonParser.parseCategoryList(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			progressBarLayout.setVisibility(View.GONE);
			super.onPostExecute(result);
			if (categories != null && categories.size() > 0) {
				adapter.setCategoryList(categories);
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), "数据加载失败", 5).show();
			}
		}
	}

	/**
	 * Reports zero pages until setCategoryList is called, so the pager stays empty while
	 * CategoryTask runs.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private List<Category> categoryList;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setCategoryList(List<Category> categoryList) {
			this.categoryList = categoryList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categoryList.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return categoryList != null ? categoryList.size() : 0;
		}

		/**
		 * Creates a new fragment for each requested position and passes the category id in its
		 * arguments, which ResearchContentFragment reads in onCreateView; arguments are kept when
		 * the framework destroys and recreates the pages of a state pager adapter.
		 */
		@Override
		public Fragment getItem(int position) {
			int categoryId = categoryList.get(position).getId();
			Fragment f = new ResearchContentFragment();
			Bundle b = new Bundle();
			b.putInt("categoryId", categoryId);
			f.setArguments(b);
			return f;
		}
	}

}
