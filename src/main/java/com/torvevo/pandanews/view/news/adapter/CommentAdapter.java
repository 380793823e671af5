/*
 * Binds Comment objects to rows of comment_list_item for a ListView, showing an avatar, a name, a
 * time and the comment text. The caller appends pages through setContentList or empties the list
 * through clearDate, and then calls notifyDataSetChanged itself, since neither method does.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag. The imageLoader and
 * options fields it uses are not declared here, so they come from ImageLoaderInterface.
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
import com.torvevo.pandanews.bean.Comment;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：每行显示评论人的头像、昵称、时间和评论内容。
 * setContentList appends a page of comments; clearDate empties the list before a reload.
 */
public class CommentAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	/**
	 * Owned by the adapter. A null page leaves it unchanged, and duplicate comments are kept
	 * because addAll does no filtering.
	 */
	private List<Comment> list = new ArrayList<Comment>();

	public CommentAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 追加一页评论
	 */
	public void setContentList(List<Comment> commentList) {
		if (commentList != null) {
			list.addAll(commentList);
		}
	}

	/**
	 * 清空数据，用于刷新
	 */
	public void clearDate() {
		list.clear();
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
		// The row position doubles as the id, so ids shift whenever the list is cleared and
		// reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse. One is inflated, and its child
		// views are cached in a holder stored as the tag, so later calls skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.comment_list_item_photo);
			holder.usernameView = (TextView) convertView.findViewById(R.id.comment_list_item_username);
			holder.timeView = (TextView) convertView.findViewById(R.id.comment_list_item_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = list.get(position);
		String username = comment.getUsername();
		// 没有昵称的评论显示为匿名用户
		holder.usernameView.setText(TextUtils.isEmpty(username) ? "匿名用户" : username);
		holder.timeView.setText(comment.getReleaseTime());
		holder.contentView.setText(comment.getDescription());
		String photo = comment.getUserPhoto();
		if (TextUtils.isEmpty(photo)) {
			// A recycled row must not keep the previous commenter's picture.
			imageLoader.cancelDisplayTask(holder.photoView);
			holder.photoView.setImageResource(R.drawable.common_list_item_default_img);
		} else {
			imageLoader.displayImage(photo, holder.photoView, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView photoView;
		TextView usernameView;
		TextView timeView;
		TextView contentView;
	}
}
