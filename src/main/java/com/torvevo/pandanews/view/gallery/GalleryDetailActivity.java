/*
 * Shows one photo gallery as a swipeable pager with title, caption, "n/N" counter and comment
 * count, plus buttons for comments, favourites, sharing and image download. onCreate runs
 * findView, init and initCollectStatus in that order. init starts a CustomTask that fetches the
 * gallery in the background, and the result fills the adapter and text views. Overscrolling past
 * either end of the pager makes onSlipNextGallery pick the neighbouring gallery from
 * GalleryListHandler's cached category list, swap content and run init and initCollectStatus
 * again. Favourite state is read from and written to ContentService.
 */
package com.torvevo.pandanews.view.gallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.GalleryDetailViewPagerAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.ContentService;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.IsLookedUtil;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BasePopActivity;
import com.torvevo.pandanews.view.comment.CommentAddLayout;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailActivity extends BasePopActivity {

	private Content content;
	private TextView picNumText;
	private TextView titleTextView;
	private TextView introduceView;
	private ViewPager viewPager;
	private GalleryDetailViewPagerAdapter adapter;
	private RelativeLayout loading;
	private ImageButton commentShowBtn;

	private CommentAddLayout commentAddLayout;
	private View introLayout;
	private CustomTask task;
	private TextView commentNumText;
	private OnClickListener listener;

	private ArrayList<Content> contentList;
	private String shareurl = "";
	private String title = "";
	/**
	 * Index of the shown image; -1 means no images are loaded yet, and the download button does
	 * nothing until onPostExecute sets it to 0.
	 */
	private int position = -1;
	private ImageButton downloadBtn;
	private ImageButton favoriteBtn;
	private ImageButton shareBtn;
	/**
	 * Static, so it survives across instances; onPageSelected records the last selected page so
	 * onSlipNextGallery can tell which edge of the pager was overscrolled.
	 */
	private static int preSelectedPage = 0;
	private ImageButton commentEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("GalleryDetailActivity onCreate ...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);
		findView();
		init();
		initCollectStatus();
	}

	@Override
	protected void findView() {
		super.findView();
		// The Content must arrive as a Serializable extra under "content"; every later step reads
		// its id.
		content = (Content) getIntent().getExtras().getSerializable("content");
		picNumText = (TextView) findViewById(R.id.gallery_detail_num_textview);
		titleTextView = (TextView) findViewById(R.id.gallery_detail_title_textview);
		introduceView = (TextView) findViewById(R.id.gallery_detail_introduce_textview);
		viewPager = (ViewPager) findViewById(R.id.gallery_detail_viewpager);
		introLayout = findViewById(R.id.intro_layout);
		commentNumText = (TextView) findViewById(R.id.activity_comment_textview);
		commentShowBtn = (ImageButton) findViewById(R.id.activity_comment_button);
		commentEdit = (ImageButton) findViewById(R.id.gallery_detail_comment_edit_btn);
		downloadBtn = (ImageButton) findViewById(R.id.gallery_detail_download_btn);
		favoriteBtn = (ImageButton) findViewById(R.id.gallery_detail_favorite_btn);
		shareBtn = (ImageButton) findViewById(R.id.gallery_detail_share_btn);
		commentAddLayout = (CommentAddLayout) findViewById(R.id.gallery_detail_comment_add_layout);
		loading = (RelativeLayout) findViewById(R.id.loading_layout);
	}

	@Override
	protected void init() {
		super.init();
		setTitleText("图集详细");
		commentNumText.setVisibility(View.VISIBLE);
		commentShowBtn.setVisibility(View.VISIBLE);
		commentAddLayout.setOnCommentAddedListener(new OnCommentAddedListener());
		listener = new OnClickListener();
		commentShowBtn.setOnClickListener(listener);
		commentEdit.setOnClickListener(listener);
		downloadBtn.setOnClickListener(listener);
		favoriteBtn.setOnClickListener(listener);
		shareBtn.setOnClickListener(listener);
		adapter = new GalleryDetailViewPagerAdapter(getApplicationContext(), new OnImageViewClickListener());
		viewPager.setAdapter(adapter);
		// 新图集的图片还没到，下载按钮先不可用
		position = -1;
		viewPager.setOnPageChangeListener(new OnPageChangeListener());
		task = new CustomTask();
		task.execute();
		// The service is created here, so initCollectStatus must run after init.
		contentService = new ContentService(this);
		// 保存为已看状态
		IsLookedUtil.isLookedStatus(content, this.getApplicationContext());
	}

	private boolean isCollected;

	/**
	 * An id of 0 is skipped. Otherwise any stored row for this id marks the gallery as collected;
	 * for example, a count of 1 shows the selected icon.
	 */
	private void initCollectStatus() {
		if (content.getId() == 0) {
			return;
		}
		try {
			long count = contentService.getCountByNewsId(content.getId());
			if (count == 0) {
				isCollected = false;
				favoriteBtn.setImageResource(R.drawable.icon_favorite_normal);
			} else {
				isCollected = true;
				favoriteBtn.setImageResource(R.drawable.icon_favorite_selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ContentService contentService;

	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == commentShowBtn.getId()) {
				DetailHandler.openCommentActivity(content, GalleryDetailActivity.this);
			}

			if (v.getId() == commentEdit.getId()) {
				commentAddLayout.checkCommentLayoutShow(GalleryDetailActivity.this, content, reins);
			}

			if (v.getId() == favoriteBtn.getId()) {
				Log.d("collect", "点击了我确认收藏");
				try {
					// Toggles between delete and insert, flipping isCollected and the icon only
					// after the database call returns without throwing.
					if (isCollected) {
						contentService.deleteByContentID(content.getId());
						showToast("已取消收藏");
						isCollected = !isCollected;
						favoriteBtn.setImageResource(R.drawable.icon_favorite_normal);
					} else {
						contentService.insert(content);
						showToast("收藏成功");

						isCollected = !isCollected;
						favoriteBtn.setImageResource(R.drawable.icon_favorite_selected);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (v.getId() == shareBtn.getId()) {
				DetailHandler.shareContent(content, GalleryDetailActivity.this);
			}

			// Ignored while position is -1, so there is always a loaded item to download.
			if (v.getId() == downloadBtn.getId() && position > -1) {
				System.out.println("GalleryDetailActivity onClickListener position = " + position + ", url = "
						+ adapter.getItem(position).getImageURL());
				DetailHandler.downloadImage(adapter.getItem(position).getImageURL(), GalleryDetailActivity.this);
			}
		}
	}

	class OnCommentAddedListener implements CommentAddLayout.OnCommentAddedListener {

		@Override
		public void onAdded() {
			// Only the first item's count is incremented locally, which is the number shown in
			// commentNumText; no request is made to refresh it.
			if (contentList != null && contentList.size() > 0) {
				contentList.get(0).setCommentNum(contentList.get(0).getCommentNum() + 1);
				commentNumText.setText(contentList.get(0).getCommentNum() + "");
			}
		}
	}

	class CustomTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			if (!this.isCancelled()) {
				// The task's rein is added to reins before the request, and the same reins list is
				// later given to the comment panel.
				reins.add(this.rein);
				// Runs off the main thread and only fills fields; onPostExecute reads them on the
				// main thread.
				String jsonString = CisApi.getGalleryDetail(content.getId(), this.rein);
				contentList = JsonParser.parseGalleryDetail(jsonString);
				shareurl = JsonParser.parseGalleryDetailShareUrl(jsonString);
				title = JsonParser.parseGalleryDetailTitle(jsonString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			loading.setVisibility(View.GONE);
			// A null list means the fetch or parse failed. An empty list keeps position at -1 and
			// leaves the pager empty.
			if (contentList == null) {
				showToast("获取数据失败");
				return;
			}
			content.setShareURL(shareurl);
			setTitleText(title);
			if (contentList.size() > 0) {
				position = 0;
				adapter.setContentList(contentList);
				adapter.notifyDataSetChanged();
				titleTextView.setText(adapter.getItem(0).getTitle());
				introduceView.setText(adapter.getItem(0).getIntroduce());
				// The counter starts at "1/N", for example "1/8" when the adapter holds 8 images.
				picNumText.setText("1/" + adapter.getCount());
				if (contentList != null && contentList.size() > 0) {
					commentNumText.setText(contentList.get(0).getCommentNum() + "");
				}
			}
			super.onPostExecute(result);
		}
	}

	class OnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page index is stored in both fields: the static one for edge detection and the
			// instance one for downloads.
			preSelectedPage = position;
			GalleryDetailActivity.this.position = position;
			Content content = adapter.getItem(position);
			if (content == null) {
				return;
			}
			titleTextView.setText(content.getTitle());
			introduceView.setText(content.getIntroduce());
			picNumText.setText((position + 1) + "/" + adapter.getCount());
		}

		String state = "";

		@Override
		public void onPageScrollStateChanged(int scrollState) {

			// ViewPager reports states 0 idle, 1 dragging and 2 settling. A normal swipe gives "1"
			// then "12", which is kept, then "120", which contains 2 and is reset without action.
			// A drag at the edge never settles, so it gives "10", which has no 2 and triggers
			// onSlipNextGallery.
			state += String.valueOf(scrollState);
			if (state.length() >= 2) {
				if (!state.equals("12")) {
					if (!state.contains("2")) {
						onSlipNextGallery();
					}
					state = "";
				}
			}
		}
	}

	/**
	 * Ids are compared as strings. It returns -1 when no entry matches or when id is 0.
	 */
	private int contentsIndexOf(ArrayList<Content> contents, int id) {
		for (int i = 0; i < contents.size(); i++) {
			if (contents == null || id == 0) {
				continue;
			}
			String galleryId = String.valueOf(id);
			String indexId = String.valueOf(contents.get(i).getId());
			if (galleryId.equals(indexId)) {
				return i;
			}
		}
		return -1;
	}

	private void onSlipNextGallery() {
		int categoryId = content.getCategoryId();
		ArrayList<Content> contents = GalleryListHandler.getInstence().getContentsByKey(categoryId);
		if (contents == null || contents.size() <= 0) {
			return;
		}
		// If the current gallery is not in the cached list, index is -1, so the first branch moves
		// to entry 0 and the second shows the end toast.
		int index = contentsIndexOf(contents, content.getId());
		System.out.println("preSelectedPage :" + preSelectedPage);
		// 上一条
		if (preSelectedPage != 0) {
			if (index + 1 < contents.size()) {
				content = contents.get(index + 1);
				init();
				initCollectStatus();
			} else {
				showToast("已经是最后一个图集了");
			}
			preSelectedPage = 0;
		} else {
			// 下一条
			if (index - 1 >= 0) {
				content = contents.get(index - 1);
				init();
				initCollectStatus();
			} else {
				showToast("已经是最后一个图集了");
			}
		}
	}

	@Override
	@SuppressLint("ShowToast")
	public void showToast(String msg) {
		Toast.makeText(GalleryDetailActivity.this, msg, 3000).show();
	}

	class OnImageViewClickListener implements PhotoViewAttacher.OnPhotoTapListener {

		/**
		 * Tapping a photo toggles the caption area; INVISIBLE keeps its layout space so the pager
		 * does not shift.
		 */
		@Override
		public void onPhotoTap(View arg0, float arg1, float arg2) {
			if (introLayout.getVisibility() == View.VISIBLE) {
				introLayout.setVisibility(View.INVISIBLE);
			} else {
				introLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
