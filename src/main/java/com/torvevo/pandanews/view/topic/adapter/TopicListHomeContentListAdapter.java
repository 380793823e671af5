/*
 * Binds a list of Content items to list rows that show a title, a creation time and, when the item
 * has an image URL, an image. setMlistTopicContentList hands the list in, and every bind reads it
 * directly. Rows are recycled through a ViewHodler stored as the row's tag, so findViewById runs
 * once per inflated row. Images load through the imageLoader and options that come from
 * ImageLoaderInterface.
 */
package com.torvevo.pandanews.view.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.List;

/**
 * 首页
 */
public class TopicListHomeContentListAdapter extends BaseAdapter implements
		ImageLoaderInterface {

	private Context mContext;
	/**
	 * Set from outside and kept as the same object. clearTopicContentListData empties this object
	 * in place, so the caller's list is emptied too.
	 */
	private List<Content> mlistTopicContentList;
	
	private LayoutInflater inflater;
	
	public TopicListHomeContentListAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMlistTopicContentList(List<Content> mlistTopicContentList) {
		this.mlistTopicContentList = mlistTopicContentList;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (mlistTopicContentList != null && mlistTopicContentList.size() > 0 ) ? mlistTopicContentList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so the list must be set and the position must be within its
		// size.
		return mlistTopicContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A null convertView means there is no recycled row: the row is inflated and its three
		// child views are cached in a new holder stored as the tag. Otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.list_content_item_layout_right, null);
			viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_content_title);
			viewHodler.ivImager = (ImageView) convertView.findViewById(R.id.iv_list_content_imagerview);
			viewHodler.tvTime = (TextView) convertView.findViewById(R.id.topic_content_list_item_left_timeview);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.tvTitle.setText(mlistTopicContentList.get(position).getTitle());
		viewHodler.tvTime.setText(mlistTopicContentList.get(position).getCreated());
		// Visibility is set in both branches because a recycled row may still carry the image
		// state of the item it held before. A null or empty URL hides the image, so the row shows
		// only text.
		if (!TextUtils.isEmpty(mlistTopicContentList.get(position).getImageURL())) {
			viewHodler.ivImager.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mlistTopicContentList.get(position).getImageURL(), viewHodler.ivImager, options);
		} else {
			viewHodler.ivImager.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHodler {
		TextView tvTitle;
		ImageView ivImager;
		TextView tvTime;
	}
	
	/**
	 * Empties the list in place without notifying the view, so the caller must call
	 * notifyDataSetChanged for the rows to update.
	 */
	public void clearTopicContentListData() {
		if (null != mlistTopicContentList) {
			mlistTopicContentList.clear();
		}
	}

}
