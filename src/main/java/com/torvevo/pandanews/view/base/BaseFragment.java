/*
 * Base for fragments, parallel to BaseActivity: it caches the attaching activity's base context,
 * reuses one toast, shows one progress dialog at a time, builds empty-state text views for list
 * widgets, and stops every Rein in reins when destroyed. The toast and empty-view helpers check
 * getActivity() and do nothing while the fragment is detached.
 */
package com.torvevo.pandanews.view.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Rein;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

	private Toast toast;
	protected MyAsyncTask task;
	protected Context context;
	private ProgressDialog dialog;
	protected List<Rein> reins = new ArrayList<Rein>();

	@Override
	public void onAttach(Activity activity) {
		// context is null until the fragment is attached, and the empty-view helpers depend on it.
		// The dialog needs the activity's window, so it is built on getActivity() instead.
		this.context = activity.getBaseContext();
		super.onAttach(activity);
	}

	protected void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The toast is created once and afterwards only given new text, so rapid calls update the
	 * visible message instead of queueing several toasts; any failure is printed and swallowed.
	 */
	protected void showToast(String msg, int duration) {
		try {
			Activity activity = getActivity();
			if (activity != null) {
				if (toast == null) {
					toast = Toast.makeText(activity, msg, duration);
				} else {
					toast.setText(msg);
				}
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * make a toast short
	 */
	protected void showShortToast(Context context, String msg) {
		// Unlike showToast, this makes a fresh toast on each call, using the caller's context and
		// without checking attachment.
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null-safe, so callers may pass a task that was never created.
	 */
	public void cancelTask(MyAsyncTask task) {
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Same steps as the PullToRefreshListView overload below; the parent cast requires the list to
	 * sit directly in a ViewGroup.
	 */
	public void setEmptyView(ListView listView, String text) {
		Activity activity = getActivity();
		if (activity != null) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			textView.setTextSize(16);
			textView.setText(text);
			textView.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(textView);
			listView.setEmptyView(textView);
		}
	}

	protected void showDialog(String message) {
		showDialog("", message);
	}

	protected void showDialog(String title, String message) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(getActivity(), title, message);
		} else {
			dialog.setTitle(title);
			dialog.setMessage(message);
		}
	}

	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setEmptyView(PullToRefreshListView listView, String text) {
		Activity activity = getActivity();
		if (activity != null) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			textView.setTextSize(16);
			textView.setText(text);
			textView.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(textView);
			listView.setEmptyView(textView);
		}
	}

	/**
	 * Every Rein added to reins is stopped here, including the one BaseListFragment's task adds on
	 * each online load.
	 */
	@Override
	public void onDestroy() {
		// 关闭CIS网络连接
		if (reins != null) {
			for (int i = 0; i < reins.size(); i++) {
				reins.get(i).stop();
			}
		}
		super.onDestroy();
	}

}
