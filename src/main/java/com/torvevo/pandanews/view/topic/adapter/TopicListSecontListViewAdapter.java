/*
 * Builds one row per category: a title plus a nested ListView that lists that category's contents.
 * Each bind creates a fresh TopicListSecontContentListAdapter for the inner list and caps it at
 * five items. It then sizes the inner list to its children through Utility and attaches one item
 * click listener that every inner list shares. The category list and the listener are set from
 * outside through the setters.
 */
package com.torvevo.pandanews.view.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class TopicListSecontListViewAdapter extends BaseAdapter implements
		ImageLoaderInterface {

	private Context mContext;
	private List<Content> mlistSecondList;
	
	private LayoutInflater inflater;
	/**
	 * One listener is attached to every category's inner ListView, so clicks from all categories
	 * reach the same handler.
	 */
	private AdapterView.OnItemClickListener listViewOnListener;
	
	public TopicListSecontListViewAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListViewOnListener(AdapterView.OnItemClickListener listViewOnListener) {
		this.listViewOnListener = listViewOnListener;
	}
	
	public void setMlistSecondList(List<Content> mlistSecondList) {
		this.mlistSecondList = mlistSecondList;
	}
	
	@Override
	public int getCount() {
		return (mlistSecondList != null && mlistSecondList.size() > 0 ) ? mlistSecondList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mlistSecondList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.activity_top_second_list_item, null);
			viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.topic_title);
			viewHodler.listView = (ListView) convertView.findViewById(R.id.listview_content_topic_item);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The row title comes from getCategoryName, and the inner items come from getmListContent
		// of the same category.
		viewHodler.tvTitle.setText(mlistSecondList.get(position).getCategoryName());
		TopicListSecontContentListAdapter listViewAdapter = new TopicListSecontContentListAdapter(mContext);
		// For example, a category with eight contents gets a new list holding items 0 to 4. A
		// category with three contents hands its own list to the inner adapter unchanged.
		int num = mlistSecondList.get(position).getmListContent().size();
		// show at most five items per category
		if (num > 5) {
			List<Content> newlistcontent = new ArrayList<Content>();
			for (int i=0;i<5;i++){
				newlistcontent.add(mlistSecondList.get(position).getmListContent().get(i));
			}
			listViewAdapter.setMlistTopicContentList(newlistcontent);
		} else {
			listViewAdapter.setMlistTopicContentList(mlistSecondList.get(position).getmListContent());
		}
		viewHodler.listView.setAdapter(listViewAdapter);
		// Called after setAdapter so that the height is measured against the items just set.
		Utility.setListViewHeightBasedOnChildren(viewHodler.listView);
		viewHodler.listView.setOnItemClickListener(listViewOnListener);
		listViewAdapter.notifyDataSetChanged();
		return convertView;
	}
	
	class ViewHodler {
		TextView tvTitle;
		ListView listView;
	}
	
	/**
	 * Clears only the category list in place. The inner adapters are built fresh on the next bind.
	 */
	public void clearTopicContentListData() {
		if (null != mlistSecondList) {
			mlistSecondList.clear();
		}
	}
}
