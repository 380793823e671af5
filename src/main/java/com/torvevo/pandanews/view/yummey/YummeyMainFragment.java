/*
 * Assigns the inherited task field a CategoryAsyncTask built with 7, then hands view creation to
 * BaseTabFragment, so the task is already set when that base call runs.
 */
package com.torvevo.pandanews.view.yummey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.view.base.BaseTabFragment;

public class YummeyMainFragment extends BaseTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		task = new CategoryAsyncTask(7);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
