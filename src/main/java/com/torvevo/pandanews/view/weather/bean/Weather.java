/*
 * Serializable holder for one city's forecast: the city name, a dressing index, the raw date of
 * the first day, and six days of date, weekday, temperature, weather, wind and icon values. Each
 * per-day value lives in its own seven-slot array, indexed by day number 1 to 6. Slot 0 is never
 * read by any getter. The int-indexed setters and the numbered getters and setters all write and
 * read the same arrays, so a value stored with setTemp(3, …) comes back from getTemp3().
 */
package com.torvevo.pandanews.view.weather.bean;

import java.io.Serializable;

/**
 * 一个城市今天起六天的天气。
 * 第 1 到 6 天的温度、天气、风力、图标、日期、星期各占一格（下标 1..6）。
 * Serializable：WeatherActivity 把城市天气列表序列化到缓存文件。
 */
public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 城市 */
	private String city;
	/** 穿衣指数 */
	private String index_d;
	/** 当天日期（接口原样，如 2014年03月21日） */
	private String date0;

	/**
	 * Seven slots so that day numbers 1..6 can be used directly as indices; slot 0 is never read.
	 * The arrays are final instance fields, so Java serialization writes them out with the object.
	 */
	private final String[] date = new String[7];
	private final String[] week = new String[7];
	private final String[] temp = new String[7];
	private final String[] weather = new String[7];
	private final String[] wind = new String[7];
	private final String[] img = new String[7];

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIndex_d() {
		return index_d;
	}

	public void setIndex_d(String index_d) {
		this.index_d = index_d;
	}

	public String getDate0() {
		return date0;
	}

	public void setDate0(String date0) {
		this.date0 = date0;
	}

	/** 第 day 天（1..6）的温度 */
	public void setTemp(int day, String value) {
		// No range check: day 0 writes the slot no getter reads, and day 7 or a negative day
		// throws ArrayIndexOutOfBoundsException.
		temp[day] = value;
	}

	/** 第 day 天（1..6）的天气 */
	public void setWeather(int day, String value) {
		weather[day] = value;
	}

	/** 第 day 天（1..6）的风力 */
	public void setWind(int day, String value) {
		wind[day] = value;
	}

	/** 第 day 天（1..6）的天气图标编号 */
	public void setImg(int day, String value) {
		img[day] = value;
	}

	/**
	 * Dates and weekdays have one fixed-index setter per day. Temperature, weather, wind and icon
	 * are set only through the int-indexed setters above and read back through these numbered
	 * getters; a day that was never set reads as null.
	 */
	public String getDate1() { return date[1]; }
	public String getDate2() { return date[2]; }
	public String getDate3() { return date[3]; }
	public String getDate4() { return date[4]; }
	public String getDate5() { return date[5]; }
	public String getDate6() { return date[6]; }
	public void setDate1(String value) { date[1] = value; }
	public void setDate2(String value) { date[2] = value; }
	public void setDate3(String value) { date[3] = value; }
	public void setDate4(String value) { date[4] = value; }
	public void setDate5(String value) { date[5] = value; }
	public void setDate6(String value) { date[6] = value; }

	public String getWeek1() { return week[1]; }
	public String getWeek2() { return week[2]; }
	public String getWeek3() { return week[3]; }
	public String getWeek4() { return week[4]; }
	public String getWeek5() { return week[5]; }
	public String getWeek6() { return week[6]; }
	public void setWeek1(String value) { week[1] = value; }
	public void setWeek2(String value) { week[2] = value; }
	public void setWeek3(String value) { week[3] = value; }
	public void setWeek4(String value) { week[4] = value; }
	public void setWeek5(String value) { week[5] = value; }
	public void setWeek6(String value) { week[6] = value; }

	public String getTemp1() { return temp[1]; }
	public String getTemp2() { return temp[2]; }
	public String getTemp3() { return temp[3]; }
	public String getTemp4() { return temp[4]; }
	public String getTemp5() { return temp[5]; }
	public String getTemp6() { return temp[6]; }

	public String getWeather1() { return weather[1]; }
	public String getWeather2() { return weather[2]; }
	public String getWeather3() { return weather[3]; }
	public String getWeather4() { return weather[4]; }
	public String getWeather5() { return weather[5]; }
	public String getWeather6() { return weather[6]; }

	public String getWind1() { return wind[1]; }
	public String getWind2() { return wind[2]; }
	public String getWind3() { return wind[3]; }
	public String getWind4() { return wind[4]; }
	public String getWind5() { return wind[5]; }
	public String getWind6() { return wind[6]; }

	public String getImg1() { return img[1]; }
	public String getImg2() { return img[2]; }
	public String getImg3() { return img[3]; }
	public String getImg4() { return img[4]; }
	public String getImg5() { return img[5]; }
	public String getImg6() { return img[6]; }
}
