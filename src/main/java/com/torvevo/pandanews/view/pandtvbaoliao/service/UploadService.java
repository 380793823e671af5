/*
 * Runs queued uploads as a bound, sticky service whose single worker thread takes one task at a
 * time. Callers use startUploadTask and stopUploadTask, and the worker reaches them only through
 * lock, which guards queuedTaskIds, stopRequests and runningTaskId. The worker's UploadRunnable
 * loads the task, upload fetches server configs, uploadFile sends each unfinished file block by
 * block, and archive submits the result. Every state change goes through updateStatus, which
 * writes the database, broadcasts to this app on the main thread and refreshes the notification.
 * Pausing is cooperative: a stop request on the running task takes effect only when
 * pauseIfRequested is next called, between blocks or before archiving.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.util.Constants;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.SocketConfig;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Status;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadFile;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadFileDao;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 报料上传服务。任务按提交顺序在一个后台线程中逐个处理：
 * 先向getFileUploadInfo询问上传服务器(图片一个，视频和音频一个)，再逐个上传任务的文件
 * (每次一块，暂停后从服务器已收到的位置继续)，全部上传后用addProgram归档。
 * 进度和状态通过广播通知界面(UploadingFragment)，状态值见UploadTask.STATE_*。
 */
public class UploadService extends Service {

	/**
	 * Also names the worker thread.
	 */
	public static final String TAG = "UploadService";

	/** 刷新进度，extras: taskid、status、progress **/
	public static final String ACTION_REFRESH_PROGRESS = "com.torvevo.baoliao.action.REFRESH_PROGRESS";
	/** 连接上传服务器失败 **/
	public static final String ACTION_SOCKET_CONNECTION_FAIL = "com.torvevo.baoliao.action.SOCKET_CONNECTION_FAIL";
	/** 上传出错 **/
	public static final String ACTION_OCCURRED_EXCEPTION = "com.torvevo.baoliao.action.OCCURRED_EXCEPTION";
	/**
	 * For ACTION_REFRESH_PROGRESS, status holds an UploadTask.STATE_* value and progress holds
	 * task.getProgress() at the time the broadcast is sent.
	 */
	public static final String EXTRA_TASK_ID = "taskid";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_PROGRESS = "progress";

	/** 点击通知后打开我的爆料的上传列表 **/
	public static final String ACTION_SHOW_PROGRESS = "action_show_progress";

	/** getFileUploadInfo中的键：1 图片服务器，2 视频(音频)服务器 **/
	private static final int CONFIG_IMAGE = 1;
	/**
	 * upload maps file type 1 to CONFIG_IMAGE and every other type to CONFIG_VIDEO.
	 */
	private static final int CONFIG_VIDEO = 2;
	/** 上传接口在上传服务器上的路径 **/
	private static final String UPLOAD_PATH = "/mms4/disclose/";
	/** 每次上传的字节数 **/
	private static final int BLOCK_SIZE = 64 * 1024;
	/** 连续多少次没有进展就放弃 **/
	private static final int MAX_STALLED_BLOCKS = 3;
	/** 没有SocketConfig时(归档)连接的尝试次数 **/
	private static final int DEFAULT_RETRY_TIMES = 2;
	/**
	 * Applies to every request; the connect timeout comes from HttpUtils.CONNECT_TIMEOUT.
	 */
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * The channel is created on first use in showNotification, on API 26 and above only.
	 */
	private static final String NOTIFICATION_CHANNEL = "baoliao_upload";

	private final IBinder binder = new LocalBinder();
	/**
	 * Held around every read or write of the three fields below and around the status writes in
	 * startUploadTask, stopUploadTask and pauseIfRequested, so a caller and the worker never
	 * interleave them.
	 */
	private final Object lock = new Object();
	/** 等待或正在上传的任务 **/
	private final Set<Integer> queuedTaskIds = new HashSet<Integer>();
	/** 要求暂停的正在上传的任务 **/
	private final Set<Integer> stopRequests = new HashSet<Integer>();
	/** 正在上传的任务，0表示没有 **/
	private int runningTaskId;

