/*
 * Plain holder used in two ways when picking pictures: as a folder entry with name, count and
 * cover path, or as a picked image with its paths and the View that shows it. It is not
 * Serializable and holds a View, so it cannot be put into a Bundle as it is.
 */
package com.torvevo.pandanews.bean;

import android.view.View;

/**
 * 相册图片：既表示一个相册文件夹（名称、图片数、首张图片），
 * 也表示一张已选图片（原图路径、压缩后路径、在已选栏里显示它的 View）。
 */
public class ImageBean {

	/** 文件夹名 */
	private String folderName;
	/** 文件夹内图片数 */
	private int imageCounts;
	/** 文件夹内第一张（最新）图片路径 */
	private String topImagePath;

	/** 原图路径 */
	private String original;
	/** 压缩后路径 */
	private String compress;
	/** 已选栏中对应的 View */
	private View attchView;

	public ImageBean() {
	}

	/**
	 * Used for a picked image; the folder fields stay unset.
	 */
	public ImageBean(String original, String compress, View attchView) {
		this.original = original;
		this.compress = compress;
		this.attchView = attchView;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getCompress() {
		return compress;
	}

	public View getAttchView() {
		return attchView;
	}
}
