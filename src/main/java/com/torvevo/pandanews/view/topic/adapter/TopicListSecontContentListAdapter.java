/*
 * Binds rows the same way as the home content adapter and inflates the same row layout. It also
 * fills a comment-count line and keeps the bound Content in each row's holder.
 * TopicListSecontListViewAdapter creates one of these for every category row it binds and gives it
 * at most five items, so instances are rebuilt on each outer bind. Rows are recycled through a
 * ViewHodler stored as the view's tag.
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

public class TopicListSecontContentListAdapter extends BaseAdapter implements
		ImageLoaderInterface {

	private Context mContext;
	private List<Content> mlistTopicContentList;
	
	private LayoutInflater inflater;
	
	public TopicListSecontContentListAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMlistTopicContentList(List<Content> mlistTopicContentList) {
		this.mlistTopicContentList = mlistTopicContentList;
	}
	
	@Override
	public int getCount() {
		return (mlistTopicContentList != null && mlistTopicContentList.size() > 0 ) ? mlistTopicContentList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mlistTopicContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched once at the start so the holder can keep a reference to the item this row now
		// shows.
		Content secontContent = mlistTopicContentList.get(position);
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.list_content_item_layout_right, null);
			viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_content_title);
			viewHodler.ivImager = (ImageView) convertView.findViewById(R.id.iv_list_content_imagerview);
			viewHodler.tvTime = (TextView) convertView.findViewById(R.id.topic_content_list_item_left_timeview);
			// An extra view that the home adapter never looks up, although both adapters inflate
			// the same layout.
			viewHodler.tvCommNum = (TextView) convertView.findViewById(R.id.topic_content_list_item_left_commentnumview);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Overwritten on every bind, so on a recycled row it points at the current item, not at
		// the one the row showed before.
		viewHodler.content = secontContent;
		viewHodler.tvTitle.setText(mlistTopicContentList.get(position).getTitle());
		viewHodler.tvTime.setText(mlistTopicContentList.get(position).getCreated());
		// The comment-count view is made visible on each bind. For example, a count of 12 shows as
		// "评论12".
		viewHodler.tvCommNum.setVisibility(View.VISIBLE);
		viewHodler.tvCommNum.setText("评论"+mlistTopicContentList.get(position).getCommentNum());
		if (!TextUtils.isEmpty(mlistTopicContentList.get(position).getImageURL())) {
			viewHodler.ivImager.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mlistTopicContentList.get(position).getImageURL(), viewHodler.ivImager, options);
		} else {
			viewHodler.ivImager.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * The class and its content field are public, so code outside the adapter that holds a row
	 * view can read the row's item through the view's tag.
	 */
	public class ViewHodler {
		public Content content;
		TextView tvTitle;
		ImageView ivImager;
		TextView tvTime;
		TextView tvCommNum;
	}
	
	/**
	 * Empties the list given to setMlistTopicContentList in place. When the outer adapter passed a
	 * category's own list, that category's list is emptied as well.
	 */
	public void clearTopicContentListData() {
		if (null != mlistTopicContentList) {
			mlistTopicContentList.clear();
		}
	}

}