	/**
	 * A single thread keeps tasks strictly in submission order and never runs two uploads at once.
	 */
	private ExecutorService executor;
	/**
	 * Broadcasts are posted through this handler so they leave from the main thread.
	 */
	private Handler mainHandler;
	private UploadTaskDao taskDao;
	private UploadFileDao fileDao;

	public class LocalBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	private static void log(String msg) {
		Log.d(TAG, msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		taskDao = new UploadTaskDao(this);
		fileDao = new UploadFileDao(this);
		// The thread is a daemon named TAG.
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG);
				t.setDaemon(true);
				return t;
			}
		});
		// Must come after the executor and DAOs exist, because startUploadTask uses both.
		resumeUnfinishedTasks();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed, and onCreate then
		// requeues unfinished tasks.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// 正在上传的任务在下一块之前停下(状态改为暂停)；等待中的任务不再执行，
		// 数据库里仍是等待状态，下次服务启动时继续
		synchronized (lock) {
			// Only the running task needs a stop request; shutdownNow drops the waiting runnables.
			if (runningTaskId != 0) {
				stopRequests.add(runningTaskId);
			}
		}
		// shutdownNow also interrupts the worker, which ends the retry sleep in request early.
		executor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * 上次退出时还在等待、上传或归档的任务，重新加入队列
	 */
	private void resumeUnfinishedTasks() {
		try {
			// Any failure here is only logged, so the service still starts.
			List<UploadTask> tasks = taskDao.queryUnArchived();
			// 列表是新的在前，按提交顺序重新排队
			for (int i = tasks.size() - 1; i >= 0; i--) {
				UploadTask task = tasks.get(i);
				int status = task.getStatus();
				// STATE_FINISH tasks have all their files uploaded but are not yet archived, so
				// they are requeued for archiving. Paused and failed tasks wait for the user to
				// start them again.
				if (status == UploadTask.STATE_WAITING || status == UploadTask.STATE_UPLOADING
						|| status == UploadTask.STATE_FINISH) {
					startUploadTask(task);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始(或继续)上传一个任务。已在队列中的任务不会重复加入；
	 * 正在上传且刚要求暂停的任务，撤销暂停继续上传。
	 */
	public void startUploadTask(UploadTask task) {
		if (task == null) {
			return;
		}
		int taskId = task.getId();
		synchronized (lock) {
			if (queuedTaskIds.contains(taskId)) {
				// A queued task that is not yet running is left as it is. A running task with a
				// pending stop has that request withdrawn, and its status is set back to
				// uploading.
				if (runningTaskId == taskId && stopRequests.remove(taskId)) {
					UploadTask stored = taskDao.queryById(taskId);
					if (stored != null) {
						updateStatus(stored, UploadTask.STATE_UPLOADING);
					}
				}
				return;
			}
			// The status is re-read from the database rather than taken from the caller's object.
			// Missing or archived tasks are never queued.
			UploadTask stored = taskDao.queryById(taskId);
			if (stored == null || stored.isArchived()) {
				return;
			}
			// Marked as queued under the lock before it is submitted, so a second call returns
			// early.
			queuedTaskIds.add(taskId);
			updateStatus(stored, UploadTask.STATE_WAITING);
		}
		log("startUploadTask " + taskId);
		executor.execute(new UploadRunnable(taskId));
	}

	/**
	 * 暂停一个任务。等待中的任务立即暂停；正在上传的任务在当前这一块传完后暂停，
	 * 已传的字节保存在数据库中，再次开始时从那里继续。
	 */
	public void stopUploadTask(UploadTask task) {
		if (task == null) {
			return;
		}
		int taskId = task.getId();
		log("stopUploadTask " + taskId);
		synchronized (lock) {
			// The running task cannot be stopped here. Only a request is recorded, and the worker
			// reads it in pauseIfRequested.
			if (runningTaskId == taskId) {
				stopRequests.add(taskId);
				return;
			}
			// Removing the id makes the pending UploadRunnable return at once when it reaches the
			// front of the queue.
			queuedTaskIds.remove(taskId);
			UploadTask stored = taskDao.queryById(taskId);
			// Finished, failed and archived statuses are left unchanged.
			if (stored != null && (stored.getStatus() == UploadTask.STATE_WAITING
					|| stored.getStatus() == UploadTask.STATE_UPLOADING)) {
				updateStatus(stored, UploadTask.STATE_PAUSE);
			}
		}
	}

	/**
	 * 连不上服务器
	 */
	private static class ConnectionFailedException extends IOException {
		private static final long serialVersionUID = 1L;

		/**
		 * cause is null when no server config was available.
		 */
		ConnectionFailedException(String url, IOException cause) {
			super("connect failed: " + url, cause);
		}
	}

	/**
	 * 处理队列中的一个任务
	 */
	private class UploadRunnable implements Runnable {
		private final int taskId;

		UploadRunnable(int taskId) {
			this.taskId = taskId;
		}

		@Override
		public void run() {
			synchronized (lock) {
				// 排队期间被暂停或删除的任务不再处理
				if (!queuedTaskIds.contains(taskId)) {
					return;
				}
				// From here on, stopUploadTask records a request for this task instead of pausing
				// it directly.
				runningTaskId = taskId;
			}
			UploadTask task = null;
			try {
				task = taskDao.queryById(taskId);
				if (task != null && !task.isArchived()) {
					upload(task);
				}
			} catch (ConnectionFailedException e) {
				e.printStackTrace();
				fail(task, ACTION_SOCKET_CONNECTION_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				// task is still null if queryById itself threw, and fail then only broadcasts.
				fail(task, ACTION_OCCURRED_EXCEPTION);
			} finally {
				// Cleared on every outcome. A leftover stop request would otherwise pause the task
				// the next time it runs.
				synchronized (lock) {
					queuedTaskIds.remove(taskId);
					stopRequests.remove(taskId);
					runningTaskId = 0;
				}
			}
		}
	}

	/**
	 * 上传任务的所有文件，然后归档
	 */
	private void upload(UploadTask task) throws Exception {
		// Checked before any network work, so a pause requested while the task waited takes effect
		// immediately.
		if (pauseIfRequested(task)) {
			return;
		}
		if (!task.isAllFileCompleted()) {
			updateStatus(task, UploadTask.STATE_UPLOADING);
			// Configs are fetched once per run and shared by all files of the task.
			SparseArray<SocketConfig> configs = JsonParser.parseSocketConfig(HttpUtils
					.getContent(Constants.getFileUploadInfo));
			for (UploadFile file : task.getUploadFileList()) {
				if (file.isCompleted()) {
					continue;
				}
				SocketConfig config = configs == null ? null : configs
						.get(file.getFileType() == 1 ? CONFIG_IMAGE : CONFIG_VIDEO);
				// A null configs map or a missing server type is reported as a connection failure,
				// not a general error.
				if (config == null) {
					throw new ConnectionFailedException(Constants.getFileUploadInfo, null);
				}
				// false means pauseIfRequested already set the task to paused and cleared the
				// queue entry.
				if (!uploadFile(task, file, config)) {
					return;// 已暂停
				}
			}
		}
		// FINISH is stored before archiving, so after a restart resumeUnfinishedTasks requeues the
		// task for archiving alone.
		updateStatus(task, UploadTask.STATE_FINISH);
		// Last chance to pause before the archive request.
		if (pauseIfRequested(task)) {
			return;
		}
		archive(task);
		updateStatus(task, UploadTask.STATE_ARCHIVED);
	}

	/**
	 * 上传一个文件，从服务器已收到的位置开始。返回false表示中途暂停。
	 */
	private boolean uploadFile(UploadTask task, UploadFile file, SocketConfig config)
			throws Exception {
		File localFile = new File(file.getFilePath());
		if (!localFile.isFile()) {
			throw new FileNotFoundException(file.getFilePath());
		}
		// The total is re-read on every run rather than taken from the database.
		long total = localFile.length();
		file.setTotalBytes(total);
		// An empty uuid means this is the first attempt, or the server rejected the file with 002
		// and the uuid was cleared.
		if (TextUtils.isEmpty(file.getUuid())) {
			// 第一次上传：生成上传标识和MD5，之后续传都用它们
			file.setUuid(UUID.randomUUID().toString().replace("-", ""));
			file.setMd5(md5(localFile));
			file.setCurrentBytes(0);
		}
		String base = "http://" + config.getHost() + ":" + config.getPort() + UPLOAD_PATH;
		// Zero or negative retryTimes still gives one attempt.
		int attempts = Math.max(1, config.getRetryTimes());

		// 以服务器记录的已收到字节为准
		JSONObject state = new JSONObject(request(base + "getUploadedSize.jspa?uuid="
				+ encode(file.getUuid()), null, 0, null, attempts));
		// A missing size field counts as nothing received.
		long offset = state.optLong("size", 0);
		// For example, if the server reports 200000 bytes for a 150000-byte file, the file is
		// restarted from 0 under a new uuid. The stored md5 is kept.
		if (offset > total) {
			// 服务器上的数据与本地文件对不上，换一个标识重新上传
			file.setUuid(UUID.randomUUID().toString().replace("-", ""));
			offset = 0;
		}
		// Stored before the loop, so the UI shows the resumed position at once.
		file.setCurrentBytes(offset);
		fileDao.update(file);
		sendProgress(task.getId(), UploadTask.STATE_UPLOADING, task.getProgress());

		String fileName = localFile.getName();
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		try {
			byte[] buffer = new byte[BLOCK_SIZE];
			int lastProgress = task.getProgress();
			int stalled = 0;
			// In the shown code, the file becomes completed only when the server's reply sets the
			// completed flag below.
			while (!file.isCompleted()) {
				// Pausing is checked once per block, so a pause takes effect after at most one
				// block request, including its retries.
				if (pauseIfRequested(task)) {
					return false;
				}
				raf.seek(offset);
				// With BLOCK_SIZE 65536 and a 150000-byte file, offsets 0 and 65536 send full
				// blocks, and offset 131072 sends 150000 - 131072 = 18928 bytes.
				int len = (int) Math.min(BLOCK_SIZE, total - offset);
				raf.readFully(buffer, 0, len);
				// Every block repeats the uuid, total size, type, name and md5 alongside its
				// offset.
				String url = base + "uploadFile.jspa?uuid=" + encode(file.getUuid())
						+ "&offset=" + offset + "&totalBytes=" + total + "&fileType="
						+ file.getFileType() + "&fileName=" + encode(fileName) + "&md5="
						+ encode(file.getMd5());
				JSONObject result = new JSONObject(request(url, buffer, len,
						"application/octet-stream", attempts));
				String code = result.optString("code");
				// 000：已接收；003：位置不对，服务器给出它已收到的字节数，从那里继续
				if (!"000".equals(code) && !"003".equals(code)) {
					if ("002".equals(code)) {
						// 校验失败，服务器已丢弃，下次用新的标识重传
						file.setUuid("");
						file.setCurrentBytes(0);
						fileDao.update(file);
					}
					throw new IOException("upload rejected: " + result.optString("message"));
				}
				// A reply without size defaults to the current offset and so counts as no
				// progress.
				long size = result.optLong("size", offset);
				// Any advance resets the count to 0. Three replies in a row that do not move past
				// the offset end the upload with an error.
				stalled = size > offset ? 0 : stalled + 1;
				if (stalled >= MAX_STALLED_BLOCKS) {
					throw new IOException("upload makes no progress at " + offset);
				}
				// The next block starts where the server says it stands, which also realigns after
				// a 003 reply.
				offset = size;
				file.setCurrentBytes(offset);
				if (result.optBoolean("completed")) {
					file.setServerPath(result.optString("serverPath"));
					file.setStatus(Status.STATUS_COMPLETED);
				}
				// The position is saved after every block, so a pause, crash or error resumes from
				// here.
				fileDao.update(file);
				int progress = task.getProgress();
				// Broadcasts only when the integer progress changes, not for every block.
				if (progress != lastProgress) {
					lastProgress = progress;
					sendProgress(task.getId(), UploadTask.STATE_UPLOADING, progress);
				}
			}
		} finally {
			raf.close();
		}
		return true;
	}

	/**
	 * 归档：把报料内容和已上传文件的服务器路径提交给addProgram
	 */
	private void archive(UploadTask task) throws Exception {
		// Every value is URL-encoded as UTF-8, and null fields become empty strings.
		String body = "programXml=" + encode(task.toArchiveXml()) + "&userName="
				+ encode(task.getUsername()) + "&nickName=" + encode(task.getUsernickname())
				+ "&userId=" + encode(task.getUserid()) + "&phone=" + encode(task.getPhone());
		byte[] bytes = body.getBytes("UTF-8");
		// There is no SocketConfig for the archive server, so DEFAULT_RETRY_TIMES sets the number
		// of attempts.
		String json = request(Constants.addProgram, bytes, bytes.length,
				"application/x-www-form-urlencoded; charset=UTF-8", DEFAULT_RETRY_TIMES);
		// A reply that is not successful becomes an IOException, and run turns it into STATE_ERROR
		// with ACTION_OCCURRED_EXCEPTION.
		if (!JsonParser.isSucessful(json)) {
			throw new IOException("addProgram failed: " + json);
		}
		log("archived task " + task.getId() + " : " + json);
	}

	/**
	 * 要求过暂停时把任务改为暂停并移出队列，返回true
	 */
	private boolean pauseIfRequested(UploadTask task) {
		synchronized (lock) {
			// Removing the request consumes it, so one stop pauses only once.
			if (!stopRequests.remove(task.getId())) {
				return false;
			}
			queuedTaskIds.remove(task.getId());
			runningTaskId = 0;
			updateStatus(task, UploadTask.STATE_PAUSE);
			return true;
		}
	}

	/**
	 * 出错：任务改为出错状态，并通知界面原因
	 */
	private void fail(UploadTask task, String action) {
		if (task != null) {
			try {
				// A failing status write is only logged, so the UI still receives the failure
				// broadcast.
				updateStatus(task, UploadTask.STATE_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendBroadcastOnMain(new Intent(action));
	}

	/**
	 * 更新任务状态并写入数据库，通知界面
	 */
	private void updateStatus(UploadTask task, int status) {
		// The database is written before anything is broadcast, so a receiver that queries the
		// database sees the new status.
		task.setStatusAndUpdateDB(status);
		int progress = task.getProgress();
		sendProgress(task.getId(), status, progress);
		showNotification(task, status, progress);
	}

	private void sendProgress(int taskId, int status, int progress) {
		Intent intent = new Intent(ACTION_REFRESH_PROGRESS);
		intent.putExtra(EXTRA_TASK_ID, taskId);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_PROGRESS, progress);
		sendBroadcastOnMain(intent);
	}

	/**
	 * 广播只发给本应用，在主线程发出，保证界面按顺序收到
	 */
	private void sendBroadcastOnMain(final Intent intent) {
		// Limits delivery to components of this app.
		intent.setPackage(getPackageName());
		// All broadcasts pass through the one main-thread queue, so the UI receives them in the
		// order they were sent.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * 上传中、出错和报料成功时在通知栏提示，点击打开我的爆料；暂停时取消提示
	 */
	private void showNotification(UploadTask task, int status, int progress) {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (nm == null) {
				return;
			}
			String text;
			switch (status) {
			case UploadTask.STATE_UPLOADING:
				text = "正在上传报料";
				break;
			case UploadTask.STATE_ARCHIVED:
				text = "报料成功";
				break;
			case UploadTask.STATE_ERROR:
				text = "报料上传出错";
				break;
			case UploadTask.STATE_PAUSE:
				// The task id is the notification id, matching nm.notify below.
				nm.cancel(task.getId());
				return;
			// Waiting and finished states leave any existing notification as it is.
			default:
				return;
			}
			Notification.Builder builder;
			// Notification channels are required from API 26.
			if (Build.VERSION.SDK_INT >= 26) {
				if (nm.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
					nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
							"报料上传", NotificationManager.IMPORTANCE_LOW));
				}
				builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
			} else {
				builder = new Notification.Builder(this);
			}
			Intent intent = new Intent(this, BaoliaoMainActivity.class);
			intent.setAction(ACTION_SHOW_PROGRESS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT means every task's notification shares one
			// PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The notification is ongoing while uploading and dismisses on tap for success or
			// error.
			builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(text)
					.setContentText(task.getMessageTrim()).setContentIntent(pi)
					.setAutoCancel(status != UploadTask.STATE_UPLOADING)
					.setOngoing(status == UploadTask.STATE_UPLOADING);
			if (status == UploadTask.STATE_UPLOADING) {
				// Progress is drawn against a maximum of 100.
				builder.setProgress(100, progress, false);
			}
			// Each task keeps one notification, which is replaced on every update.
			nm.notify(task.getId(), builder.build());
		} catch (Exception e) {
			// 通知只是提示，失败不影响上传
			e.printStackTrace();
		}
	}

	/**
	 * 发一个HTTP请求(body为null时GET，否则POST)，返回响应文字。
	 * 连不上时最多尝试attempts次，仍失败抛ConnectionFailedException。
	 */
	private String request(String url, byte[] body, int length, String contentType, int attempts)
			throws IOException {
		IOException last = null;
		for (int i = 0; i < attempts; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(HttpUtils.CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setUseCaches(false);
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					// Exactly length bytes of body are sent, with a known Content-Length instead
					// of a buffered body.
					conn.setFixedLengthStreamingMode(length);
					OutputStream out = conn.getOutputStream();
					out.write(body, 0, length);
					out.close();
				}
				int code = conn.getResponseCode();
				// This IOException is not one of the caught types below, so a non-200 reply fails
				// at once without a retry.
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " " + url);
				}
				return new String(HttpUtils.readAll(conn.getInputStream()), HttpUtils.CHARSET);
			} catch (ConnectException e) {
				last = e;
			} catch (UnknownHostException e) {
				last = e;
			} catch (NoRouteToHostException e) {
				last = e;
			} catch (SocketTimeoutException e) {
				last = e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			log("connect failed (" + (i + 1) + "/" + attempts + ") " + url + " : " + last);
			try {
				// The wait grows linearly: 500 ms after the first attempt, 1000 ms after the
				// second, and so on.
				Thread.sleep(500L * (i + 1));
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops retrying, so an interrupt from shutdownNow
				// ends the loop and ConnectionFailedException is thrown.
				Thread.currentThread().interrupt();
				break;
			}
		}
		throw new ConnectionFailedException(url, last);
	}

	private static String encode(String value) throws IOException {
		// null becomes an empty parameter instead of an exception.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * 文件的MD5，32位小写十六进制
	 */
	private static String md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff keeps negative bytes as two hex digits, giving 32 characters for
			// the 16-byte digest.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
