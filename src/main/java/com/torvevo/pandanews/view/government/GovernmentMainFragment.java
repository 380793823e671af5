/*
 * Android fragment for one category tab that sets the inherited task to a category task built with
 * 2, then lets the base class build the view.
 */
package com.torvevo.pandanews.view.government;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.view.base.BaseTabFragment;

public class GovernmentMainFragment extends BaseTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The task must be assigned before the super call so it is already set while the base
		// class creates its view.
		task = new CategoryAsyncTask(2);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
