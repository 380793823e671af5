/*
 * Loads the report categories from the server and shows one ContentListFragment page per category
 * in a ViewPager with a tab indicator. getCategoryList hands any previous CategoryTask to
 * cancelTask and starts a new one. The task fetches and parses into mListCategories in the
 * background. On completion it gives the list to ViewPagerAdapter and refreshes both pager and
 * indicator. An empty result or an error shows a toast and the reload button, which restarts the
 * load; the back button finishes the activity.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.jsonparser.JsonParserBaoliao;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener
{

	private TabPageIndicator mIndicator;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Written by CategoryTask in the background and read by the adapter's getPageTitle; the
	 * adapter's own copy is set only on a successful load.
	 */
	private List<Category> mListCategories;
	private Button reloadBtn;
	private RelativeLayout progress;
	private CategoryTask categoryTask;
	private ImageButton back;
	private TextView tvTitle;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_home, null);
		findview(v);
		getCategoryList();
		initview();
		return v;
	}

	private void getCategoryList()
	{
		cancelTask(categoryTask);
		// a task instance can only be executed once
		categoryTask = new CategoryTask();
		categoryTask.execute();
	}

	private void findview(View v)
	{
		back = (ImageButton) v.findViewById(R.id.activity_back_button);
		back.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.activity_title_text_view);
		tvTitle.setText("全部报料");
		mIndicator = (TabPageIndicator) v.findViewById(R.id.index_indicator);
		viewPager = (ViewPager) v.findViewById(R.id.index_pager);
		reloadBtn = (Button) v.findViewById(R.id.reload_button);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
		categoryTask = new CategoryTask();
	}

	private void initview()
	{

		// Pages are added to getChildFragmentManager(), so they live and are restored with this fragment.
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(this);
		reloadBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == reloadBtn)
		{
			getCategoryList();
		} else if (v == back)
		{
			getActivity().finish();
		}
	}

	class ViewPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Null until a load succeeds; getCount then returns 0, so the pager shows no pages.
		 */
		private List<Category> listCategories;

		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public void setListCategories(List<Category> listCategories)
		{
			this.listCategories = listCategories;
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each page gets its category id and a flag that is true only at position 0, e.g. the
			// first tab gets isHomePage = true.
			int categoryId = listCategories.get(position).getId();
			ContentListFragment fragment = new ContentListFragment();
			Bundle data = new Bundle();
			data.putInt(ContentListFragment.EXTRA_CATEGORY_ID, categoryId);
			data.putBoolean(ContentListFragment.EXTRA_IS_HOME_PAGE,
					position == 0);
			fragment.setArguments(data);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return listCategories != null ? listCategories.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Titles come from the outer mListCategories, which is the same list that
			// setListCategories received once a load has succeeded.
			return mListCategories.get(position).getTitle();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
		}

	}

	class CategoryTask extends MyAsyncTask
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			reloadBtn.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground()
		{
			String url = "http://media.example:60081/mms4/disclose/listCategoryByParentId.jspa";
			TaskResult result;
			try
			{
				// Cancellation is checked only before the request starts; a running download is
				// not interrupted.
				if (isCancelled())
				{
					result = TaskResult.CANCEL;
				} else
				{

					// Any exception from the fetch or parse becomes FAILED; onPostExecute does not
					// read this result and decides from mListCategories instead.
					String json = HttpUtils.getContent(url);
					mListCategories = JsonParserBaoliao
							.parseBaoliaoCategoryList(json);
					result = TaskResult.OK;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);

			try
			{
				progress.setVisibility(View.GONE);
				// A cancelled task only hides the progress view and leaves the reload button as it
				// is.
				if (!isCancelled())
				{
					// Null or empty categories count as failure and bring the reload button back.
					if (mListCategories != null && mListCategories.size() > 0)
					{
						viewPagerAdapter.setListCategories(mListCategories);
						viewPagerAdapter.notifyDataSetChanged();
						mIndicator.notifyDataSetChanged();
						reloadBtn.setVisibility(View.GONE);
					} else
					{
						showToast("获取数据失败！");
						reloadBtn.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e)
			{
				showToast("网络连接异常！");
				reloadBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Page-change callbacks are required by the listener interface and do nothing here.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{

	}

}
