/*
 * Calls onPreExecute on the calling thread, runs doInBackground on a new thread, and then posts
 * onPostExecute with the result to the thread that built the task. cancel() only aborts an HTTP
 * request stored in rein; it does not stop the thread, and onPostExecute still runs.
 */
package com.torvevo.pandanews.util;

import android.os.Handler;

public abstract class MyAsyncTask {
	public Rein rein = new Rein();
	/**
	 * Bound to the constructing thread's Looper, so the task must be built on a thread that has
	 * one.
	 */
	private Handler handler = new Handler();
	/**
	 * Shared by all tasks and used only to number thread names.
	 */
	private static int id = 0;

	public MyAsyncTask execute() {
		onPreExecute();
		// Each call starts a new thread, so calling execute twice runs the work twice.
		new Thread("MyAsyncTask #" + id) {
			public void run() {
				final Object result = doInBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});

			}
		}.start();
		id++;
		return this;
	}

	protected void onPreExecute() {}

	protected void onPostExecute(Object result) {}

	protected void onProgressUpdate() {}

	protected void onCancelled() {}

	protected abstract Object doInBackground();

	public void cancel() {
		this.rein.stop();
	}

	public boolean isCancelled() {
		return this.rein.isCancelled();
	}
}
