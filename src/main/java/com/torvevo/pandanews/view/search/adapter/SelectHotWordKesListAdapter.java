/*
 * Feeds a list of Content items into rows built from the item_setting_down layout. Each row gets
 * the item's title and image, and items of type 3 also get their creation time. Callers hand over
 * the list with setmListContent and empty it with removeSelectContentList, while getCount, getItem
 * and getView all read that same list. Rows are recycled through a ViewHolder kept in each row's
 * tag. Images go through the imageLoader and options members the class gets from
 * ImageLoaderInterface.
 */
package com.torvevo.pandanews.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.BitmapCache;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class SelectHotWordKesListAdapter extends BaseAdapter implements ImageLoaderInterface {
	private List<Content> mListContent;
	private LayoutInflater layoutInflater;
	private Context context;
	List<Content> mlist;
	private ImageLoader mImageLoader;

	public SelectHotWordKesListAdapter(Context mContext) {

		context = mContext;
		// Starts with an empty list so getCount returns 0 before any data is set.
		mListContent = new ArrayList<Content>();
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RequestQueue mQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	/**
	 * Keeps the caller's list itself, so removeSelectContentList later clears that same
	 * caller-owned list; passing null makes getCount throw.
	 */
	public void setmListContent(List<Content> mListContent) {
		this.mListContent = mListContent;
	}

	public void removeSelectContentList() {
		if (mListContent != null)
			mListContent.clear();
	}

	@Override
	public int getCount() {
		return mListContent.size() > 0 ? mListContent.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return mListContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Inflates and looks up the child views only when no recycled row is given; a recycled row
		// brings its holder back from the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_setting_down,
					null, false);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_left_title);
			viewHolder.ivIMagee = (ImageView) convertView
					.findViewById(R.id.iv_left_image);
			viewHolder.ivArrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			viewHolder.ivArrow.setVisibility(View.VISIBLE);
			viewHolder.tvTimeDate = (TextView) convertView
					.findViewById(R.id.tv_down_create_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(mListContent.get(position).getTitle());

		imageLoader.displayImage(mListContent.get(position).getImageURL(),
				viewHolder.ivIMagee, options);
		// Only type 3 items switch the date view on and fill it from getCreated.
		if (mListContent.get(position).getType() == 3) {
			viewHolder.tvTimeDate.setVisibility(View.VISIBLE);
			viewHolder.tvTimeDate
					.setText(mListContent.get(position).getCreated());
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle;
		public ImageView ivIMagee;
		public ImageView ivArrow;

		public TextView tvTimeDate;

	}

}
