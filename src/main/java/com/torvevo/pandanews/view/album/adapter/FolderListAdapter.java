/*
 * Supplies the rows of the album folder list from a list of ImageBean held by reference. Each row
 * shows the folder's top image through the shared image loader with local options, its name and
 * count; setSelectedItem stores one position and redraws, and getView colours that row with
 * COLOR_SELECTED and all others with COLOR_NORMAL.
 */
package com.torvevo.pandanews.view.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.ImageBean;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.List;

/**
 * 相册文件夹列表：每行显示文件夹的第一张图片、文件夹名和图片数。
 * The selected folder's row is highlighted.
 */
public class FolderListAdapter extends BaseAdapter implements ImageLoaderInterface {

	private static final int COLOR_SELECTED = 0xFFE3F2FD;
	private static final int COLOR_NORMAL = 0x00000000;

	private LayoutInflater inflater;
	private List<ImageBean> lists;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	public FolderListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置文件夹列表（保留调用方的列表）
	 */
	public void setLists(List<ImageBean> lists) {
		// Does not call notifyDataSetChanged; the caller must do so, and later changes to the same
		// list show after that call.
		this.lists = lists;
	}

	/**
	 * 设置选中的文件夹并刷新显示
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists == null ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_folder_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_folder_list_item_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.album_folder_list_item_name);
			holder.countView = (TextView) convertView.findViewById(R.id.album_folder_list_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only reached when lists is set, since getCount gives 0 while it is null.
		ImageBean bean = lists.get(position);
		holder.nameView.setText(bean.getFolderName());
		holder.countView.setText(bean.getImageCounts() + "张");
		imageLoader.displayImage(Uri.parse("file://" + bean.getTopImagePath()).toString(),
				holder.imageView, localOptions);
		// Set on every bind because a recycled row may still carry the highlight of the position
		// it showed before.
		convertView.setBackgroundColor(position == selectedItem ? COLOR_SELECTED : COLOR_NORMAL);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView countView;
	}
}
