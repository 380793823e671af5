/*
 * Thin layer over RecommendPagerAdapter that lets a recommendation list be swapped in.
 * setRecommendedList only forwards the list to setContentList. getItemPosition answering
 * POSITION_NONE makes the pager discard and recreate all pages on every notifyDataSetChanged.
 */
package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.view.cinema.adapter.RecommendPagerAdapter;

import java.util.ArrayList;

/**
 * 推荐内容的轮播分页（首页和栏目页）：影院推荐的分页，每页是一张推荐图片和它的标题，页的 tag 是它的 Content。
 * A new list replaces every page at the next notifyDataSetChanged.
 */
public class RecommendedPagerAdapter extends RecommendPagerAdapter {

	public RecommendedPagerAdapter(LayoutInflater inflater, View.OnClickListener listener,
			Context context) {
		super(inflater, listener);
	}

	/**
	 * Follow with notifyDataSetChanged, or the pages already built keep showing the old items.
	 */
	public void setRecommendedList(ArrayList<Content> recommendedList) {
		setContentList(recommendedList);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** 去掉的是这一页原来的视图（列表换过后同一位置已是新视图） */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
