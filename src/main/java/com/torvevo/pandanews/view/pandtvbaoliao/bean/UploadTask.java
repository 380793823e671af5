/*
 * Represents one upload job: the inherited content fields plus a status code and the list of files
 * to send. Size, completion and progress figures are computed on demand by walking the file list.
 * A status change can stay in memory through setStatus, or be written through UploadTaskDao with
 * setStatusAndUpdateDB. toArchiveXml turns the task into an XML document built from each file's
 * server path and from the message, tags, address and coordinates.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import android.content.Context;
import android.text.TextUtils;

import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadTask extends BaseContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 上传出错 **/
	public static final int STATE_ERROR = -1;
	/** 等待上传 **/
	public static final int STATE_WAITING = 0;
	/** 上传中 **/
	public static final int STATE_UPLOADING = 1;
	/** 上传暂停 **/
	public static final int STATE_PAUSE = 2;
	/** 上传完成 **/
	public static final int STATE_FINISH = 3;
	/** 上传已归档 **/
	public static final int STATE_ARCHIVED = 4;
	/** 状态 **/
	private int status;
	/** 上传的文件列表 **/
	private List<UploadFile> uploadFileList;

	/**
	 * Created from the context in the constructor; only setStatusAndUpdateDB uses it.
	 */
	private UploadTaskDao taskDao;

	public UploadTask(Context context) {
		super();
		this.taskDao = new UploadTaskDao(context);
	}

	/**
	 * 获取状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 设置状态,并且同时更新数据库
	 * 
	 * @param status
	 */
	public void setStatusAndUpdateDB(int status) {
		// The in-memory status changes first, then the row with this task's id is updated, so
		// getId must already match the stored row.
		this.status = status;
		taskDao.updateStatusById(getId(), status);
	}

	/**
	 * 获取上传的文件列表
	 * 
	 * @return
	 */
	public List<UploadFile> getUploadFileList() {
		return uploadFileList;
	}

	/**
	 * 设置上传的文件列表
	 */
	public void setUploadFileList(List<UploadFile> uploadFileList) {
		this.uploadFileList = uploadFileList;
	}

	/**
	 * 当前内容是否已经归档
	 * 
	 * @return
	 */
	public boolean isArchived() {
		return getStatus() == STATE_ARCHIVED;
	}

	@Override
	public String toString() {
		return "UploadTask [status=" + status + ", getId()=" + getId()
				+ ", getMessage()=" + getMessage() + ", getAddress()="
				+ getAddress() + ", getLongitude()=" + getLongitude()
				+ ", getLatitude()=" + getLatitude() + ", getUserid()="
				+ getUserid() + ", getTags()=" + getTags() + ", getUsername()="
				+ getUsername() + ", getUsernickname()=" + getUsernickname()
				+ ", getPhone()=" + getPhone() + ", getTime()=" + getTime()
				+ "]";
	}

	/**
	 * Two tasks are equal when their ids match, whatever their status or files. Any object that is
	 * not an UploadTask, including null, is unequal.
	 */
	@Override
	public boolean equals(Object object) {
		return object != null && object instanceof UploadTask
				&& this.getId() == ((UploadTask) object).getId();
	}

	/**
	 * 获取所有文件的总大小
	 * 
	 * @return
	 */
	public long getAllFileTotalSize() {
		if (this.getUploadFileList() != null) {
			long totalSize = 0;
			for (UploadFile uFile : this.getUploadFileList()) {
				totalSize += uFile.getTotalBytes();
			}
			return totalSize;
		} else {
			return 0;
		}
	}

	/**
	 * 获取所有文件当前的大小
	 * 
	 * @return
	 */
	public long getAllFileCompleteSize() {

		if (this.getUploadFileList() != null) {
			long completeSize = 0;
			for (UploadFile uFile : this.getUploadFileList()) {
				completeSize += uFile.getCurrentBytes();
			}
			return completeSize;
		} else {
			return 0;
		}
	}

	/**
	 * 判断是否所有的文件已经上传完成
	 * 
	 * @return
	 */
	public boolean isAllFileCompleted() {

		// A null or empty list counts as completed, and the loop stops at the first file that is
		// not completed.
		if (this.getUploadFileList() != null) {
			for (UploadFile uFile : this.getUploadFileList()) {
				if (uFile.isCompleted() == false) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 获取进度百分比
	 * 
	 * @return
	 */
	public int getProgress() {
		// Archived tasks report 100 without looking at the files.
		if(this.isArchived()){
			return 100;
		}else{
			if (this.getUploadFileList() != null) {
				long totalSize = 0;
				long totalCompleteSize = 0;
				for (UploadFile uFile : this.getUploadFileList()) {
					totalSize += uFile.getTotalBytes();
					totalCompleteSize += uFile.getCurrentBytes();
				}
				// Example: files of 400 and 100 bytes with 200 and 50 sent give 250 / 500 * 100 =
				// 50. With an empty list or all totals zero, 0f/0 is NaN, and the int cast turns
				// it into 0.
				return (int) ((((float) totalCompleteSize / totalSize * 100)));
			} else {
				return 0;
			}
		}
	}

	/**
	 * 将该任务转化为归档用的xml
	 * 
	 * @return
	 */
	public String toArchiveXml() {

		String audioPath = "";
		String videoPath = "";
		List<String> imagePathList = new ArrayList<String>();
		List<UploadFile> files = this.getUploadFileList();
		if (files != null) {
			// Every image path is kept in list order. For audio and video a later file overwrites
			// an earlier one, so only the last of each type is written. Any other type code is
			// ignored.
			for (int i = 0; i < files.size(); i++) {
				UploadFile file = files.get(i);
				// 1: 图片, 2: 音频, 3: 视频
				switch (file.getFileType()) {
				case 1:
					imagePathList.add(file.getServerPath());
					break;
				case 2:
					audioPath = file.getServerPath();
					break;
				case 3:
					videoPath = file.getServerPath();
					break;
				}
			}
		}
		// Each image becomes its own picture element; with no images, pictureList is written
		// empty.
		StringBuffer imageXml = new StringBuffer("");
		for (String path : imagePathList) {
			imageXml.append("<picture>" + path + "</picture>");
		}
		String xmlTemp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><program><content>%s</content><source>%s</source><video>%s</video><audio>%s</audio><pictureList>%s</pictureList><keyword>%s</keyword>"
				+ "<site>%s</site><longitude>%s</longitude><latitude>%s</latitude></program>";
		// Source is always written as 2. A null message, tags or address is written as "null",
		// and coordinates via Double.toString. The user's text is escaped for XML.
		String xml = String.format(xmlTemp, TextUtils.htmlEncode(String.valueOf(this.getMessage())), 2, videoPath,
				audioPath, imageXml, TextUtils.htmlEncode(String.valueOf(this.getTags())),
				TextUtils.htmlEncode(String.valueOf(this.getAddress())),
				this.getLongitude(), this.getLatitude());
		return xml;
	}

}
