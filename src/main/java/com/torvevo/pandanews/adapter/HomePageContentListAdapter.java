/*
 * Lays out the home page feed: an optional header, then an optional ad view, then Content rows in
 * two styles. Regular items show one thumbnail, while type 2 items use a gallery layout with up to
 * three pictures from the item's image list. getCount, getItem and getView share one position
 * rule: each visible extra view takes a leading slot and shifts the content items down. Pictures
 * load through the shared imageLoader when online, and from locally stored copies downsized by
 * PicCompress when offline.
 */
package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.PicCompress;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;

/**
 * 首页内容适配器
 */
public class HomePageContentListAdapter extends ContentListAdapter {

    /**
     * The base class keeps its own helper private, so this adapter opens a second offline database
     * helper on top of the one the base constructor opens.
     */
    private DatabaseOffLineUtil offlineUtil;
    /**
     * Optional ad row shown after the header; it counts only while VISIBLE.
     */
    private View adView;
    

    public HomePageContentListAdapter(LayoutInflater layoutInflater,Context context,
            boolean thumbImgOnLeft, View recommendedRelativeLayout,View adView) {
        super(layoutInflater,context, thumbImgOnLeft, recommendedRelativeLayout);
        this.adView = adView;
        offlineUtil = new DatabaseOffLineUtil(context);
        offlineUtil.open();
    }

    /* *********************** 重写BaseAdapter方法 ************************/

    @Override
    public int getCount() {
        int size = 0;
        if (list == null) {
            size = 0;
        }else{
            size= list.size();
            if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
                size ++;
            }

            // Example: ten items with header and ad both visible give twelve rows.
            if (adView != null && adView.getVisibility() == View.VISIBLE) {
                size ++;
            }
        }
        
