package com.torvevo.pandanews.view.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;

public class ResultActivity extends Activity implements View.OnClickListener{
	private TextView resultTextView;
	private Button copy_Button;
	private Button webSizeButton;
	private Button homeButton;
	/**
	 * Set once in initView and used by both the copy and the open-link actions.
	 */
	private String intent_code_str;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxing_result_layout);
		findView();
        initView();
	}
	private void findView(){
		resultTextView=(TextView)findViewById(R.id.code_result_textView);
		webSizeButton=(Button)findViewById(R.id.zxing_link_button);
		copy_Button=(Button)findViewById(R.id.zxing_copy_button);
		homeButton=(Button)findViewById(R.id.btn_home);
		
	}
	
	private void initView(){
		mContext=this;
		intent_code_str=getIntent().getStringExtra("result");
		if(!"".equals(intent_code_str)){
			if(intent_code_str.toLowerCase().startsWith("http://") || intent_code_str.toLowerCase().startsWith("https://")){
				resultTextView.setText("网址："+intent_code_str);
				webSizeButton.setVisibility(View.VISIBLE);
			}else{
				resultTextView.setText("文本:"+intent_code_str);
			}
			
		}else{
			resultTextView.setText("对不起，二维码没有结果");
			copy_Button.setVisibility(View.GONE);
		}
		homeButton.setOnClickListener(this);
		copy_Button.setOnClickListener(this);
		webSizeButton.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_home://返回
			finish();
			break;
		case R.id.zxing_copy_button://复制
			// Uses the android.text ClipboardManager, whose setText stores plain text.
			ClipboardManager manager =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
			manager.setText(intent_code_str);

			break;
		case R.id.zxing_link_button://打开浏览器
			Intent intent =new Intent();        
			intent.setAction(Intent.ACTION_VIEW);  
			// The address opens exactly as scanned.
			Uri content_url=Uri.parse(intent_code_str);
			intent.setData(content_url);        
			startActivity(intent);
			break;
			default:
				break;
		}
		
	}

}
