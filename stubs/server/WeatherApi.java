/*
 * Stand-in for the juhe weather API (http://v.juhe.cn/weather/index?...&cityname=): today and the
 * six days from today for the cities in stubs/data/news.txt, in the shape
 * view/weather/jsonparser/WeatherJsonParser reads. An unknown city gets the API's failure answer.
 */
package stubs.server;

import static stubs.server.Http.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.NewsData.City;

final class WeatherApi implements HttpHandler {

	private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DATE_Y = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

	private final NewsData data;

	WeatherApi(NewsData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String city = Http.params(ex).getOrDefault("cityname", "").trim();
		City c;
		synchronized (data) {
			c = data.cities.get(city);
		}
		if (c == null) {
			Http.sendJson(ex, obj("resultcode", "202", "reason", "查询不到该城市的信息", "result",
					new ArrayList<>(), "error_code", 203902));
		} else {
			Http.sendJson(ex, obj("resultcode", "200", "reason", "successed!", "result", result(c, LocalDate.now()),
					"error_code", 0));
		}
	}

	/** Day i's low and high: the city's base temperatures moved by a small weekly wave. */
	private static int[] temps(City c, int i) {
		int shift = new int[] { 0, 1, 2, 1, -1, -2, 0 }[i % 7];
		return new int[] { c.low + shift, c.high + shift };
	}

	private static Map<String, Object> day(City c, LocalDate date, int i) {
		int[] t = temps(c, i);
		String weather = c.weathers[i % c.weathers.length];
		return obj("temperature", t[0] + "℃~" + t[1] + "℃", "weather", weather,
				"weather_id", obj("fa", code(weather), "fb", code(weather)), "wind", c.wind,
				"week", week(date), "date", date.format(DAY_KEY));
	}

	private static String week(LocalDate date) {
		return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
	}

	/** juhe's weather code: 00 sunny, 01 cloudy, 02 overcast, 03 shower, 04 thunder shower, 07 light rain ... */
	private static String code(String weather) {
		String[] names = { "晴", "多云", "阴", "阵雨", "雷阵雨", "冰雹", "雨夹雪", "小雨", "中雨", "大雨" };
		for (int i = names.length - 1; i >= 0; i--) {
			if (weather.contains(names[i])) {
				return String.format("%02d", i);
			}
		}
		return "00";
	}

	private static String dressing(int high) {
		if (high >= 28) {
			return "天气炎热，建议着短衫、短裙、短裤、薄型T恤衫等清凉夏季服装。";
		}
		if (high >= 21) {
			return "天气舒适，建议着长袖T恤、衬衫加单裤等服装。";
		}
		if (high >= 15) {
			return "天气偏凉，建议着夹克衫、薄毛衣等服装。";
		}
		return "天气冷，建议着棉衣、羽绒服等保暖服装。";
	}

	static Map<String, Object> result(City c, LocalDate today) {
		int[] t = temps(c, 0);
		String weather = c.weathers[0];
		Map<String, Object> todayObj = obj("city", c.name, "date_y", today.format(DATE_Y), "week", week(today),
				"temperature", t[0] + "℃~" + t[1] + "℃", "weather", weather,
				"weather_id", obj("fa", code(weather), "fb", code(weather)), "wind", c.wind,
				"dressing_index", t[1] >= 28 ? "炎热" : t[1] >= 21 ? "舒适" : t[1] >= 15 ? "较舒适" : "冷",
				"dressing_advice", dressing(t[1]), "uv_index", weather.contains("晴") ? "强" : "弱",
				"wash_index", weather.contains("雨") ? "不宜" : "适宜",
				"travel_index", weather.contains("雨") ? "较不宜" : "适宜", "exercise_index", "适宜");
		Map<String, Object> future = new LinkedHashMap<>();
		for (int i = 0; i < 6; i++) {
			LocalDate date = today.plusDays(i);
			future.put("day_" + date.format(DAY_KEY), day(c, date, i));
		}
		return obj("today", todayObj, "future", future);
	}
}
