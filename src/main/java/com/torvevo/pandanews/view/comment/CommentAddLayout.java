/*
 * A sliding panel for writing and sending a comment on one Content item. The host calls
 * checkCommentLayoutShow first, which stores the Content and the reins list and shows the panel.
 * Pressing add then creates a CommentAddHandler and sends the typed text. On success the panel
 * hides, clears its text and tells the registered OnCommentAddedListener. Cancel hides the soft
 * keyboard and the panel and sends nothing.
 */
package com.torvevo.pandanews.view.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.handler.CommentAddHandler;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.Rein;

import java.util.List;

public class CommentAddLayout extends RelativeLayout{

	public void setOnCommentAddedListener(OnCommentAddedListener onCommentAddedListener) {
		this.listener = onCommentAddedListener;
	}

	private TextView commentAddBtn;
	private TextView commentCancelBtn;
	private EditText commentText;
	
	/**
	 * Optional; addComment checks it for null before calling it, so a host that never registers
	 * one still works.
	 */
	private OnCommentAddedListener listener;
	
	private Context context;
	private Content content;
	private List<Rein> reins;
	
	public CommentAddLayout(Context context) {  
        super(context);
        this.context = context;
    }  
  
	/**
	 * Inflates the panel layout into this view itself, so the three child views can be found by id
	 * right after. In the layout editor it returns before wiring clicks, so the preview needs no
	 * runtime behaviour.
	 */
	public CommentAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.relativelayout_comment_add, this); 
        
        commentAddBtn = (TextView) findViewById(R.id.relativelayout_comment_add_btn);
        commentCancelBtn = (TextView) findViewById(R.id.relativelayout_comment_cancel_btn);
        commentText = (EditText) findViewById(R.id.relativelayout_comment_edittext);
        if(isInEditMode()){
        	return;
        } 
        commentAddBtn.setOnClickListener(new OnClick());
        commentCancelBtn.setOnClickListener(new OnClick());
        
    }  
	
	/**
	 * Must run before the add button is used, because addComment reads content and reins set here;
	 * the activity argument is not used.
	 */
	public void checkCommentLayoutShow(Activity activity, Content content, List<Rein> reins) {
		this.reins = reins;
		this.content = content;
		setVisibility(VISIBLE);
	}
	
	@SuppressLint("ShowToast")
	private void addComment() {
		// Blank input only shows a toast; no handler is created and nothing is sent.
		if(TextUtils.isEmpty(commentText.getText().toString())) {
			Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("CommentAddLayout addComment content = "+content.toString());
			// A new handler is built for every submission, bound to the current content id, the
			// user id from DetailHandler and the reins list.
			this.commentHandler = new CommentAddHandler(content.getId(), DetailHandler.getUserId(context),reins);
			commentHandler.setOnAddedListener(new CommentAddHandler.OnAddedListener() {
				@Override
				public void OnAdded(boolean isSuccessful) {
					if(isSuccessful) {
						setVisibility(GONE);
						// The text is cleared only on success, so after a failure the user can
						// retry with the same words.
						commentText.setText("");
						if(listener != null) {
							listener.onAdded();
						}
					}
					// The keyboard is hidden whether the send succeeded or failed.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(android.app.Service.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(getWindowToken(), 0);
					Toast.makeText(context, "添加评论"+(isSuccessful?"成功":"失败"), 3000).show();
				}
			});
			commentHandler.addComment(commentText.getText().toString());
		}
	}

	class OnClick implements View.OnClickListener{
        public void onClick(View v) {
        	// One listener class serves both buttons and tells them apart by view id.
        	if(v.getId() == commentAddBtn.getId()) {
        		addComment();
        	}
        	if(v.getId() == commentCancelBtn.getId()) {
        		 //隐藏软键盘  
		        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.app.Service.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        		setVisibility(GONE);
        		commentText.setText("");
        	}
        }
    }
	
	public interface OnCommentAddedListener {
		public void onAdded();
	}
	
	//comment handler
	private CommentAddHandler commentHandler;
}
