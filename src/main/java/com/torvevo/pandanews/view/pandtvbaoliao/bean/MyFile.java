/*
 * Extends File with an integer type tag that every constructor stores beside the path, and offers
 * a suffix-based way to work out that tag for any file.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import java.io.File;
import java.net.URI;

public class MyFile extends File {

	private static final long serialVersionUID = 1L;
	private int fileType;

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Copies the absolute path of the given file, so a relative File becomes absolute here.
	 */
	public MyFile(File file, int fileType) {
		super(file.getAbsolutePath());
		this.fileType = fileType;
	}

	public MyFile(File dir, String name, int fileType) {
		super(dir, name);
		this.fileType = fileType;
	}

	public MyFile(String dirPath, String name, int fileType) {
		super(dirPath, name);
		this.fileType = fileType;
	}

	public MyFile(String path, int fileType) {
		super(path);
		this.fileType = fileType;
	}

	public MyFile(URI uri, int fileType) {
		super(uri);
		this.fileType = fileType;
	}

	/**
	 * Maps the name's suffix to the codes that UploadTask.toArchiveXml switches on: .png or .jpg
	 * give 1, .amr gives 2, .mp4 gives 3, and anything else gives -1. The check is case-sensitive,
	 * so photo.JPG yields -1, and the result is only returned, never stored in fileType.
	 */
	public int getFileType(File file) {

		if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg")) {
			// 照片格式
			return 1;
		} else if (file.getName().endsWith(".mp4")) {
			// 视频格式
			return 3;
		} else if (file.getName().endsWith(".amr")) {
			// 音频格式
			return 2;
		}
		return -1;
	}

}
