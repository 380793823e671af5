/*
 * Shows Content items as news_list_item rows with a thumbnail and a title, reusing recycled rows
 * through a ViewHolder tag. Callers fill the list with addContentList and drop entries with remove
 * or removeAllItem. getContentList returns the adapter's own list, so changes made through it
 * reach the rows too. None of these methods calls notifyDataSetChanged.
 */
package com.torvevo.pandanews.view.news.adapter;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 内容列表（我的收藏；观看历史也用它）：每行显示内容的缩略图和标题。
 * The item id is the row position, which the collection screen uses as the list index.
 */
public class NewsListAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<Content> contentList = new ArrayList<Content>();

	public NewsListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 当前显示的收藏列表（适配器自己的列表）
	 */
	public List<Content> getContentList() {
		return contentList;
	}

	/**
	 * 追加收藏内容
	 */
	public void addContentList(List<Content> list) {
		if (list != null) {
			contentList.addAll(list);
		}
	}

	/**
	 * Uses List.remove(Object): only the first matching entry is removed, and a missing one is
	 * ignored.
	 */
	public void remove(Content content) {
		contentList.remove(content);
	}

	public void removeAllItem() {
		contentList.clear();
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.news_list_item_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.news_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = contentList.get(position);
		holder.titleView.setText(content.getTitle());
		String imageUrl = content.getImageURL();
		// 没有图片的内容只显示标题
		if (TextUtils.isEmpty(imageUrl)) {
			// Stops any load still pending on this recycled view before the view is hidden.
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setVisibility(View.GONE);
		} else {
			// A hidden view may be reused for a row that has an image, so VISIBLE must be restored
			// before loading.
			holder.imageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imageUrl, holder.imageView, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleView;
	}
}
