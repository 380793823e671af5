/*
 * A fragment that uses the same grid layout as the cinema list screen and is built through
 * newInstance with an "index" argument. Creating the view binds the grid to a
 * CinemaListGridAdapter and starts CinemaListTask. The task shows the loading layout, returns OK
 * from the background without fetching anything, and hides the layout again. Item taps do nothing.
 */
package com.torvevo.pandanews.view.cinema;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.cinema.adapter.CinemaListGridAdapter;

public class CinemaListFragment extends BaseFragment{
	private RelativeLayout progressBar;
	CinemaListTask task;
	private PullToRefreshGridView pullToRefreshGridView;
	CinemaListGridAdapter listAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.fragment_cinema_list, null);
		findView(inflater,v);
		return v;
	}
	private void findView(LayoutInflater inflater,View v){
		progressBar=(RelativeLayout)v.findViewById(R.id.loading_layout);
		// The adapter is built from the inflater here, whereas the list activity passes itself.
		listAdapter = new CinemaListGridAdapter(inflater);
		pullToRefreshGridView=(PullToRefreshGridView)v.findViewById(R.id.pull_refresh_grid);
		pullToRefreshGridView.setAdapter(listAdapter);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Runs on every view creation, so each recreated view starts a new load.
		getList();
		
	}
	/**
	 * The index goes into the arguments Bundle so it survives when the system recreates the
	 * fragment.
	 */
	public static CinemaListFragment newInstance(int index) {
		CinemaListFragment f = new CinemaListFragment();
		Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
	}
	//查电影的异步
	private void getList() {
		// A running task is cancelled so that its onPostExecute never reaches the new view's
		// spinner.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CinemaListTask();
		task.execute();

	}
	class CinemaListTask extends AsyncTask<Void, Void, TaskResult> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected TaskResult doInBackground(Void... params) {
			TaskResult result;
			try {  
				result=TaskResult.OK;
			} catch (Exception e) {
				result=TaskResult.FAILED;
			}
			return result;
		}
		@Override
		protected void onPostExecute(TaskResult result) {
			// Hides the spinner whatever the result is.
			progressBar.setVisibility(View.GONE);
		}
	}
}
