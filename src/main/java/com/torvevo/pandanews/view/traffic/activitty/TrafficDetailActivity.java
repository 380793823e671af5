/*
 * Shows one traffic report in a WebView. findview reads the report id from the launching intent,
 * and a TrafficDetailTask fetches and parses that report off the UI thread. onPostExecute then
 * loads a bundled HTML page with this activity exposed to it as "news". showContent can be called
 * through that bridge or from onCreateWindow; it pushes title, time, image and body into the page
 * through javascript: URLs. The task writes the shared fields content, message and isSucessful,
 * and onPostExecute and showContent read them afterwards.
 */
package com.torvevo.pandanews.view.traffic.activitty;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseActivity;

import java.net.URLEncoder;

/**
 * 路况详情页
 */
public class TrafficDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 头布局 */
	private ImageButton back;
	private TextView tvTitle;
	/** loading进度条 */
	private RelativeLayout progress;
	/** 内容详情容器 */
	private WebView webViewDeilContent;

	/**
	 * Error text parsed from the response; it is shown as a toast when isSucessful is false.
	 */
	String message = "";
	/**
	 * Success flag parsed from the response; it decides which branch onPostExecute takes.
	 */
	boolean isSucessful = false;

	/**
	 * Parsed report, or null until the task has stored it (and also null if parsing gave nothing).
	 */
	private Content content;

	/**
	 * A missing intent extra leaves 0, and 0 is sent to the API as is.
	 */
	private int trafficDetailId = 0;

	/** Intent值 路况ID */
	public static final String TRAFFICID = "TRAFFICID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_drafts);
		// Must run before getTrafficDetail, because the task uses progress and trafficDetailId,
		// both set in findview.
		findview();
		getTrafficDetail();
		// Runs after the task is started; the title and back listener do not depend on the fetched
		// data.
		initview();
	}

	/**
	 * 获取
	 */
	private void getTrafficDetail() {
		// Each call starts a new task.
		new TrafficDetailTask().execute();

	}

	/**
	 * findviewById
	 */
	@SuppressWarnings("deprecation")
	private void findview() {
		back = (ImageButton) findViewById(R.id.activity_back_button);
		tvTitle = (TextView) findViewById(R.id.activity_title_text_view);
		progress = (RelativeLayout) findViewById(R.id.loading_layout);

		trafficDetailId = getIntent().getIntExtra(TRAFFICID, 0);

		webViewDeilContent = (WebView) findViewById(R.id.webView_deil_content);
	}

	private void initview() {
		tvTitle.setText("路况详情");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen.
		if (v == back) {
			TrafficDetailActivity.this.finish();
		}
	}

	/**
	 * 显示详情界面
	 * 
	 * @param content
	 */
	private void showTrafficDetail(Content content) {
		
		// Registered before loadUrl so the page can reach the @JavascriptInterface methods of this
		// activity as the object "news".
		webViewDeilContent.addJavascriptInterface(this, "news");
		WebSettings settings = webViewDeilContent.getSettings();
		// JavaScript is needed both for the bridge and for the javascript: URLs that showContent
		// loads.
		settings.setJavaScriptEnabled(true);

		webViewDeilContent.setWebChromeClient(new NewsWebChromeClient());
		// Each call reloads the page, so showContent has to fill it again.
		webViewDeilContent.loadUrl("file:///android_asset/shownews.html");
	}

	/**
	 * 转义用于单引号JS字符串中的文本
	 */
	private static String escapeJs(String value) {
		// A null value becomes the text null, and the caller wraps it in quotes, so the page gets
		// the string 'null'.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the backslashes added next are not doubled again; for
		// example a'b becomes a\'b, and a line break becomes \n.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Sends page alerts to a toast and uses a window-creation request as a trigger to fill the
	 * page.
	 */
	class NewsWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			showToast(message);
			// Returning false leaves the alert to the WebView's default handling after the toast.
			return false;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			// The page is filled first; the default super call then declines the new window.
			showContent();
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

	}

	@JavascriptInterface
	public void showContent() {
		try {
			// Nothing is shown until the task has stored a parsed result. The page calls this on its
			// own thread, so the page is filled on the UI thread.
			if (content == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 标题
						webViewDeilContent.loadUrl("javascript:setTitle('"
								+ escapeJs(content.getTitle()) + "')");
						// 时间
						webViewDeilContent.loadUrl("javascript:setCreated('"
								+ escapeJs(content.getCreated()) + "')");
						// 图片
						if (content.getImageURL() != null
								&& !"".equals(content.getImageURL())) {
							// setImg is only called for a non-empty URL, so the page keeps
							// whatever image state it had.
							webViewDeilContent.loadUrl("javascript:setImg('"
									+ escapeJs(content.getImageURL()) + "')");
						}
						// The body is URL-encoded as UTF-8 instead of escaped, so the page must
						// decode it; quotes become %27 and spaces become +. A null introduce makes
						// encode throw, and the title and time are already set by then.
						String str = URLEncoder.encode(content.getIntroduce(),
								"UTF-8");
						// 正文
						webViewDeilContent.loadUrl("javascript:setIntro('"
								+ str + "')");

					} catch (Exception e) {
						// A failure stops the remaining setters, but those already loaded stay
						// applied.
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取路况详情内容
	 */
	class TrafficDetailTask extends MyAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner before the request; onPostExecute hides it again.
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground() {
			// Sends the id and rein to the API; the raw JSON is parsed three times below.
			String trafficJson = CisApi.get_roadcontent(trafficDetailId, rein);
			content = JsonParser.jsonParseContentRoadcontent(trafficJson);
			message = JsonParser.showMessger(trafficJson);
			isSucessful = JsonParser.isSucessful(trafficJson);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// Hidden first, so the spinner is gone in every branch below.
				progress.setVisibility(View.GONE);
				// For example, a successful response with no content shows the generic failure
				// toast, and a failed response shows the server's message.
				if (isSucessful) {
					if(content != null){
						showTrafficDetail(content);
					}else{
						showToast("获取数据失败！");
					}
				} else {
					showToast(message);
				}
			} catch (Exception e) {
				// Any exception in the branches above is reported as a network problem.
				showToast("网络异常，请检查网络连接！");
			}
		}
	}

}
