/*
 * One upload_file row as a Serializable object, carrying the progress needed to resume. totalBytes
 * against currentBytes tells how far the upload got, and the status code alone decides completion
 * through isCompleted. The status codes come from the Status interface. UploadFileDao writes every
 * field except id, which it uses only to match rows.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import java.io.Serializable;

/**
 * 上传任务中的一个文件，对应upload.db的upload_file表。
 * uuid在第一次上传时生成，服务器按它记住已收到的字节，断点续传时用同一个uuid；
 * currentBytes是已上传的字节数，全部上传后status为STATUS_COMPLETED，serverPath为服务器返回的地址。
 */
public class UploadFile implements Status, Serializable {

	private static final long serialVersionUID = 1L;

	/** upload_file表的id **/
	private int id;
	/** 所属任务id **/
	private int taskId;
	/** 本地路径 **/
	private String filePath;
	/** 上传完成后服务器上的路径 **/
	private String serverPath;
	/** 上传标识 **/
	private String uuid;
	/** 文件的MD5 **/
	private String md5;
	/** 1：图片，2：音频，3：视频 **/
	private int fileType;
	/** 文件大小 **/
	private long totalBytes;
	/** 已上传大小 **/
	private long currentBytes;
	/** 状态，见Status **/
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
	 * Example: a 1000-byte file with currentBytes 400 still has 600 bytes to send.
	 */
	public long getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean isCompleted() {
		// Only the status code counts; currentBytes reaching totalBytes does not by itself make a
		// file complete.
		return status == STATUS_COMPLETED;
	}

	@Override
	public String toString() {
		return "UploadFile [id=" + id + ", taskId=" + taskId + ", filePath=" + filePath
				+ ", serverPath=" + serverPath + ", uuid=" + uuid + ", fileType=" + fileType
				+ ", totalBytes=" + totalBytes + ", currentBytes=" + currentBytes + ", status="
				+ status + "]";
	}
}
