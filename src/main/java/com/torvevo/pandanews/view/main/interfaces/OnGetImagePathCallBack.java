package com.torvevo.pandanews.view.main.interfaces;

//异步加载图片完毕后回调接口（便于更新相应的view的值）
public interface OnGetImagePathCallBack {

	/**
	 * @param imgUrl
	 *            加载图片的url
	 * @param filePath
	 *            本地文件路径
	 */
	void onGetImage(String imgUrl, String filePath);
}
