/*
 * Shows one row per Category on the home page, each holding a title and a nested ListView with
 * that category's latest Content. Row count follows the category list rather than the inherited
 * content list. The same optional header sits at position 0 and shifts every category down by one.
 * Each row owns a nested ContentListAdapter built when the row is inflated, and the click listener
 * given to the constructor is set on every nested list.
 */
package com.torvevo.pandanews.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.Utility;

import java.util.ArrayList;

public class HomeLatestListAdapter extends ContentListAdapter {

    private ArrayList<Category> cateList;

    public HomeLatestListAdapter(LayoutInflater layoutInflater, Context context,
            AdapterView.OnItemClickListener listener, View recommendedRelativeLayout) {
        super(layoutInflater,context, false, recommendedRelativeLayout);
        // Kept for building each row's nested ContentListAdapter.
        this.context = context;
        this.listener = listener;
    }

    Context context;
    AdapterView.OnItemClickListener listener;
    
    public void setCategoryList(ArrayList<Category> categoryList) {
        this.cateList = categoryList;
    }

    public void clear() {
        super.clear();
        if (cateList != null) {
            // The category list is emptied in place before it is dropped, after the base list is
            // cleared.
            cateList.removeAll(cateList);
            cateList = null;
        }
    }

    /* ******************** BaseAdapter方法 *****************/
    @Override
    public int getCount() {
        int size = 0;
        if (cateList == null) {
            size = 0;
        }else{
            size=  cateList.size();
            if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
                size++;
            }
        }
        
        return size;
    }

    @Override
    public Object getItem(int position) {
        if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
            position = position - 1;
        }
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return cateList == null ? 0 : position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        
        int position = p;
        
        System.out.println("HomeLatestListAdapter getView position = "+p+", convert = "+convertView);

        if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
            // Unlike the base adapter, this returns the header without setting its height.
            if (position == 0) {
                return recommendedLayout;
            }
            position = position - 1;
        }

        Category value = cateList.get(position);
        
        Holder holder;

        // A header view is not reused as a row, since it carries no Holder.
        if (convertView == null || convertView == recommendedLayout) {
            convertView = inflater.inflate(R.layout.content_list_home_index_item, null);
            holder = new Holder();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.content_list_item_homeindex_titleview);
            holder.listView = (ListView) convertView
                    .findViewById(R.id.content_list_item_homeindex_listview);
            holder.adapter = new ContentListAdapter(inflater,context, false, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The nested adapter is built once per row, with the row, since each one opens its own
        // offline database in the ContentListAdapter constructor; a reused row gets the new list.
        ContentListAdapter adapter = holder.adapter;
        // A category titled 影院 keeps its row but hides both the title and the nested list.
        if(value.getTitle().equals("影院")){
            holder.titleView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
        }else{
            holder.titleView.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.VISIBLE);
            // Nulling the nested list first makes setContentList keep this category's list instead
            // of appending it to the list of the row's previous category.
            adapter.list = null;
            adapter.setContentList(value.getLastestList());
            holder.value = value;
            holder.titleView.setText(value.getTitle());
            // The adapter is attached before the height helper runs, so the helper gets the
            // ListView with this category's rows.
            holder.listView.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(holder.listView);
            holder.listView.setOnItemClickListener(listener);
        }
        
        return convertView;
    }

    /**
     * Holder for a category row, separate from the base class Holder of the same name.
     */
    class Holder {
        TextView titleView;
        ListView listView;
        ContentListAdapter adapter;
        Category value;
    }

}
