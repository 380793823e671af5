/*
 * Serializable value that pairs the identifier passed to weather queries with the display name;
 * only the name has a getter.
 */
package com.torvevo.pandanews.view.weather.bean;

import java.io.Serializable;

/**
 * 城市。天气接口按城市名查询，所以城市标识也用城市名。
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 城市标识（查询天气用） */
	private String cityId;
	/** 城市名称（列表显示用） */
	private String cityName;

	public City(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
