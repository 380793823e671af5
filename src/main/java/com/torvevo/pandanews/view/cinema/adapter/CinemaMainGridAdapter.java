/*
 * Supplies the category grid on the cinema home screen, each cell showing a remotely loaded image
 * and a title for one Category. setContentList adopts the first non-null list and appends later
 * ones, without triggering a refresh. The grid's cells are recycled through a ViewHolder stored as
 * the view's tag. imageLoader and options come from ImageLoaderInterface.
 */
package com.torvevo.pandanews.view.cinema.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.List;

public class CinemaMainGridAdapter extends BaseAdapter implements ImageLoaderInterface {
	private LayoutInflater inflater;
	List<Category>categoryList;
	public CinemaMainGridAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	private Integer[] images = { R.drawable.cinema_dianying,
             R.drawable.cinama_yanchu};

	/**
	 * A null argument is ignored. The first list is kept by reference, so later lists are appended
	 * into it.
	 */
	public void setContentList(List<Category> list) {
		if (list != null) {
			if (categoryList == null) {
				categoryList = list;
			} else {
				categoryList.addAll(list);
			}
		}
	}
	
	@Override
	public int getCount() {
		// categoryList must be set before the adapter is attached, because it is dereferenced
		// directly here. CinemaMainFragment sets the list first for this reason.
		return
				categoryList.size();
	}
	@Override
	public Object getItem(int position) {
		
		return categoryList.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;	
		// A cell is inflated only when no recycled view is passed. Otherwise its ViewHolder is
		// reused from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cinema_maingriditem, null);
			holder.title = (TextView)convertView.findViewById(R.id.cinemaName);
			holder.imageView =(ImageView)convertView.findViewById(R.id.cinemaImg);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		// The image is fetched asynchronously into the reused ImageView, and the title is set from
		// the same Category.
		imageLoader.displayImage(categoryList.get(position).getImgURL(), holder.imageView, options,
				new AnimateFirstDisplayListener());
		holder.title.setText(categoryList.get(position).getTitle());
		
		return convertView;
	}
		static class ViewHolder{
		public ImageView imageView;
		public TextView title;
  	}

}
