/*
 * Shows upload tasks from a local database that are not yet archived, and lets the user start,
 * stop or delete them through UploadService. init starts and binds the service and creates the
 * DAO. After that, loadData reads the unarchived tasks into taskList and the adapter; it runs
 * again on resume, when the fragment is shown again, and when a task reports that it is archived.
 * While the fragment is resumed, a broadcast receiver takes progress updates and redraws only the
 * visible row of the matching task. Service calls are skipped until the binding has connected.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;
import com.torvevo.pandanews.view.pandtvbaoliao.frg.adapter.UploadTaskAdapter;
import com.torvevo.pandanews.view.pandtvbaoliao.service.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在上传的视图
 */
public class UploadingFragment extends BaseFragment {
	public static final String TAG = "UploadingFragment";
	/**
	 * Host activity saved in onAttach; the service binding, receiver registration, DAO and adapter
	 * all use it.
	 */
	private Activity ac;
	private ListView listView;
	private UploadTaskAdapter adapter;
	private List<UploadTask> taskList;
	/**
	 * Null until onServiceConnected and again after a disconnect. Each use checks for null, so
	 * taps made before binding do nothing.
	 */
	private UploadService service;
	private UploadTaskDao taskDao;

	private void log(String message) {
		System.out.println("UploadingFragment  [" + message +"]");
	}

	public void onAttach(Activity activity) {
		ac = activity;
		super.onAttach(activity);
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Only the service's own LocalBinder is accepted; any other binder leaves service
			// null.
			if (binder instanceof UploadService.LocalBinder) {
				service = ((UploadService.LocalBinder) binder).getService();
			}
		}
	};

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				UploadTask task = (UploadTask) v.getTag(R.id.tag_1);
				// The task is queried again by id so that the archived check uses the stored
				// state, not the copy attached to the row.
				task = taskDao.queryById(task.getId());
				if (task.isArchived()) {
					return;
				}
				// A status of 1 starts the upload and 2 stops it; any other value does nothing.
				// Any exception, such as a missing tag, is caught and printed.
				int status = (Integer) v.getTag(R.id.tag_2);
				if (service != null) {
					if (status == 1) {
						service.startUploadTask(task);
					} else if (status == 2) {
						service.stopUploadTask(task);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("确定删除当前报料吗？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UploadTask task = (UploadTask) v.getTag(R.id.tag_1);
					// When the service is bound, the upload is stopped before the stored row is
					// deleted and the item is dropped from the list.
					if (service != null) {
						service.stopUploadTask(task);
					}
					taskDao.deleteById(task.getId());
					taskList.remove(task);
					adapter.notifyDataSetChanged();
				}
			});
			builder.show();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.torvevo.baoliao.action.REFRESH_PROGRESS".equals(action)) {
				// Missing extras default to 0, so a broadcast without a task id matches only a
				// task whose id is 0.
				int taskid = intent.getIntExtra("taskid", 0);
				int status = intent.getIntExtra("status", 0);
				int progress = intent.getIntExtra("progress", 0);
				updateView(taskid, status, progress);
			} else if ("com.torvevo.baoliao.action.SOCKET_CONNECTION_FAIL".equals(action)) {
				showToast("服务器连接失败");
			} else if ("com.torvevo.baoliao.action.OCCURRED_EXCEPTION".equals(action)) {
				showToast("上传出错");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_uploading, null);
		listView = (ListView) v.findViewById(R.id.listview_uploading);
		adapter = new UploadTaskAdapter(ac);
		adapter.setActionClickListener(actionClickListener);
		adapter.setDeleteClickListener(deleteClickListener);
		listView.setAdapter(adapter);
		// Must run before loadData, which reads through the taskDao that init creates.
		init();
		loadData();
		return v;
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvevo.baoliao.action.REFRESH_PROGRESS");
		filter.addAction("com.torvevo.baoliao.action.SOCKET_CONNECTION_FAIL");
		filter.addAction("com.torvevo.baoliao.action.OCCURRED_EXCEPTION");
		// The receiver is registered only while resumed, so progress sent in between is missed.
		// loadData() on resuming or becoming visible resyncs from the database.
		ac.registerReceiver(receiver, filter);
		loadData();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (receiver != null) {
			ac.unregisterReceiver(receiver);
		}
		super.onPause();
	}

	public void onDestroy() {
		log("onDestroy");
		if (ac != null && connection != null) {
			// Unbinds only the connection made in init. Because init also called startService, the
			// service keeps running after this unbind.
			ac.unbindService(connection);
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads from the database when the fragment is shown again.
		if (!hidden) {
			loadData();
		}
		super.onHiddenChanged(hidden);
	}

	private void init() {
		taskList = new ArrayList<UploadTask>();
		taskDao = new UploadTaskDao(ac);
		Intent intent = new Intent(ac, UploadService.class);
		// Started as well as bound, so uploads can go on after this fragment unbinds.
		ac.startService(intent);
		ac.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 加载未被归档的的任务，即未完成的任务
	 */
	private void loadData() {
		// Each call replaces taskList with a fresh list from the DAO, so indexOfTask and the
		// delete dialog work on the latest snapshot.
		taskList = taskDao.queryUnArchived();
		adapter.setTaskList(taskList);
		adapter.notifyDataSetChanged();
		if (taskList == null || taskList.size() == 0) {
			setEmptyView(listView, "暂无正在上传的报料");
		}
	}

	/**
	 * 根据status与progress刷新对应条目的进度，上传完成时重新加载全部任务
	 */
	private void updateView(int taskid, int status, int progress) {
		// 上传完成后重新加载
		if (status == UploadTask.STATE_ARCHIVED) {
			loadData();
		}
		// indexOfTask also writes the new status into the in-memory task. It returns -1 when the
		// id is not found, which gives a negative offset and redraws nothing.
		int position = indexOfTask(taskid, status);
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		// For example, a task at index 7 with first visible position 5 gives offset 2, the third
		// child. A row scrolled off below the screen makes getChildAt return null and is skipped.
		int offset = position - firstVisiblePosition;// 相对第一个可见条目的偏移
		if (offset >= 0) {
			View view = listView.getChildAt(offset);
			if (view != null) {
				UploadTaskAdapter.ViewHolder holder = (UploadTaskAdapter.ViewHolder) view.getTag();
				// Only the visible row's views are redrawn, rather than calling
				// notifyDataSetChanged on every progress broadcast.
				adapter.updateView(holder, status, progress);
			}
		}
	}

	/** 获取此正在处理任务对应view的下标 */
	private int indexOfTask(int taskid, int status) {
		// Linear scan by id; the first match wins.
		for (int i = 0; i < taskList.size(); i++) {
			UploadTask t = taskList.get(i);
			if (t.getId() == taskid) {
				t.setStatus(status);
				return i;
			}
		}
		return -1;
	}
}
