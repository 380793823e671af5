/*
 * Builds the left-hand navigation menu from fifteen text labels and reports taps to a single
 * registered listener. onCreateView looks up each label and gives all of them one shared OnClick
 * handler. OnClick maps the tapped label to a numeric navigation id and passes it, with the
 * label's current text, to the listener set by setOnLeftMainMenuClickListener. Taps made while no
 * listener is set are ignored.
 */
package com.torvevo.pandanews.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.base.BaseFragment;

public class LeftMainMenuFragment extends BaseFragment {

	private OnLeftMainMenuClickListener listener;

	/**
	 * These fields are read again in OnClick to compare ids and fetch label text, so onCreateView
	 * must have set them before any tap arrives.
	 */
	private TextView homeBtn;				//首页
	private TextView newsBtn;				//新闻
	private TextView governmentBtn;			//政务
	private TextView topicBtn;				//话题
	private TextView galleryBtn;			//画廊
	private TextView researchBtn;			//研究
	private TextView baoliaoBtn;			//爆料
	private TextView trafficBtn;			//交通
	private TextView weatherBtn;			//天气
	private TextView shoppingBtn;			//购物
	private TextView yummeyBtn;				//美食
	private TextView healthBtn;				//健康
	private TextView cinemaBtn;				//影院
	private TextView travelBtn;				//旅游
	private TextView jiajuBtn;				//居家
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Any failure while inflating or finding a view is printed and the method returns null, so
		// the fragment then has no view.
		try {
			View view = inflater.inflate(R.layout.fragment_left_main_menu, null);
			homeBtn = (TextView) view.findViewById(R.id.left_main_menu_home);
			newsBtn = (TextView) view.findViewById(R.id.left_main_menu_news);
			governmentBtn = (TextView) view.findViewById(R.id.left_main_menu_government);
			topicBtn = (TextView) view.findViewById(R.id.left_main_menu_topic);
			galleryBtn = (TextView) view.findViewById(R.id.left_main_menu_gallery);
			researchBtn = (TextView) view.findViewById(R.id.left_main_menu_research);
			baoliaoBtn = (TextView) view.findViewById(R.id.left_main_menu_baoliao);
			trafficBtn = (TextView) view.findViewById(R.id.left_main_menu_traffic);
			weatherBtn = (TextView) view.findViewById(R.id.left_main_menu_weather);
			shoppingBtn = (TextView) view.findViewById(R.id.left_main_menu_shopping);
			yummeyBtn = (TextView) view.findViewById(R.id.left_main_menu_yummey);
			healthBtn = (TextView) view.findViewById(R.id.left_main_menu_health);
			cinemaBtn = (TextView) view.findViewById(R.id.left_main_menu_cinema);
			travelBtn = (TextView) view.findViewById(R.id.left_main_menu_travel);
			jiajuBtn = (TextView) view.findViewById(R.id.left_main_menu_jiaju);
			
			// One handler instance serves every label; it tells them apart by view id rather than
			// through separate listeners.
			OnClick onClick = new OnClick();
			homeBtn.setOnClickListener(onClick);
			newsBtn.setOnClickListener(onClick);
			governmentBtn.setOnClickListener(onClick);
			topicBtn.setOnClickListener(onClick);
			galleryBtn.setOnClickListener(onClick);
			researchBtn.setOnClickListener(onClick);
			baoliaoBtn.setOnClickListener(onClick);
			trafficBtn.setOnClickListener(onClick);
			weatherBtn.setOnClickListener(onClick);
			shoppingBtn.setOnClickListener(onClick);
			yummeyBtn.setOnClickListener(onClick);
			healthBtn.setOnClickListener(onClick);
			cinemaBtn.setOnClickListener(onClick);
			travelBtn.setOnClickListener(onClick);
			jiajuBtn.setOnClickListener(onClick);
			
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Receives the navigation id chosen in OnClick and the tapped label's text as shown on screen.
	 */
	public interface OnLeftMainMenuClickListener {
		void onClick(int navId, CharSequence titleName);
	}
	
	/**
	 * Holds a single listener; a later call replaces it, and passing null turns tap reporting off.
	 */
	public void setOnLeftMainMenuClickListener(OnLeftMainMenuClickListener listener) {
		this.listener = listener;
	}
	
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The checks below are separate ifs, not else-ifs, so each one runs; with distinct
			// view ids exactly one matches a tap.
			if(listener != null) {
				if(v.getId() == homeBtn.getId()) {
					// Home sends 100, weather 101 and baoliao 102, while the other labels send ids
					// from 1 to 11; for example a tap on cinemaBtn calls listener.onClick(9, its
					// text).
					listener.onClick(100, homeBtn.getText());
				}
				
				if(v.getId() == newsBtn.getId()) {
					// The title comes from getText at tap time, so whatever text the label shows
					// is what the listener receives.
					listener.onClick(1, newsBtn.getText());
				}
				
				if(v.getId() == governmentBtn.getId()) {
					listener.onClick(2, governmentBtn.getText());
				}
				
				if(v.getId() == topicBtn.getId()) {
					listener.onClick(3, topicBtn.getText());
				}
				
				if(v.getId() == galleryBtn.getId()) {
					listener.onClick(4, galleryBtn.getText());
				}
				
				if(v.getId() == researchBtn.getId()) {
					listener.onClick(11, researchBtn.getText());
				}
				
				if(v.getId() == baoliaoBtn.getId()) {
					listener.onClick(102, baoliaoBtn.getText());
				}
				
				if(v.getId() == trafficBtn.getId()) {
					listener.onClick(5, trafficBtn.getText());
				}
				
				if(v.getId() == weatherBtn.getId()){
					listener.onClick(101, weatherBtn.getText());
				}
				
				if(v.getId() == shoppingBtn.getId()) {
					listener.onClick(6, shoppingBtn.getText());
				}
				
				if(v.getId() == yummeyBtn.getId()) {
					listener.onClick(7, yummeyBtn.getText());
				}
				
				if(v.getId() == healthBtn.getId()) {
					listener.onClick(8, healthBtn.getText());
				}
				
				if(v.getId() == cinemaBtn.getId()) {
					listener.onClick(9, cinemaBtn.getText());
				}
				
				if(v.getId() == travelBtn.getId()) {
					listener.onClick(10, travelBtn.getText());
				}
				
				if(v.getId() == jiajuBtn.getId()) {
					listener.onClick(2,jiajuBtn.getText());
				}
			}
		}
		
	}
	
}
