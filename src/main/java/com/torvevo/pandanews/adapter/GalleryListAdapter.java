/*
 * Shows gallery Content items as full-width image cards with a title. It reuses the content
 * adapter's list and image loader but has no header row, so each position maps straight to a list
 * item.
 */
package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;

import java.util.ArrayList;

public class GalleryListAdapter extends ContentListAdapter {

    public GalleryListAdapter(LayoutInflater layoutInflater,Context context) {
        super(layoutInflater,context, true, null);
    }
    
    /**
     * Same append rule as the base method: the first call keeps the list, later calls add to it.
     */
    public void setContentList(ArrayList<Content> contentList) {
        super.setContentList(contentList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content value = list.get(position);

        Holder holder;
        // Recycled rows are reused as they come, since this adapter never returns a header view.
        if (convertView == null) {
            int layoutId = R.layout.content_list_gallery_item;
            int imgId = R.id.content_list_gallery_imgview;
            int titleId = R.id.content_list_gallery_titleview;

            convertView = inflater.inflate(layoutId, null);
            holder = new Holder();
            holder.imgView = (ImageView) convertView.findViewById(imgId);
            holder.titleView = (TextView) convertView.findViewById(titleId);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.value = value;
        holder.titleView.setText(value.getTitle());
        imageLoader.displayImage(value.getImageURL(), holder.imgView, options);
        // Image height is 16:9 of the list width less 20, in integer steps: 1080 gives 1060 / 16 =
        // 66, times 9 = 594.
        holder.imgView.getLayoutParams().height = (parent.getWidth() - 20) / 16 * 9;

        return convertView;
    }

}
