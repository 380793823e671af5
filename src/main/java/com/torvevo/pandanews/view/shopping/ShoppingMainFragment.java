/*
 * Tab fragment whose content is built by BaseTabFragment, set up with a CategoryAsyncTask created
 * with the value 6.
 */
package com.torvevo.pandanews.view.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.view.base.BaseTabFragment;

/**
 * 购物频道
 */
public class ShoppingMainFragment extends BaseTabFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The task is assigned before the base onCreateView runs, so it is already in place while
		// the base builds the view.
		task = new CategoryAsyncTask(6);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
