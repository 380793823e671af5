package com.torvevo.pandanews.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;

/**
 * 推荐内容的轮播分页：每页是一张推荐图片和它的标题。
 * Each page view is tagged with its Content and uses the click listener given at construction,
 * which reads the item back with getTag().
 */
public class RecommendedPagerAdapter extends PagerAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private Context context;
	private ArrayList<Content> recommendedList;

	public RecommendedPagerAdapter(LayoutInflater inflater, View.OnClickListener listener,
			Context context) {
		this.inflater = inflater;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Replaces the banner items; the list is kept by reference.
	 */
	public void setRecommendedList(ArrayList<Content> recommendedList) {
		this.recommendedList = recommendedList;
	}

	@Override
	public int getCount() {
		return recommendedList == null ? 0 : recommendedList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(context);
		View page = layoutInflater.inflate(R.layout.recommended_pager_item, container, false);
		ImageView imageView = (ImageView) page.findViewById(R.id.recommended_pager_item_image);
		TextView titleView = (TextView) page.findViewById(R.id.recommended_pager_item_title);
		Content content = recommendedList.get(position);
		page.setTag(content);
		page.setOnClickListener(listener);
		titleView.setText(content.getTitle());
		imageLoader.displayImage(content.getImageURL(), imageView, options);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt after notifyDataSetChanged, so a new list shows at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
