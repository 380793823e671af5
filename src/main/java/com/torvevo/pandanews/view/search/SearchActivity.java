/*
 * Shows a search screen whose hot search words come from the news server and cycle in an animated
 * KeywordsFlow. onCreate must call findview before initonclick and getKeyHot, because both use the
 * views findview looks up. SelectHotTask fetches the words off the main thread. Its onPostExecute
 * passes them to getHotNum, which feeds a random ten into the flow and starts the Runnable task on
 * the shared handler. Tapping the search button or a word opens SearchListActivity with that text
 * as the "keyword" extra. onDestroy calls exithandle, which removes task from the handler.
 */
package com.torvevo.pandanews.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.HotWord;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BasePopActivity;
import com.torvevo.pandanews.view.search.adapter.SelectHotWordKesListAdapter;
import com.torvevo.pandanews.view.search.utilsview.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends BasePopActivity implements View.OnClickListener {

	/**
	 * Words copied from hotWordList in server order. task reads this on every run, so getHotNum
	 * must fill it before task is first posted.
	 */
	private String[] keywordsHot;

	private KeywordsFlow keywordsFlow;
	private PullToRefreshListView pteflSelectListView;
	private Button btnSelect;
	private InputMethodManager imm;
	private List<HotWord> hotWordList;
	private List<Content> listSelectContent;
	private SelectHotWordKesListAdapter selectHotListAadapter;

	private ImageButton back;
	private EditText etSelect;
	private RelativeLayout relProgressContentList;
	private RelativeLayout relContentList;

	private RelativeLayout relCharacters;
	private RelativeLayout relProgressCharacters;
	private LinearLayout linearCharacters;
	private LinearLayout linearContentList;
	private Context mContext;

	private Page page = new Page();
	String message = "";
	boolean isSucessful = false;
	/**
	 * Created while the activity is constructed on the main thread, so task runs on the UI thread
	 * and may change keywordsFlow.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		findview();
		initonclick();
		getKeyHot();
	}

	/**
	 * Removes every pending posting of task. task only reposts itself while it runs, so after this
	 * call the cycle stops.
	 */
	private void exithandle() {
		handler.removeCallbacks(task);
	}

	private void findview() {
		mContext = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		hotWordList = new ArrayList<HotWord>();
		listSelectContent = new ArrayList<Content>();
		linearCharacters = (LinearLayout) findViewById(R.id.linear_hot_wordkeys);
		linearCharacters.setVisibility(View.VISIBLE);

		linearContentList = (LinearLayout) findViewById(R.id.linear_hot_select_list);
		relProgressCharacters = (RelativeLayout) findViewById(R.id.loading_layout_hotkey);
		relProgressContentList = (RelativeLayout) findViewById(R.id.loading_layout_hot_select_list);
		relCharacters = (RelativeLayout) findViewById(R.id.relayout_select_list_hotkey);
		relContentList = (RelativeLayout) findViewById(R.id.relayout_select_list);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);

		back = (ImageButton) findViewById(R.id.ib_search_back);
		etSelect = (EditText) findViewById(R.id.et_search_key);
		btnSelect = (Button) findViewById(R.id.btn_select);
	}

	/**
	 * Picks 10 words at random with replacement, so repeats can occur. With 3 hot words, each one
	 * is fed about three times on average. arr must not be empty, because nextInt(0) throws
	 * IllegalArgumentException; getHotNum checks for that before calling.
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(arr.length);
			String tmp = arr[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	private void initonclick() {
		btnSelect.setOnClickListener(this);
		back.setOnClickListener(this);
		// keywordsFlow reports taps on its words to onClick, passing the tapped view.
		keywordsFlow.setOnItemClickListener(this);
	}

	private void getHotNum(List<HotWord> hotWordList) {
		keywordsHot = new String[hotWordList.size()];
		for (int i = 0; i < keywordsHot.length; i++) {
			keywordsHot[i] = hotWordList.get(i).getWord();
		}
		
		// An empty list from the server shows nothing and never starts the reshuffle timer.
		if(keywordsHot.length > 0){
			feedKeywordsFlow(keywordsFlow, keywordsHot);
			starhandler();
		}
	}

	/**
	 * task reposts itself on every run, so each post here keeps a 5-second refresh going until
	 * exithandle runs. Words that arrive after the screen was left start nothing, since
	 * onDestroy's exithandle may already have run.
	 */
	private void starhandler() {
		if (isFinishing()) {
			return;
		}
		keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
		handler.postDelayed(task, 5000);
		handler.post(task);
	}

	// Reshuffles the hot keywords every 5 seconds
	private Runnable task = new Runnable() {

		public void run() {
			// Reposts first, then clears the flow, feeds ten fresh random words and animates them
			// in.
			handler.postDelayed(this, 5000);
			keywordsFlow.rubKeywords();
			feedKeywordsFlow(keywordsFlow, keywordsHot);
			keywordsFlow.go2Show(KeywordsFlow.ANIMATION_OUT);
		}
	};


	private String keyword = "";

	/**
	 * Search opens the results screen with the text from the box, and a tapped word opens it with
	 * its own text. The keyboard is hidden in every branch, using the clicked view's window token.
	 */
	public void onClick(View v) {
		if (v == btnSelect) {
			String keyword = etSelect.getText().toString();
			if (keyword != null && !keyword.equals("")) {
				Intent intentsearchList = new Intent(mContext, SearchListActivity.class);
				intentsearchList.putExtra("keyword", keyword);
				startActivity(intentsearchList);
			} else {
				showToast("请输入关键字");
			}
		} else if (v == back) {
			finish();
		} else if (v instanceof TextView) {
			String keyword = ((TextView) v).getText().toString();
			if (keyword != null && !keyword.equals("")) {
				Intent intentsearchList = new Intent(mContext, SearchListActivity.class);
				intentsearchList.putExtra("keyword", keyword);
				startActivity(intentsearchList);
			} else {
				showToast("请输入关键字");
			}
		}
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void getKeyHot() {
		new SelectHotTask().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		exithandle();
		super.onDestroy();
	}

	/**
	 * doInBackground runs off the main thread and writes the shared fields hotWordList, message
	 * and isSucessful. onPostExecute then reads hotWordList on the main thread.
	 */
	class SelectHotTask extends MyAsyncTask {
		protected void onPreExecute() {
			super.onPreExecute();
			relProgressCharacters.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			// 向新闻服务器请求热词列表
			String json = CisApi.get_searchwordlist(15, rein);
			hotWordList = JsonParser.getJsonHotWord(json);
			message = JsonParser.showMessger(json);
			isSucessful = JsonParser.isSucessful(json);
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any exception while showing the words, including one from getHotNum, ends in the
			// network-error toast.
			try {
				relProgressCharacters.setVisibility(View.GONE);
				relCharacters.setVisibility(View.VISIBLE);
				// A null list from the parser is shown as a failed fetch. An empty list simply
				// shows no words.
				if (hotWordList != null) {
					getHotNum(hotWordList);
				} else {
					showToast("获取数据失败!");
				}
			} catch (Exception e) {
				showToast("网络异常!");
			}
		}
	}
}
