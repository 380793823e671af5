/*
 * Lists the galleries of one category inside a tab. onCreateView attaches a GalleryListAdapter to
 * the inherited list view. getData starts a background task that fetches the current page for
 * categoryId through CisApi and hands the parsed list to the adapter together with the category
 * id.
 */
package com.torvevo.pandanews.view.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.adapter.GalleryListAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseListFragment;

import java.util.ArrayList;

public class GalleryListFragment extends BaseListFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		listAdapter = new GalleryListAdapter(inflater, context);
	    listView.setAdapter(listAdapter);
	    return v;
	}

	@Override
	protected void getData() {
		// The earlier task is cancelled first, so a stale request cannot overwrite a newer one.
		if (this.task != null) {
			this.task.cancel();
	    }
		this.task = new CustomTask();
		task.execute();
	}
	
	class CustomTask extends MyAsyncTask {
		private ArrayList<Content> contentList;
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			if (!this.isCancelled()) {
				// Each request's rein is recorded in reins before the call is made.
				reins.add(this.rein);
				String jsonString = CisApi.getGalleryList(categoryId, page, this.rein);
				contentList = JsonParser.parseGalleryList(categoryId, jsonString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			loading.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// On failure the previous entries stay, but the refresh indicator and loading view are
			// still cleared.
			if (contentList != null) {
			    listAdapter.setContentList(categoryId, contentList);
			}
			listAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
