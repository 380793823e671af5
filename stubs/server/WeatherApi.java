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
import java.util.LinkedHashMap;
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
		Http.sendJson(ex, c == null ? obj("resultcode", "202")
				: obj("resultcode", "200", "result", result(c, LocalDate.now())));
	}

	/** Day i's low and high: the city's base temperatures moved by a small weekly wave. */
	private static int[] temps(City c, int i) {
		int shift = new int[] { 0, 1, 2, 1, -1, -2, 0 }[i % 7];
		return new int[] { c.low + shift, c.high + shift };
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

	/**
	 * Forecasts here are invented: temperatures follow a fixed wave around the city's base low and
	 * high and the weather cycles through the city's list, whereas the live service reports real
	 * forecasts.
	 */
	static Map<String, Object> result(City c, LocalDate today) {
		Map<String, Object> future = new LinkedHashMap<>();
		for (int i = 0; i < 6; i++) {
			int[] t = temps(c, i);
			future.put("day_" + today.plusDays(i).format(DAY_KEY), obj("temperature", t[0] + "℃~" + t[1] + "℃",
					"weather", c.weathers[i % c.weathers.length], "wind", c.wind));
		}
		return obj("today", obj("city", c.name, "date_y", today.format(DATE_Y),
				"dressing_advice", dressing(temps(c, 0)[1])), "future", future);
	}
}
