/*
 * Shows the contents of one topic whose id and name arrive as intent extras. The screen has a
 * header with a recommended image and an introduction, followed by a list of items.
 * TopicSecontContentListTask fetches the topic in the background and parses the success flag,
 * message, recommended item, item list and introduction into fields, which onPostExecute then
 * shows. Tapping the header image or a list row opens that item through DetailHandler. The list's
 * refresh callback clears the current data and runs a new task.
 */
package com.torvevo.pandanews.view.topic.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.adapter.ContentListAdapter;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.widget.CustomListView;

import java.util.ArrayList;

public class TopicSecontContentListActivity extends BaseActivity implements
		View.OnClickListener, ImageLoaderInterface, CustomListView.OnRefreshListener {
	private CustomListView listView;
	private ArrayList<Content> secondContentList;
	private Content recommdContent;
	private ContentListAdapter secondAdapter;
	private ImageButton back;
	private LinearLayout linearTop;
	private TextView tvTitle;
	private ImageView ivImageTop;
	private RelativeLayout relaProgress;
	private View vSecondRecommed;
	public static final String EXTRA_TOPICID = "TOPICID";

	private String topicAblumName = "";
	public static final String EXTRA_ABLUMNAME = "ABLUMNAME";
	private Context mContext;
	LayoutInflater inflater;
	private int topicId;
	String message = "";
	boolean isSucessful = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_secont_content_list);
		mContext = TopicSecontContentListActivity.this;
		// The inflater must be ready before findView, which uses it to build the header view.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		// findView must run first, since the task's callbacks touch the views it looks up.
		getTopicSecondList();
		initview();
	}

	private void getTopicSecondList() {
		new TopicSecondContentListTask().execute();
	}

	private void findView() {
		back = (ImageButton) this.findViewById(R.id.activity_back_button);
		tvTitle = (TextView) this
				.findViewById(R.id.activity_title_text_view);
		listView = (CustomListView) this
				.findViewById(R.id.list_custom_secont_home);
		relaProgress = (RelativeLayout) this
				.findViewById(R.id.loading_layout);
		vSecondRecommed = inflater
				.inflate(R.layout.topic_second_top_layout, null);
		linearTop = (LinearLayout) vSecondRecommed
				.findViewById(R.id.linear_topic_content_image);
		ivImageTop = (ImageView) vSecondRecommed
				.findViewById(R.id.iv_topic_second_image);
		introLayout = (RelativeLayout) vSecondRecommed
				.findViewById(R.id.topic_second_top_intro_layout);
		introTextView = (TextView) vSecondRecommed
				.findViewById(R.id.topic_second_top_intro_textview);
		// The header is added here, before addTopicSecondList sets any adapter on the list.
		listView.addHeaderView(vSecondRecommed);
		// A missing topic id extra falls back to 0; a missing or empty name leaves the title
		// untouched.
		topicId = getIntent().getIntExtra(EXTRA_TOPICID, 0);
		topicAblumName = getIntent().getStringExtra(EXTRA_ABLUMNAME);
		if (!TextUtils.isEmpty(topicAblumName)) {
			tvTitle.setText(topicAblumName);
		}
		// One adapter is created here and reused across refreshes.
		secondAdapter = new ContentListAdapter(getLayoutInflater(), mContext,
				false, null);
	}

	private void initview() {
		back.setOnClickListener(this);
		ivImageTop.setOnClickListener(this);
		listView.setOnRefreshListener(this);
	}

	private void addTopicSecondList(ArrayList<Content> listcontent) {
		// Runs on every successful load, so the adapter and a new click listener are set again
		// each time.
		listView.setAdapter(secondAdapter);
		listView.setOnItemClickListener(new OnLatestClickListener());
		secondAdapter.setContentList(listcontent);
		secondAdapter.notifyDataSetChanged();
	}

	private TextView introTextView;

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == ivImageTop) {
			DetailHandler.openDetailActivity(recommdContent, mContext);
		}
	}

	public class OnLatestClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Rows without a tag are ignored, and any exception from the cast or from opening
				// the detail is only logged.
				if (view.getTag() != null) {
					Content content = ((ContentListAdapter.Holder) view.getTag()).value;
					DetailHandler.openDetailActivity(content, mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clears the shown items and the recommended item's image URL before fetching again.
		if (this.secondAdapter != null) {
			this.secondAdapter.clear();
		}
		if (recommdContent != null) {
			recommdContent.clearContentImagerUrL(recommdContent);
		}
		getTopicSecondList();
	}

	/** 加载专题二级内容列表 */
	class TopicSecondContentListTask extends MyAsyncTask {
		/**
		 * Held per task run and read back in onPostExecute.
		 */
		String introduce = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			relaProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			// topicId comes from the intent extra read in findView.
			String jsonString = CisApi.get_Special(topicId, rein);
			message = JsonParser.showMessger(jsonString);
			isSucessful = JsonParser.isSucessful(jsonString);
			recommdContent = JsonParser.jsonParsepecialSecondList(jsonString);
			secondContentList = JsonParser
					.jsonParseSpecialSecondList(jsonString);
			introduce = JsonParser.jsonParsepecialSecondIntroduce(jsonString);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				relaProgress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				if (isSucessful) {
					if (null != recommdContent) {
						WindowManager wm = (WindowManager) TopicSecontContentListActivity.this.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						// Sizes the header image to a 16:9 ratio of the screen width, dividing
						// first with integer division; for example, width 1080 gives 1080/16 = 67,
						// times 9 = 603 pixels.
						ivImageTop.getLayoutParams().height = width/16*9;
						imageLoader.displayImage(
								recommdContent.getImageURL(), ivImageTop,
								options);
						linearTop.setVisibility(View.VISIBLE);
					} else {
						linearTop.setVisibility(View.GONE);
					}

					// A null or empty introduction hides the intro area instead of showing blank
					// text.
					if (null != introduce && !"".equals(introduce)) {
						introTextView.setText(introduce);
					} else {
						introLayout.setVisibility(View.GONE);
					}

					// A null list only shows an error toast and leaves the current adapter content
					// as it is.
					if (secondContentList != null) {
						addTopicSecondList(secondContentList);
					} else {
						showToast("获取数据失败！");
					}
				} else {
					showToast(message);
				}
			} catch (Exception e) {
				// Any exception while filling the views ends in this generic failure toast.
				showToast("获取数据失败...");
				e.getStackTrace();
			}
		}
	}

	private RelativeLayout introLayout;

}
