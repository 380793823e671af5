/*
 * Shows a weather forecast for each city saved in the app's preferences. Saved city names are
 * loaded first, then the last cached forecast list is restored from a serialized file so the
 * screens fill at once, and then a background task fetches fresh data for every city and replaces
 * the list. Two paged ScrollLayouts work as a pair: the top one has one page per city, and the
 * lower one holds that city's six-day forecast split over two pages. A list tab shows the same
 * cities with an edit mode. Adding a city starts another activity and fetches only the new city
 * when it returns.
 */
package com.torvevo.pandanews.view.weather;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.weather.adapter.MoreListAdapter;
import com.torvevo.pandanews.view.weather.bean.Weather;
import com.torvevo.pandanews.view.weather.jsonparser.WeatherJsonParser;
import com.torvevo.pandanews.widget.ScrollLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code that marks the result coming back from the add-city activity in
	 * onActivityResult.
	 */
	public static final int ADD_CITY_REQUEST_CODE = 0;
	/**
	 * Name of the private SharedPreferences file that holds the saved cities.
	 */
	public static final String CITY_INFO = "city_info";
	/**
	 * Preference key whose value is every city name joined with commas, each followed by a comma,
	 * for example "成都,".
	 */
	public static final String ALL_CITY_NAME = "all_city_id";
	/**
	 * Base request URL; the URL-encoded city name is appended to it for each fetch.
	 */
	private static final String WEATHER_API_URL = "http://v.juhe.cn/weather/index?key=YOUR_API_KEY&dtype=json&cityname=";
	private ScrollLayout cityViewGroup;
	private ScrollLayout weatherViewGroup;
	private RelativeLayout addLayout;
	private Button btnAddCity;
	private LayoutInflater inflater;
	private RelativeLayout mainLayout;
	private RelativeLayout forecastLayout;
	private ImageButton backhome;
	private TextView tvTitle;
	private Button home;
	private Button add;
	private Button edit;
	private TextView moreTitle;
	private ListView moreList;

	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	/**
	 * Rebuilt from preferences by initCityName; WeatherTask copies it when the task is
	 * constructed.
	 */
	public static List<String> allCityNameList;

	/**
	 * Holds one Weather per city in city order; page i of cityViewGroup and row i of moreList both
	 * come from element i.
	 */
	private List<Weather> weatherList;
	private MoreListAdapter weatherMoreListAdapter;
	
	/**
	 * Becomes true only through the edit button, and that branch needs a non-null adapter, so
	 * later resets can safely call weatherMoreListAdapter.
	 */
	private boolean isEditable = false;
	/**
	 * Both are set only by deserializeWeatherList, and serializeWeatherList writes to cacheFile,
	 * so the restore must run before any save.
	 */
	private File cacheDir;
	private String cacheFile;
	
	private TextView tvWeatherDate;
    /**
     * One progress dialog is shared by WeatherTask and AddCityTask; whichever task started last
     * owns it.
     */
    private Dialog dialog;
    
	private static boolean isShowCityList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this line comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// Order matters: findview creates the preferences, the lists and the view references that
		// initCityName and deserializeWeatherList use, and WeatherTask snapshots allCityNameList
		// when it is constructed.
		findview();
		initview();
		initCityName();
		deserializeWeatherList();
		new WeatherTask().execute();
	}

	private void findview() {
		shared = this.getSharedPreferences(CITY_INFO, Activity.MODE_PRIVATE);
		editor = shared.edit();
		moreTitle = (TextView) findViewById(R.id.tv_weather_citylist);
		tvTitle = (TextView) findViewById(R.id.activity_title_text_view);
		backhome = (ImageButton) findViewById(R.id.activity_back_button);
		home = (Button) findViewById(R.id.activity_home_button);
		add = (Button) findViewById(R.id.weather_title_add);
		edit  = (Button) findViewById(R.id.weather_title_edit);
		tvWeatherDate = (TextView) findViewById(R.id.tv_weather_date);
		
		btnAddCity = (Button) findViewById(R.id.btn_weather_city_add);
		cityViewGroup = (ScrollLayout) findViewById(R.id.weather_city_group);
		weatherViewGroup = (ScrollLayout) findViewById(R.id.weather_weather_group);
		mainLayout = (RelativeLayout) findViewById(R.id.weather_main_layout);
		forecastLayout = (RelativeLayout) findViewById(R.id.weather_forecast_layout);
		moreList = (ListView) findViewById(R.id.listview_weather_more_list);
		
		allCityNameList = new ArrayList<String>();
		weatherList = new ArrayList<Weather>();
		inflater = getLayoutInflater();

	}

	private void initview() {
		backhome.setOnClickListener(this);
		btnAddCity.setOnClickListener(this);
		moreList.setOnItemClickListener(this);
		moreTitle.setOnClickListener(this);
		home.setOnClickListener(this);
		add.setOnClickListener(this);
		edit.setOnClickListener(this);
		
		
		cityViewGroup.setOnScrollToNextListener(new ScrollLayout.OnScrollToNextListener() {
			
			
			@Override
			public void onScrollToNext(View screen, int currentIndex) {
				// The guard skips pages that have no matching Weather entry, such as a city view
				// added before its data arrives; otherwise the two forecast pages are rebuilt for
				// the city now shown.
				if (weatherList.size()-1 >= currentIndex) {
					Weather cityWeather = weatherList.get(currentIndex);
					tvTitle.setText(cityWeather.getCity());
					weatherViewGroup.removeAllViews();
					
					View weatherViewFirst = addWeather(cityWeather, 1);//今天和后2天的天气情况
					View weatherViewSecond = addWeather(cityWeather, 2);//后四天到后六天的天气情况
					weatherViewGroup.addView(weatherViewFirst);
					weatherViewGroup.addView(weatherViewSecond);
					weatherViewGroup.postInvalidate();					
				}
			}
			
		});

	}

	@Override
	public void onClick(View v) {
		if (v == backhome) {
			this.finish();
		} else if (v == btnAddCity || v == add) {


			Intent intent = new Intent(WeatherActivity.this,
					WeatherAddCityListActivity.class);
			startActivityForResult(intent, ADD_CITY_REQUEST_CODE);
			
			
		} else if (v == moreTitle) {

			showMoreTab();
		} else if (v == home) {
			setNotEditable();
			showForecastTab();
		} else if (v == edit && weatherMoreListAdapter != null) {
			// Toggles the adapter's edit mode; this branch runs only after the adapter exists.
			if (isEditable == false) {
				weatherMoreListAdapter.setEditable(true);
				weatherMoreListAdapter.notifyDataSetChanged();
				isEditable = true;
			}else if (isEditable == true) {
				weatherMoreListAdapter.setEditable(false);
				weatherMoreListAdapter.notifyDataSetChanged();
				isEditable = false;
			}
		}
	}
	/**
	 * Leaves edit mode before the view switches away from the list; the adapter is non-null
	 * whenever isEditable is true.
	 */
	private void setNotEditable() {
		if (isEditable == true) {
			weatherMoreListAdapter.setEditable(false);
			weatherMoreListAdapter.notifyDataSetChanged();
			isEditable = false;
		}		
	}
	@Override
	public void onPause() {
		super.onPause();
		if (isEditable == true) {
			weatherMoreListAdapter.setEditable(false);
			weatherMoreListAdapter.notifyDataSetChanged();
			isEditable = false;
		}
	}


	/**
	 * When the list has entries, this clears both groups, goes back to the first city and draws
	 * its forecast; then it appends one city page per entry. An empty list changes no views.
	 */
	public void addCityList(List<Weather> weatherList) {
		if (weatherList.size() > 0) {
			cityViewGroup.removeAllViews();
			weatherViewGroup.removeAllViews();
			cityViewGroup.postInvalidate();
			cityViewGroup.snapToScreen(0);
			tvTitle.setText(weatherList.get(0).getCity());
			
			View weatherViewFirst = addWeather(weatherList.get(0), 1);//今天和后2天的天气情况
			View weatherViewSecond = addWeather(weatherList.get(0), 2);//后四天到后六天的天气情况
			weatherViewGroup.addView(weatherViewFirst);
			weatherViewGroup.addView(weatherViewSecond);
			weatherViewGroup.postInvalidate();
		}
		for (int i = 0; i < weatherList.size(); i++) {
			cityViewGroup.addView(addCity(weatherList.get(i)));
		}
		
	}

	/**
	 * Builds one city page with today's icon, temperature, weather, wind and dressing index.
	 * tvWeatherDate is one shared view, so after a full rebuild it shows the date of the last city
	 * added.
	 */
	private View addCity(Weather weather) {
		View view = inflater.inflate(R.layout.weather_city_group, null);
		ImageView weatherIcon = (ImageView) view.findViewById(R.id.weather_city_group_weather_icon);
		TextView temp = (TextView) view.findViewById(R.id.weather_city_group_temp);
		TextView weatherTxt = (TextView) view.findViewById(R.id.weather_city_group_weather);
		TextView wind = (TextView) view.findViewById(R.id.weather_city_group_wind);
		TextView tvDressTxt = (TextView) view.findViewById(R.id.weather_city_group_dress_index);
		
		setWeatherIcon(weatherIcon, weather.getImg1());
		temp.setText(weather.getTemp1());
		weatherTxt.setText(weather.getWeather1());
		wind.setText(weather.getWind1());
		tvWeatherDate.setText(weather.getDate0()+" "+weather.getWeek1());
		tvDressTxt.setText("穿衣指数："+weather.getIndex_d());
		return view;
	}




	private void initCityName() {
		// When nothing is stored, a single default city is written first, so the list always has
		// at least one name.
		String allCityName = shared.getString(ALL_CITY_NAME, "");
		if ("".equals(allCityName)) {

			editor.putString(ALL_CITY_NAME, "成都,");
			editor.commit();
		}
		allCityName = shared.getString(ALL_CITY_NAME, "");
		// String.split drops trailing empty strings, so "成都,北京," yields the two names 成都 and 北京.
		String[] allCityNameArr = allCityName.split(",");
		if (allCityNameArr != null && allCityNameArr.length > 0) {
			allCityNameList.clear();
			for (int i = 0; i < allCityNameArr.length; i++) {
				allCityNameList.add(allCityNameArr[i]);
			}
		}
	}
	// The icon is the drawable named "b" followed by the weather code
	private void setWeatherIcon(ImageView weatherImg, String weatherNum) {
		// getIdentifier returns 0 when no drawable matches, and a background resource of 0 clears
		// the image.
		int weatherId = getResources().getIdentifier("b"+weatherNum, "drawable", getPackageName());
		weatherImg.setBackgroundResource(weatherId);
	}
	
	/**
	 * Screen 1 fills the three slots with days 1 to 3, with the first labelled as today. Screen 2
	 * fills them with days 4 to 6. Any other value returns the inflated layout with nothing filled
	 * in.
	 */
	private View addWeather(Weather weather, int screen) {
		View view = inflater.inflate(R.layout.weather_weather_group, null);
		
		TextView weekFirst = (TextView) view.findViewById(R.id.weather_weather_group_week_first);
		TextView dateFirst = (TextView) view.findViewById(R.id.weather_weather_group_date_first);
		TextView temperatureFirst = (TextView) view.findViewById(R.id.weather_weather_group_temperature_first);
		TextView weatherFirst = (TextView) view.findViewById(R.id.weather_weather_group_weather_first);
		TextView windFirst = (TextView) view.findViewById(R.id.weather_weather_group_wind_first);
		ImageView weatherImgFirst = (ImageView) view.findViewById(R.id.weather_weather_group_weather_img_first);
		
		TextView weekSecond = (TextView) view.findViewById(R.id.weather_weather_group_week_second);
		TextView dateSecond = (TextView) view.findViewById(R.id.weather_weather_group_date_second);
		TextView temperatureSecond = (TextView) view.findViewById(R.id.weather_weather_group_temperature_second);
		TextView weatherSecond = (TextView) view.findViewById(R.id.weather_weather_group_weather_second);
		TextView windSecond = (TextView) view.findViewById(R.id.weather_weather_group_wind_second);
		ImageView weatherImgSecond = (ImageView) view.findViewById(R.id.weather_weather_group_weather_img_second);
		
		TextView weekThird = (TextView) view.findViewById(R.id.weather_weather_group_week_third);
		TextView dateThird = (TextView) view.findViewById(R.id.weather_weather_group_date_third);
		TextView temperatureThird = (TextView) view.findViewById(R.id.weather_weather_group_temperature_third);
		TextView weatherThird = (TextView) view.findViewById(R.id.weather_weather_group_weather_third);
		TextView windThird = (TextView) view.findViewById(R.id.weather_weather_group_wind_third);
		ImageView weatherImgThird = (ImageView) view.findViewById(R.id.weather_weather_group_weather_img_third);
		switch (screen) {
		case 1:
			weekFirst.setText("今天");
			dateFirst.setText(weather.getDate1());
			temperatureFirst.setText(weather.getTemp1());
			weatherFirst.setText(weather.getWeather1());
			windFirst.setText(weather.getWind1());
			
			setWeatherIcon(weatherImgFirst, weather.getImg1());
			
			weekSecond.setText(weather.getWeek2());
			dateSecond.setText(weather.getDate2());
			temperatureSecond.setText(weather.getTemp2());
			weatherSecond.setText(weather.getWeather2());
			windSecond.setText(weather.getWind2());
			setWeatherIcon(weatherImgSecond, weather.getImg2());
			
			weekThird.setText(weather.getWeek3());
			dateThird.setText(weather.getDate3());
			temperatureThird.setText(weather.getTemp3());
			weatherThird.setText(weather.getWeather3());
			windThird.setText(weather.getWind3());
			setWeatherIcon(weatherImgThird, weather.getImg3());
			break;
		case 2:
			weekFirst.setText(weather.getWeek4());
			dateFirst.setText(weather.getDate4());
			temperatureFirst.setText(weather.getTemp4());
			weatherFirst.setText(weather.getWeather4());
			windFirst.setText(weather.getWind4());
			
			setWeatherIcon(weatherImgFirst, weather.getImg4());
			
			weekSecond.setText(weather.getWeek5());
			dateSecond.setText(weather.getDate5());
			temperatureSecond.setText(weather.getTemp5());
			weatherSecond.setText(weather.getWeather5());
			windSecond.setText(weather.getWind5());
			setWeatherIcon(weatherImgSecond, weather.getImg5());
			
			weekThird.setText(weather.getWeek6());
			dateThird.setText(weather.getDate6());
			temperatureThird.setText(weather.getTemp6());
			weatherThird.setText(weather.getWeather6());
			windThird.setText(weather.getWind6());
			setWeatherIcon(weatherImgThird, weather.getImg6());
			break;
		default:

			break;
		}

		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_CITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Reloads the city names from preferences before fetching weather for the city named
			// in the returned "cityName" extra.
			initCityName();
			String cityName=data.getStringExtra("cityName");
			System.out.println("------------cityName-------------"+cityName);
			new AddCityTask().execute(cityName);
		}
	}

	/**
	 * Picks the cache directory: external storage when it is mounted, otherwise the app's cache
	 * dir. It then reads the list and binds the views and the adapter. A newly created empty file
	 * makes the ObjectInputStream constructor throw, so on a first run the exception is printed,
	 * null is returned and weatherList stays the empty list from findview. Callers ignore the
	 * return value.
	 */
	private List<Weather> deserializeWeatherList() {
		
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"/PandaNews/"+ File.separator + "weather");
			} else {
				cacheDir = this.getCacheDir();
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			cacheFile = cacheDir + File.separator + "weatherList.db";
			File weatherListFile = new File(cacheFile);
			if (!weatherListFile.exists()) {
				weatherListFile.createNewFile();
			}
			FileInputStream fileInputStream = new FileInputStream(weatherListFile);
			// 缓存文件在外部存储上，只读回城市天气列表用到的类
			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(ArrayList.class.getName()) && !name.equals(Weather.class.getName())
							&& !name.equals(String[].class.getName())) {
						throw new InvalidClassException(name, "不是天气缓存里的类");
					}
					return super.resolveClass(desc);
				}
			};
			// Only the top-level ArrayList, Weather objects and String arrays can be resolved
			// here; any other class ends the read with InvalidClassException, which the catch
			// below handles.
			weatherList = (List<Weather>)objectInputStream.readObject();
			objectInputStream.close();
			fileInputStream.close();
			addCityList(weatherList);
			initWeatherList();
			return weatherList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Replaces the whole cache file with the given list. It runs on WeatherTask's background
	 * thread, and any failure is only printed.
	 */
	private void serializeWeatherList(List<Weather> weatherList) {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(weatherList);
			objectOutputStream.flush();
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	private void initWeatherList() {
		// A new adapter is created on every rebuild so it wraps the current weatherList object,
		// which WeatherTask may have just replaced.
		weatherMoreListAdapter = new MoreListAdapter(WeatherActivity.this, weatherList);
		moreList.setAdapter(weatherMoreListAdapter);
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored in edit mode. Otherwise the list position is used as the city page
		// index, which works because both are built from weatherList in the same order.
		if (parent.getId() == moreList.getId()) {
			if (isEditable == false) {
				showForecastTab();			
				cityViewGroup.snapToScreen(position);
				weatherViewGroup.snapToScreen(0);	
			}
			
		}
	}


	/**
	 * Shows the forecast pages with the back button, and hides the list, the add and edit buttons
	 * and the home button.
	 */
	private void showForecastTab() {

		mainLayout.setBackgroundResource(R.drawable.weather_main_bg);
		forecastLayout.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		moreList.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
		backhome.setVisibility(View.VISIBLE);
		isShowCityList = false;
	}
	/**
	 * The opposite of showForecastTab: shows the city list with the add, edit and home buttons,
	 * and hides the forecast pages and title.
	 */
	private void showMoreTab() {

		mainLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
		moreList.setVisibility(View.VISIBLE);
		backhome.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
		forecastLayout.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		home.setVisibility(View.VISIBLE);
		isShowCityList = true;
	}

	class WeatherTask extends AsyncTask<Integer, Integer, TaskResult> {
		// 新取的天气放在这里，取完在界面线程换上；界面绑着的列表不在后台改动
		private List<Weather> newWeatherList = new ArrayList<Weather>();
		// 城市名在界面线程上取一份，添加城市时界面线程会重填 allCityNameList
		private List<String> cityNames = new ArrayList<String>(allCityNameList);

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(WeatherActivity.this, "", "加载天气...");
			dialog.setCancelable(true);
			dialog.show();
					
		}

		protected TaskResult doInBackground(Integer... params) {
			System.out.println("开始取数据："+System.currentTimeMillis());
			// Any exception or empty response for one city ends the whole refresh with FAILED. For
			// example, with [成都, 北京], if 北京 fails, the entry already parsed for 成都 is discarded.
			for (String cityName : cityNames) {
				String url = WEATHER_API_URL+URLEncoder.encode(cityName);
				Log.v("WeatherActivity", cityName);
				String data="";
				try {
					data = HttpUtils.getContentInDeclaredCharset(url);
					System.out.println(data);
				} catch (Exception e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				if ("".equals(data)) {
					return TaskResult.FAILED;
				}
				Weather weather=WeatherJsonParser.parseWeatherData(data);
				newWeatherList.add(weather);
			}
			// The cache is rewritten only when at least one city was fetched, so an empty name
			// list leaves the old file in place.
			if (newWeatherList.size() > 0) 
				serializeWeatherList(newWeatherList);
			
			return TaskResult.OK;

		}

		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			dialog.dismiss();
			switch (result) {
			case OK:
				// Swaps in the new list instead of editing the one the views and the adapter are
				// bound to.
				weatherList = newWeatherList;
				addCityList(weatherList);
				initWeatherList();
				
				break;
			case FAILED:
				// On failure the screens are rebuilt from the last cached list on disk before the
				// error toast is shown.
				deserializeWeatherList();
				showToast("网络错误");
			default:
				break;
			}

		}

	}
	
	class AddCityTask extends AsyncTask<String, Integer, TaskResult> {
		// 新城市的天气，在界面线程加进列表
		private Weather weather;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(WeatherActivity.this, "", "加载天气...");
			dialog.setCancelable(true);
			dialog.show();
					
		}

		protected TaskResult doInBackground(String... params) {
			System.out.println("开始取数据："+System.currentTimeMillis());
			// Fetches and parses only the single city passed to execute; the other cities are not
			// fetched again.
			String cityName=params[0];
			String url = WEATHER_API_URL+URLEncoder.encode(cityName);
			Log.v("WeatherActivity", cityName);
			String data="";
			try {
				data = HttpUtils.getContentInDeclaredCharset(url);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			if ("".equals(data)) {
				return TaskResult.FAILED;
			}
			weather=WeatherJsonParser.parseWeatherData(data);
			return TaskResult.OK;
		}

		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			switch (result) {
			case OK:
				System.out.println("已取到数据："+System.currentTimeMillis());
				// The new city is appended and every view is rebuilt. This task never calls
				// serializeWeatherList, so the cache file changes only on the next WeatherTask
				// run.
				weatherList.add(weather);
				addCityList(weatherList);
				initWeatherList();
				System.out.println("UI初始化完："+System.currentTimeMillis());
				break;
			case FAILED:
				showToast("网络错误");
			default:
				break;
			}
			// The dialog is dismissed after both outcomes, once the views have been rebuilt or the
			// toast has been shown.
			dialog.dismiss();
		}

	}

}
