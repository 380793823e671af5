/*
 * Checks whether external storage is mounted and copies an input stream into a file.
 */
package com.torvevo.pandanews.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD 卡（外部存储）工具
 */
public class SDCardUtil {

	/**
	 * 外部存储是否已挂载可写
	 */
	public static boolean getExternalState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把输入流写入文件（需要时建上级目录），写完关闭输入流。
	 * 输入流为 null 或写入失败时返回 false，失败时删掉写了一半的文件。
	 */
	public static boolean saveFile(File file, InputStream inputStream) {
		// The input stream is closed on every path, even when file is null.
		if (file == null || inputStream == null) {
			closeQuietly(inputStream);
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked; if the folder is still missing, opening the
			// file fails and false is returned.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Closed before delete so the partial file is no longer held open; out is nulled so
			// the finally block does not close it again.
			closeQuietly(out);
			out = null;
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(inputStream);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
