/*
 * These tests start the app through AppTestSupport, open the weather page from the left menu and
 * check what it shows. They cover the forecast of the default city, adding and deleting cities,
 * and keeping cached weather when a refresh fails. Saved cities are kept in the "city_info"
 * preferences under "all_city_id" as names that each end with a comma; some tests write this
 * before opening the page and all of them read it back afterwards. Each open or search waits for
 * its loading dialog to close. The last test sends only v.juhe.cn through a local proxy that holds
 * a refresh open and then fails it.
 */
package com.torvevo.pandanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.weather.WeatherActivity;
import com.torvevo.pandanews.view.weather.WeatherAddCityListActivity;
import com.torvevo.pandanews.widget.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 天气：从应用启动、左侧菜单“天气”进入，对着服务端替身（成都等城市的天气表）。
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/** 从主页左侧菜单打开天气，等它取完天气。 */
	private static WeatherActivity openWeather() {
		WeatherActivity weather = startWeather();
		waitLoaded();
		return weather;
	}

	/** 从主页左侧菜单打开天气，不等它取天气。 */
	private static WeatherActivity startWeather() {
		MainActivity main = AppTestSupport.startApp();
		AppTestSupport.chooseMenu(main, R.id.left_main_menu_weather);
		// Under Robolectric the menu choice only records the intent it started, so the test builds
		// WeatherActivity from that intent itself, and any extras the main page set still reach
		// it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, which starts the weather fetch; openWeather then
		// waits for it and startWeather does not.
		return Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
	}

	/**
	 * Done means the latest dialog exists and is no longer showing; null means no dialog yet, so
	 * the wait goes on. getLatestDialog keeps the last dialog across activities, so an earlier
	 * dismissed dialog would end this wait at once. For that reason tests call
	 * ShadowDialog.reset() before they open the page again.
	 */
	private static void waitLoaded() {
		AppTestSupport.waitFor("the weather to load", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && !dialog.isShowing();
		});
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int icon(View parent, int id) {
		// Compares the resource id that the view's background drawable was created from, so an
		// icon set as the image source rather than the background fails the check.
		return shadowOf(((ImageView) parent.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	private static ListView cityList(WeatherActivity weather) {
		weather.findViewById(R.id.tv_weather_citylist).performClick();
		ListView list = (ListView) weather.findViewById(R.id.listview_weather_more_list);
		// Idling runs what the tab click posted, so the list's rows are laid out before callers
		// count children.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list;
	}

	private static String savedCities() {
		// Gives "" when nothing was saved; otherwise, for example, "成都," for one city and "成都,北京,"
		// for two.
		return RuntimeEnvironment.getApplication().getSharedPreferences("city_info", 0).getString("all_city_id", "");
	}

	@Test
	public void showsTodayForecastAndCityListOfDefaultCity() {
		WeatherActivity weather = openWeather();
		// A first open with nothing saved stores the default city by itself.
		assertEquals("成都,", savedCities());

		assertEquals("成都", text(weather.getWindow().getDecorView(), R.id.activity_title_text_view));
		LocalDate today = LocalDate.now();
		String[] weeks = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		// getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so minus one indexes
		// weeks; a Wednesday gives 3, which is "星期三".
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " "
				+ weeks[today.getDayOfWeek().getValue() - 1], text(weather.getWindow().getDecorView(), R.id.tv_weather_date));
		ScrollLayout cities = (ScrollLayout) weather.findViewById(R.id.weather_city_group);
		// One page per saved city.
		assertEquals(1, cities.getChildCount());
		View city = cities.getChildAt(0);
		assertEquals("16℃~25℃", text(city, R.id.weather_city_group_temp));
		assertEquals("多云", text(city, R.id.weather_city_group_weather));
		assertEquals("东南风微风", text(city, R.id.weather_city_group_wind));
		assertEquals("穿衣指数：天气舒适，建议着长袖T恤、衬衫加单裤等服装。", text(city, R.id.weather_city_group_dress_index));
		assertEquals(R.drawable.b1, icon(city, R.id.weather_city_group_weather_icon));

		// 六天预报分两屏，每屏三天；成都：多云,阴,小雨,多云,晴,阵雨
		ScrollLayout days = (ScrollLayout) weather.findViewById(R.id.weather_weather_group);
		assertEquals(2, days.getChildCount());
		String[] weathers = { "多云", "阴", "小雨", "多云", "晴", "阵雨" };
		String[] temps = { "16℃~25℃", "17℃~26℃", "18℃~27℃", "17℃~26℃", "15℃~24℃", "14℃~23℃" };
		int[] icons = { R.drawable.b1, R.drawable.b2, R.drawable.b7, R.drawable.b1, R.drawable.b0, R.drawable.b3 };
		String[] slots = { "first", "second", "third" };
		for (int d = 0; d < 6; d++) {
			// d / 3 picks the screen and d % 3 the slot: d = 4 is page 1, slot "second", so its
			// texts are weather_weather_group_*_second on the second page.
			View page = days.getChildAt(d / 3);
			String slot = slots[d % 3];
			LocalDate date = today.plusDays(d);
			// Day 0 is labelled "今天", not with its weekday.
			assertEquals(d == 0 ? "今天" : weeks[date.getDayOfWeek().getValue() - 1], text(page, id("week_" + slot)));
			assertEquals(date.format(DateTimeFormatter.ofPattern("MM月dd日")), text(page, id("date_" + slot)));
			assertEquals(temps[d], text(page, id("temperature_" + slot)));
			assertEquals(weathers[d], text(page, id("weather_" + slot)));
			assertEquals("东南风微风", text(page, id("wind_" + slot)));
			// The message names the day, so a failure shows which icon is wrong.
			assertEquals("day " + (d + 1) + " icon", icons[d], icon(page, id("weather_img_" + slot)));
		}

		ListView list = cityList(weather);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("成都", text(row, R.id.weather_more_list_item_city_name));
		assertEquals("多云", text(row, R.id.weather_more_list_item_weather_name));
		assertEquals("16℃~25℃", text(row, R.id.weather_more_list_item_temperature));
		assertEquals(R.drawable.b1, icon(row, R.id.weather_more_list_item_weather_img));
	}

	/**
	 * Looks up the id by name at run time, so "week_first" resolves to
	 * R.id.weather_weather_group_week_first; getIdentifier gives 0 when no such id exists.
	 */
	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier("weather_weather_group_" + name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/** 在添加城市页搜索 name，返回搜索后的页面。 */
	private static WeatherAddCityListActivity search(WeatherActivity weather, String name) {
		// The add button starts the add-city page for a result, and that page is built from the
		// recorded intent.
		weather.findViewById(R.id.btn_weather_city_add).performClick();
		Intent intent = shadowOf(weather).getNextStartedActivity();
		WeatherAddCityListActivity add = Robolectric.buildActivity(WeatherAddCityListActivity.class, intent).setup().get();
		searchAgain(add, name);
		return add;
	}

	/** 在已打开的添加城市页再搜索 name。 */
	private static void searchAgain(WeatherAddCityListActivity add, String name) {
		((EditText) add.findViewById(R.id.weather_add_city_search_edit)).setText(name);
		// This relies on the click showing a new loading dialog before it returns; otherwise the
		// dismissed dialog from the earlier load would end waitLoaded at once.
		add.findViewById(R.id.weather_add_city_title_search).performClick();
		waitLoaded();
	}

	@Test
	public void addsSearchedCityAndShowsItsWeather() {
		WeatherActivity weather = openWeather();
		// The spaces around the name still give one match, so the search ignores them.
		WeatherAddCityListActivity add = search(weather, " 北京 ");
		ListView found = (ListView) add.findViewById(R.id.weather_add_city_list);
		assertEquals(1, found.getAdapter().getCount());
		shadowOf(found).performItemClick(0);
		assertTrue(add.isFinishing());
		// Choosing a result closes the add page and appends the city to the saved list.
		assertEquals("成都,北京,", savedCities());

		// Robolectric does not pass a result between two separately built activities, so the test
		// hands the add page's result code and intent to the weather page. It uses the request
		// intent the weather page started it with.
		shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent,
				shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The returned city is fetched before it is shown, so this waits again.
		waitLoaded();
		ScrollLayout cities = (ScrollLayout) weather.findViewById(R.id.weather_city_group);
		assertEquals(2, cities.getChildCount());
		assertEquals("晴", text(cities.getChildAt(1), R.id.weather_city_group_weather));
		ListView list = cityList(weather);
		assertEquals(2, list.getChildCount());
		assertEquals("北京", text(list.getChildAt(1), R.id.weather_more_list_item_city_name));

		// 点城市列表的一行，回到预报页显示这个城市
		shadowOf(list).performItemClick(1);
		// Tapping a row brings the forecast back for that city: the title and the first forecast
		// slot now show Beijing.
		assertEquals("北京", text(weather.getWindow().getDecorView(), R.id.activity_title_text_view));
		View page = ((ScrollLayout) weather.findViewById(R.id.weather_weather_group)).getChildAt(0);
		assertEquals("晴", text(page, R.id.weather_weather_group_weather_first));
		assertEquals(R.drawable.b0, icon(page, R.id.weather_weather_group_weather_img_first));
	}

	@Test
	public void addCityFindsNothingForUnknownNameAndRefusesSavedCity() {
		WeatherActivity weather = openWeather();
		WeatherAddCityListActivity add = search(weather, "火星");
		// An unknown name shows a toast, and the list gets no adapter at all, rather than an empty
		// one.
		assertEquals("没有搜到相关内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) add.findViewById(R.id.weather_add_city_list)).getAdapter());

		// The first add page stays open; the next searches run on a fresh one.
		add = search(weather, "成都");
		// 再搜一个搜不到的：列表里还是上次搜到的城市，点它照常处理
		searchAgain(add, "火星");
		// A failed search leaves the previous results in place, so row 0 is still 成都.
		assertEquals("没有搜到相关内容", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) add.findViewById(R.id.weather_add_city_list)).performItemClick(0);
		assertEquals("该城市已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// A city that is already saved is refused: the page stays open and the saved list is
		// unchanged.
		assertEquals("成都,", savedCities());
	}

	@Test
	public void deletesCityButNotTheFirstAndItStaysDeleted() {
		// commit() writes the list synchronously, so the page reads both cities when it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("city_info", 0).edit()
				.putString("all_city_id", "成都,上海,").commit();
		WeatherActivity weather = openWeather();
		ListView list = cityList(weather);
		assertEquals(2, list.getChildCount());
		// Edit mode shows the delete buttons; the idle lets the list apply it.
		weather.findViewById(R.id.weather_title_edit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// Row 0 is the default city and cannot be deleted.
		list.getChildAt(0).findViewById(R.id.weather_more_list_item_delete).performClick();
		assertEquals("不能删除默认城市", ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).findViewById(R.id.weather_more_list_item_delete).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// One delete updates the saved list, the list rows and the city pages together.
		assertEquals("成都,", savedCities());
		assertEquals(1, list.getChildCount());
		assertEquals(1, ((ScrollLayout) weather.findViewById(R.id.weather_city_group)).getChildCount());

		// 下次打开
		ShadowDialog.reset();
		// Reopening reads the saved list, so the deleted city does not come back.
		WeatherActivity again = openWeather();
		assertEquals(1, cityList(again).getChildCount());
	}

	@Test
	public void showsCachedWeatherWhileRefreshingAndWhenNetworkIsDown() throws IOException {
		RuntimeEnvironment.getApplication().getSharedPreferences("city_info", 0).edit()
				.putString("all_city_id", "成都,拉萨,").commit();
		// This first open loads both cities, and their weather is what later shows when the
		// refresh fails.
		openWeather();

		// The default ProxySelector is shared by the whole process, so the finally block puts it
		// back for later tests.
		ProxySelector saved = ProxySelector.getDefault();
		// Port 0 takes any free port; closing the socket at the end makes accept throw, which ends
		// the accept thread.
		try (ServerSocket stalled = new ServerSocket(0)) {
			// 天气接口连上了却不回话，随后回 503
			List<Socket> held = Collections.synchronizedList(new ArrayList<Socket>());
			// held keeps the open connections so they can be answered later, and asked records the
			// first line of each request. Both lists are synchronized because other threads add to
			// them while the test reads them.
			List<String> asked = Collections.synchronizedList(new ArrayList<String>());
			// Each connection is read on its own thread, so a client that never sends a line does
			// not block later accepts.
			new Thread(() -> {
				try {
					while (true) {
						Socket socket = stalled.accept();
						held.add(socket);
						new Thread(() -> {
							try {
								// readLine gives the request line; through an HTTP proxy that line
								// carries the absolute URL, which the wait below searches.
								asked.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
							} catch (IOException closed) {
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}).start();
			Proxy slow = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", stalled.getLocalPort()));
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					// Only the weather API host goes to the silent proxy; everything else connects
					// directly.
					return Collections.singletonList("v.juhe.cn".equals(uri.getHost()) ? slow : Proxy.NO_PROXY);
				}

				@Override
				public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
				}
			});
			// Reset so that waitLoaded waits for the new page's dialog and not the one the first
			// open dismissed.
			ShadowDialog.reset();
			WeatherActivity weather = startWeather();
			// Seeing the /weather/index request proves the refresh is in flight while the list is
			// checked. The list is locked by hand because a stream over a synchronized list is not
			// locked by itself.
			AppTestSupport.waitFor("the refresh under way", () -> {
				synchronized (asked) {
					return asked.stream().anyMatch(line -> line != null && line.contains("/weather/index"));
				}
			});
			// 刷新还在进行，城市列表仍是缓存里的两个城市
			assertEquals(2, cityList(weather).getChildCount());

			// Content-Length: 0 and Connection: close make the 503 a complete response, so the
			// client does not wait for a body; the socket is closed right after.
			synchronized (held) {
				for (Socket socket : held) {
					socket.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
							.getBytes(StandardCharsets.US_ASCII));
					socket.close();
				}
			}
			waitLoaded();
			// The failure shows a toast, yet the cached 拉萨 weather stays on both the pages and the
			// list.
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			ScrollLayout cities = (ScrollLayout) weather.findViewById(R.id.weather_city_group);
			assertEquals(2, cities.getChildCount());
			assertEquals("晴", text(cities.getChildAt(1), R.id.weather_city_group_weather));
			ListView list = cityList(weather);
			assertEquals(2, list.getChildCount());
			assertEquals("拉萨", text(list.getChildAt(1), R.id.weather_more_list_item_city_name));
		} finally {
			ProxySelector.setDefault(saved);
		}
	}
}
