/*
 * Shows one zoomable photo page per Content in the list given through setContentList, loading each
 * picture with the imageLoader and options the class takes from ImageLoaderInterface. getCount and
 * getItem read that list directly. instantiateItem inflates a page, wires the tap listener, starts
 * the load and shows a progress bar until the loader reports an outcome. Each page view is itself
 * the key the pager keeps. Because getItemPosition always answers POSITION_NONE, calling
 * setContentList and then notifyDataSetChanged rebuilds every page from the new list.
 */
package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集详情的分页：每页一张可缩放的图片（PhotoView）。
 * A tap on a photo goes to the listener given at construction. Pages are built when shown and
 * dropped when the pager lets them go.
 */
public class GalleryDetailViewPagerAdapter extends PagerAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
	/**
	 * Null until setContentList is called; in that state getCount reports 0 and getItem returns
	 * null for every position.
	 */
	private ArrayList<Content> contentList;

	public GalleryDetailViewPagerAdapter(Context context,
			PhotoViewAttacher.OnPhotoTapListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.photoTapListener = listener;
	}

	/**
	 * Replaces the pictures shown. The list is kept by reference.
	 */
	public void setContentList(ArrayList<Content> contentList) {
		this.contentList = contentList;
	}

	/**
	 * 返回第position张图片的内容；位置不存在时返回null
	 */
	public Content getItem(int position) {
		// A missing list or an out-of-range position gives null, e.g. position 5 of a 5-item list;
		// instantiateItem relies on this to build an empty page instead of throwing.
		if (contentList == null || position < 0 || position >= contentList.size()) {
			return null;
		}
		return contentList.get(position);
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false so the page is attached exactly once, by the container.addView
		// call further down.
		View page = inflater.inflate(R.layout.gallery_detail_pager_item, container, false);
		PhotoView photoView = (PhotoView) page.findViewById(R.id.gallery_detail_pager_item_photoview);
		// Declared final so the loading callbacks below can hide it.
		final ProgressBar progressBar = (ProgressBar) page
				.findViewById(R.id.gallery_detail_pager_item_progress);
		photoView.setOnPhotoTapListener(photoTapListener);
		Content content = getItem(position);
		if (content != null) {
			progressBar.setVisibility(View.VISIBLE);
			// All three terminal callbacks (complete, failed, cancelled) hide the bar, so it does
			// not keep spinning once the request has ended.
			imageLoader.displayImage(content.getImageURL(), photoView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
		} else {
			// No Content at this position means nothing to load, so the spinner is hidden straight
			// away.
			progressBar.setVisibility(View.GONE);
		}
		// The pager expects instantiateItem to add the view itself; destroyItem later removes this
		// same object.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page view that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, since a new gallery replaces all pictures.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
