/*
 * Downloads the image at the URL passed as the first execute argument on a background thread and
 * saves it in a PandaNews/imagesoffline folder on external storage. On the UI thread it hands the
 * URL and the saved file's path to the callback. When storage is unavailable or saving fails, the
 * result is null and the callback is never called.
 */
package com.torvevo.pandanews.view.main.imageloadetask;

import android.os.AsyncTask;
import android.os.Environment;

import com.torvevo.pandanews.util.CommonUtil;
import com.torvevo.pandanews.util.HttpUtil;
import com.torvevo.pandanews.util.SDCardUtil;
import com.torvevo.pandanews.view.main.interfaces.OnGetImagePathCallBack;

import java.io.File;
import java.io.InputStream;

public class DownloadImageTask extends AsyncTask<String, Void, String> {

	private String tag = "";
	private String imagepath;

	InputStream inputStream = null;
	private OnGetImagePathCallBack listener;

	public DownloadImageTask(OnGetImagePathCallBack listener) {
		this.listener = listener;
	}

	public String getImagepath() {

		return imagepath;
	}

	public void setImagepath(String imagepath) {

		this.imagepath = imagepath;
	}

	@Override
	protected String doInBackground(String... params) {
		String filePath = null;
		// The URL is kept in a field because onPostExecute only receives the path, yet the
		// listener needs both to know which request finished.
		tag = params[0];
		InputStream inputStream = HttpUtil.getStream(params[0]);
		boolean isStore = SDCardUtil.getExternalState();
		if (isStore) {
			String fileName = CommonUtil.getFileNameFromUrl(tag);
			String dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/PandaNews"
					+ "/imagesoffline";
			File dir = new File(dirPath);
			// Creates the folder on first use so the file below has a parent directory.
			if (!dir.exists()) {
				dir.mkdirs();
			} 
			File file = new File(dir, fileName);
			boolean isSaved = SDCardUtil.saveFile(file, inputStream);
			if (isSaved) {
				filePath = file.getAbsolutePath();
			} 
		} 
		// Stays null when external storage is unavailable or saveFile reports failure, which
		// suppresses the callback.
		return filePath;
	}

	@Override
	protected void onPostExecute(String result) {
		// 存好了才回调
		if (result != null && listener != null) {
			listener.onGetImage(tag, result);
		}
	}

}
