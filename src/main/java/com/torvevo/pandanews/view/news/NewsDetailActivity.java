/*
 * Shows one news item inside a WebView that runs the bundled shownews.html page. When that page
 * finishes loading, CustomTask gets the item's JSON from CisApi when online, saving it for offline
 * use, or from the offline database when offline, and parses it into content. onPostExecute then
 * pushes the title, source, date, intro and video cover into the page through JavaScript calls and
 * applies the stored text size. The page calls back through the "news" interface to ask for
 * content, play video, open a large image or read the intro. Image loads are checked against
 * stored local copies, and new images are downloaded while online.
 */
package com.torvevo.pandanews.view.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.ContentService;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.IsLookedUtil;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BasePopActivity;
import com.torvevo.pandanews.view.comment.CommentAddLayout;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;
import com.torvevo.pandanews.view.main.imageloadetask.DownloadImageTask;
import com.torvevo.pandanews.view.main.interfaces.OnGetImagePathCallBack;

import java.net.URLEncoder;

/**
 * 新闻详情页面
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class NewsDetailActivity extends BasePopActivity implements
		ImageLoaderInterface {

	private WebView webView;// 显示详情的
	private ImageButton textSizeBtn;
	private ImageButton favoriteBtn, shareBtn;
	private ImageButton commentShowBtn;
	private ImageButton commentEdit;
	private TextView commentNumText;
	private LinearLayout textSizeLayout;
	private Button bigBtn, middleBtn, smallBtn;
	// Parsed detail of the item. It is null until CustomTask finishes, and stays null if loading
	// or parsing fails; showContent and the click listener check for null before using it.
	private Content content;
	private CommentAddLayout commentAddLayout;
	// Taken from the "isPushNews" extra, which defaults to false when absent.
	private boolean ifPushInfo;
	private RelativeLayout loading;
	// Taken from the "contentId" extra; 0 means no id, and initCollectStatus then skips the
	// favorite lookup.
	private int contentId;
	private ContentService contentService;
	// Tracks whether ContentService holds a row for contentId; the favorite button flips it
	// together with the icon.
	private boolean isCollected;

	private String categoryName;// 当前页面分类名字
	private CustomTask task;
	private Content mContentByIdDetail;
	// Category type from the intent, default 1; it is part of the offline lookup key and is stored
	// with each saved detail.
	private int contentType;
	private OnClickListener listener;

	// Text size levels, passed to the page's setTextSize and stored in preferences; setTextSize
	// treats a negative size as "use the stored level".
	public static int TEXT_SIZE_BIG = 3;
	public static int TEXT_SIZE_MIDDLE = 2;
	public static int TEXT_SIZE_SMALL = 1;

	// findView must run before init because init wires the views it finds. initCollectStatus comes
	// last because it needs contentService and contentId from init. Any exception is printed and
	// swallowed.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_news_detail);
			findView();
			init();
			initCollectStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findView() {
		super.findView();

		webView = (WebView) findViewById(R.id.news_detail_introduce_webview);
		commentNumText = (TextView) findViewById(R.id.activity_comment_textview);
		commentShowBtn = (ImageButton) findViewById(R.id.activity_comment_button);
		commentEdit = (ImageButton) findViewById(R.id.news_detail_comment_edit_btn);
		textSizeBtn = (ImageButton) findViewById(R.id.news_detail_size_btn);
		favoriteBtn = (ImageButton) findViewById(R.id.news_detail_favorite_btn);
		shareBtn = (ImageButton) findViewById(R.id.news_detail_share_btn);
		textSizeLayout = (LinearLayout) findViewById(R.id.news_detail_size_layout);
		bigBtn = (Button) findViewById(R.id.news_detail_size_big_btn);
		middleBtn = (Button) findViewById(R.id.news_detail_size_middle_btn);
		smallBtn = (Button) findViewById(R.id.news_detail_size_small_btn);
		commentAddLayout = (CommentAddLayout) findViewById(R.id.news_detail_comment_add_layout);
		loading = (RelativeLayout) findViewById(R.id.loading_layout);
		// Kept hidden until CustomTask.onPreExecute shows it.
		loading.setVisibility(View.GONE);
		ifPushInfo = getIntent().getBooleanExtra("isPushNews",
				false);

		setPushFlag(ifPushInfo);
	}

	@Override
	protected void init() {
		super.init();

		contentType = getIntent()
				.getIntExtra("contentType", 1);
		categoryName = getIntent().getStringExtra("categoryName");
		// A missing category becomes empty, so the title is just "详细" rather than starting with
		// "null".
		if (categoryName == null) {
			categoryName = "";
		}
		setTitleText(categoryName + "详细");
		commentNumText.setVisibility(View.VISIBLE);
		commentShowBtn.setVisibility(View.VISIBLE);
		listener = new OnClickListener();
		commentShowBtn.setOnClickListener(listener);
		commentEdit.setOnClickListener(listener);
		textSizeBtn.setOnClickListener(listener);
		favoriteBtn.setOnClickListener(listener);
		shareBtn.setOnClickListener(listener);
		bigBtn.setOnClickListener(listener);
		middleBtn.setOnClickListener(listener);
		smallBtn.setOnClickListener(listener);

		contentService = new ContentService(this);
		commentAddLayout
				.setOnCommentAddedListener(new OnCommentAddedListener());

		// Page scripts reach this activity as the "news" object and can call its
		// @JavascriptInterface methods.
		webView.addJavascriptInterface(NewsDetailActivity.this, "news");
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new NewsWebChromeClient());
		// The item is fetched only after this page finishes loading, so the page's setter
		// functions exist by the time showContent calls them.
		webView.loadUrl("file:///android_asset/shownews.html");
		// Read now, before the page finishes loading, so that initCollectStatus (called right
		// after init) has the id.
		contentId = getIntent().getIntExtra("contentId", 0);
		webView.setWebChromeClient(new NewsWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("NewsDetailActivity onPageStarted");
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("NewsDetailActivity onPageFinished");
				super.onPageFinished(view, url);
				// Each finished page load re-reads the id and starts a new CustomTask.
				contentId = getIntent().getIntExtra("contentId", 0);
				task = new CustomTask();
				task.execute();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Only URLs with an offline local path are rewritten, through the page's
				// setLocalImg. A null lookup leaves the page as it is and, online, saves the image
				// for offline reading.
				String imagePath = selectImageLoadPath(url);
				if (imagePath == null) {
					saveOffLineImage(url);
				} else {
					// escapeJs keeps quotes in the URL or path from breaking the quoted JavaScript
					// arguments.
					webView.loadUrl("javascript:setLocalImg('" + escapeJs(url) + "', '"
							+ escapeJs(imagePath) + "')");
					System.out.println("onLoadResource:" + url + " local:"
							+ imagePath);
				}
				super.onLoadResource(view, imagePath);
			}
		});
	}

	// Returns the local file path that saveOffLineImage stored for this image URL, opening and
	// closing the offline database around the single query.
	private String selectImageLoadPath(String url) {

		DatabaseOffLineUtil dbUtil = new DatabaseOffLineUtil(this);

		dbUtil.open();
		String imagePath = dbUtil.fetchOffLineDetailimageurlpath(url);
		dbUtil.close();
		return imagePath;
	}

	/***
	 * 查询离线数据中详情新闻
	 * 
	 * @param cagegoryType
	 *            类别
	 * @param id
	 *            id
	 * @return content json
	 */
	private String findByIdDetail(int cagegoryType, int id) {
		// Returns the stored contentjson of the matching row, or "" when there is no cursor or no
		// rows. The empty string is still parsed by the caller, and onPostExecute reports failure
		// if parsing yields null.
		DatabaseOffLineUtil dbUtil = new DatabaseOffLineUtil(this);

		dbUtil.open();
		Cursor mCursor = dbUtil.fetchOffLineDetailContent(cagegoryType, id);
		String json;
		if (mCursor != null && mCursor.getCount() > 0) {
			json = mCursor.getString(mCursor
					.getColumnIndex("contentjson"));
		} else {
			dbUtil.close();
			json = "";
		}
		return json;
	}

	/** 存离线详情（未存过的） */
	private void saveOffLineDetail(String json) {
		// Nothing is saved when parsing failed.
		if (content == null) {
			return;
		}
		DatabaseOffLineUtil dbUtil = new DatabaseOffLineUtil(this);
		dbUtil.open();
		// A detail is written only when no row exists yet for contentId, so opening the same item
		// again adds no duplicate.
		if (dbUtil.fetchOffLineDetailId(contentId) == 0) {
			dbUtil.creatOffLineDetail(content.getTitle(), content.getImageURL(),
					content.getPlayURL(), contentId, contentId, content.getCreated(),
					content.getCategoryName(), content.getSource(), content.getCommentNum(),
					content.getType(), contentType, content.getIntroduce(), json);
		}
		dbUtil.close();
	}

	/** 有网时把网页用到的图片下载到本地，存下地址对应的本地路径供离线时替换 */
	private void saveOffLineImage(String url) {
		// Only URLs starting with "http" (which includes https) are downloaded, and only while
		// connected; local file and asset loads are skipped.
		if (!url.startsWith("http") || !HttpUtils.isNetworkConnected(this)) {
			return;
		}
		// When the download finishes, the URL-to-file mapping is recorded unless a row already
		// exists for that URL, so selectImageLoadPath can find it next time.
		new DownloadImageTask(new OnGetImagePathCallBack() {
			@Override
			public void onGetImage(String imgUrl, String filePath) {
				DatabaseOffLineUtil dbUtil = new DatabaseOffLineUtil(NewsDetailActivity.this);
				dbUtil.open();
				if (dbUtil.fetchImagesListId(imgUrl) == 0) {
					dbUtil.creatOffLineDetailImagePath(imgUrl, filePath);
				}
				dbUtil.close();
			}
		}).execute(url);
	}

	// Same lookup as selectImageLoadPath; showContent uses it to find the local copy of the video
	// cover when offline.
	private String getImages(String images) {
		DatabaseOffLineUtil dbUtil = new DatabaseOffLineUtil(this);
		dbUtil.open();
		return dbUtil.fetchOffLineDetailimageurlpath(images);
	}

	// A count of 0 for contentId means not collected; any other count means collected. The icon is
	// set to match.
	private void initCollectStatus() {
		if (contentId != 0) {
			try {
				if (contentService.getCountByNewsId(contentId) == 0) {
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
	}

	@SuppressLint("NewApi")
	public void setTextSize(int size) {
		textSizeLayout.setVisibility(View.GONE);
		SharedPreferences shared = getSharedPreferences("shareTextSize",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		if (size < 0) {
			size = shared.getInt("textSize", TEXT_SIZE_MIDDLE);
		}
		editor.clear();
		editor.commit();
		editor.putInt("textSize", size);
		editor.commit();
		webView.loadUrl("javascript:setTextSize(" + size + ");");
		bigBtn.setBackground(getResources().getDrawable(
				size == TEXT_SIZE_BIG ? R.drawable.icon_size_item_bg_s
						: R.drawable.icon_size_item_bg));
		middleBtn.setBackground(getResources().getDrawable(
				size == TEXT_SIZE_MIDDLE ? R.drawable.icon_size_item_bg_s
						: R.drawable.icon_size_item_bg));
		smallBtn.setBackground(getResources().getDrawable(
				size == TEXT_SIZE_SMALL ? R.drawable.icon_size_item_bg_s
						: R.drawable.icon_size_item_bg));
	}

	/** 转义文本，使其可安全放入单引号的 JavaScript 字符串中 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/** 向网页传输json数据 */

	@JavascriptInterface
	public void showContent() {
		try {
			// This is called from the page through "news" (on the page's own thread) and from Java
			// after loading; the page is filled on the UI thread. It does nothing until content is set.
			if (content != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							webView.loadUrl("javascript:setTitle('"
									+ escapeJs(content.getTitle()) + "')");
							webView.loadUrl("javascript:setSource('来源："
									+ escapeJs(content.getSource()) + "')");
							webView.loadUrl("javascript:setCreated('"
									+ escapeJs(content.getCreated()) + "')");
							// The intro is URL-encoded as UTF-8 rather than escaped, so the page's
							// setIntro receives encoded text.
							webView.loadUrl("javascript:setIntro('"
									+ URLEncoder.encode(
											content.getIntroduce(), "UTF-8")
									+ "')");

							// Type 3 items show a video button with a cover. Online the remote
							// imageURL is used; offline the stored local path is used. If the
							// cover is empty, showVideoBtn is called with no argument.
							if (content.getType() == 3) {

								String images = content.getImageURL();

								if (HttpUtils
										.isNetworkConnected(getApplicationContext())) {

									if (!TextUtils.isEmpty(images)) {
										webView.loadUrl("javascript:showVideoBtn('"
												+ escapeJs(images) + "')");
									} else {
										webView.loadUrl("javascript:showVideoBtn()");
									}
								} else {

									String loadImages = getImages(images);

									if (!TextUtils.isEmpty(loadImages)) {
										webView.loadUrl("javascript:showVideoBtn('"
												+ escapeJs(loadImages) + "')");
									} else {
										webView.loadUrl("javascript:showVideoBtn()");
									}
								}
							} else {
								if (content.getImageListInfo() != null) {
									for (int i = 0; i < content
											.getImageListInfo().size(); i++) {
									}

								}
								// For other types only the size of the image list is logged.
								System.out
										.println("==========getImageListInfo--size========"
												+ content.getImageListInfo()
														.size());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void playVideo() {
		DetailHandler.openVideoPlayActivity(content,this);
	}

	@JavascriptInterface
	public void showBigImg(String url) {
		Intent intent = new Intent(NewsDetailActivity.this,
				NewsDtailImageActivity.class);
		intent.putExtra("imgURL", url);
		startActivity(intent);
	}

	@JavascriptInterface
	public String getIntro() {
		// Returns "" until content is loaded.
		return content == null ? "" : content.getIntroduce();
	}

	// doInBackground stores its result directly in the content field and returns null;
	// onPostExecute then reads that field on the UI thread.
	class CustomTask extends MyAsyncTask {

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground() {
			// A cancelled task leaves content unchanged.
			if (!isCancelled()) {
				String jsonString;
				if (HttpUtils.isNetworkConnected(getApplicationContext())) {
					reins.add(rein);
					jsonString = CisApi.getContentDetail(contentId, rein);// visit network url
					content = JsonParser.parseContentDetail(jsonString);// json to object
					// The raw JSON is saved so that the offline branch can later parse the same
					// text.
					saveOffLineDetail(jsonString);
				} else {
					// Offline, the detail is looked up by contentType and contentId.
					jsonString = findByIdDetail(contentType, contentId);// query from database
					System.out.println("============jsonString=========="
							+ jsonString);
					content = JsonParser.parseContentDetail(jsonString);// json to object
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			loading.setVisibility(View.GONE);
			// If there is no content, the page stays empty and the content buttons keep showing
			// the wait message.
			if (content == null) {
				showToast("获取数据失败");
			} else {

				showContent();

				// -1 applies the stored text size now that the page has content.
				setTextSize(-1);
				commentNumText.setText(content.getCommentNum() + "");
				IsLookedUtil.isLookedStatus(content, getApplicationContext());
				super.onPostExecute(result);
			}
		}
	}

	// Comment, favorite and share need content and show a wait message until it is loaded. The
	// text size buttons work at any time. Comments open only when iscomment is "1"; "0" shows a
	// message, and any other value does nothing.
	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (null != content) {
				if (view.getId() == commentShowBtn.getId()) {
					if (content.getIscomment().equals("1")) {
						System.out.println("==============" + content.getIscomment());
						// 打开评论列表
						DetailHandler.openCommentActivity(content,NewsDetailActivity.this);
					}else if(content.getIscomment().equals("0")){
						showToast("该内容不允许被评论，不能打开评论列表");
					}
				}
				if (view.getId() == commentEdit.getId()) {
					if (content.getIscomment().equals("1")) {
						// 显示评论框
						commentAddLayout.checkCommentLayoutShow(
								NewsDetailActivity.this, content, reins);
					}else if(content.getIscomment().equals("0")){
						showToast("该内容不能被评论");
					}
				}
				if (view.getId() == favoriteBtn.getId()) {
					Log.d("collect", "点击了我确认收藏");
					try {
						// Favorite toggles between deleting the saved row for contentId and
						// inserting the current content, then updates the flag and icon to match.
						if (isCollected) {
							contentService.deleteByContentID(contentId);
							showToast("已取消收藏");
							isCollected = false;
							favoriteBtn
									.setImageResource(R.drawable.icon_favorite_normal);
						} else {
							contentService.insert(content);
							showToast("收藏成功");
							isCollected = true;
							favoriteBtn
									.setImageResource(R.drawable.icon_favorite_selected);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (view.getId() == shareBtn.getId()) {
					System.out.println("===分享======="+content.getShareURL());
					// Sharing is refused while there is no network connection.
					if (HttpUtils.isNetworkConnected(NewsDetailActivity.this)) {
						DetailHandler.shareContent(content, getApplication());
					} else {
						Toast.makeText(NewsDetailActivity.this,
								"网络无连接状态下，无法分享！", 5).show();
					}

				}

			} else {
				showToast("正在加载数据，请稍候！");
			}
			// The size buttons are handled outside the content check, so they work while the item
			// is still loading.
			if (view.getId() == textSizeBtn.getId()) {
				textSizeLayout.setVisibility(View.VISIBLE);
			}
			if (view.getId() == bigBtn.getId()) {
				setTextSize(TEXT_SIZE_BIG);
			}
			if (view.getId() == middleBtn.getId()) {
				setTextSize(TEXT_SIZE_MIDDLE);
			}
			if (view.getId() == smallBtn.getId()) {
				setTextSize(TEXT_SIZE_SMALL);
			}
		}

	}

	// Adds one to the displayed comment count after a comment is posted, without fetching the item
	// again.
	class OnCommentAddedListener implements
			CommentAddLayout.OnCommentAddedListener {
		@Override
		public void onAdded() {
			content.setCommentNum(content.getCommentNum() + 1);
			commentNumText.setText(content.getCommentNum() + "");
		}
	}

	// Page alerts are shown as toasts. Returning false also leaves the alert to the WebView's
	// default handling.
	class NewsWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			showToast(message);
			return false;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			// A new-window request from the page pushes content and the stored text size into the
			// page again.
			showContent();
			setTextSize(-1);
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

}
