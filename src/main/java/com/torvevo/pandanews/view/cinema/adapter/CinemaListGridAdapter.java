/*
 * Supplies grid cells for a list of Content items, each cell showing a remotely loaded image and a
 * title. Calls to setContentList accumulate: the first non-null list is adopted and later lists
 * are appended to it. resetContentList swaps in an empty list and refreshes, while clearDate drops
 * the list entirely. Cells are recycled by storing a Holder as the view's tag. imageLoader and
 * options are not declared here, so they come from ImageLoaderInterface.
 */
package com.torvevo.pandanews.view.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class CinemaListGridAdapter extends BaseAdapter implements ImageLoaderInterface {
	private Context mContext;
	private List<Content> contentList = null;
	private LayoutInflater inflater;
	public CinemaListGridAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * With this constructor mContext stays null; only the inflater is used afterwards.
	 */
	public CinemaListGridAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * A null list is ignored. The first list is kept by reference, so later addAll calls also grow
	 * the caller's list. No refresh is triggered, so callers must call notifyDataSetChanged.
	 */
	public void setContentList(List<Content> list) {
		if (list != null) {
			if (contentList == null) {
				contentList = list;
			} else {
				contentList.addAll(list);
			}
		}
	}

	/**
	 * Leaves an empty list in place, so the next setContentList appends to it instead of adopting
	 * the caller's list.
	 */
	public void resetContentList() {
		contentList = new ArrayList<Content>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Content getItem(int position) {

		return contentList == null ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private View findView(Holder holder) {
		View v = inflater.inflate(R.layout.cinema_griditem, null);
		holder.imageView = (ImageView) v.findViewById(R.id.cinemaImg);
		holder.textView =(TextView)v.findViewById(R.id.cinemaName);
		v.setTag(holder);
		
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		try {
			Content c = contentList.get(position);
	
			// A recycled cell carries its Holder as tag. Without one, a new cell is inflated and
			// tagged by findView.
			holder = convertView == null ? null : (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder();	
				convertView = findView(holder);	
			}
			holder.value = c;
			imageLoader.displayImage(contentList.get(position).getImageURL(), holder.imageView, options,
					new AnimateFirstDisplayListener());
			holder.textView.setText(contentList.get(position).getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public class Holder {
		public Content value;
		ImageView imageView;
	    TextView textView;      
	}

	/**
	 * Empties the held list in place before dropping it, which also empties a list the caller
	 * passed earlier. Afterwards getCount returns 0 and the next setContentList adopts its
	 * argument.
	 */
	public void clearDate() {
		if (contentList != null) {
			contentList.removeAll(contentList);
			contentList = null;
		}
	}
}
