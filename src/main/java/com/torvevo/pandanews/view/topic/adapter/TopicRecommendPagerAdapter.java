/*
 * Pages a list of recommended Content items, one image per page, with one shared click listener
 * that finds the tapped item from the image's tag. instantiateItem inflates each page view, adds
 * it to the container and returns the view itself as the page key. isViewFromObject therefore
 * compares by identity, and destroyItem removes the view again. The list and the listener are set
 * through the setters.
 */
package com.torvevo.pandanews.view.topic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.List;

public class TopicRecommendPagerAdapter extends PagerAdapter implements
		ImageLoaderInterface {

	private List<Content> listRecommendContent;
	
	private LayoutInflater inflaterLinLayout;
	private Context mContext;
	private View.OnClickListener ivOnClickListener;
	
	public TopicRecommendPagerAdapter(Context context) {
		inflaterLinLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	public void setListRecommendContent(List<Content> listRecommendContent) {
		this.listRecommendContent = listRecommendContent;
	}
	
	public void setIvOnClickListener(View.OnClickListener ivOnClickListener) {
		this.ivOnClickListener = ivOnClickListener; 
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return (listRecommendContent != null && listRecommendContent.size() > 0) ? listRecommendContent.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the page View itself as the
		// key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflaterLinLayout.inflate(R.layout.recommend_image_layout, null);
		try {
			Content content = listRecommendContent.get(position);
			ImageView imageAware = (ImageView) v.findViewById(R.id.recommend_image);
			// The Content is stored on the image's tag so that ivOnClickListener can tell which
			// item was tapped from the clicked view.
			imageAware.setTag(content);
			imageAware.setOnClickListener(ivOnClickListener);
			imageLoader.displayImage(content.getImageURL(), imageAware, options);
			// Reached only when the steps above succeed. If an exception occurs, the view is not
			// added but is still returned as the key.
			container.addView(v);
		} catch (Exception e) {
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// A destroyed page's view is removed from the container.
			container.removeView((View) object);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Empties the caller's list in place and does not notify the pager.
	 */
	public void cleartRecommendContentData() {
		if (null != listRecommendContent) {
			listRecommendContent.clear();
		}
	}
	
	
}
