/*
 * Static helpers that route a Content item to the right screen and act on it. openDetailActivity
 * chooses the target activity from the content type, and some types are refused with a toast when
 * there is no network. shareContent posts the content as a message to shareHandler, which builds
 * the share dialog from the title, image and share URL. The login helpers read the stored user
 * through SharedUser. downloadImage loads an image through the shared image loader and writes it
 * as a JPEG under the external storage download folder.
 */
package com.torvevo.pandanews.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.ShareUtil;
import com.torvevo.pandanews.view.base.BasePopActivity;
import com.torvevo.pandanews.view.gallery.GalleryDetailActivity;
import com.torvevo.pandanews.view.news.CommentActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.player.VideoPlayerActivity;
import com.torvevo.pandanews.view.topic.activity.TopicSecontContentListActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  打开详情页面/分享内容/收藏内容
 */
public class DetailHandler implements ImageLoaderInterface {

	/**
	 * Used both as the message code for share requests and as the request code for the login
	 * activity.
	 */
	public static final int LOAD_CODE = 1;

	public static void openDetailActivity(Content content, Context context) {
		Intent intent = null;
		try {
			// Types 2 and 4 open the gallery with the whole Content serialized, and type 11 opens
			// the topic list by id and title. Any other type opens news detail with id, type and
			// category name. For example, type 7 goes to NewsDetailActivity.
			switch (content.getType()) {
			case 2:
			case 4:
				if (HttpUtils.isNetworkConnected(context)) {
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", content);
					intent = new Intent(context, GalleryDetailActivity.class);
					intent.putExtras(bundle);
				} else {
					Toast.makeText(context, "图集模块暂无离线数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:
				if (HttpUtils.isNetworkConnected(context)) {
					intent = new Intent(context, TopicSecontContentListActivity.class);
					intent.putExtra("TOPICID", content.getId());
					intent.putExtra("ABLUMNAME", content.getTitle());
				}else {
					Toast.makeText(context, "专题模块暂无离线数据", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("contentId", content.getId());
				intent.putExtra("contentType", content.getType());
				intent.putExtra("categoryName", content.getCategoryName());
				break;
			}

			// intent stays null only when a gallery or topic item is opened offline, so only the
			// toast is shown then.
			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Exceptions from building or starting the intent are printed and swallowed, so the
			// caller never sees a failure.
			e.printStackTrace();
		}

	}

	public static void openVideoPlayActivity(Content content, Context context) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("playUrl", content.getPlayURL());
		intent.putExtra("title", content.getTitle());
		context.startActivity(intent);
	}

	public static void openCommentActivity(Content content, Context context) {
		 Intent intent = new Intent(context, CommentActivity.class);
		 intent.putExtra("contentId", content.getId());
		 context.startActivity(intent);
	}

	public static void favoriteContent(Content content, Context context) {

	}

	/**
	 * Null content is ignored. The worker thread only posts a message. The share dialog is built
	 * in shareHandler, on the looper of the thread that first loaded this class.
	 */
	public static void shareContent(final Content content, final Context context) {
		if (content != null) {
			new Thread() {
				public void run() {
					// mContext is one static slot, written just before the message is posted. The
					// handler reads it when the message runs, so a later share call replaces it.
					mContext = context;
					Message msg = shareHandler.obtainMessage();
					msg.obj = content;
					msg.what = LOAD_CODE;
					msg.sendToTarget();
				}
			}.start();
		}
	}

	private static Context mContext;
	private static String shareTitle; //分享的标题
	
	private static Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_CODE:
				Content content = (Content) msg.obj;
				String shareImg = null;
				if (content.getShareURL() != null) {
					shareTitle = content.getTitle();
				}
				if (content.getImageURL() != null && !content.getImageURL().equals("")) {
					imageLoader.getDiscCache().get(content.getImageURL());
				}
				// The content's own image URL is used when it is non-empty. Otherwise a fixed
				// default image is shared.
				if(content.getImageURL() != null && !"".equals(content.getImageURL())) {
					shareImg = content.getImageURL();
				} else {
					shareImg = "http://www.news.example/images/MainImages/index3_06-10.jpg";
				}
				ShareUtil.showShare(mContext, content.getTitle(), shareImg, content.getShareURL());
				break;
			}
		};
	};
	

	public static boolean getLogin(Context context) {
		SharedUser sharedUser = new SharedUser(context);
		User user = sharedUser.readUserInfo();
		// With no stored user, this reports not logged in.
		if(user == null) {
			return false;
		} else {
			return user.isLogined();
		}
	}
	

	public static boolean getAutoLogin(Context context) {
		SharedUser sharedUser = new SharedUser(context);
		User user = sharedUser.readUserInfo();
		if(user == null) {
			return false;
		} else {
			return user.isAutoLogin();
		}
	}
	
	
	public static int getUserId(Context context){
		SharedUser sharedUser = new SharedUser(context);
		User user = sharedUser.readUserInfo();
		// Returns 0 when no user is stored. Otherwise the stored id string is parsed, and a
		// non-numeric id throws NumberFormatException.
		if(user == null) {
			return 0;
		} else {
			return Integer.parseInt(user.getUserId());
		}
		
	}
	public static void openLoginActivity(Activity activity){
		
		Intent intent = new Intent(activity, UserLoginActivity.class);
		// Started for a result with LOAD_CODE, so the calling activity's onActivityResult sees
		// request code 1.
		activity.startActivityForResult(intent, LOAD_CODE);
		
	}
	public static void downloadImage(final String imageURL , final BasePopActivity context){
		
			try {
				// loadImage returns at once. Saving and the toasts happen later in the listener
				// callbacks.
				BasePopActivity.imageLoader.loadImage(imageURL, new SimpleImageLoadingListener(){
					 
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						context.showToast("下载失败");
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						try {
							URL url = new URL(imageURL);
							String path = url.getFile();
							String filename = "";
							// The name is the part of the URL path from the last slash on, slash
							// included. For example, path /pics/a/b.jpg gives /b.jpg, which new
							// File(downloadDir, ...) still places inside downloadDir. A path
							// without a slash gets a timestamp name ending in .jpg.
							if (path.indexOf("/") != -1) {
								filename = path.substring(path.lastIndexOf("/"),
										path.length());
							} else {
								filename = System.currentTimeMillis() + ".jpg";
							}
							File downloadDir = new File(
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/PandaNews/"
											+ "download/");
							if (!downloadDir.exists()) {
								downloadDir.mkdirs();
							}
							File file = new File(downloadDir, filename);
							OutputStream os = new FileOutputStream(file);
							// Always writes JPEG at quality 100, whatever extension the file name
							// carries.
							boolean result = loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
							os.close();
							if (result) {
								context.showToast("已保存到："+file.getPath());
							} else {
								context.showToast("保存失败");
							}
							System.out
									.println("DetailHandler downloadImage onLoadComplete result : "
											+ result + "  " + file.getPath());

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
					 
				 });

			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}
	

}
