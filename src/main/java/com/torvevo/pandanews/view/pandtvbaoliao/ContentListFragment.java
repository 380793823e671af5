/*
 * Shows one category's items in a pull-to-refresh list, fetched ten per request. Pulling down
 * resets the shared Page to the first page, and pulling up advances it. Both then go through
 * loadContentList, which hands the previous task to cancelTask and starts a fresh ContentListTask.
 * The task downloads and parses in the background into contentList. Back on the UI side it either
 * replaces the adapter's data (first page) or appends to it, and rolls the page back when nothing
 * came. Tapping a row opens the detail activity with the item's id.
 */
package com.torvevo.pandanews.view.pandtvbaoliao;

import android.app.Activity;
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
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoLiaoDetailActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.adapter.ContentListAdapter;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Page;
import com.torvevo.pandanews.view.pandtvbaoliao.jsonparser.JsonParserBaoliao;

import java.util.Date;
import java.util.List;

public class ContentListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{

	public static final String EXTRA_CATEGORY_ID = "categoryId";
	public static final String EXTRA_IS_HOME_PAGE = "isHomePage";
	/**
	 * Shared paging state: the refresh handlers move it before a load, and the task reads it both
	 * when building the URL and when deciding how to apply results.
	 */
	private Page page = new Page();
	/**
	 * Written by doInBackground and read by onPostExecute; it holds only the latest request's
	 * rows, not the whole list shown.
	 */
	private List<Content> contentList;
	private Activity mActivity;
	private int categoryId;
	private ContentListAdapter contentListAdapter;
	private ContentListTask contentListTask;
	private PullToRefreshListView ptfListView;
	private RelativeLayout progress;

	@Override
	public void onAttach(Activity activity)
	{
		// Kept as the context for the adapter and for the detail Intent.
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater
				.inflate(R.layout.fragment_content_list_baoliao_layout, null);
		findview(v);
		initview();
		return v;
	}

	private void findview(View v)
	{
		ptfListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
		contentListAdapter = new ContentListAdapter(mActivity);
	}

	private void initview()
	{
		ptfListView.setAdapter(contentListAdapter);
		ptfListView.setOnItemClickListener(this);
		ptfListView.setOnRefreshListener(this);
		ptfListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Arguments must be set before the view is created (HomeFragment's pager adapter does
		// this); without them getArguments() returns null and this line throws.
		categoryId = getArguments().getInt(EXTRA_CATEGORY_ID);
		loadContentList();
	}

	private void loadContentList()
	{
		// A new task object is made for every load rather than re-running the old one.
		cancelTask(contentListTask);
		contentListTask = new ContentListTask();
		contentListTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Content c = (Content) parent.getItemAtPosition(position);
		Intent intent = new Intent(mActivity, BaoLiaoDetailActivity.class);
		// The detail screen receives the item id under the key "BID".
		intent.putExtra("BID", c.getId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Label shows month-day and hour:minute of this pull.
		String label = Utils.formatData(new Date(), "MM-dd HH:mm");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		page.setFirstPage();
		loadContentList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The page is advanced before the request; if that page turns out empty, onPostExecute
		// rolls it back, so repeated pulls at the end keep asking for the same next page.
		page.nextPage();
		loadContentList();
	}

	class ContentListTask extends MyAsyncTask
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground()
		{
			// Page size is fixed at 10; categoryId comes from the fragment arguments and the page
			// number is read when the task runs.
			String url = String
					.format("http://media.example:60081/mms4/disclose/listApprovedProgramByCategoryId.jspa?categoryId=%s&page=%s&perPage=10",
							categoryId, page.getCurrentPage());
			String result = HttpUtils.getContent(url);
			contentList = JsonParserBaoliao.parseBaoliaoContentList(result);
			return result;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			try
			{
				// Ends the pull animation on every completion, empty or not.
				ptfListView.onRefreshComplete();
				progress.setVisibility(View.GONE);
				// Example: pulling up from page 2 to 3 with no rows shows "no more" and rolls back
				// to 2; an empty first page shows no toast.
				if (contentList == null || contentList.size() == 0)
				{
					if (!page.isFirstPage())
					{
						showToast("没有更多了");
					}
					page.rollBackPage();
				}else
				{
					// A first-page load replaces the list, later pages append to it.
					if (page.isFirstPage())
					{
						contentListAdapter.clearData();
					}
					contentListAdapter.addData(contentList);
				}
				contentListAdapter.notifyDataSetChanged();
			} catch (Exception e)
			{
				showToast("网络连接异常!");
			}

		}

	}

}
