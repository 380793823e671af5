/*
 * Turns a weather JSON response into a Weather object holding today's city, dressing advice and
 * date, plus six days of dates, weekdays, temperature, weather text, wind and icon code.
 * parseWeatherData checks the result code, then walks the "future" object using keys built from
 * today's date. getWeatherImage maps each weather text to an icon code. A non-200 code gives null,
 * while any exception during parsing is printed and the partly filled Weather is returned instead.
 */
package com.torvevo.pandanews.view.weather.jsonparser;

import android.util.Log;

import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.weather.bean.Weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherJsonParser {
	
	/**
	 * 解析天气信息
	 */
	public static Weather parseWeatherData(String jsonData) {
		Weather weather = null;
		try {
			weather = new Weather();
			JSONObject jsonObject = new JSONObject(jsonData);	//json对象
			Log.v("WeatherJsonParser", "resultcode = " + jsonObject.getInt("resultcode"));
			// Only code 200 is parsed; a missing resultcode field throws into the catch, which
			// returns the empty Weather.
			if(jsonObject.getInt("resultcode") == 200){
				JSONObject result = jsonObject.getJSONObject("result");
				JSONObject today = result.getJSONObject("today");
				JSONObject future = result.getJSONObject("future");
				weather.setCity(today.getString("city"));	//城市
				weather.setIndex_d(today.getString("dressing_advice"));//穿衣指数
				String date = today.getString("date_y");
				weather.setDate0(date);//当天日期
				// The six Dates built from today's date string fill the date and weekday fields 1
				// to 6 in order.
				List<Date> dateList = Utils.getSixDaysDate(date);
				weather.setDate1(Utils.formatDate(dateList.get(0)));
				weather.setDate2(Utils.formatDate(dateList.get(1)));
				weather.setDate3(Utils.formatDate(dateList.get(2)));
				weather.setDate4(Utils.formatDate(dateList.get(3)));
				weather.setDate5(Utils.formatDate(dateList.get(4)));
				weather.setDate6(Utils.formatDate(dateList.get(5)));
				weather.setWeek1(Utils.getWeek(dateList.get(0)));
				weather.setWeek2(Utils.getWeek(dateList.get(1)));
				weather.setWeek3(Utils.getWeek(dateList.get(2)));
				weather.setWeek4(Utils.getWeek(dateList.get(3)));
				weather.setWeek5(Utils.getWeek(dateList.get(4)));
				weather.setWeek6(Utils.getWeek(dateList.get(5)));
				
				// A date_y of the form YYYY年MM月DD日 becomes YYYY-MM-DD-, then loses its last
				// character and its dashes, leaving YYYYMMDD for the parser below.
				date = date.replace("年", "-").replace("月", "-").replace("日", "-");
				date = date.substring(0, date.length() - 1);
				date = date.replaceAll("-", "");
				for (int i = 0; i < 6; i++) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					Date formatDate = format.parse(date);
					// Adds i whole days in milliseconds; the largest value is 5 * 86,400,000 =
					// 432,000,000, which is within int range, so the int product does not
					// overflow.
					formatDate.setTime(formatDate.getTime() + ( i * 24 * 3600 * 1000) );
					// Keys are day_ plus the date, so i = 0 reads today's entry and i = 5 the
					// fifth day after; a missing key throws and leaves the later days unset.
					String key = "day_" + format.format(formatDate);
					Log.v("WeatherJsonParser", "key.next() = " + key);
					JSONObject object = future.getJSONObject(key);
					// Index i + 1 numbers the six days 1 to 6, matching the date and week fields
					// above.
					weather.setTemp(i + 1, object.getString("temperature"));
					weather.setWeather(i + 1, object.getString("weather"));
					weather.setWind(i + 1, object.getString("wind"));
					weather.setImg(i + 1, getWeatherImage(object.getString("weather")));
				}
				} else {
					return null;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			return weather;
	}
	
	/**
	 * 根据传输的天气内容显示的对应图标
	 */
	private static String getWeatherImage(String w){
		Log.v("WeatherParser", "getWeatherImage w = "+ w);
		// Stays empty when no phrase matches.
		String img = "";
		// The checks run in order and each match overwrites img, so a later, longer phrase wins
		// over one it contains: "雷阵雨" first gets 3 through "阵雨" and then 4.
		if(w.indexOf("晴") > -1){
			img = "0";
		}
		if(w.indexOf("阴") > -1){
			img = "2";
		}
		// A mixed text such as "晴转多云" matches both checks and ends as 1, the later one.
		if(w.indexOf("多云") > -1){
			img = "1";
		}
		if(w.indexOf("冰雹") > -1){
			img = "5";
		}
		if(w.indexOf("阵雨") > -1){
			img = "3";
		}
		if(w.indexOf("雷阵雨") > -1){
			img = "4";
		}
		if(w.indexOf("雨夹雪") > -1){
			img = "6";
		}
		if(w.indexOf("小雨") > -1){
			img = "7";
		}
		if(w.indexOf("中雨") > -1){
			img = "8";
		}
		if(w.indexOf("大雨") > -1){
			img = "9";
		}
		if(w.indexOf("暴雨") > -1){
			img = "10";
		}
		// "特大暴雨" also matches "暴雨" and "大暴雨", passing through 10 and 11 before ending at 12.
		if(w.indexOf("大暴雨") > -1){
			img = "11";
		}
		if(w.indexOf("特大暴雨") > -1){
			img = "12";
		}
		if(w.indexOf("阵雪") > -1){
			img = "13";
		}
		if(w.indexOf("小雪") > -1){
			img = "14";
		}
		if(w.indexOf("中雪") > -1){
			img = "15";
		}
		if(w.indexOf("大雪") > -1){
			img = "16";
		}
		if(w.indexOf("暴雪") > -1){
			img = "17";
		}
		if(w.indexOf("雾") > -1){
			img = "18";
		}
		if(w.indexOf("冻雨") > -1){
			img = "19";
		}
		if(w.indexOf("沙尘暴") > -1){
			img = "20";
		}
		if(w.indexOf("浮尘") > -1){
			img = "29";
		}
		if(w.indexOf("扬沙") > -1){
			img = "30";
		}
		// A text containing "强沙尘暴" first matches "沙尘暴" and gets 20, then 30 here.
		if(w.indexOf("强沙尘暴") > -1){
			img = "30";
		}
		return img;
	}
}
