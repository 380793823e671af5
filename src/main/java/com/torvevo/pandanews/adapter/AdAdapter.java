/*
 * Binds a list of Advertisement items to list rows, each showing one image and one title. The list
 * is set from outside through setAdList. A null list reads as an empty adapter. Every row loads
 * its image through the shared imageLoader from ImageLoaderInterface.
 */
package com.torvevo.pandanews.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Advertisement;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;

public class AdAdapter extends BaseAdapter implements ImageLoaderInterface{

    private ArrayList<Advertisement> list;
    private LayoutInflater inflater;
    
    
    public AdAdapter(LayoutInflater layoutInflater){
        this.inflater = layoutInflater;
    }
    
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this adapter.
     */
    public void setAdList(ArrayList<Advertisement> adList){
        this.list = adList;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Advertisement value = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ad_list_item, null);
        }
        // The row's tag is replaced with its current Advertisement on every bind, so a recycled
        // row never keeps a stale one.
        convertView.setTag(value);
        
        ImageView imgView = (ImageView) convertView.findViewById(R.id.ad_list_item_imgview);
        TextView textView = (TextView)convertView.findViewById(R.id.ad_list_item_textview);
        imageLoader.displayImage(list.get(position).getImageURL(), imgView);
        textView.setText(value.getTitle());
        System.out.println("AdAdapter getView position = "+position);
        return convertView;
    }

}
