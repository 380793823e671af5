/*
 * News tab fragment: it sets the inherited task to a CategoryAsyncTask built with 1, then lets the
 * base class build the view, using the same fallback if that throws.
 */
package com.torvevo.pandanews.view.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.view.base.BaseTabFragment;

/**
 * 新闻主页面
 * 
 */
public class NewsMainFragment extends BaseTabFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {

			task = new CategoryAsyncTask(1);
			
			return super.onCreateView(inflater, container, savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

}
