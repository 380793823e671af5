/*
 * A process-wide singleton that sets up MainActivity's sliding menu, with a left category menu and
 * a right user-centre panel. It also swaps the main content fragment when a left entry is clicked.
 * createdHandler must run before any click or showHomeIndexPage, because switchComent uses the
 * main and slidingMenu fields it sets. Category codes 1 to 11 replace the content with a section
 * fragment and hide the title bar mode. Code 100 shows the home page, and codes 101 and 102 start
 * separate activities.
 */
package com.torvevo.pandanews.handler;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torvevo.pandanews.R;
import com.torvevo.pandanews.view.cinema.CinemaMainFragment;
import com.torvevo.pandanews.view.gallery.GalleryMainFragment;
import com.torvevo.pandanews.view.government.GovernmentMainFragment;
import com.torvevo.pandanews.view.health.HealthMainFragment;
import com.torvevo.pandanews.view.home.HomeIndexFragment;
import com.torvevo.pandanews.view.main.LeftMainMenuFragment;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.main.RightUserCenterFragment;
import com.torvevo.pandanews.view.news.NewsMainFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.research.ResearchMainFragment;
import com.torvevo.pandanews.view.shopping.ShoppingMainFragment;
import com.torvevo.pandanews.view.topic.TopicMainFragment;
import com.torvevo.pandanews.view.traffic.TrafficMainFragment;
import com.torvevo.pandanews.view.travel.TravelMainFragment;
import com.torvevo.pandanews.view.weather.WeatherActivity;
import com.torvevo.pandanews.view.yummey.YummeyMainFragment;

/**
 * MainActivity 侧边栏处理类 
 *
 */
public class MainMenuHandler {
	
	/**
	 * Created lazily by getHandler and kept for the life of the process. Its fields point at
	 * whichever MainActivity last called createdHandler.
	 */
	private static MainMenuHandler mmHandler;
	
	private MainActivity main;
	private SlidingMenu slidingMenu;
	private LeftMainMenuFragment left;
	private RightUserCenterFragment right;
	
	public static MainMenuHandler getHandler(){
		if(mmHandler == null){
			mmHandler = new MainMenuHandler();
		}
		return mmHandler;
	}
	
	public void createdHandler(MainActivity mainActivity){
		// A null activity is ignored. An exception part-way through is printed and leaves the
		// fields partly set.
		if(mainActivity != null){
			try {
				main = mainActivity;
				slidingMenu = main.getSlidingMenu();
				slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
				slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
				slidingMenu.setShadowDrawable(R.drawable.shadow_left);
				slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow_right);
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
				slidingMenu.setFadeDegree(0.35f);
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				
				left = new LeftMainMenuFragment();
				left.setOnLeftMainMenuClickListener(new OnLeftMenuClick());
				// The behind layout is installed first, then switchComent replaces the container
				// with that id inside it. The right panel follows the same order.
				main.setBehindContentView(R.layout.fragment_left_main_menu);
				switchComent(R.id.fragment_left_main_menu, left);
				
				right = new RightUserCenterFragment();
				slidingMenu.setSecondaryMenu(R.layout.fragment_right_user_center);
				switchComent(R.id.fragment_right_user_center, right);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class OnLeftMenuClick implements LeftMainMenuFragment.OnLeftMainMenuClickListener{

		@Override
		public void onClick(int categoryType, CharSequence title) {
			// Each code from 1 to 11 sets the title bar with false and loads a new fragment
			// instance into the main frame. For example, code 4 loads GalleryMainFragment and
			// closes the menu.
			switch (categoryType) {
			case 1:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new NewsMainFragment());
				break;
			case 2:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new GovernmentMainFragment());
				break;
			case 3:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new TopicMainFragment());
				break;
			case 4:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new GalleryMainFragment());
				break;
			case 5:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new TrafficMainFragment());
				break;
			case 6:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new ShoppingMainFragment());
				break;
			case 7: 
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new YummeyMainFragment());
				break;
			case 8: 
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new HealthMainFragment());
				break;
			case 9: 
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new CinemaMainFragment());
				break;
			case 10:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new TravelMainFragment());
				break;
			case 11:
				main.setTitleBar(false, title);
				MainMenuHandler.this.switchComent(-1,new ResearchMainFragment());
				break;
				
				
			case 100:
				// Code 100 goes through showHomeIndexPage, the only path that sets the title bar
				// with true.
				showHomeIndexPage(title);
				break;
				
			case 101:
				// Codes 101 and 102 open activities on top and leave the current content fragment
				// and menu state unchanged.
				Intent weatherIntent = new Intent(main ,WeatherActivity.class);
				main.startActivity(weatherIntent);
				break;
				
			case 102:
				Intent baoliaoIntent = new Intent(main , BaoliaoMainActivity.class);
				main.startActivity(baoliaoIntent);
				break;
				
			default:
				// Unknown codes do nothing.
				break;
			}
		}
		
	}
	
	public void showHomeIndexPage(CharSequence title){
		// Before createdHandler has set main, this does nothing.
		if(main != null){
			main.setTitleBar(true, title);
			MainMenuHandler.this.switchComent(-1, new HomeIndexFragment());
		}
	}
	
	private void switchComent(int id,Fragment fragment){
		 FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
		 // The id -1 means the main content frame. Replacing it also slides the menu closed with
		 // animation, while any other id replaces that container and leaves the menu as is.
		 if(id == -1){
			 ft.replace(R.id.main_framelayout, fragment).commit();
			 slidingMenu.showContent(true);
		 }else{
			 ft.replace(id, fragment).commit();
		 }
	}
	
}
