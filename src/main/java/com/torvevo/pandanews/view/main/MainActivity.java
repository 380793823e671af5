/*
 * Runs the main screen inside a sliding-menu activity. onCreate loads the layout, calls the update
 * agent and writes the offline flag, then findView binds the title-bar widgets and init wires them
 * up. The left button toggles the primary menu, the right one opens the secondary menu and the
 * search button starts SearchActivity. Public methods let callers swap the content fragment or
 * adjust the title bar. The static sm, set in init, lets onKeyDown step aside while a menu is
 * open; otherwise back must be pressed twice within two seconds to exit.
 */
package com.torvevo.pandanews.view.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.handler.MainMenuHandler;
import com.torvevo.pandanews.view.search.SearchActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页面
 *
 */
public class MainActivity extends SlidingFragmentActivity {
	private ImageView logo;
	private TextView titleView;
	private ImageButton menuBtn;//标题栏，左侧菜单显示按钮
	private ImageButton userBtn;//标题栏，右侧用户显示按钮
	private ImageButton searchBtn;
	public SharedPreferences first_offline;
	public SharedPreferences.Editor editor;
	public final static String FIRST_OFFLINE = "fist_offline";
	private RelativeLayout reLayoutTop;
	private boolean flagPush;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			StatService.setDebugOn(false);
			// The preference file and the key inside it share the name FIRST_OFFLINE, and the flag
			// is written as true on every create.
			first_offline = getSharedPreferences(FIRST_OFFLINE, MODE_PRIVATE);
			editor = first_offline.edit();
			editor.putBoolean(FIRST_OFFLINE, true);
			editor.commit();
			// findView must run before init, because init attaches listeners to the buttons found
			// here; a missing view would throw there, and the catch below only prints it.
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化View
	 */
	private void findView() {
		logo = (ImageView) findViewById(R.id.main_logo_view);
		titleView = (TextView) findViewById(R.id.main_title_view);
		menuBtn = (ImageButton) findViewById(R.id.main_menu_view);
		userBtn = (ImageButton) findViewById(R.id.main_user_center_button);
		searchBtn = (ImageButton) findViewById(R.id.main_search_button);
		reLayoutTop = (RelativeLayout) findViewById(R.id.linnear_main_top);
	}

	/**
	 * 初始化
	 */
	private void init() {
		MainMenuHandler.getHandler().createdHandler(MainActivity.this);
		MainMenuHandler.getHandler().showHomeIndexPage("首页");
		// sm is static, so it holds the sliding menu of the most recently created MainActivity; it
		// stays null until init runs, which is why onKeyDown checks it.
		sm = getSlidingMenu();
		menuBtn.setOnClickListener(new OnLeftMenuBtnClick());
		userBtn.setOnClickListener(new OnRightUserBtnClick());
		searchBtn.setOnClickListener(new OnSearchBtnClick());
	}

	public static SlidingMenu sm;

	/**
	 * 设置标题栏logo或文本内容
	 *
	 * @param flag  true：标题栏显示logo；false：标题栏显示 title文本内容
	 * @param title 显示的标题
	 */
	public void setTitleBar(boolean flag, CharSequence title) {
		// flag chooses between the logo and titleView; the text is set in both cases, so it is
		// already in place if a later call switches to the title.
		logo.setVisibility(flag ? View.VISIBLE : View.GONE);
		titleView.setVisibility(flag ? View.GONE : View.VISIBLE);
		titleView.setText(title);
	}

	/**
	 * 隐藏上面的标题栏
	 */
	public void setVisibilityTop() {
		reLayoutTop.setVisibility(View.GONE);
	}

	/**
	 * 设置右上角搜索按钮隐藏
	 */
	public void setGONETopSelect() {
		searchBtn.setVisibility(View.GONE);
	}

	/**
	 * 设置栏目内容
	 *
	 * @param mainFragment
	 */
	@SuppressLint("NewApi")
	public void setMainFragment(Fragment mainFragment) {
		FragmentManager fm = getFragmentManager();
		// replace drops whatever fragment sits in main_framelayout; this uses the framework
		// FragmentManager, not the support one.
		fm.beginTransaction().replace(R.id.main_framelayout, mainFragment).commit();
	}

	/**
	 * 左侧菜单显示 点击监听
	 *
	 */
	class OnLeftMenuBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MainActivity.this.toggle();
		}
	}

	/**
	 * 标题栏 右侧用户中心按钮点击监听
	 *
	 */
	class OnRightUserBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MainActivity.this.showSecondaryMenu();
		}

	}

	class OnSearchBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
		com.baidu.mobstat.StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		com.baidu.mobstat.StatService.onResume(this);
	}

	/**
	 * Double click exit
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While either menu is open, every key returns false here without reaching super or the
		// exit logic.
		if (sm != null) {
			if (sm.isMenuShowing() || sm.isSecondaryMenuShowing()) {
				return false;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast shows and
			// exitTime becomes 10000. A press at 11500 gives 1500, so finish runs, and a gap of
			// exactly 2000 also finishes.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
