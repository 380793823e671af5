/*
 * Shared base for activities: it sets a context in onCreate, shows at most one progress dialog at
 * a time, makes toasts, and stops every Rein in reins during onDestroy, before the activity's own
 * teardown.
 */
package com.torvevo.pandanews.view.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Rein;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	protected Toast toast;

	MyAsyncTask task;

	private Context mContext;

	private ProgressDialog dialog;

	protected List<Rein> reins = new ArrayList<Rein>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setEmptyView builds its TextView on mContext, so it must run after onCreate.
		this.mContext = this;
	}

	public void showToast(String msg) {
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onDestroy() {
		//关闭网络连接
		if (reins != null) {
			for (int i = 0; i < reins.size(); i++) {
				reins.get(i).stop();
			}
		}
		super.onDestroy();
	}

	protected void showDialog(String message) {
		showDialog("", message);
	}

	/**
	 * A dialog that is already showing gets the new title and message in place; only when none is
	 * showing is a new one created, so repeated calls do not stack dialogs.
	 */
	protected void showDialog(String title, String message) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(this, title, message);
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

	/**
	 * The TextView starts GONE and is added to the list's parent, which must be a ViewGroup for
	 * the cast to succeed; the list then uses it as its empty view.
	 */
	public void setEmptyView(PullToRefreshListView listView, String text) {
		TextView textView = new TextView(mContext);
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
