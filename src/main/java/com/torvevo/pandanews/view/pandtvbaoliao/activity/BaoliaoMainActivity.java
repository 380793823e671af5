/*
 * Shows four tabs whose real screens are support fragments layered into the tab content area. Each
 * fragment is created on first selection, tagged with its tab tag, and afterwards only hidden or
 * shown. currentTabTag remembers which fragment to hide on the next switch. The drafts tab carries
 * a count badge read from the local database. The badge is refreshed whenever the report or drafts
 * fragment fires the shared count listener. On start the activity may open the login screen for a
 * result, and a successful result selects the tab matching the request code.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.BaoLiaoFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.DraftsFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.HomeFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.MyBaoLiaoFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.TagBaoliaoModle;
import com.torvevo.pandanews.view.pandtvbaoliao.db.DatabaseUtil;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;

public class BaoliaoMainActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {

	public static final String TAG = BaoliaoMainActivity.class.getSimpleName();

	public static final String TAB_TAG_HOME = "home";
	public static final String TAB_TAG_BAOLIAO = "baoliao";
	public static final String TAB_TAG_MYBAOLIAO = "mybaoliao";
	public static final String TAB_TAG_DRAFTS = "drafts";
	/**
	 * 稿件提示文字
	 */
	public TextView draftsCountTipText;
	public static final String TAB_MAGIN = "type_baoliao";

	/**
	 * Starts as the report tag so the first switch looks up a fragment that does not exist yet and
	 * hides nothing; onTabChanged then overwrites it on every switch.
	 */
	private String currentTabTag = TAB_TAG_BAOLIAO;
	private TabHost tabHost;
	private TabWidget tabWidget;

	public static final int LOAD_CODE = 1;
	public static final int LOAD_CODE_BAOLIAO = 12;
	public static final int LOAD_CODE_MYBAOLIAO = 13;
	public static final int LOAD_CODE_DRAFTS = 14;

	TagBaoliaoModle tbm;
	/**
	 * One instance is handed to both BaoLiaoFragment and DraftsFragment, so a change in either of
	 * them recounts the drafts badge.
	 */
	private DraftsFragment.OnDraftsCountChangeListener onDraftsCountChangeListener = new DraftsFragment.OnDraftsCountChangeListener() {

		@Override
		public void onDraftsCountChange() {
			setDraftsCountTipText();
		}
	};

	private void log(String msg) {
		Log.d(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate " + savedInstanceState);
		// Set after super.onCreate but before setContentView, because the theme must be in place
		// before the layout is inflated.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_baoliao_main);
		findTabHost();
		initTab();
		// The home tab became current when it was added first, so this switch hides the home
		// fragment and shows the report fragment.
		setCurrentTab(TAB_TAG_BAOLIAO);

		Intent intent = getIntent();
		// An intent with this action opens directly on the my-reports tab, which also asks that
		// fragment to show its uploading sub-tab.
		if (intent != null
				&& "action_show_progress".equals(intent.getAction()))
			setCurrentTab(TAB_TAG_MYBAOLIAO);

		// ask for login unless auto-login is on, already logged in or anonymous
		User user = User.getInstance();
		if (!user.isAutoLogin() && !user.isLogined() && !user.isAnonymity()) {
			Intent intent1 = new Intent(this, UserLoginActivity.class);
			intent1.putExtra("from", "baoliao");
			// This request code makes a successful login reselect the report tab in
			// onActivityResult.
			startActivityForResult(intent1, LOAD_CODE_BAOLIAO);
		}

	}

	private void findTabHost() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost.setup();
		// The listener is set before initTab, so adding the first tab, which TabHost makes
		// current, already runs onTabChanged and creates the home fragment.
		tabHost.setOnTabChangedListener(this);
	}

	private void initTab() {
		TabHost.TabSpec tab = tabHost.newTabSpec(TAB_TAG_HOME);
		tab.setIndicator(createIndicator(R.string.home));
		// TabHost needs a content view for every tab; a blank view is used because the fragments
		// supply the visible content.
		tab.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tab);

		tab = tabHost.newTabSpec(TAB_TAG_BAOLIAO);
		tab.setIndicator(createIndicator(R.string.baoliao));
		tab.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tab);

		tab = tabHost.newTabSpec(TAB_TAG_MYBAOLIAO);
		tab.setIndicator(createIndicator(R.string.mybaoliao));
		tab.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tab);

		tab = tabHost.newTabSpec(TAB_TAG_DRAFTS);
		tab.setIndicator(createIndicator(R.string.drafts));
		tab.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tab);
	}

	/**
	 * Besides switching tabs, for the my-reports tag this calls showUploadingTab, but only when
	 * that fragment already exists and is a MyBaoLiaoFragment.
	 */
	public void setCurrentTab(String tag) {
		tabHost.setCurrentTabByTag(tag);
		if (TAB_TAG_MYBAOLIAO.equals(tag)) {
			Fragment currentFragment = getSupportFragmentManager()
					.findFragmentByTag(TAB_TAG_MYBAOLIAO);
			if (currentFragment != null
					&& currentFragment instanceof MyBaoLiaoFragment) {
				((MyBaoLiaoFragment) currentFragment).showUploadingTab();
			}
		}
	}

	/**
	 * Inflates against tabWidget without attaching, so the layout params fit the widget while
	 * TabHost adds the view itself; every count badge starts hidden.
	 */
	private View createIndicator(int titleResId) {
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tabWidget, false);
		// add icon to Tab
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		TextView tvTab = (TextView) tabIndicator.findViewById(R.id.tab_title);
		// 创建每个tab的角标提示
		TextView tvTabNum = (TextView) tabIndicator
				.findViewById(R.id.tv_tab_title_num);
		// 默认隐藏
		tvTabNum.setVisibility(View.GONE);
		tvTab.setText(titleResId);
		switch (titleResId) {
		case R.string.home:
			icon.setBackgroundResource(R.drawable.tab_indicator_home);
			break;
		case R.string.baoliao:
			icon.setBackgroundResource(R.drawable.tab_indicator_baoliao);
			break;
		case R.string.mybaoliao:
			icon.setBackgroundResource(R.drawable.tab_indicator_mybaoliao);
			break;
		case R.string.drafts:
			icon.setBackgroundResource(R.drawable.tab_indicator_drafts);
			// Only the drafts badge is kept in a field, so later refreshes reach it; the other
			// tabs' badges stay hidden.
			this.draftsCountTipText = tvTabNum;
			setDraftsCountTipText();
			break;
		}
		return tabIndicator;
	}

	/**
	 * Does nothing until the drafts indicator exists. Otherwise it queries the count each time: 3
	 * drafts shows "3", and 0 hides the badge.
	 */
	private void setDraftsCountTipText() {
		if (draftsCountTipText != null) {
			int nums = queryDraftsCount();
			if (nums > 0) {
				draftsCountTipText.setText(String.valueOf(nums));
				draftsCountTipText.setVisibility(View.VISIBLE);
			} else {
				draftsCountTipText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onTabChanged(String tag) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Hiding instead of removing keeps each fragment and its state alive between switches.
		Fragment currentFragment = fm.findFragmentByTag(currentTabTag);
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}

		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createFragmentByTag(tag);
			ft.add(android.R.id.tabcontent, fragment, tag);
		} else {
			ft.show(fragment);
		}

		// Allows the switch even after the activity state has been saved, for example during
		// onActivityResult, at the cost that the change may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		currentTabTag = tag;
	}

	/**
	 * Tags match without regard to case; the report and drafts fragments also receive the badge
	 * listener.
	 */
	public Fragment createFragmentByTag(String tag) {

		Fragment fragment = null;
		// 全部报料
		if (TAB_TAG_HOME.equalsIgnoreCase(tag)) {
			fragment = new HomeFragment();
		}
		// 爆料
		else if (TAB_TAG_BAOLIAO.equalsIgnoreCase(tag)) {
			fragment = new BaoLiaoFragment();
			((BaoLiaoFragment) fragment)
					.setOnDraftsCountChangeListener(onDraftsCountChangeListener);
		}
		// 我的爆料
		else if (TAB_TAG_MYBAOLIAO.equalsIgnoreCase(tag)) {
			fragment = new MyBaoLiaoFragment();
		}
		// 稿件
		else if (TAB_TAG_DRAFTS.equalsIgnoreCase(tag)) {
			fragment = new DraftsFragment();
			((DraftsFragment) fragment)
					.setOnDraftsCountChangeListener(onDraftsCountChangeListener);
		} else {
			// Any tag other than the four tab tags is rejected.
			throw new IllegalArgumentException("Invalid Argument Tag : " + tag);
		}
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOAD_CODE_BAOLIAO:
				// Uses setCurrentTabByTag directly, so returning to my-reports here does not call
				// showUploadingTab.
				tabHost.setCurrentTabByTag(TAB_TAG_BAOLIAO);
				break;
			case LOAD_CODE_MYBAOLIAO:
				tabHost.setCurrentTabByTag(TAB_TAG_MYBAOLIAO);
				break;
			case LOAD_CODE_DRAFTS:
				tabHost.setCurrentTabByTag(TAB_TAG_DRAFTS);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 查询稿件的个数、用于展示tab上的提示tabWidget
	 */
	private int queryDraftsCount() {
		// Opens the database for every count, takes the row count of all stored reports, and
		// closes it again.
		DatabaseUtil mDbHelper = new DatabaseUtil(this);
		mDbHelper.open();
		Cursor cursor = mDbHelper.fetchAllBaoliao();
		int num = cursor.getCount();
		mDbHelper.close();
		return num;
	}

	/**
	 * Supplies the empty placeholder view each tab requires; the context passed in is the base
	 * context.
	 */
	class DummyTabContent implements TabHost.TabContentFactory {

		private Context mContext;

		public DummyTabContent(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			return v;
		}
	}

}
