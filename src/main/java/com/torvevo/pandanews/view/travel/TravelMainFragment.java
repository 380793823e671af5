/*
 * Assigns the base tab fragment a CategoryAsyncTask built with 10, then lets the base class create
 * the view.
 */
package com.torvevo.pandanews.view.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.view.base.BaseTabFragment;

/***
 * 在线旅游
 */
public class TravelMainFragment extends BaseTabFragment{
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A new task is assigned on every view creation, before super.onCreateView runs.
		task = new CategoryAsyncTask(10);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
