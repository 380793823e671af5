/*
 * Sends one comment for a content item on a background task and reports success to a listener.
 * addComment stores the text, cancels any earlier task and starts a new one. The task adds a fresh
 * Rein to the caller's reins list, passes it to CisApi.addComment, and parses the reply into
 * added. onPostExecute then hands added to the listener.
 */
package com.torvevo.pandanews.handler;

import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Rein;

import java.util.List;

public class CommentAddHandler {
	
	public interface OnAddedListener{
		void OnAdded(boolean added);
	}
	
	private int contentId;
	private int userId;
	private List<Rein> reins;
	private OnAddedListener listener;
	/**
	 * Written by doInBackground and read by onPostExecute, so it carries the result from the
	 * worker to the listener callback.
	 */
	private boolean added = false;
	private String comment;
	
	public CommentAddHandler(int contentId, int userId, List<Rein> reins){
		this.contentId = contentId;
		this.userId = userId;
		this.reins = reins;
	}
	
	public void setOnAddedListener(OnAddedListener onAddedListener) {
		listener = onAddedListener;
	}
	
	private CommentAddTask task;
	public void addComment(String comment){
		this.comment = comment;
		// An earlier task is cancelled before the new one replaces it in task. The comment field
		// was already overwritten above.
		if(task != null){
			task.cancel();
		}
		task = new CommentAddTask();
		task.execute();
	}
	
	class CommentAddTask extends MyAsyncTask{

		@Override
		protected Object doInBackground() {
			Rein rein = new Rein();
			// The Rein goes into the caller-supplied list before the request, so the caller's list
			// grows by one per addComment call.
			reins.add(rein);
			String jsonString = CisApi.addComment(contentId, String.valueOf(userId), comment, rein);
			added = JsonParser.isSucessful(jsonString);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// With no listener set, the result is computed but dropped.
			if(listener != null){
				listener.OnAdded(added);
			}
			super.onPostExecute(result);
		}
	}
}
