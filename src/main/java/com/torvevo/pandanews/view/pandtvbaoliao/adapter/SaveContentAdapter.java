/*
 * Lists saved drafts and supports a delete-selection edit mode. Each row view inflated after
 * setMlistContent is recorded in viewList, so setEdit and reset can show or hide checkboxes on the
 * existing rows directly. Ticking a checkbox goes through OnSelected, which mirrors the choice
 * into the item's selected flag and into removeList and then notifies the OnRemoveChangeListener.
 * removeItem deletes every listed item from the data and refreshes the list.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.SaveContentModle;

import java.util.ArrayList;
import java.util.List;

public class SaveContentAdapter extends BaseAdapter {

	private List<SaveContentModle> mlistContent = new ArrayList<SaveContentModle>();
	private LayoutInflater mInflater;
	private OnRemoveChangeListener listener;
	/**
	 * Holds the items ticked for deletion, at most once each; getRemoveList returns this same
	 * list.
	 */
	private List<SaveContentModle> removeList = new ArrayList<SaveContentModle>();
	
	public SaveContentAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 编辑
	 */
	private ArrayList<View> viewList;
	/**
	 * Toggles the row views directly instead of rebinding them. It also starts an empty
	 * removeList and clears the selections left from an earlier edit, so every row starts
	 * unchecked.
	 */
	public void setEdit() {
		if(viewList != null) {
			removeList = new ArrayList<SaveContentModle>();
			for(int i = 0; i < viewList.size(); i++) {
				ViewHolder viewHolder = (ViewHolder) viewList.get(i).getTag();
				viewHolder.cbChoose.setChecked(false);
				viewHolder.cbChoose.setVisibility(View.VISIBLE);
				viewHolder.tvTime.setVisibility(View.GONE);
			}
			for(int i = 0; i < mlistContent.size(); i++) {
				mlistContent.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * Leaves edit mode by hiding the checkboxes again, but keeps removeList and the items'
	 * selected flags as they are.
	 */
	public void reset() {
		if(viewList != null) {
			for(int i = 0; i < viewList.size(); i++) {
				ViewHolder viewHolder = (ViewHolder) viewList.get(i).getTag();
				viewHolder.cbChoose.setVisibility(View.GONE);
				viewHolder.tvTime.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public List<SaveContentModle> getMlistContent() {
		return mlistContent;
	}

	/**
	 * Must be called before the first getView, because it creates viewList, which getView appends
	 * to. The given list is kept, not copied, and a new list also starts a new record of row
	 * views.
	 */
	public void setMlistContent(List<SaveContentModle> mlistContent) {
		this.viewList = new ArrayList<View>();
		this.mlistContent = mlistContent;
	}

	/**
	 * Removes by equals through List.remove; nothing happens to removeList or to the row views.
	 */
	public void removeOne(SaveContentModle one) {
		if (this.mlistContent != null) {
			this.mlistContent.remove(one);
		}
	}

	public void clearData() {
		if (this.mlistContent != null) {
			this.mlistContent.clear();
		}
	}

	@Override
	public int getCount() {

		// Unlike the other list adapter, this assumes mlistContent is never null, since it starts
		// as an empty list.
		return mlistContent.size();
	}

	@Override
	public Object getItem(int position) {

		return mlistContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SaveContentModle one = mlistContent.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.baoliao_drafts_item, null,
					false);
			convertView.setTag(viewHolder);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tv_drafts_title);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_drafts_time);
			viewHolder.cbChoose = (CheckBox) convertView
					.findViewById(R.id.cb_choose);
			
			// Only newly inflated rows are recorded, so viewList grows to the number of distinct
			// row views rather than the number of items.
			viewList.add(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvMessage.setText(mlistContent.get(position).getMessage());
		viewHolder.tvTime.setText(mlistContent.get(position).getTime());
		
		// The new listener must be attached before setChecked. Otherwise setChecked on a recycled
		// view would fire the previous item's listener and change that item's selection.
		viewHolder.cbChoose.setOnCheckedChangeListener(new OnSelected(one));
		// Because the item's flag already equals the value set here, the listener's guard makes
		// this call change nothing.
		viewHolder.cbChoose.setChecked(one.isSelected());
		return convertView;
	}

	public List<SaveContentModle> getRemoveList() {
		return removeList;
	}
	
	/**
	 * Each ticked item is removed from the data by equals. The listener then hears of the change,
	 * and the list is redrawn.
	 */
	public void removeItem() {
		if(removeList != null) {
			for(int i = 0; i < removeList.size(); i++) {
				mlistContent.remove(removeList.get(i));
			}
			// Emptied, not dropped: a row ticked afterwards still finds a list.
			removeList.clear();
			if(listener != null) {
				listener.onChange();
			}
			this.notifyDataSetChanged();
		}
	}
	
	class OnSelected implements CompoundButton.OnCheckedChangeListener{
		
		private final SaveContentModle content;
		
		public OnSelected(SaveContentModle content) {
			super();
			this.content = content;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			// Runs only when the state really changes, so repeated calls with the same value do
			// nothing. The index checks keep removeList free of duplicates.
			if(content.isSelected() != isChecked) {
				int index = removeList.indexOf(content);
				if(isChecked) {
					if(index < 0) {
						removeList.add(content);
					}
				} else {
					if(index > -1) {
						removeList.remove(content);
					}
				}
				// The listener runs before the item's flag is updated, but after removeList
				// already reflects the change.
				if(listener != null) {
					listener.onChange();
				}
				content.setSelected(isChecked);
			}
			
		}
		
	}

	class ViewHolder {
		TextView tvTime;
		TextView tvMessage;
		CheckBox cbChoose;
	}

	public void setOnRemoveChangeListener(OnRemoveChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnRemoveChangeListener {
		void onChange();
	}

}
