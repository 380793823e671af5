/*
 * Checks the app's start and its home page. The splash hands over to MainActivity, and the home
 * fragment fills a pull-to-refresh list that begins with a banner carousel and an ad grid. The
 * title bar opens the sliding menus and search, and back needs two presses to exit. The
 * package-visible static helpers reach the home fragment through the main_framelayout slot. Loaded
 * data arrives asynchronously, so checks on it go through waitFor, and timed behaviour such as the
 * carousel turning is driven by idling the main Looper.
 */
package com.torvevo.pandanews;

import static com.torvevo.pandanews.AppTestSupport.startApp;
import static com.torvevo.pandanews.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.view.base.BaseListFragment;
import com.torvevo.pandanews.view.home.HomeIndexFragment;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.main.WelcomeActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app's start (splash, then the main screen), the title bar and menus, and the home page
 * filled from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	/**
	 * Valid only while a HomeIndexFragment occupies main_framelayout; the cast throws if another
	 * fragment is there.
	 */
	static HomeIndexFragment home(MainActivity main) {
		return (HomeIndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	/**
	 * Adapters and rows live on the inner refreshable ListView, not on the PullToRefreshListView
	 * wrapper, so this unwraps it.
	 */
	static ListView homeList(MainActivity main) {
		PullToRefreshListView list = (PullToRefreshListView) home(main).getView()
				.findViewById(R.id.base_list_fragment_pulltorefresh_listview);
		return list.getRefreshableView();
	}

	/** Contents among the list's rows: the banner and the ad grid are its first two rows. */
	static int contentRows(ListView list) {
		// Unlike SearchTest's rows there is no null check, so the list must already have an
		// adapter. A wrapped count of 12 gives 10 content rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 2;
	}

	@Test
	public void startShowsTheHomePageFromTheServer() {
		MainActivity main = startApp();
		ListView list = homeList(main);
		waitFor("the latest list", () -> contentRows(list) > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_logo_view).getVisibility());
		ViewPager carousel = (ViewPager) main.findViewById(R.id.recommended_viewpager);
		// More than one page means the carousel has recommended items to turn through.
		assertTrue(carousel.getAdapter().getCount() > 1);
		GridView ads = (GridView) main.findViewById(R.id.homepage_gridview);
		// The ad grid's adapter holds 6 cells and the first page holds 10 content rows.
		assertEquals(6, ads.getAdapter().getCount());
		assertEquals(10, contentRows(list));
		// 广告格子在列表里也把两行都摆出来
		waitFor("the ads laid out", () -> ads.getChildCount() > 0);
		// Counting laid-out children rather than adapter items checks that all 6 cells received
		// views, not just those in the first row.
		assertEquals(6, ads.getChildCount());
	}

	@Test
	public void carouselTurnsByItselfAndOpensADetail() {
		MainActivity main = startApp();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.recommended_viewpager);
		waitFor("the carousel", () -> carousel.getAdapter().getCount() > 1);
		int first = carousel.getCurrentItem();
		// Three idle seconds must advance the carousel by exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(first + 1, carousel.getCurrentItem());

		// getChildAt(0) is the first page view the ViewPager laid out. Its tag holds the Content
		// the click opens, so the contentId extra is compared with that tag's id.
		View page = carousel.getChildAt(0);
		page.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertNotNull(detail);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Content) page.getTag()).getId(), detail.getIntExtra("contentId", -1));

		// 离开首页后轮播不再翻页
		AppTestSupport.chooseMenu(main, R.id.left_main_menu_news);
		// After switching to the news menu, seven idle seconds, more than twice the three that
		// turned a page above, must leave the page unchanged.
		int left = carousel.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(left, carousel.getCurrentItem());
	}

	@Test
	public void latestListPagesOnPullUpAndReloadsOnPullDown() {
		MainActivity main = startApp();
		ListView list = homeList(main);
		waitFor("the first page", () -> contentRows(list) == 10);
		// RefreshListener is an inner class, so the qualified new binds it to this home fragment.
		// Passing null works only while the listener ignores the view it is given.
		BaseListFragment.RefreshListener pull = home(main).new RefreshListener();
		pull.onPullUpToRefresh(null);
		// Pages grow the list from 10 to 20, then to 27; the last page adds 7.
		waitFor("the second page", () -> contentRows(list) == 20);
		// 最后一页有一个还没有图片的图集
		pull.onPullUpToRefresh(null);
		waitFor("the last page", () -> contentRows(list) == 27);
		pull.onPullDownToRefresh(null);
		// Pull-down drops the appended pages and returns to the first 10.
		waitFor("the first page again", () -> contentRows(list) == 10);
	}

	@Test
	public void offlineTheLatestListChangesOnlyOnTheMainThread() throws InterruptedException {
		MainActivity main = startApp();
		ListView list = homeList(main);
		waitFor("the first page", () -> contentRows(list) == 10);
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the next pull-up run offline, which reads the saved
		// home page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home(main).new RefreshListener().onPullUpToRefresh(null);
		// 后台线程读完存下的首页，结果还没有回到主线程时，列表的数据不变
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joins every thread named MyAsyncTask, waiting up to 20 seconds each. The background
			// read is then done, but its result stays queued because the main looper is not idled
			// in between.
			if (t.getName().startsWith("MyAsyncTask")) {
				t.join(20000);
			}
		}
		// Still 10 rows, because nothing touched the list's data from the worker thread.
		assertEquals(10, contentRows(list));
		View loading = home(main).getView().findViewById(R.id.loading_layout);
		// waitFor lets the queued result run, and the loading layout hiding marks it. The count
		// staying at 10 shows the offline page added no rows.
		waitFor("the saved page", () -> loading.getVisibility() == View.GONE);
		assertEquals(10, contentRows(list));
		// 离线时图集行没有存下的图片也照样画出来
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes every row, the photo-set row included, be inflated and
			// bound afresh, so each row type is drawn without saved images.
			assertNotNull(list.getAdapter().getView(i, null, list));
		}
	}

	@Test
	public void titleBarOpensMenusSearchAndChannels() {
		MainActivity main = startApp();
		main.findViewById(R.id.main_menu_view).performClick();
		// MainActivity.sm is static, so the menu state read here is shared by every MainActivity
		// in the process.
		assertTrue(MainActivity.sm.isMenuShowing());
		main.findViewById(R.id.main_user_center_button).performClick();
		assertTrue(MainActivity.sm.isSecondaryMenuShowing());
		// Closes the secondary menu without animation so the search button can be clicked.
		MainActivity.sm.showContent(false);
		main.findViewById(R.id.main_search_button).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AppTestSupport.chooseMenu(main, R.id.left_main_menu_news);
		TextView title = (TextView) main.findViewById(R.id.main_title_view);
		assertEquals("新闻", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_logo_view).getVisibility());
		assertFalse(MainActivity.sm.isMenuShowing());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = startApp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press leaves the activity running; only the second one finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnTheSplashKeepsTheMainPageClosed() {
		// This test builds WelcomeActivity itself instead of calling startApp, so it starts the
		// server explicitly.
		AppTestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		WelcomeActivity welcome = controller.get();
		waitFor("the splash images", () -> welcome.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Idling runs anything the back presses queued, so isFinishing reflects their result.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, ten idle seconds must start nothing, so no delayed hand-over to the main
		// screen outlives the back presses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheStartWarnsAndStillGoesOn() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, setup() must show the no-network alert at once. Its positive
		// button is the way on, after which the splash still starts MainActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不可用，请检查网络环境", shadowOf(dialog).getMessage().toString());
		assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity does not consume the Intent, so it is still there for the class
		// check below.
		waitFor("the main page", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
