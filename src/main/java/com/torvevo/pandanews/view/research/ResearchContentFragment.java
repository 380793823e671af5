/*
 * Shows one category's votes in a pull-to-refresh list, loading pages in a background task and
 * pairing them with vote records kept in a local database. onCreateView reads the category id,
 * opens the database and calls refresh, which empties the accumulated list and starts again from a
 * new Page; pulling up advances the page and appends. After each load the adapter receives the
 * whole accumulated list plus the stored vote records. submitVote runs VoteTask, which on a "000"
 * response stores the vote locally and reloads the stored records so the list re-renders.
 */
package com.torvevo.pandanews.view.research;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.bean.VoteOption;
import com.torvevo.pandanews.database.PandanewsUserVoteDAO;
import com.torvevo.pandanews.util.JSONObject;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.research.adapter.ResearchContentAdapter;
import com.torvevo.pandanews.view.research.adapter.VoteAdapter;
import com.torvevo.pandanews.view.user.User;

import java.util.ArrayList;
import java.util.Date;

public class ResearchContentFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private int categoryId;
	protected PullToRefreshListView listView;
	protected RelativeLayout loading;
	/**
	 * Replaced by a new task on every refresh and every page load.
	 */
	private ResearchListTask task;
	private ResearchContentAdapter adapter;
	protected Page page;
	/**
	 * Holds only the latest page; doInBackground writes it off the main thread and onPostExecute
	 * reads it.
	 */
	private ArrayList<Vote> contentList;
	
	Vote vote=new Vote();
	Vote votereturn=new Vote();
	private PandanewsUserVoteDAO voteDao;
	/**
	 * Records read back from the local database and handed to the adapter after each load and each
	 * successful vote.
	 */
	ArrayList<Vote> voteidList=new ArrayList<Vote>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reaserac_content_list,
				null);
		categoryId = getArguments().getInt("categoryId");
		loading = (RelativeLayout) v.findViewById(R.id.loading_layout);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.news_research_list);
		adapter = new ResearchContentAdapter(inflater, this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		// The request object and the open database must exist before refresh runs, because the
		// task uses rein in doInBackground and voteDao in onPostExecute.
		rein = new Rein();
		voteDao = new PandanewsUserVoteDAO(getActivity());
		voteDao.OpenDB();
		listAll = new ArrayList<Vote>();

		// /获取数据
		refresh();

		return v;
	}

	private void getList() {
		task = new ResearchListTask();
		task.execute();
	}

	class ResearchListTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			try {
				reins.add(rein);
				String jsonString = CisApi.getVoteList(categoryId, page, rein);
				contentList = JsonParser.parseVotetList(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
				// 失败时不再沿用上一页的数据
				contentList = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			listView.onRefreshComplete();
			try {
				// An empty or failed page adds nothing but still redraws; a non-empty page is
				// appended to listAll, so after two pull-ups the adapter holds all three pages
				// loaded since the last refresh.
				if (contentList != null && contentList.size() > 0) {
					if (voteidList!=null&&voteidList.size()>0) {
						voteidList.clear();
					}
					listAll.addAll(contentList);
					voteidList=voteDao.query();
					adapter.setvoteidlist(voteidList);
					adapter.setContentList(listAll);
				} 
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(getActivity(), "数据加载失败", 5).show();
				loading.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	};
	private ArrayList<Vote> listAll;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = Utils.formatData(new Date(), "MM-dd HH:mm");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		refresh();
	}

	/**
	 * Empties listAll and the adapter and restarts from a fresh Page, so a pull-down replaces the
	 * list rather than appending to it.
	 */
	private void refresh() {
		if (listAll != null && listAll.size() > 0) {
			listAll.removeAll(listAll);
		}
		page = new Page();
		adapter.clearDate();
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page.nextPage();
		getList();
	}

	private User user;
	private Rein rein;
	ProgressDialog dialog;
	VoteOption voteOption;
	/**
	 * Stores the vote and option ids in fields that VoteTask reads later, so a second call before
	 * the first task finishes overwrites them.
	 */
	public void submitVote(Vote selectedVote,String optionIds) {
		try {
			oid=optionIds;
			vote=selectedVote;
			voteTask = new VoteTask();
			voteTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	private String oid;
	private String resultReturn;
	
	private ResearchContentFragment.VoteTask voteTask;
	class VoteTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), "",
					"正在投票");
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			// 上一次投票的结果不算这一次的
			resultReturn = null;
			try {
				reins.add(rein);
				String jsonString = CisApi.getUserVote(vote, oid,rein);
				
				// The "code" field decides success in onPostExecute; the same JSON is parsed again
				// to get the server's copy of the vote.
				JSONObject jsonObj = new JSONObject(jsonString);
				resultReturn = jsonObj.getString("code");
				votereturn=JsonParser.parseUserVotet(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only code "000" counts as success. The server's total, vote id and option percentages
			// are copied into the local vote before it is stored, so the reloaded id list marks it
			// as voted.
			if (!TextUtils.isEmpty(resultReturn) && resultReturn.equals("000")) {
				vote.setTotal(votereturn.getTotal());
				vote.setVoteid(votereturn.getVoteid());
				vote.setOptionList(votereturn.getOptionList());
				Log.d("vote", votereturn.getVoteid()+"");
				voteDao.insert(vote);
				showToast("投票成功");
				voteidList=voteDao.query();
				adapter.setvoteidlist(voteidList);
			} else {
				showToast("投票失败");
				adapter.adapter.listData.clear();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}
	
	
	/**
	 * Clears the nested adapter's data and redraws whenever a started activity returns, whatever
	 * the request or result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		adapter.adapter.listData.clear();
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * VoteAdapter.listData is static and so shared by every instance; it is cleared here together
	 * with the accumulated list.
	 */
	@Override
	public void onDestroy() {
		VoteAdapter.listData.clear();
		if (listAll != null && listAll.size() > 0) {
			listAll.removeAll(listAll);
		}
		super.onDestroy();
	}

}