        return size;
    }

    @Override
    public Object getItem(int position) {
        if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
            position = position - 1;
        }
        
        // Both shifts apply when both views are visible: position 2 then maps to list item 0.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            position = position - 1;
        }

        return list.get(position);
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        int position = p;

        if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
            // Checks the raw position; with both views visible, p = 0 is the header, p = 1 the ad
            // and p = 2 the first item.
            if (p == 0) {
                recommendedLayout.getLayoutParams().height = parent.getWidth() / 16 * 9;
                return recommendedLayout;
            }
            position = position - 1;
        }

        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            // The ad comes right after the header, or first while the header is hidden.
            if (position == 0) {
                return adView;
            }
            position = position - 1;
        }

        // Position now indexes the content list, after subtracting any header and ad slots.
        Content value = list.get(position);
        System.out.println("HomePageContentListAdapter = " + p + ", content = " + value.toString());

        Holder holder;

        // 在这个区域针对左右布局的不同设置层次区域
        int layoutId = leftImg ? R.layout.content_list_left_img_item_left
                : R.layout.content_list_right_img_item_right;
        int imgId = leftImg ? R.id.content_list_item_left_imgview
                : R.id.content_list_item_right_imgview;
        int titleId = leftImg ? R.id.content_list_item_left_titleview
                : R.id.content_list_item_right_titleview;
        int timeId = leftImg ? R.id.content_list_item_left_timeview
                : R.id.content_list_item_right_timeview;
        int commentNumId = leftImg ? R.id.content_list_item_left_commentnumview
                : R.id.content_list_item_right_commentnumview;
        int relImageId = leftImg ? R.id.rel_image_left : R.id.rel_image_right;

        // Type 2 switches to the gallery layout and its title, time and count view ids.
        if (value.getType() == 2) {
            layoutId = R.layout.content_list_homepage_gallery_item;

            titleId = R.id.content_list_homepage_gallery_item_titleview;
            timeId = R.id.content_list_homepage_gallery_item_timeview;
            commentNumId = R.id.content_list_homepage_gallery_item_commentnumview;

        }

        // Inflates a new row every time and ignores convertView, since a recycled view may hold
        // the other layout or be the header or ad view.
        convertView = inflater.inflate(layoutId, null);
        holder = new Holder();

        ImageView imgView1 = null;
        ImageView imgView2 = null;
        ImageView imgView3 = null;
        if (value.getType() == 2) {

            imgView1 = (ImageView) convertView
                    .findViewById(R.id.content_list_homepage_gallery_item_imgview1);
            imgView2 = (ImageView) convertView
                    .findViewById(R.id.content_list_homepage_gallery_item_imgview2);
            imgView3 = (ImageView) convertView
                    .findViewById(R.id.content_list_homepage_gallery_item_imgview3);
            // Each of the three pictures gets a 16:9 height for a third of the width, in integer
            // steps: 1080 gives 360, then 22, then 198.
            int width = parent.getWidth();
            int height = width / 3 / 16 * 9;
            imgView1.getLayoutParams().height = height;
            imgView2.getLayoutParams().height = height;
            imgView3.getLayoutParams().height = height;
        }
        // For type 2, the image and image-container ids stay the regular layout's ids, since only
        // the layout and text ids were switched above.
        holder.relImage = (RelativeLayout) convertView.findViewById(relImageId);
        holder.imgView = (ImageView) convertView.findViewById(imgId);
        holder.titleView = (TextView) convertView.findViewById(titleId);
        holder.timeView = (TextView) convertView.findViewById(timeId);
        holder.commentNumView = (TextView) convertView.findViewById(commentNumId);
        convertView.setTag(holder);

        holder.value = value;
        holder.titleView.setText(value.getTitle());
        // Unlike the base adapter, the count line shows the hit count, prefixed with 阅读.
        holder.commentNumView.setText("阅读" + value.getHitS());
       
        // 处理时间标签的时间格式
        String time = value.getTime();
        if (time.contains("-")) {
            String[] strarray = time.split("-");
            time = strarray[1] + "-" + strarray[2];
        }
        // The time view is filled with the item's keyword.
        holder.timeView.setText(value.getKeyWord());

        if (value.getType() == 2) {
            System.out.println("HomePageContentListAdapter gallery " + value.getTitle());
            if (value.getImageListInfo() != null) {
                // The first picture needs a non-empty image list; offline, it is set only when a
                // stored copy exists.
                if (value.getImageListInfo().size() > 0 && imgView1 != null) {
                    if (HttpUtils.isNetworkConnected(inflater.getContext())) {
                        imageLoader.displayImage(value.getImageListInfo().get(0),
                                imgView1, options);
                    } else {
                        String loadImages = offlineUtil.fetchOffLineDetailimageurlpath(value
                                .getImageListInfo().get(0));
                        if (!TextUtils.isEmpty(loadImages)) {
                            Bitmap bitmap = PicCompress.fitSizePic(loadImages);
                            imgView1.setImageBitmap(bitmap);
                        }
                    }
                    
                }
                // 图片集的照片展示
                if (value.getImageListInfo() != null) {
                    // The second picture, when online, needs at least two entries and a found
                    // view. When offline, it needs two entries and a stored path that is neither
                    // empty nor all digits.
                    if (HttpUtils.isNetworkConnected(inflater.getContext())) {
                        if (value.getImageListInfo().size() > 1 && imgView2 != null) {
                            imageLoader.displayImage(value.getImageListInfo().get(1),
                                    imgView2, options);
                        }
                    } else if (value.getImageListInfo().size() > 1) {
                        String loadImages = offlineUtil.fetchOffLineDetailimageurlpath(value
                                .getImageListInfo().get(1));

                        if (!TextUtils.isEmpty(loadImages) && !TextUtils.isDigitsOnly(loadImages)) {
                            Bitmap bitmap = PicCompress.fitSizePic(loadImages);
                            imgView2.setImageBitmap(bitmap);
                        }
                    }
                }
                // The third picture needs at least three entries and a found view, with the same
                // offline path rule as the second.
                if (value.getImageListInfo() != null && value.getImageListInfo().size() > 2
                        && imgView3 != null) {
                    if (HttpUtils.isNetworkConnected(inflater.getContext())) {

                        imageLoader.displayImage(value.getImageListInfo().get(2), imgView3,
                                options);
                    } else {
                        String loadImages = offlineUtil.fetchOffLineDetailimageurlpath(value
                                .getImageListInfo().get(2));
                        if (!TextUtils.isEmpty(loadImages) && !TextUtils.isDigitsOnly(loadImages)) {
                            Bitmap bitmap = PicCompress.fitSizePic(loadImages);
                            imgView3.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        } else {

            // Shown first, then hidden only when the item has no image URL.
            holder.relImage.setVisibility(View.VISIBLE);
            String newsImage = value.getImageURL();

            if (TextUtils.isEmpty(newsImage)) {
                holder.relImage.setVisibility(View.GONE);
            } else {

                if (HttpUtils.isNetworkConnected(inflater.getContext())) {
                    
                    // Online loads pass an AnimateFirstDisplayListener in addition to the display
                    // options.
                    imageLoader.displayImage(newsImage, holder.imgView, options,
                            new AnimateFirstDisplayListener());
                } else {
                    // Offline, an item without a stored copy keeps its container visible and sets
                    // no bitmap.
                    String loadimages = offlineUtil.fetchOffLineDetailimageurlpath(newsImage);
                    if (!TextUtils.isEmpty(loadimages)) {
                        // 此处需要调用压缩图片的方法
                        Bitmap bitmap = PicCompress.fitSizePic(loadimages);
                        holder.imgView.setImageBitmap(bitmap);

                    }

                }

            }

        }
        
        
        
        return convertView;
    }

}
