/*
 * Shows the about page: it sets a fixed title, fills in the app version from Utils.getVersion and
 * closes itself when the back button is tapped.
 */
package com.torvevo.pandanews.view.set;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseActivity;

/**
 * 关于我们页面
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView tvTitile;
	private Context mContext;
	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findview();
	}

	private void findview() {
		// The activity itself is the Context later handed to Utils.getVersion.
		mContext = AboutUsActivity.this;
		tvTitile = (TextView) this.findViewById(R.id.activity_title_text_view);
		tvTitile.setText("关于我们");
		back = (ImageButton) this.findViewById(R.id.activity_back_button);
		back.setOnClickListener(this);

		versionName = (TextView) this.findViewById(R.id.version_name);

		versionName.setText(Utils.getVersion(mContext));

	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the back button, the only view this listener is set on here.
		if (v == back) {
			finish();
		}
	}
}
