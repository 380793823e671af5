/*
 * Drives the app under Robolectric from its start screen into the channels, news detail, comments,
 * favourites, sharing, video player and offline reading, checking each screen against what
 * NewsServer serves. The helpers chain together: openChannel picks a menu entry and waits for the
 * tab pager, newsList waits for the first tab's rows, tapRow clicks a row and returns the intent
 * it started, and loadDetail builds the detail activity from that intent and fires the
 * page-finished callback. The fields main and list are set by openDetail or by the test itself,
 * and later steps reuse them to open further rows. Loading is asynchronous, so every check of
 * loaded data goes through waitFor.
 */
package com.torvevo.pandanews;

import static com.torvevo.pandanews.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.bean.Comment;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.ContentService;
import com.torvevo.pandanews.util.CommentResult;
import com.torvevo.pandanews.view.base.BaseListFragment;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.main.db.DatabaseOffLineUtil;
import com.torvevo.pandanews.view.news.CommentActivity;
import com.torvevo.pandanews.view.news.CommentPublishActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.news.NewsDtailImageActivity;
import com.torvevo.pandanews.view.player.VideoPlayerActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.modle.SharedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Images;
import stubs.server.NewsServer;

/**
 * 新闻栏目、详情、评论、收藏、分享、视频和离线阅读：从应用的启动页走到各个页面，对着服务端替身。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Activity of the current run; tapRow reads started intents through its shadow, so it must be
	 * assigned before any row is tapped.
	 */
	private MainActivity main;

	/**
	 * News list kept from openDetail so a test can open other rows without starting the app again.
	 */
	private ListView list;

	/**
	 * Application context used for shared preferences, the databases and system services, so they
	 * are the ones the app itself uses.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The channel fragment shown in the main frame. */
	private Fragment channel() {
		// Returns null until the menu choice has committed the fragment, which is why callers only
		// use it inside waitFor or after one.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	/** Opens a channel from the menu and waits for its tabs; returns the tab pager. */
	private ViewPager openChannel(int menuId) {
		AppTestSupport.chooseMenu(main, menuId);
		// The null checks come first because the fragment and its view appear later than the menu
		// click; a pager count above zero means the tab titles have arrived.
		waitFor("the channel's tabs", () -> channel() != null && channel().getView() != null
				&& ((ViewPager) channel().getView().findViewById(R.id.base_tab_fragment_viewpager)).getAdapter().getCount() > 0);
		return (ViewPager) channel().getView().findViewById(R.id.base_tab_fragment_viewpager);
	}

	/** The list fragment of the channel's first tab. */
	private BaseListFragment firstTab() {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 0 finds the first tab; this is null until the pager has created it.
		Fragment f = channel().getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.base_tab_fragment_viewpager + ":0");
		return (BaseListFragment) f;
	}

	private static ListView listOf(BaseListFragment tab) {
		// The pull-to-refresh widget wraps a ListView; the inner list is the one whose adapter
		// holds the rows.
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.base_list_fragment_pulltorefresh_listview))
				.getRefreshableView();
	}

	private static int items(ListView list) {
		// The adapter count includes the header and footer views that pull-to-refresh adds; with
		// one of each, a count of 13 gives 11 items.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Content rows of a channel list: its adapter's first row is the recommended banner. */
	private static int rows(ListView list) {
		// Subtracting the banner turns 11 items into the 10 content rows the tests assert for a
		// first page.
		return items(list) - 1;
	}

	/** Waits for the first news tab's list and returns it. */
	private ListView newsList() {
		openChannel(R.id.left_main_menu_news);
		waitFor("the first tab's list", () -> firstTab() != null && firstTab().getView() != null
				&& rows(listOf(firstTab())) > 0);
		return listOf(firstTab());
	}

	/** Taps a row of the list the way the list does, and returns the activity it starts. */
	private Intent tapRow(ListView list, int row) {
		// Skips the header views and then the banner row, so with one header, row 0 is adapter
		// position 2.
		int position = row + list.getHeaderViewsCount() + 1;
		View view = list.getAdapter().getView(position, null, list);
		// Passes the adapter's own view and id, so the item-click listener gets the same arguments
		// as for a real tap.
		list.performItemClick(view, position, list.getAdapter().getItemId(position));
		// Taking the intent removes it from the queue, so each tap's intent can be read only once.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Start → 新闻 → row → the detail, its page loaded as the WebView would load it. */
	private NewsDetailActivity openDetail(int row) {
		main = AppTestSupport.startApp();
		list = newsList();
		return loadDetail(tapRow(list, row));
	}

	private static NewsDetailActivity loadDetail(Intent intent) {
		// setup runs the activity through create, start, resume and visible, as a real launch
		// would.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.news_detail_introduce_webview);
		// The detail always loads the bundled asset page first; everything else is pushed into it
		// later as javascript: URLs.
		assertEquals("file:///android_asset/shownews.html", shadowOf(web).getLastLoadedUrl());
		// 页面加载完（WebView 在这里是替身，不跑页面）
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/shownews.html");
		// The comment count text stays empty until the content data arrive, so a non-empty value
		// means the detail is filled.
		waitFor("the detail", () -> text(detail, R.id.activity_comment_textview).length() > 0);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String lastUrl(Activity detail) {
		// The last loaded URL is either the asset page or the latest javascript: call, which is
		// how the activity hands data to the page.
		return shadowOf((WebView) detail.findViewById(R.id.news_detail_introduce_webview)).getLastLoadedUrl();
	}

	/** Runs a call on another thread, as the page's JavaScript calls the "news" bridge. */
	private static void fromPage(Runnable call) throws InterruptedException {
		Thread t = new Thread(call);
		// Bridge methods run off the main thread, so the call goes through a second thread to
		// match.
		t.start();
		t.join();
		// After join the call has returned; idling the main looper then runs whatever UI work it
		// posted, so its effects can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page loads again; its window.onload asks the bridge for the content from its own thread. */
	private static void reloadPage(NewsDetailActivity detail) throws InterruptedException {
		((WebView) detail.findViewById(R.id.news_detail_introduce_webview)).loadUrl("file:///android_asset/shownews.html");
		// showContent answers from the page's thread, and its javascript: call becomes the last
		// loaded URL.
		fromPage(detail::showContent);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs work posted by the click handler before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void channelsShowTheirCategoryTabsListsAndBanner() {
		main = AppTestSupport.startApp();
		int[] menus = { R.id.left_main_menu_government, R.id.left_main_menu_shopping, R.id.left_main_menu_yummey,
				R.id.left_main_menu_health, R.id.left_main_menu_travel };
		String[] firstTabs = { "政务公开", "商场优惠", "川菜", "养生", "周边游" };
		// Each channel's pager must expose its own first category title at position 0.
		for (int i = 0; i < menus.length; i++) {
			assertEquals(firstTabs[i], openChannel(menus[i]).getAdapter().getPageTitle(0));
		}
		ListView list = newsList();
		ViewPager tabs = (ViewPager) channel().getView().findViewById(R.id.base_tab_fragment_viewpager);
		assertEquals(3, tabs.getAdapter().getCount());
		// A first page holds 10 content rows, not counting the banner.
		assertEquals(10, rows(list));
		// 推荐栏是列表头，里面是本栏目的推荐
		ViewPager banner = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.recommended_viewpager);
		assertNotNull("banner attached to the list", banner);
		assertEquals(3, banner.getAdapter().getCount());
		// 上拉翻页
		BaseListFragment tab = firstTab();
		// The listener is an inner class of the tab; the null view argument is not needed here.
		// The second page appends 2 rows, so 10 becomes 12.
		tab.new RefreshListener().onPullUpToRefresh(null);
		waitFor("the next page", () -> rows(list) == 12);
		// 下拉刷新回到第一页
		tab.new RefreshListener().onPullDownToRefresh(null);
		waitFor("the first page again", () -> rows(list) == 10);

		// Row 0 is content 1001 and row 1 is 1002.
		assertEquals(1002, tapRow(list, 1).getIntExtra("contentId", 0));
		// instantiateItem builds banner page 2; clicking it starts the detail for content 1003.
		View page = (View) banner.getAdapter().instantiateItem(banner, 2);
		page.performClick();
		Intent fromBanner = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), fromBanner.getComponent().getClassName());
		assertEquals(1003, fromBanner.getIntExtra("contentId", 0));
	}

	@Test
	public void aTabWithoutRecommendationsShowsNoBannerAndItsOwnContents() {
		main = AppTestSupport.startApp();
		// Selecting position 2 makes the pager create the third tab, whose tag ends in ":2".
		openChannel(R.id.left_main_menu_travel).setCurrentItem(2);
		String tag = "android:switcher:" + R.id.base_tab_fragment_viewpager + ":2";
		waitFor("the third tab's list", () -> {
			BaseListFragment tab = (BaseListFragment) channel().getChildFragmentManager().findFragmentByTag(tag);
			// Counts items rather than rows because a tab without recommendations has no banner
			// row; exactly its two contents remain.
			return tab != null && tab.getView() != null && items(listOf(tab)) == 2;
		});
		ListView list = listOf((BaseListFragment) channel().getChildFragmentManager().findFragmentByTag(tag));
		// With no banner, the first content sits directly after the header views.
		assertEquals("川西自驾线路推荐", ((Content) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
		assertEquals("自驾出行安全提示", ((Content) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getTitle());
	}

	@Test
	public void newsDetailFillsThePageAndOpensTheVideo() throws Exception {
		NewsDetailActivity text = openDetail(0);
		// Content 1001 carries 12 comments.
		assertEquals("12", text(text, R.id.activity_comment_textview));
		reloadPage(text);
		// setIntro carries the article body as URL-encoded HTML in UTF-8.
		assertEquals("javascript:setIntro('" + URLEncoder.encode(
				"<p>新线全长二十六公里，设站十八座。</p><p>首班车六点半发车，早晚高峰最小间隔三分钟。</p>", "UTF-8") + "')",
				lastUrl(text));

		// Row 1 is the video item, content 1002.
		NewsDetailActivity video = loadDetail(tapRow(list, 1));
		assertEquals("1", text(video, R.id.activity_comment_textview));
		reloadPage(video);
		// A video item gets showVideoBtn with its cover image instead of an introduction.
		assertEquals("javascript:showVideoBtn('" + Images.url("c1002") + "')", lastUrl(video));
		// playVideo, called from the page thread, starts the player with the play URL and the
		// title.
		fromPage(video::playVideo);
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("playUrl").endsWith("/video/1002.mp4"));
		assertEquals("视频：大熊猫基地迎来新生幼崽", play.getStringExtra("title"));
	}

	@Test
	public void textSizeChangesThePageAndIsKeptForTheNextDetail() {
		NewsDetailActivity detail = openDetail(0);
		// A fresh install starts at text size 2, applied once the page has finished loading.
		assertEquals("javascript:setTextSize(2);", lastUrl(detail));
		click(detail, R.id.news_detail_size_btn);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.news_detail_size_layout).getVisibility());
		// The big button raises the size to 3, hides the size panel and stores the value, so the
		// next detail opened (row 2) starts at 3.
		click(detail, R.id.news_detail_size_big_btn);
		assertEquals("javascript:setTextSize(3);", lastUrl(detail));
		assertEquals(View.GONE, detail.findViewById(R.id.news_detail_size_layout).getVisibility());
		assertEquals(3, app().getSharedPreferences("shareTextSize", 0).getInt("textSize", 0));
		assertEquals("javascript:setTextSize(3);", lastUrl(loadDetail(tapRow(list, 2))));
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheContent() {
		NewsDetailActivity detail = openDetail(0);
		// Reads the same favourites data the button writes, so the count for content 1001 goes 1
		// and then back to 0.
		ContentService favourites = new ContentService(app());
		ImageButton button = detail.findViewById(R.id.news_detail_favorite_btn);
		click(detail, R.id.news_detail_favorite_btn);
		assertEquals(1, favourites.getCountByNewsId(1001));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The drawable's source resource shows which icon the button is showing.
		assertEquals(R.drawable.icon_favorite_selected, shadowOf(button.getDrawable()).getCreatedFromResId());
		click(detail, R.id.news_detail_favorite_btn);
		assertEquals(0, favourites.getCountByNewsId(1001));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_favorite_normal, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareHandsTitleAndShareUrlToTheShareSdk() {
		NewsDetailActivity detail = openDetail(0);
		click(detail, R.id.news_detail_share_btn);
		// Waits because the chooser is started asynchronously; the queue read through main's
		// shadow also holds intents started from the detail.
		waitFor("the share chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("地铁新线今日开通运营", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, two spaces, then the share URL built from the server port and
		// content id 1001.
		assertEquals("地铁新线今日开通运营  http://news-server.example:" + NewsServer.newsPort() + "/share/1001",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void articlePictureOpensBigDownloadsAndIsShownOffline() throws Exception {
		// Marks external storage as mounted so the download has a directory to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = AppTestSupport.startApp();
		Intent article = tapRow(newsList(), 2);
		NewsDetailActivity detail = loadDetail(article);
		reloadPage(detail);
		String picture = Images.url("c1003_1");
		// Content 1003's introduction holds two images around a paragraph of text.
		String intro = "javascript:setIntro('" + URLEncoder.encode("<p><img src=\"" + picture + "\"></p>"
				+ "<p>三座公园总面积四十公顷，下月起免费开放。</p><p><img src=\"" + Images.url("c1003_2") + "\"></p>", "UTF-8") + "')";
		assertEquals(intro, lastUrl(detail));
		// 页面里点图片打开大图，下载保存
		fromPage(() -> detail.showBigImg(picture));
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(picture, big.getStringExtra("imgURL"));
		NewsDtailImageActivity image = Robolectric.buildActivity(NewsDtailImageActivity.class, big).setup().get();
		click(image, R.id.news_detail_img_download_button);
		// The download keeps the picture's name and stores it as .png under PandaNews/download in
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "PandaNews/download/c1003_1.png");
		waitFor("the picture saved", saved::exists);
		assertEquals("已保存到：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		// No descriptor of this process may still point at the saved file, so the output stream
		// has to be closed after writing.
		assertFalse("the saved picture is left open", openFiles().contains(saved.getCanonicalPath()));

		// 在线时页面加载的图片存到本地，离线时页面换成本地文件
		WebView web = detail.findViewById(R.id.news_detail_introduce_webview);
		// Loading the picture while online makes the detail store a local copy and record its path
		// in the offline database.
		shadowOf(web).getWebViewClient().onLoadResource(web, picture);
		DatabaseOffLineUtil offline = new DatabaseOffLineUtil(app()).open();
		waitFor("the picture kept", () -> offline.fetchOffLineDetailimageurlpath(picture) != null);
		// With no active network the app treats itself as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The same intent is reused; offline, the introduction comes from saved data and stays
		// identical to the online one.
		NewsDetailActivity unplugged = loadDetail(article);
		reloadPage(unplugged);
		assertEquals(intro, lastUrl(unplugged));
		WebView page = unplugged.findViewById(R.id.news_detail_introduce_webview);
		shadowOf(page).getWebViewClient().onLoadResource(page, picture);
		// Offline, a picture load is answered with setLocalImg, passing both the web URL and the
		// stored local path.
		assertEquals("javascript:setLocalImg('" + picture + "', '" + offline.fetchOffLineDetailimageurlpath(picture) + "')",
				lastUrl(unplugged));
	}

	@Test
	public void commentsListPageAndPost() {
		User user = User.getInstance();
		// Stores a user with id "1" in the saved user info before the comment screens are opened.
		user.setUserId("1");
		new SharedUser(app()).writeUserInfo(user);
		NewsDetailActivity detail = openDetail(0);
		// The comment button opens CommentActivity; its intent is read from the detail's shadow.
		click(detail, R.id.activity_comment_button);
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.news_comment_list)).getRefreshableView();
		// The first page of comments has 10 items.
		waitFor("the comments", () -> items(rows) == 10);
		assertEquals("12", text(comments, R.id.activity_comment_textview));
		// 上拉时服务器不在：下一次上拉取的还是下一页
		AppTestSupport.whileServerDown(() -> comments.onPullUpToRefresh(null),
				"the failed page", () -> comments.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		comments.onPullUpToRefresh(null);
		waitFor("the next page of comments", () -> items(rows) == 12);

		// 详情页里的评论框：空的不发，发出后评论数加一
		NewsDetailActivity other = loadDetail(tapRow(list, 2));
		// Reads the current count so the post can be checked as an increment of one.
		int count = Integer.parseInt(text(other, R.id.activity_comment_textview));
		// The edit button shows the comment box; an empty submission only raises a toast.
		click(other, R.id.news_detail_comment_edit_btn);
		assertEquals(View.VISIBLE, other.findViewById(R.id.news_detail_comment_add_layout).getVisibility());
		click(other, R.id.relativelayout_comment_add_btn);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) other.findViewById(R.id.relativelayout_comment_edittext)).setText("公园什么时候开放？");
		click(other, R.id.relativelayout_comment_add_btn);
		waitFor("the comment added", () -> "添加评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count + 1), text(other, R.id.activity_comment_textview));
		assertEquals(View.GONE, other.findViewById(R.id.news_detail_comment_add_layout).getVisibility());

		// 评论列表的按钮打开写评论页：发出后把结果交回列表，列表重新加载出新评论
		click(comments, R.id.activity_comment_button);
		// The list opens the writing screen for a result, passing content 1001.
		Intent write = shadowOf(comments).getNextStartedActivityForResult().intent;
		assertEquals(1001, write.getIntExtra("contentId", 0));
		CommentPublishActivity publish = Robolectric.buildActivity(CommentPublishActivity.class, write).setup().get();
		click(publish, R.id.commit);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.news_publish_comment_text)).setText("期待");
		click(publish, R.id.commit);
		waitFor("the comment published", publish::isFinishing);
		// A successful post finishes with result code 1 and comment status 1.
		assertEquals(1, shadowOf(publish).getResultCode());
		assertEquals(1, shadowOf(publish).getResultIntent().getIntExtra(CommentResult.COMMENT_STATUS, 0));
		// Delivers that result to the list, which reloads: the count becomes 13, the first page is
		// 10 items again, and the new comment comes first.
		shadowOf(comments).receiveResult(write, 1, shadowOf(publish).getResultIntent());
		waitFor("the list reloaded", () -> "13".equals(text(comments, R.id.activity_comment_textview)));
		assertEquals(10, items(rows));
		assertEquals("期待", ((Comment) rows.getItemAtPosition(rows.getHeaderViewsCount())).getDescription());
	}

	@Test
	public void videoPlayerPlaysSeeksAndSetsTheVolume() throws Exception {
		NewsDetailActivity detail = openDetail(1);
		fromPage(detail::playVideo);
		Intent play = shadowOf(detail).getNextStartedActivity();
		// Registers a 120000 ms duration and a 100 ms preparation delay for the play URL; 120000
		// ms shows as "00:02:00".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(play.getStringExtra("playUrl"))),
				new ShadowMediaPlayer.MediaInfo(120000, 100));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The created player's shadow is captured through a one-element array because the lambda
		// cannot assign a local variable; after recreate it points to the new player.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		VideoPlayerActivity video = screen.get();
		assertEquals("视频：大熊猫基地迎来新生幼崽", text(video, R.id.video_player_title_text_view));
		// Nothing plays until the surface exists, so the surface callbacks start loading.
		surfaceCreated(video);
		waitFor("the video playing", () -> "00:02:00".equals(text(video, R.id.simple_video_duration_textview)));
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(View.GONE, video.findViewById(R.id.loading_layout).getVisibility());

		// The play/pause button toggles between PAUSED and STARTED.
		click(video, R.id.simple_video_play_pause_button);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
		click(video, R.id.simple_video_play_pause_button);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		SeekBar progress = video.findViewById(R.id.simple_video_seekbar);
		progress.setProgress(60000);
		// Stopping the drag at 60000 ms seeks; the check accepts 00:01:0x because playback
		// continues after the seek.
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		waitFor("the seek", () -> text(video, R.id.simple_video_current_textview).startsWith("00:01:0"));

		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = video.findViewById(R.id.simple_video_vol_bar);
		volume.setProgress(5);
		// Ending the drag on the volume bar sets the music stream volume to the bar's value, 5.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume button mutes to 0 and a second press restores the earlier 5.
		click(video, R.id.simple_video_vol_btn);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(video, R.id.simple_video_vol_btn);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// 播放中控制层过一会儿自己隐藏
		waitFor("the controls hidden", () -> video.findViewById(R.id.simple_video_ctrl_layout).getVisibility() == View.GONE);

		// 转屏重建后从原来的位置接着播
		screen.recreate();
		surfaceCreated(screen.get());
		waitFor("the video playing on from 1 min", () -> player[0].getState() == ShadowMediaPlayer.State.STARTED
				&& text(screen.get(), R.id.simple_video_current_textview).startsWith("00:01:"));
	}

	/** 视频页的画面建好，播放器开始加载。 */
	private static void surfaceCreated(VideoPlayerActivity video) {
		SurfaceView surface = video.findViewById(R.id.simple_video_surfaceview);
		// The fake holder has no real surface, so each callback registered on it is called by hand
		// with the view's holder.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	/** 本进程开着的文件（Linux 的 /proc/self/fd）。 */
	private static List<String> openFiles() throws IOException {
		List<String> open = new ArrayList<String>();
		// Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so this
		// works only on Linux.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// A descriptor can close between listing and reading; such entries are
					// skipped.
					open.add(Files.readSymbolicLink(fd).toString());
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return open;
	}

	@Test
	public void offlineReadingShowsWhatWasSeenOnline() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = AppTestSupport.startApp();
		DatabaseOffLineUtil saved = new DatabaseOffLineUtil(app()).open();
		// On startup the home page is stored in the offline database; waiting for it ensures there
		// is data to offer later.
		waitFor("the home page saved", () -> saved.getCountHomeList() > 0);
		list = newsList();
		// 新闻表最早存的一条是栏目列表；不带栏目取的新闻 JSON 也读新闻表的这一条
		ViewPager tabs = (ViewPager) channel().getView().findViewById(R.id.base_tab_fragment_viewpager);
		// The first row of the news table holds the channel's column JSON, which contains the
		// first tab's title.
		Cursor first = saved.fetchOffLineNewslimit();
		assertTrue(first.moveToFirst());
		assertTrue(first.getString(first.getColumnIndex(DatabaseOffLineUtil.KEY_COLUMN_JSON))
				.contains("\"" + tabs.getAdapter().getPageTitle(0) + "\""));
		// A news request without a channel returns that same row's content JSON.
		assertEquals(first.getString(first.getColumnIndex(DatabaseOffLineUtil.KEY_CONTEN_JSON)), saved.fetchOffNewsJson());
		first.close();
		NewsDetailActivity online = loadDetail(tapRow(list, 1));
		// 页面加载它的封面图时存到本地
		String cover = Images.url("c1002");
		WebView web = online.findViewById(R.id.news_detail_introduce_webview);
		// Loading the cover while online stores it locally.
		shadowOf(web).getWebViewClient().onLoadResource(web, cover);
		waitFor("the cover saved", () -> saved.fetchOffLineDetailimageurlpath(cover) != null);

		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Choosing the home page offline shows a dialog offering the saved data; accepting it
		// fills the home list from storage.
		AppTestSupport.chooseMenu(main, R.id.left_main_menu_home);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the home page offers the saved data", offer);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the saved home page", () -> {
			ListView home = ((PullToRefreshListView) channel().getView()
					.findViewById(R.id.base_list_fragment_pulltorefresh_listview)).getRefreshableView();
			return items(home) > 2;
		});

		ListView offline = newsList();
		// Offline, the news channel rebuilds the same 3 tabs and 10 rows from saved data.
		assertEquals(3, ((ViewPager) channel().getView().findViewById(R.id.base_tab_fragment_viewpager)).getAdapter().getCount());
		assertEquals(10, rows(offline));
		NewsDetailActivity detail = loadDetail(tapRow(offline, 1));
		assertEquals("1", text(detail, R.id.activity_comment_textview));
		reloadPage(detail);
		// Offline, the video button is given the stored local path of the cover instead of its web
		// URL.
		assertEquals("javascript:showVideoBtn('" + saved.fetchOffLineDetailimageurlpath(cover) + "')", lastUrl(detail));
	}
}
