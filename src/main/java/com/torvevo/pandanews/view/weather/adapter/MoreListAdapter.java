/*
 * Binds a list of Weather entries to rows showing city, weather text, temperature, wind and an
 * icon, with a delete button that appears only in edit mode. Deleting a row removes "name," from
 * the "all_city_id" string in the "city_info" preferences and drops the entry from the shared
 * list. It then hands that list to WeatherActivity when the context is one, and refreshes the
 * rows. The first row cannot be deleted.
 */
package com.torvevo.pandanews.view.weather.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.weather.WeatherActivity;
import com.torvevo.pandanews.view.weather.bean.Weather;

import java.util.List;

public class MoreListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Weather> weatherList;
	/**
	 * Read in getView, so a change made through setEditable shows only on rows bound afterwards,
	 * e.g. after notifyDataSetChanged.
	 */
	private boolean isEditable;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	public MoreListAdapter(Context context, List<Weather> weatherList) {
		this.context = context;
		// The list is held by reference and removed from in place on delete, so the caller's list
		// shrinks too.
		this.weatherList = weatherList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shared = context.getSharedPreferences("city_info", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	@Override
	public int getCount() {
		return weatherList.size();
	}

	@Override
	public Object getItem(int position) {
		return weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.weather_more_list_item, null);
		TextView cityTextView = (TextView) view.findViewById(R.id.weather_more_list_item_city_name);
		TextView weatherTextView = (TextView) view.findViewById(R.id.weather_more_list_item_weather_name);
		TextView temperatureTextView = (TextView) view.findViewById(R.id.weather_more_list_item_temperature);
		TextView windTextView = (TextView) view.findViewById(R.id.weather_more_list_item_wind);
		ImageView weatherImageView = (ImageView) view.findViewById(R.id.weather_more_list_item_weather_img);
		Button deleteImageView = (Button) view.findViewById(R.id.weather_more_list_item_delete);
		
		cityTextView.setText(weatherList.get(position).getCity());
		weatherTextView.setText(weatherList.get(position).getWeather1());
		temperatureTextView.setText(weatherList.get(position).getTemp1());
		windTextView.setText(weatherList.get(position).getWind1());
		// The icon drawable name is "b" plus the stored code, looked up in the app package; e.g.
		// code "3" gives b3, and an unknown name yields id 0.
		weatherImageView.setBackgroundResource(context.getResources().
				 getIdentifier("b" + weatherList.get(position).getImg1(), "drawable", "com.torvevo.pandanews"));
		if(isEditable){
			deleteImageView.setVisibility(View.VISIBLE);
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 0 holds the default city and is kept; the toast below tells the user.
					if(position != 0){
						Weather weather = weatherList.get(position);
						String allCityName = shared.getString("all_city_id", "");
						// With nothing saved, the click does nothing: neither the list nor the
						// rows change.
						if(allCityName != null && !"".equals(allCityName)){
							if(allCityName.contains(weather.getCity())){
								// Removes the name with its trailing comma, e.g. removing B from
								// "A,B," leaves "A,".
								allCityName = allCityName.replace(weather.getCity() + ",", "");
							}
							editor.putString("all_city_id", allCityName);
							editor.commit();
							// position is the value captured when this row was bound;
							// notifyDataSetChanged below rebinds the rows, so later clicks use
							// updated positions.
							weatherList.remove(position);
							if(context instanceof WeatherActivity) {
								WeatherActivity activity = (WeatherActivity) context;
								// Passes the already shortened list to the activity.
								activity.addCityList(weatherList);
							}
							notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, "不能删除默认城市", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			deleteImageView.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * 是否可以编辑
	 */
	public void setEditable(boolean editable){
		this.isEditable = editable;
	}
}
