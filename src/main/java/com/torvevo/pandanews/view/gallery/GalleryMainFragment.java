/*
 * The gallery section's tab host. It supplies BaseTabFragment with an adapter that builds one
 * GalleryListFragment per category, and with a CategoryAsyncTask for loading the categories.
 */
package com.torvevo.pandanews.view.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.adapter.CategoryTabPagerAdapter;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.view.base.BaseTabFragment;

public class GalleryMainFragment extends BaseTabFragment{
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreateView runs.
		adapter = new GalleryTabAdapter(getChildFragmentManager());
		task = new CategoryAsyncTask(4);
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	class GalleryTabAdapter extends CategoryTabPagerAdapter {

		public GalleryTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null while the category list has not been loaded.
			if (cateList == null)
				return null;
			Category cate = cateList.get(position);
			// Each tab gets a new GalleryListFragment whose arguments carry the category id and
			// title under "categoryId" and "categoryTitle".
			Bundle bundle = new Bundle();
			bundle.putInt("categoryId", cate.getId());
			bundle.putString("categoryTitle", cate.getTitle());
			Fragment fragment = new GalleryListFragment();
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
