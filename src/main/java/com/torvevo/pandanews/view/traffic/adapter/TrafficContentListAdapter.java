/*
 * Fills a list of traffic rows from a List of Content set by the caller. getView inflates a row
 * only when no recycled view is given, and keeps its text views in a ViewHolder stored as the
 * row's tag. Each row then gets its title, one type label and its creation time. setListContent
 * does not notify the list, so the caller must call notifyDataSetChanged; clearDate empties the
 * list and notifies on its own.
 */
package com.torvevo.pandanews.view.traffic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;

import java.util.List;

/**
 * 实时路况列表Adapter
 */
@SuppressLint("InflateParams")
@SuppressWarnings("unused")
public class TrafficContentListAdapter extends BaseAdapter {

	
	/**
	 * Kept by reference, not copied, so clearDate empties the caller's list as well.
	 */
	private List<Content> listContent;
	private Context mContext;
	private LayoutInflater inflater;

	public TrafficContentListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**设置该适配器的数据源 
	 *  
	 * @param listContent 
	 */
	public void setListContent(List<Content> listContent) {
		// No notifyDataSetChanged here; the caller must trigger the refresh.
		this.listContent = listContent;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as zero rows, so no row is asked for.
		return listContent != null ? listContent.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws if the list is null or the position is out of range.
		return listContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent and no attach, the row is not added here; the list view attaches
			// it itself.
			convertView = inflater
					.inflate(R.layout.traffic_content_fragment_item_layout,
							null, false);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_traffic_title);
			viewHolder.tvMessageOne = (TextView) convertView
					.findViewById(R.id.tv_traffic_meassge_one);
			viewHolder.tvMessageTwo = (TextView) convertView
					.findViewById(R.id.tv_traffic_meassge_two);
			viewHolder.tvMessageThree = (TextView) convertView
					.findViewById(R.id.tv_traffic_meassge_three);
			viewHolder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tv_traffic_datetime);
			// The holder is stored as the tag and read back when the view is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(listContent.get(position).getTitle());
		
		int msgType = listContent.get(position).getType();
		// Types 1 to 3 each show a fixed label in their own field. Any other type shows its
		// tratype text in the first field. A recycled row first hides the labels of its earlier item.
		viewHolder.tvMessageOne.setVisibility(View.GONE);
		viewHolder.tvMessageTwo.setVisibility(View.GONE);
		viewHolder.tvMessageThree.setVisibility(View.GONE);
		if(msgType == 1){
			viewHolder.tvMessageOne.setVisibility(View.VISIBLE);
			viewHolder.tvMessageOne.setText("1");
		}else if(msgType == 2 ){
			viewHolder.tvMessageTwo.setVisibility(View.VISIBLE);
			viewHolder.tvMessageTwo.setText("2");
		}else if(msgType == 3){
			viewHolder.tvMessageThree.setVisibility(View.VISIBLE);
			viewHolder.tvMessageThree.setText("3");
		}else {
			viewHolder.tvMessageOne.setVisibility(View.VISIBLE);
			// For example, type 0 or 4 shows the item's tratype text instead of a number.
			viewHolder.tvMessageOne.setText(listContent.get(position).getTratype());
		}
		viewHolder.tvDateTime.setText(listContent.get(position).getCreated());
		return convertView;
	}

	/**
	 * Caches the five text views of a row so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvMessageOne;
		TextView tvMessageTwo;
		TextView tvMessageThree;
		TextView tvDateTime;
	}

	/**清除数据 
	 */
	public void clearDate() {
		// With no list set there is nothing to clear and no refresh happens.
		if(listContent != null){
			listContent.clear();
			notifyDataSetChanged();
		}
	}
}
