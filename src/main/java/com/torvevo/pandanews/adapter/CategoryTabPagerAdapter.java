/*
 * Builds one BaseListFragment page per Category for a tabbed pager, taking each tab title from its
 * category. The category list and a single category type are set from outside. Each page gets its
 * tab index, the tab count, the category id and title, and that type in its argument Bundle. With
 * no list set, the pager has zero pages.
 */
package com.torvevo.pandanews.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.view.base.BaseListFragment;

import java.util.ArrayList;

public class CategoryTabPagerAdapter extends FragmentPagerAdapter {

    protected ArrayList<Category> cateList;
    
    public void setCategoryList(ArrayList<Category> cateList){
        this.cateList = cateList;
    }
    
    private int cateType;
    
    /**
     * Read only when getItem builds a page, so it must be set before the pages are first created.
     */
    public void setCateType(int type){
        this.cateType = type;
    }
    
    public CategoryTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            Fragment fr = null;
            // getCount is zero while the list is null, so the pager asks for no page then.
            if(cateList == null){
                return fr;
            }else{
                Category category = cateList.get(position);
                
                System.out.println("CategoryTabPagerAdapter category = "+category);
                
                Bundle args = new Bundle();
                args.putInt("tabIndex", position);
                args.putInt("tabSize", cateList.size());
                args.putInt("categoryId", category.getId());
                args.putString("categoryTitle", category.getTitle());
                args.putInt("categoryType", cateType);
                fr = new BaseListFragment();
                fr.setArguments(args);
            }
            return fr;
    }

    @Override
    public int getCount() {
        return cateList==null ? 0 : cateList.size();
    }

    @Override
    public String getPageTitle(int position) {
        return cateList == null ? "" : cateList.get(position).getTitle();
    }
}
