/*
 * Base for secondary screens with a title bar. init looks up the back button and title view and
 * wires the back button; checkNetworkToInit runs init only when a network is available. The back
 * button either finishes the screen or, when the push flag is set, starts MainActivity.
 */
package com.torvevo.pandanews.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.ImageLoaderInterface;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BasePopActivity extends BaseActivity implements ImageLoaderInterface{

	protected TextView titleView;

	protected ImageButton backBtn;
	
	protected boolean isPushFlag;

	/**
	 * This list hides BaseActivity's reins. getReins returns this one, and onDestroy stops it
	 * before super.onDestroy stops the inherited list.
	 */
	protected List<Rein> reins = new ArrayList<Rein>();

	public List<Rein> getReins() {
		return reins;
	}

	@Override
	public void onDestroy() {
		//关闭CIS网络连接
		if (reins != null) {
			for (int i = 0; i < reins.size(); i++) {
				reins.get(i).stop();
			}
		}
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only looks the views up; unlike init, it attaches no back-button listener.
	 */
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.activity_back_button);
		titleView = (TextView) findViewById(R.id.activity_title_text_view);
	}

	protected void checkNetworkToInit() {
		try {
			if (HttpUtils.isNetworkConnected(this)) {
				init();
			} else {
				showToast("当前网络不可用");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void init() {
		try {
			backBtn = (ImageButton) findViewById(R.id.activity_back_button);
			if (backBtn != null) {
				backBtn.setOnClickListener(new OnBackButtonClickListener());
			}
			titleView = (TextView) findViewById(R.id.activity_title_text_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class OnBackButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (backBtn != null && v.getId() == backBtn.getId()) {
				// With the push flag set, MainActivity is started and this screen is not finished;
				// otherwise the screen finishes.
				if (isPushFlag) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		}

	}

	public void setTitleText(String activityTitle) {
		// Ignored until the title view has been found, so call it after findView or init.
		if (titleView != null && activityTitle != null) {
			System.out.println("Call BasePopActivity setTitleText activityTitle = " + activityTitle);
			titleView.setText(activityTitle);
		}
	}
	
	public void setPushFlag(boolean isPushFlag) {
		this.isPushFlag = isPushFlag;
	}
	
}
