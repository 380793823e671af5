/*
 * Fills a news list with Content rows, each showing a thumbnail, title, shortened time and comment
 * count, with an optional header view placed first. While the header view is visible it takes
 * position 0 and every content item shifts down by one; getCount, getItem and getView all apply
 * that same shift. Thumbnails come through the shared imageLoader when the device is online. When
 * it is not, they come from a locally stored copy found through the offline database and downsized
 * by PicCompress. Rows are recycled through a Holder kept in each view's tag.
 */
package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.PicCompress;
import com.torvevo.pandanews.view.gallery.GalleryListHandler;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;

import java.util.ArrayList;

public class ContentListAdapter extends BaseAdapter implements
        ImageLoaderInterface {

    /**
     * Null until the first setContentList; later calls append to it.
     */
    protected ArrayList<Content> list;
    protected LayoutInflater inflater;
    /**
     * Chooses the left-image or right-image row layout and its matching view ids.
     */
    protected boolean leftImg;
    /**
     * Optional header row; it counts as a row only while it is VISIBLE, so toggling its visibility
     * shifts the positions of all content.
     */
    protected View recommendedLayout;
    private DatabaseOffLineUtil offlineUtil;

    public ContentListAdapter(LayoutInflater layoutInflater,
            Context context, boolean thumbImgOnLeft, View recommendedRelativeLayout) {
        this.inflater = layoutInflater;
        this.leftImg = thumbImgOnLeft;
        this.recommendedLayout = recommendedRelativeLayout;
        // The offline database is opened here, once per adapter, and getView uses it for local
        // image paths when there is no network.
        offlineUtil = new DatabaseOffLineUtil(context);
        offlineUtil.open();
    }

    /**
     * The first call keeps the given list itself; later calls add their items to that same list,
     * so the first caller's list grows too.
     */
    public void setContentList(ArrayList<Content> contentList) {
        if(list ==null){
            list = contentList;
        }else{
            list.addAll(contentList);
        }
        
    }
    
    public void setContentList(int categoryId,ArrayList<Content> contentList) {
        if(list ==null){
            list = contentList;
        }else{
            list.addAll(contentList);
        }
        // Also hands the merged list to GalleryListHandler under the category id.
        GalleryListHandler.getInstence().putContents(categoryId, list);
    }
    
    public void clear(){
        if (list != null) {
            // Empties the list in place before dropping it, which also empties a list a caller
            // passed in first; the next setContentList then starts fresh.
            list.removeAll(list);
            list = null;
        }
    }

    /* ***************** BaseAdapter 方法 ************************/

    @Override
    public int getCount() {
        int size = 0;
        if (list == null) {
            size = 0;
        }else{
            size=  list.size();
            // Example: ten items with a visible header give eleven rows.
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        int position = p;

        if ((recommendedLayout != null) && (recommendedLayout.getVisibility() == View.VISIBLE)) {
            if (position == 0) {
                // Header height is a 16:9 ratio of the list width in integer steps: a width of
                // 1080 gives 1080 / 16 = 67, times 9 = 603.
                recommendedLayout.getLayoutParams().height = parent.getWidth() / 16 * 9;
                return recommendedLayout;
            }

            position = position - 1;
        }

        Content value = list.get(position);
        System.out.println("ContentListAdapter = "+p+", content = "+value.toString());
        
        Holder holder;

        // The header has no Holder tag, so a header view handed back for recycling is not reused
        // and a new row is inflated.
        if (convertView == null || convertView == recommendedLayout) {
            // 在这个区域针对左右布局的不同设置层次区域
            int layoutId = leftImg ? R.layout.content_list_left_img_item_left
                    : R.layout.content_list_right_img_item_right;
            int imgId = leftImg ? R.id.content_list_item_left_imgview
                    : R.id.content_list_item_right_imgview;
            int iconImgeId = leftImg ? R.id.iv_gallery_left_icon : R.id.iv_gallery_right_icon;
            int relImageId = leftImg ? R.id.rel_image_left : R.id.rel_image_right;
            int titleId = leftImg ? R.id.content_list_item_left_titleview
                    : R.id.content_list_item_right_titleview;
            int timeId = leftImg ? R.id.content_list_item_left_timeview
                    : R.id.content_list_item_right_timeview;
            int commentNumId = leftImg ? R.id.content_list_item_left_commentnumview
                    : R.id.content_list_item_right_commentnumview;

            convertView = inflater.inflate(layoutId, null);
            holder = new Holder();
            holder.imgView = (ImageView) convertView.findViewById(imgId);
            holder.imgViewIcon = (ImageView) convertView.findViewById(iconImgeId);
            holder.relImage = (RelativeLayout) convertView.findViewById(relImageId);
            holder.titleView = (TextView) convertView
                    .findViewById(titleId);
            holder.timeView = (TextView) convertView.findViewById(timeId);
            holder.commentNumView = (TextView) convertView
                    .findViewById(commentNumId);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.value = value;
        holder.titleView.setText(value.getTitle());
        holder.imgView.setVisibility(View.VISIBLE);
        // Image parts are reset first because a recycled row may still carry the last item's
        // picture state.
        holder.relImage.setVisibility(View.GONE);
        System.out.println("=======newsPic" + value.getImageURL());
        String newsImage = value.getImageURL();
        if (TextUtils.isEmpty(newsImage)) {
            holder.imgView.setVisibility(View.GONE);
        } else {
            if (HttpUtils.isNetworkConnected(inflater.getContext())) {
                
                imageLoader.displayImage(newsImage, holder.imgView, options);
                holder.relImage.setVisibility(View.VISIBLE);
            } else {
                String loadimages = offlineUtil
                        .fetchOffLineDetailimageurlpath(newsImage);
                // With no stored copy, the image container stays hidden.
                if (!TextUtils.isEmpty(loadimages)) {
                    // 此处需要调用压缩图片的方法
                    Bitmap bitmap = PicCompress
                            .fitSizePic(loadimages);
                    holder.imgView
                            .setImageBitmap(bitmap);
                    holder.relImage.setVisibility(View.VISIBLE);
                }

            }

        }
        holder.commentNumView.setText("评论" + value.getCommentNum());

        // 处理时间标签的时间格式
        String time = value.getTime();
        // Drops the leading part before the first dash, so yyyy-MM-dd hh:mm becomes MM-dd hh:mm; a
        // time that has a dash must have at least two.
        if (time.contains("-")) {
            String[] strarray = time.split("-");
            time = strarray[1] + "-" + strarray[2];
        }
        holder.timeView.setText(time);

        int vidtype = value.getVidtype();
        // Only vidtype 6 shows the icon; the else branch is needed to hide it again on a recycled
        // row.
        if (vidtype == 6) {
            holder.imgViewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgViewIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's views and its bound Content; GalleryListAdapter fills only the image and
     * title fields.
     */
    public class Holder {
        public ImageView imgView;
        public TextView titleView;
        public TextView timeView;
        public TextView commentNumView;
        public Content value;
        public ImageView imgViewIcon;
        public RelativeLayout relImage;
    }

}
