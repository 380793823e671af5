/*
 * Base for root activities that require two back presses to exit. The first press shows a toast
 * and opens a 3000 ms window. A second press inside that window broadcasts APPLICATION_FINISH, and
 * each BaseMainActivity with a registered receiver answers it by finishing. finish cancels the
 * toast and unregisters the receiver.
 */
package com.torvevo.pandanews.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvevo.pandanews.util.MyAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class BaseMainActivity extends BaseActivity {

	public static String APPLICATION_FINISH = "applicationFinish";

	private Timer timer;

	private int finishDelay = 3000;

	private boolean finishing = false;

	private BroadcastReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerFinishReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back-key ACTION_DOWN events are consumed here; every other key goes to the
		// superclass.
		boolean consumed = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (finishing) {
					broadcastFinish();
				} else {
					showClickAgainToFinish();
				}
				consumed = true;
			}
		}

		if (!consumed) {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	private void showClickAgainToFinish() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The timer resets finishing after finishDelay. For example, presses at 0 ms and 2000 ms
		// exit, while presses at 0 ms and 3500 ms only show the toast again.
		timer.schedule(new FinishTask(), finishDelay);
		finishing = true;

		showToast("再按一次退出应用");
	}

	class FinishTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, not the main thread.
			finishing = false;
		}
	}

	private void registerFinishReceiver() {
		// Each BaseMainActivity registers its own receiver in onCreate, so one broadcast finishes
		// every instance that is still registered.
		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(APPLICATION_FINISH)) {
					finish();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(APPLICATION_FINISH);
		registerReceiver(finishReceiver, intentFilter);
	}

	public void cancelTask(MyAsyncTask task) {
		if (task != null) {
			task.cancel();
		}
	}

	private void broadcastFinish() {
		Intent intent = new Intent();
		intent.setAction(APPLICATION_FINISH);
		sendBroadcast(intent);
	}

	@Override
	public void finish() {
		try {
			if (toast != null)
				toast.cancel();
			finishing = false;
			if (finishReceiver != null) {
				unregisterReceiver(finishReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

}
