/*
 * Feeds the recommendation carousel. setContentList builds one page view per Content up front and
 * keeps them in viewList. instantiateItem adds the prebuilt view to the pager, starts its image
 * load and attaches the shared click listener. Each page root is tagged with its Content, which
 * the fragment's listener reads to open the details screen.
 */
package com.torvevo.pandanews.view.cinema.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class RecommendPagerAdapter extends PagerAdapter implements ImageLoaderInterface
		{
	private List<Content> contentList = null;
	private List<ViewGroup> viewList = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public RecommendPagerAdapter(LayoutInflater inflater,
			View.OnClickListener listener) {
		this.inflater = inflater;
		this.listener = listener;
	}

	/**
	 * Replaces the previous list rather than appending, and rebuilds every page view. The list
	 * must be non-null because its size is read directly.
	 */
	public void setContentList(List<Content> list) {
		contentList = list;
		viewList = new ArrayList<ViewGroup>();
		for (int i = 0, n = contentList.size(); i < n; i++) {
			Content c = contentList.get(i);
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.recommend_item,null);
			vg.setTag(c);
			ImageView imageView = (ImageView) vg.findViewById(R.id.recomment_image);
			imageView.setTag(c.getImageURL());
			TextView textView = (TextView) vg.findViewById(R.id.recomment_title);
			textView.setTag(c.getTitle());
			textView.setText(c.getTitle());
			viewList.add(vg);
		}
	}

	@Override
	public int getCount() {
		// Returns 0 until setContentList has run. After that it returns one page per Content.
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup vg = viewList.get(position);
		ImageView iv = (ImageView) vg.findViewById(R.id.recomment_image);
		Content content = (Content) vg.getTag();
		// The image is requested each time a page is instantiated, so a page rebuilt after
		// destroyItem loads its image again.
		imageLoader.displayImage(content.getImageURL(), iv, options);
		container.addView(vg);
		vg.setOnClickListener(listener);
		return vg;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's own view is removed: after setContentList the list at this position holds a
		// new view that was never added.
		container.removeView((View) object);
	}
}
