/*
 * Shows a list of submitted reports, optionally preceded by one header view at position 0. Data
 * arrives through addData, which appends to a lazily created list, and getCount, getItem and
 * getView all shift positions by one while recommendView is set. The fromUser flag switches rows
 * between two modes: it hides the submitter line and shows the review status. findView builds each
 * row into a ViewHolder, and getView binds it field by field.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.frg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;

import java.util.ArrayList;
import java.util.List;

public class UploadedListAdapter extends BaseAdapter {
	private List<Content> contentList;
	private LayoutInflater mInflater;
	/**
	 * When non-null, this view takes position 0 and getView returns it as is, bypassing the holder
	 * path.
	 */
	private View recommendView;
	/**
	 * False unless the two-argument constructor sets it.
	 */
	private boolean fromUser = false;

	public UploadedListAdapter(Context conntext) {
		this.mInflater = LayoutInflater.from(conntext);
	}
	
	public UploadedListAdapter(Context conntext,boolean fromUser) {
		this.mInflater = LayoutInflater.from(conntext);
		this.fromUser = fromUser;
	}

	public View getRecommendView() {
		return recommendView;
	}

	public void setRecommendView(View recommendView) {
		this.recommendView = recommendView;
	}

	/**
	 * Appends rather than replaces. A null argument is ignored, and the list is created on the
	 * first non-null call even if that call's list is empty.
	 */
	public void addData(List<Content> list) {
		if (list != null) {
			if (contentList == null) {
				this.contentList = new ArrayList<Content>();
			}
			for (Content content : list) {
				contentList.add(content);
			}
		}
	}

	/**
	 * Returns the live list, so changes made by the caller show in the adapter. It is null before
	 * any non-null addData.
	 */
	public List<Content> getDataList() {
		return this.contentList;
	}

	/**
	 * Empties the list but keeps the same object, so getCount then reports 0, or 1 with a header.
	 */
	public void clearData() {
		if (contentList != null) {
			contentList.clear();
		}
	}

	@Override
	public int getCount() {
		// Four cases: no data and no header gives 0; both give size plus one (10 items with a
		// header give 11); a header alone gives 1; data alone gives the size.
		if (contentList == null && recommendView == null) {
			return 0;
		}
		if (contentList != null && recommendView != null) {
			return contentList.size() + 1;
		}
		if (contentList == null && recommendView != null) {
			return 1;
		}
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a header, position 1 maps to list index 0. getView returns the header for position
		// 0 before it calls this method.
		return contentList.get(recommendView != null ? (position - 1)
				: position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding runs inside a try, so an error in one item is logged and the possibly half-bound
		// row is still returned.
		try {
			if ((recommendView != null) && (position == 0)) {
				// 热点推荐
				return recommendView;
			} else {
				// 报料列表
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = findView(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					// A recycled view without a holder tag cannot be rebound, so a fresh row is
					// inflated instead.
					if (holder == null) {
						holder = new ViewHolder();
						convertView = findView(holder);
					}
				}
				Content c = (Content) getItem(position);
				holder.txt_time.setText(c.getTime());
				holder.txt_title.setText(c.getMessageTrim());

				// The submitter line is hidden when there is no username or in fromUser mode.
				// Otherwise it shows the trimmed nickname when that is non-blank, else the trimmed
				// username.
				if (TextUtils.isEmpty(c.getUsername())) {
					holder.txt_people.setVisibility(View.GONE);
				} else {
					if (fromUser) {
						holder.txt_people.setVisibility(View.GONE);
					} else {
						holder.txt_people.setVisibility(View.VISIBLE);
						if (c.getUsernickname() != null
								&& !TextUtils.isEmpty(c.getUsernickname().trim())) {
							holder.txt_people.setText("报料人:"
									+ c.getUsernickname().trim());
						} else {
							holder.txt_people.setText("报料人:"
									+ c.getUsername().trim());
						}
					}
				}
				
				// Codes 0, 1 and 2 get their own labels. The label is visible only in fromUser
				// mode.
				if(c.getStatus() == 0){
					holder.txt_status.setText("等待审核");
				}else if(c.getStatus() == 1){
					holder.txt_status.setText("审核通过");
				}else if(c.getStatus() == 2){
					holder.txt_status.setText("未通过审核");
				}
				
				if(fromUser){
					holder.txt_status.setVisibility(View.VISIBLE);
				}else{
					holder.txt_status.setVisibility(View.GONE);
				}
				
				// Each icon is set both ways because rows are recycled; otherwise a row would keep
				// the icons of its previous item.
				setVisibility(holder.iv_video, c.hasVideo());
				setVisibility(holder.iv_audio, c.hasAudio());
				setVisibility(holder.iv_images, c.hasImg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txt_title;
		TextView txt_people;
		TextView txt_time;
		TextView txt_status;
		ImageView iv_video;
		ImageView iv_audio;
		ImageView iv_images;
	}

	/**
	 * Inflates one row, fills the holder and sets the holder as the view's tag so getView can
	 * reuse it when the row is recycled.
	 */
	private View findView(ViewHolder holder) {
		// 获取List的Item视图
		View convertView = mInflater.inflate(R.layout.uploaded_item, null);
		// 获取Item视图中各元素对象
		holder.txt_title = (TextView) convertView.findViewById(R.id.title);
		holder.txt_people = (TextView) convertView.findViewById(R.id.uname);
		holder.txt_time = (TextView) convertView.findViewById(R.id.time);
		holder.txt_status = (TextView) convertView.findViewById(R.id.status);
		holder.iv_audio = (ImageView) convertView.findViewById(R.id.audio_flag);
		holder.iv_video = (ImageView) convertView.findViewById(R.id.video_flag);
		holder.iv_images = (ImageView) convertView.findViewById(R.id.image_flag);
		// 将ViewHolder对象与Item视图交互绑定
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden icon frees its space in the row.
	 */
	private void setVisibility(View v, boolean isShow) {
		if (isShow) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}
}
