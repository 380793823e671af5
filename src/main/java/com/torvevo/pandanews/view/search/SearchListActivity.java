/*
 * Shows paged search results for a keyword passed in the "keyword" intent extra or typed into the
 * box. Each search runs SelectHotKeysListTask. Its doInBackground fetches a page of results for
 * the URL-encoded keyword, keeps earlier rows when paging forward and replaces the shared page.
 * Its onPostExecute then fills the adapter or shows an empty view. Pulling down resets to the
 * first page, and pulling up advances one page. listSelectContent and page are shared between the
 * task's background thread and the UI thread.
 */
package com.torvevo.pandanews.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.HotWord;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BasePopActivity;
import com.torvevo.pandanews.view.search.adapter.SelectHotWordKesListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索选择列表界面
 */
public class SearchListActivity extends BasePopActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView pteflSelectListView;
	private Button btnSelect;
	private InputMethodManager imm;
	private List<HotWord> hotWordList;
	/**
	 * Holds every row currently shown, across all loaded pages. Each task reads it as the rows
	 * already shown, then replaces it with the merged list.
	 */
	private List<Content> listSelectContent;
	private SelectHotWordKesListAdapter selectHotListAadapter;

	private Button back_hotkey;
	private EditText etSelect;
	private RelativeLayout relProgressContentList;
	private RelativeLayout relContentList;

	private LinearLayout linearContentList;
	private Context mContext;

	/**
	 * The page being requested. The click and pull handlers set it before a task starts. The task
	 * replaces it with the server's page info on success and calls rollBackPage on failure.
	 */
	private Page page = new Page();
	String message = "";
	boolean isSucessful = false;

	private String keywordBudle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		findview();
		initview();
		initonclick();
		// Runs an initial search only when the activity was started with a keyword extra.
		if (keywordBudle != null) {
			getSelectHotKeysList(keywordBudle);
		}
	}

	private void findview() {
		mContext = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		hotWordList = new ArrayList<HotWord>();
		listSelectContent = new ArrayList<Content>();

		relProgressContentList = (RelativeLayout) findViewById(R.id.loading_layout_hot_select_list);
		relContentList = (RelativeLayout) findViewById(R.id.relayout_select_list);
		linearContentList = (LinearLayout) findViewById(R.id.linear_hot_select_list);
		back_hotkey = (Button) findViewById(R.id.btn_search_hotkey_back);
		etSelect = (EditText) findViewById(R.id.et_search_key);
		btnSelect = (Button) findViewById(R.id.btn_select);
		pteflSelectListView = (PullToRefreshListView) findViewById(R.id.prflist_select_list);
		// Read after etSelect is found, so the box starts out showing the passed keyword.
		keywordBudle = getIntent().getStringExtra("keyword");
		if (keywordBudle != null) {
			etSelect.setText(keywordBudle);
		}
	}

	private void initview() {
		selectHotListAadapter = new SelectHotWordKesListAdapter(mContext);
	}

	private void initonclick() {
		btnSelect.setOnClickListener(this);
		back_hotkey.setOnClickListener(this);
		// 设置下拉刷新
		pteflSelectListView.setOnRefreshListener(new OnCustomRefreshListener());
		// BOTH enables pulling in both directions, which reaches the two callbacks of
		// OnCustomRefreshListener.
		pteflSelectListView.setMode(PullToRefreshBase.Mode.BOTH);
		pteflSelectListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = "";
		if (v == btnSelect) {
			keyword = etSelect.getText().toString();
			if (keyword != null && !keyword.equals("")) {
				// Resetting to the first page makes the new results replace the shown rows instead
				// of being appended to them.
				page.setFirstPage();
				getSelectHotKeysList(keyword);
			} else {
				showToast("请输入关键字");
				selectHotListAadapter.removeSelectContentList();
				selectHotListAadapter.notifyDataSetChanged();
				setEmptyView(pteflSelectListView, "暂无搜索内容");
			}
		} else if (v == back_hotkey) {
			finish();
		}
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void getSelectHotKeysList(String keyword) {
		new SelectHotKeysListTask(keyword).execute();
	}

	class SelectHotKeysListTask extends MyAsyncTask {

		private String mKeywords = "";

		public SelectHotKeysListTask(String keyword) {
			mKeywords = keyword;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			relProgressContentList.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			// Keeps the shown rows before the field is overwritten. They are needed to prepend
			// when paging and to restore after a failure.
			List<Content> shownContent = listSelectContent;
			try {
				// Encodes the keyword for the query string using UTF-8; for example, a space
				// becomes "+".
				String urlCodemKeywords = URLEncoder.encode(mKeywords, "UTF-8");
				// 向新闻服务器依据关键词搜索列表
				String json = CisApi.get_searchlist(urlCodemKeywords, page, rein);
				listSelectContent = JsonParser.getJsonHotContentList(json);
				Page newPage = JsonParser.parsePageInfo(json);
				// Example: if page 4 was requested but the server reports page 3 as current, the
				// returned rows are dropped. Only shownContent remains after the merge below.
				if (page.getCurrentPage() > newPage.getCurrentPage()) { // 超过末页：返回的末页已显示过
					listSelectContent.clear();
				}
				// Tests the requested page, not the returned one. On the first page the fetched
				// rows replace the list outright.
				if (!page.isFirstPage()) { // 上拉翻页：接在已显示的数据后面
					listSelectContent.addAll(0, shownContent);
				}
				// Assigned last, so any earlier failure leaves the requested page in place for
				// rollBackPage to undo.
				page = newPage;

			} catch (Exception e) {
				// 网络或解析失败：保留已显示的结果，撤销翻页，交给 onPostExecute 提示
				listSelectContent = shownContent;
				page.rollBackPage();
				// Returns the exception instead of throwing it, so onPostExecute can report it on
				// the main thread.
				return e;
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			relProgressContentList.setVisibility(View.GONE);
			relContentList.setVisibility(View.VISIBLE);
			linearContentList.setVisibility(View.VISIBLE);
			// Stops the pull spinner for every outcome, including failure.
			pteflSelectListView.onRefreshComplete();
			try {
				if (result instanceof Exception) {
					// Rethrown so that failures from doInBackground share the catch below with
					// failures here.
					throw (Exception) result;
				}
				if (listSelectContent != null && listSelectContent.size() > 0) {
					getSelectHotWrordList();
				} else {
					selectHotListAadapter.removeSelectContentList();
					selectHotListAadapter.notifyDataSetChanged();
					setEmptyView(pteflSelectListView, "暂无搜索内容");
					showToast("获取数据失败!");
				}
			} catch (Exception e) {
				setEmptyView(pteflSelectListView, "暂无搜索内容");
				showToast("网络异常!");
			}
		}
	}

	/**
	 * Clears the adapter and hands it the whole merged list. listSelectContent already holds the
	 * earlier pages, so nothing is lost when the adapter is cleared.
	 */
	private void getSelectHotWrordList() {
		if (selectHotListAadapter != null) {
			selectHotListAadapter.removeSelectContentList();

		}
		selectHotListAadapter.setmListContent(listSelectContent);
		pteflSelectListView.setAdapter(selectHotListAadapter);
		selectHotListAadapter.notifyDataSetChanged();
	}

	/**
	 * 设置下拉刷新监听器
	 */
	class OnCustomRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		String keyword = etSelect.getText().toString().trim();

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Stamps the pull header with the current month, day and time.
			String label = Utils.formatData(new Date(), "MM-dd HH:mm");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			page.setFirstPage();
			selectHotListAadapter.removeSelectContentList();
			selectHotListAadapter.notifyDataSetChanged();
			// Reads the box at pull time, so edits made since the last search take effect.
			String keyword = etSelect.getText().toString().trim();
			getSelectHotKeysList(keyword);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Advances before the request. If the request fails, the task rolls the page back.
			page.nextPage();
			String keyword = etSelect.getText().toString().trim();
			getSelectHotKeysList(keyword);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Content content = (Content) parent.getItemAtPosition(position);
			// The null check skips positions that carry no Content.
			if (content != null) {
				DetailHandler.openDetailActivity(content, mContext);
			}
	}
}
