/*
 * Adapter that shows one city name per row for the given list. A null list counts as empty, the
 * row id is the position, and recycled rows reuse the name TextView stored in the row's tag.
 */
package com.torvevo.pandanews.view.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.weather.bean.City;

import java.util.List;

/**
 * 添加城市页的搜索结果列表：每行显示一个城市名。
 * The list is the caller's own, so the row positions match its indexes.
 */
public class CityListAdapter extends BaseAdapter {

	private List<City> cityList;
	private LayoutInflater inflater;

	public CityListAdapter(List<City> cityList, Context context) {
		this.cityList = cityList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityNameView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weather_city_list_item, parent, false);
			cityNameView = (TextView) convertView.findViewById(R.id.weather_city_list_item_name);
			// The tag holds the TextView, so recycled rows skip the findViewById lookup.
			convertView.setTag(cityNameView);
		} else {
			cityNameView = (TextView) convertView.getTag();
		}
		cityNameView.setText(cityList.get(position).getCityName());
		return convertView;
	}
}
