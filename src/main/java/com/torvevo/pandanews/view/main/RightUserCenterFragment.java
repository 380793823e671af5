/*
 * Drives the user centre side menu: each refresh reads the stored user through SharedUser and
 * toggles the login, register and change password items, and clicks start the matching screens.
 * Refreshes happen in onCreateView, in onResume and when the login-success broadcast arrives,
 * which the receiver registered in onCreate hears until onDestroy unregisters it from the same
 * activity.
 */
package com.torvevo.pandanews.view.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.capture.CaptureScanner;
import com.torvevo.pandanews.view.capture.activity.ResultActivity;
import com.torvevo.pandanews.view.set.AboutUsActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.view.user.UserUploadPwsActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

/**
 * 主页面右侧的用户中心菜单。
 * The top line shows the stored user's name, or that nobody is logged in. Logged out, the menu
 * offers login and register; logged in, it offers changing the password. My collection, my
 * history, about us and scan are always there. The menu refreshes on the login-success broadcast
 * and whenever the main screen comes back.
 */
public class RightUserCenterFragment extends BaseFragment implements View.OnClickListener {

	private TextView userStateView;		//登录状态
	private TextView loginBtn;			//登录
	private TextView registerBtn;		//注册
	private TextView changePwdBtn;		//修改密码
	private TextView collectionBtn;		//我的收藏
	private TextView historyBtn;		//我的历史
	private TextView aboutBtn;			//关于我们
	private TextView scanBtn;			//扫一扫

	/**
	 * The activity the receiver was registered on, kept so onDestroy unregisters from that one
	 * instance and only once, as it is cleared afterwards.
	 */
	private Activity registeredActivity;

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so the check is a second guard; the receiver is
			// called on the main thread, where touching the views is allowed.
			if (UserLoginActivity.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
				refreshUserState();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, so a login made on another screen is heard
		// while the main screen is paused.
		registeredActivity = getActivity();
		IntentFilter filter = new IntentFilter(UserLoginActivity.ACTION_LOGIN_SUCCESS);
		registeredActivity.registerReceiver(loginReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_right_user_center_menu, container, false);
		userStateView = (TextView) view.findViewById(R.id.right_user_center_state);
		loginBtn = (TextView) view.findViewById(R.id.right_user_center_login);
		registerBtn = (TextView) view.findViewById(R.id.right_user_center_register);
		changePwdBtn = (TextView) view.findViewById(R.id.right_user_center_change_pwd);
		collectionBtn = (TextView) view.findViewById(R.id.right_user_center_collection);
		historyBtn = (TextView) view.findViewById(R.id.right_user_center_history);
		aboutBtn = (TextView) view.findViewById(R.id.right_user_center_about);
		scanBtn = (TextView) view.findViewById(R.id.right_user_center_scan);

		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		changePwdBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		historyBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		scanBtn.setOnClickListener(this);

		refreshUserState();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserState();
	}

	/**
	 * 根据保存的用户信息刷新登录状态和菜单项
	 */
	private void refreshUserState() {
		// The receiver lives from onCreate, so a broadcast can arrive before onCreateView has
		// found the views, or after the fragment has left its activity; both cases skip the
		// refresh.
		if (userStateView == null || getActivity() == null) {
			return;
		}
		// A null user means nobody is stored as logged in; any non-null user counts as logged in.
		User user = new SharedUser(getActivity()).readUserInfo();
		if (user != null) {
			String name = user.getUsername();
			// An empty or null user name falls back to showing the user id.
			userStateView.setText("已登录：" + (TextUtils.isEmpty(name) ? user.getUserId() : name));
			loginBtn.setVisibility(View.GONE);
			registerBtn.setVisibility(View.GONE);
			changePwdBtn.setVisibility(View.VISIBLE);
		} else {
			userStateView.setText("未登录");
			loginBtn.setVisibility(View.VISIBLE);
			registerBtn.setVisibility(View.VISIBLE);
			changePwdBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// There is no activity once the fragment is detached, so clicks then are ignored instead
		// of building intents on a null context.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Views are matched by identity against the fields bound in onCreateView; a click from any
		// other view does nothing.
		if (v == loginBtn) {
			startActivity(new Intent(activity, UserLoginActivity.class));
		} else if (v == registerBtn) {
			// The login screen opens on its register form with this tag.
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("tag", "userRegister");
			startActivity(intent);
		} else if (v == changePwdBtn) {
			startActivity(new Intent(activity, UserUploadPwsActivity.class));
		} else if (v == collectionBtn) {
			// Collection and history screens open whether or not a user is logged in.
			startActivity(new Intent(activity, MyCollection.class));
		} else if (v == historyBtn) {
			startActivity(new Intent(activity, MyHistory.class));
		} else if (v == aboutBtn) {
			startActivity(new Intent(activity, AboutUsActivity.class));
		} else if (v == scanBtn) {
			// 扫到的文本放在"result"中交给结果页；没有读到时为""，结果页显示没有结果
			Intent intent = new Intent(activity, ResultActivity.class);
			// CaptureScanner.scan runs inside the click, so ResultActivity starts only after it
			// returns.
			intent.putExtra("result", CaptureScanner.scan());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		if (registeredActivity != null) {
			registeredActivity.unregisterReceiver(loginReceiver);
			registeredActivity = null;
		}
		super.onDestroy();
	}
}
