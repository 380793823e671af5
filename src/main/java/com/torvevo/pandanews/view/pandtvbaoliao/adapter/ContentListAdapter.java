/*
 * Binds report items to list rows. Each row shows a coloured tag title, a user name, a shortened
 * time, an intro, up to three thumbnails and an optional left picture. Callers build the data with
 * addData, which appends, and empty it with clearData. The list stays null until the first
 * addData, which getCount reports as zero rows. Row views are reused through a ViewHolder kept in
 * each view's tag.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ContentListAdapter extends BaseAdapter implements ImageLoaderInterface{

	private List<Content> contentList;
	private LayoutInflater mInflater;

	public ContentListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);

	}

	// 追加
	public void addData(List<Content> list) {
		// A null argument is ignored; the first non-null list creates the backing list, and later
		// lists are appended after the existing items.
		if (list != null) {
			if (this.contentList == null) {
				this.contentList = new ArrayList<Content>();
			}
			for (Content content : list) {
				this.contentList.add(content);
			}
		}

	}

	/**
	 * Returns the backing list itself, or null before any data has been added.
	 */
	public List<Content> getDataList() {
		return contentList;
	}

	public void clearData() {
		if (contentList != null) {
			contentList.clear();
		}
	}

	@Override
	public int getCount() {

		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Only called for positions below getCount, which is zero while the list is null.
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and the row is still returned, possibly showing
		// values left from a recycled row.
		try {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.content_item_baoliao_new_layout, null);




				holder.txt_title = (TextView) convertView
						.findViewById(R.id.iv_uname_tv);
				holder.txt_uname = (TextView) convertView
						.findViewById(R.id.uname);
				holder.txt_time = (TextView) convertView.findViewById(R.id.time);
				holder.txt_intro = (TextView) convertView
						.findViewById(R.id.intro);
				holder.image_layout = (ViewGroup) convertView
						.findViewById(R.id.image_layout);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.item_image1);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.item_image2);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.item_image3);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_uname);
				holder.ivImageLeft = (ImageView) convertView
						.findViewById(R.id.iv_baoliao_list_item);
				convertView.setTag(holder);
			} else {
				// A recycled row keeps the views found when it was first inflated, so only the
				// binding below runs again.
				holder = (ViewHolder) convertView.getTag();
			}
			// 达到页面的每个children的数据
			final Content c = (Content) getItem(position);

			if (c.hasImgList()) {
				holder.image_layout.setVisibility(View.VISIBLE);
				List<String> list = c.getImgUrlList();
				int size = list.size();
				// Sizes 1 to 3 fill that many thumbnails and hide the rest; any other size leaves
				// the three views as the recycled row had them.
				if (size == 1) {
					imageLoader.displayImage(list.get(0), holder.image1,options);

					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.GONE);
					holder.image3.setVisibility(View.GONE);
				} else if (size == 2) {
					imageLoader.displayImage(list.get(0), holder.image1, options);

					imageLoader.displayImage(list.get(1), holder.image2, options);
			
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.GONE);
				} else if (size == 3) {
					imageLoader.displayImage(list.get(0), holder.image1, options);
				
					imageLoader.displayImage(list.get(1), holder.image2, options);
					
					imageLoader.displayImage(list.get(2), holder.image3, options);

					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
				}
			}
			//隐藏图片
			else {
				holder.image_layout.setVisibility(View.GONE);
			}
			holder.txt_title.setText(c.getTags());
			getColors(c.getIconColor(), holder.txt_title);
			holder.txt_uname.setText(c.getUsername().trim());
			String time = c.getTime();
			// A dash-separated time keeps only its second and third fields, so "a-b-c" becomes
			// "b-c"; any fields after the third are dropped.
			if (time.contains("-")) {
				String[] strarray = time.split("-");
				time = strarray[1] + "-" + strarray[2];
			}

			holder.txt_time.setText(time);
			holder.txt_intro.setText(c.getIntro());

			// The left picture is shown only for a non-empty URL and hidden otherwise, so a
			// recycled row does not keep an old picture.
			if (!TextUtils.isEmpty(c.getPicImageUrl())) {
				holder.ivImageLeft.setVisibility(View.VISIBLE);
				imageLoader.displayImage(c.getPicImageUrl(),
						holder.ivImageLeft, options);
			} else {
				holder.ivImageLeft.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Maps the indices 0 to 3 to red, green, yellow and blue; any other index leaves the current
	 * text colour unchanged.
	 */
	private void getColors(int colorIndex, TextView tvIcon) {
		switch (colorIndex) {
		case 0:
			tvIcon.setTextColor(Color.RED);
			break;
		case 1:
			tvIcon.setTextColor(Color.GREEN);
			break;
		case 2:
			tvIcon.setTextColor(Color.YELLOW);
			break;
		case 3:
			tvIcon.setTextColor(Color.BLUE);
			break;
		}
	}

	// 存放控件
	static class ViewHolder {
		
		TextView txt_title;
		
		TextView txt_uname;
		TextView txt_time;
		TextView txt_intro;
		ViewGroup image_layout;
		ImageView image1, image2, image3;
		ImageView ivImageLeft;
		ImageView iv_icon;

	}

	
}
