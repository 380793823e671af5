/*
 * Lets the user search for a city by name, fetch its weather over HTTP and pick the result to add
 * to the saved city list. A search click strips spaces from the typed text and starts
 * CityListTask. Its worker step downloads the JSON and rebuilds cityList through parseCityDate,
 * and its UI step then shows a message or binds the list to the ListView. Tapping a row appends
 * its name to the comma-separated string under "all_city_id" in the "city_info" preferences and
 * returns the name to the caller.
 */
package com.torvevo.pandanews.view.weather;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.weather.adapter.CityListAdapter;
import com.torvevo.pandanews.view.weather.bean.City;
import com.torvevo.pandanews.view.weather.bean.Weather;
import com.torvevo.pandanews.view.weather.jsonparser.WeatherJsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加城市列表
 */
public class WeatherAddCityListActivity extends Activity 
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private EditText searchEditText;
	private Button searchButton;
	private Button backButton;
	private ImageView clearImageView;
	private ListView cityListView;
	
	/**
	 * Search text with all spaces removed; it is set on the UI thread before the task starts and
	 * is read by doInBackground.
	 */
	private String keywords;
	
	/**
	 * Rows shown after a search; each parse replaces it with a new list holding at most one city.
	 */
	private List<City> cityList;
	
	/**
	 * Progress dialog for the running search, dismissed in onPostExecute.
	 */
	private Dialog dialog;
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// added raises an error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//无标题
		setContentView(R.layout.weather_add_city);
		// findView must run first, since initView sets listeners on the views it looks up.
		findView();
		initView();
	}
	

	private void findView() {
		// The weather list adapter edits the same preferences file and key when a city is deleted,
		// so both screens share one saved list.
		shared = getSharedPreferences("city_info", Activity.MODE_PRIVATE);
		editor = shared.edit();
		
		searchEditText = (EditText) findViewById(R.id.weather_add_city_search_edit);
		searchButton = (Button) findViewById(R.id.weather_add_city_title_search);
		backButton = (Button) findViewById(R.id.weather_add_city_title_cancle);
		clearImageView = (ImageView) findViewById(R.id.weather_add_city_title_input_clear);
		cityListView = (ListView) findViewById(R.id.weather_add_city_list);
	}
	
	private void initView() {
		cityList = new ArrayList<City>();
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearImageView.setOnClickListener(this);
		cityListView.setOnItemClickListener(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The stored value is city names each followed by a comma, e.g. "A,B,", and is empty when
		// nothing has been saved.
		String allCityName = shared.getString("all_city_id", "");
		// 取列表显示着的那一行，再次搜索时 cityList 已换成新的列表
		String cityName = ((City) parent.getItemAtPosition(position)).getCityName();
		// The match is a substring test over the whole string, so with "A,B," stored, picking B
		// shows the already-exists toast and nothing is saved.
		if(allCityName.contains(cityName)){
			Toast.makeText(WeatherAddCityListActivity.this, "该城市已存在", Toast.LENGTH_SHORT).show();
		} else {
			allCityName += cityName + ",";
			editor.putString("all_city_id", allCityName);
			// commit writes synchronously, so the new list is stored before the activity finishes
			// and delivers its result.
			editor.commit();			
			Intent intent = new Intent();
			intent.putExtra("cityName", cityName);
			// The caller receives the chosen name in the "cityName" extra with RESULT_OK, and
			// finish delivers it.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == searchButton.getId()){
			//点击搜索
			keywords = searchEditText.getText().toString();	//关键字
			// replace removes every space, including inner ones, so " x y " is searched as "xy",
			// and text made only of spaces counts as empty.
			if(keywords == null || "".equals(keywords = keywords.replace(" ", ""))){
				Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				//搜索异步任务
				new CityListTask().execute();
			}
		} else if(v.getId() == backButton.getId()) {
			finish();
		} else if(v.getId() == clearImageView.getId()){
			searchEditText.setText("");
		}
	}
	
	/**
	 * 解析城市列表返回内容
	 */
	private void parseCityDate(String jsonData) {
		//解析到新的城市列表，界面上显示着的列表不在后台线程改动
		cityList = new ArrayList<City>();
		try {
			// If the text is not JSON, the exception skips parsing and cityList stays empty, which
			// onPostExecute reports as no results.
			new JSONObject(jsonData);	//校验返回内容是否为json
			Weather weather = WeatherJsonParser.parseWeatherData(jsonData);
			if(weather != null){
				// The name fills both City fields; parseWeatherData returns null for a non-200
				// result code, which leaves the list empty.
				cityList.add(new City(weather.getCity(), weather.getCity()));
			}
		} catch (Exception e) {
			// Parse errors are swallowed here, so doInBackground still reports OK; only download
			// or encoding failures become FAILED.
			e.printStackTrace();
		}
	}
	
	/**
	 * 将解析后城市添加到列表中
	 */
	private void initCityList() {
		// A new adapter is built for each search, so the ListView shows exactly the latest
		// cityList.
		CityListAdapter cityListAdapter = new CityListAdapter(cityList, this);
		cityListView.setAdapter(cityListAdapter);
	}


	/**
	 * 隐藏键盘
	 */
	private void hideEditTextIME(EditText editText){
		InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
		    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * 搜索加载异步任务
	 */
	class CityListTask extends AsyncTask<Void, Void, TaskResult> {
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the keyboard is hidden and the
			// dialog is up before the request starts.
			hideEditTextIME(searchEditText);
			dialog = ProgressDialog.show(WeatherAddCityListActivity.this, "", "搜索中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected TaskResult doInBackground(Void...params) {
			try {
				// URLEncoder.encode(String) escapes the keyword with the platform default charset
				// for use in the query string.
				String url = "http://v.juhe.cn/weather/index?key=YOUR_JUHE_APP_KEY&dtype=json&cityname=" + URLEncoder.encode(keywords);
				Log.v("WeatherAddCityActivity", keywords);
				String jsonData = HttpUtils.getContent(url);
				// This runs on the worker thread and fills a new cityList. onPostExecute reads the
				// list only after this method returns.
				parseCityDate(jsonData);
				} catch (Exception e) {
					return TaskResult.FAILED;
			}
				return TaskResult.OK;
		}
		
		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// Dismissing first closes the dialog on every outcome, including FAILED.
			dialog.dismiss();
			switch (result) {
			case OK:
				// OK with an empty list means the response parsed to no city.
				if(cityList == null || cityList.size() == 0){
					Toast.makeText(WeatherAddCityListActivity.this, "没有搜到相关内容", Toast.LENGTH_SHORT).show();
				} else {
					initCityList();
				}
				break;
			case FAILED:
				Toast.makeText(WeatherAddCityListActivity.this, "网络错误!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
}
