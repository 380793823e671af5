package com.torvevo.pandanews.view.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格：显示一个文件夹的图片，已选中的图片带勾选标记。
 * The adapter keeps its own copies of the image paths and of the chosen paths, so clearing them
 * never touches the caller's lists. getChooseList returns the live chosen list, which the caller
 * changes directly before notifyDataSetChanged.
 */
public class ImageGridAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<String> list = new ArrayList<String>();
	private List<String> chooseList = new ArrayList<String>();

	public ImageGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 添加要显示的图片路径
	 */
	public void setList(List<String> paths) {
		if (paths != null) {
			// Appends rather than replaces, and does not notify; calling it twice without
			// removeAllItem shows both sets of paths.
			list.addAll(paths);
		}
	}

	/**
	 * 添加已选中的图片路径
	 */
	public void setChooseList(List<String> paths) {
		if (paths != null) {
			for (String path : paths) {
				// A linear contains skips paths already chosen, so paths added through this method
				// are not repeated.
				if (!chooseList.contains(path)) {
					chooseList.add(path);
				}
			}
		}
	}

	public List<String> getChooseList() {
		return chooseList;
	}

	/**
	 * 清空图片
	 */
	public void removeAllItem() {
		list.clear();
	}

	/**
	 * 清空选中状态
	 */
	public void removeChooseItem() {
		chooseList.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_image_grid_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_image_grid_item_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.album_image_grid_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		imageLoader.displayImage(Uri.parse("file://" + path).toString(), holder.imageView, localOptions);
		// Set on every bind, since a recycled cell keeps the checked state of its last position;
		// the lookup is linear in the number of chosen paths.
		holder.checkBox.setChecked(chooseList.contains(path));
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}
}
