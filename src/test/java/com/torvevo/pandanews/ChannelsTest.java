/*
 * Drives the gallery, cinema, topic, traffic and research channels end to end under Robolectric.
 * Each test starts the app with AppTestSupport.startApp, switches channel through the left menu
 * with channel(), and polls with waitFor until content that loads later appears. It then taps
 * views and checks the Intents started, the toasts and the text on screen. The helpers work
 * together: views() walks the visible view tree, texts() joins TextView texts with '|' so that
 * adjacent fields can be matched as one substring, and row() builds adapter rows directly so they
 * can be searched and tapped. open() checks an Intent's target before building that activity, and
 * idle() drains the main looper so posted UI work has run before an assertion.
 */
package com.torvevo.pandanews;

import static com.torvevo.pandanews.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.bean.VoteOption;
import com.torvevo.pandanews.database.PandanewsUserVoteDAO;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.view.cinema.CinemaDetailsActivity;
import com.torvevo.pandanews.view.cinema.CinemaListActivity;
import com.torvevo.pandanews.view.gallery.GalleryDetailActivity;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.news.CommentActivity;
import com.torvevo.pandanews.view.news.CommentPublishActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.research.ResearchContentFragment;
import com.torvevo.pandanews.view.topic.activity.TopicSecontContentListActivity;
import com.torvevo.pandanews.view.traffic.TrafficContentFragment;
import com.torvevo.pandanews.view.traffic.activitty.TrafficDetailActivity;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.widget.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 画廊、影院、话题、交通、研究频道：从应用的启动、左侧菜单进入，对着服务端替身。
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	/**
	 * Returns whatever fragment occupies the main frame layout after the menu choice. Its view
	 * exists at once, but its list content arrives later, so callers poll with waitFor before
	 * reading it.
	 */
	private static Fragment channel(MainActivity main, int menuId) {
		AppTestSupport.chooseMenu(main, menuId);
		return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	/** Views of the type in the tree, skipping hidden subtrees. */
	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A non-visible root ends the walk, so a GONE or INVISIBLE parent hides all of its
		// descendants, even those that are VISIBLE themselves.
		if (root.getVisibility() != View.VISIBLE) {
			return found;
		}
		// The root is added before its children, giving depth-first pre-order. Callers rely on
		// this: views(recommended, View.class).get(1) is the pager's first visible child, because
		// index 0 is the ViewPager itself.
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(views(group.getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Every visible TextView contributes its text plus a '|'. Views "A" and "B" give "A|B|", and
	 * an empty visible TextView still adds a bare "|". A check such as contains("施工|") therefore
	 * requires the whole text to end there, and exact comparisons depend on the order in which the
	 * views appear in the tree.
	 */
	private static String texts(View root) {
		StringBuilder all = new StringBuilder();
		for (TextView text : views(root, TextView.class)) {
			all.append(text.getText()).append('|');
		}
		return all.toString();
	}

	/**
	 * The decor view covers the entire window, so the title bar and every fragment in the activity
	 * are searched as well as the content.
	 */
	private static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * The cast is unchecked. The id must resolve to a TextView in this tree, or the call throws
	 * rather than returning a value.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A row built by the list's adapter whose texts contain the words, or null. */
	private static Object[] row(View root, String words) {
		for (ListView list : views(root, ListView.class)) {
			ListAdapter adapter = list.getAdapter();
			// A list without an adapter is skipped through the loop condition, without throwing.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// The null convertView makes the adapter build a fresh row for every position,
				// including rows the ListView never put on screen. The returned row is this copy,
				// not the child the ListView displays.
				View row = adapter.getView(i, null, list);
				if (row == null) {
					continue;
				}
				// 布局一次，行里嵌套的列表（投票选项）才有子视图
				row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Measuring is not enough. Nested views get their children only after layout, and
				// the fixed width of 480 with unbounded height lets each row take its natural
				// size.
				row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
				// The first matching row wins, so the search words must be unique across all lists
				// in the tree.
				if (texts(row).contains(words)) {
					return new Object[] { list, i, row };
				}
			}
		}
		return null;
	}

	/** Taps the row containing the words, as a finger would. */
	private static void tapRow(View root, String words) {
		// The test fails here with the search words in the message, rather than failing with a
		// NullPointerException below.
		Object[] found = row(root, words);
		assertNotNull("no row with " + words, found);
		ListView list = (ListView) found[0];
		int position = (Integer) found[1];
		// The adapter's own item id is passed, so the OnItemClickListener receives the same
		// position and id that a real tap on that row would give it.
		list.performItemClick((View) found[2], position, list.getAdapter().getItemId(position));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// getNextStartedActivity yields null when nothing was started, which is reported here as a
		// readable failure.
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start and resume, so its views and
		// listeners exist before the test touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		// Runs every task already queued on the main looper, so UI updates that the code under
		// test posted have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryShowsPicturesAndMovesToTheNextGallery() {
		MainActivity main = AppTestSupport.startApp();
		Fragment gallery = channel(main, R.id.left_main_menu_gallery);
		waitFor("the gallery list", () -> row(gallery.getView(), "组图：地铁新线开通首日") != null);
		assertTrue(texts(gallery.getView()).contains("天府风光"));
		tapRow(gallery.getView(), "组图：地铁新线开通首日");
		GalleryDetailActivity detail = open(shadowOf(main).getNextStartedActivity(), GalleryDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		// The counter reads current index plus one over the picture count, so the first of four
		// pictures shows "1/4".
		waitFor("the pictures", () -> "1/4".equals(text(screen, R.id.gallery_detail_num_textview)));
		assertEquals("首班车准时发车", text(screen, R.id.gallery_detail_introduce_textview));
		assertEquals("组图：地铁新线开通首日", text(screen, R.id.activity_title_text_view));

		ViewPager pager = (ViewPager) screen.findViewById(R.id.gallery_detail_viewpager);
		// Jumps straight to index 3, the last of four, without animation. After idle() the counter
		// reads "4/4".
		pager.setCurrentItem(3, false);
		idle();
		assertEquals("4/4", text(screen, R.id.gallery_detail_num_textview));
		assertEquals("换乘通道", text(screen, R.id.gallery_detail_introduce_textview));

		// 点图片切换说明
		PhotoView photo = views(pager, PhotoView.class).get(0);
		// Each tap on a picture flips the caption panel between INVISIBLE and VISIBLE, so two taps
		// restore it.
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.intro_layout).getVisibility());
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.intro_layout).getVisibility());

		screen.findViewById(R.id.gallery_detail_favorite_btn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.gallery_detail_download_btn).performClick();
		// String.valueOf turns a missing toast into "null", so polling can start before any toast
		// exists.
		waitFor("the download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到："));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".png"));
		screen.findViewById(R.id.activity_comment_button).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1022, comments.getIntExtra("contentId", 0));
		screen.findViewById(R.id.gallery_detail_comment_edit_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gallery_detail_comment_add_layout).getVisibility());

		// 在最后一张上拖动松手：打开列表里的下一个图集
		ViewPager.OnPageChangeListener listener = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// 新图集的图片到来之前点下载：不做事
		screen.findViewById(R.id.gallery_detail_download_btn).performClick();
		// Title and counter are checked together, so the wait ends only once the new gallery's
		// pictures, not just its title, are in place.
		waitFor("the next gallery", () -> "组图：龙舟赛激烈角逐".equals(text(screen, R.id.activity_title_text_view))
				&& "1/3".equals(text(screen, R.id.gallery_detail_num_textview)));
		assertEquals("龙舟出发", text(screen, R.id.gallery_detail_introduce_textview));
		// 收藏状态跟着新图集：它还没收藏
		screen.findViewById(R.id.gallery_detail_favorite_btn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cinemaShowsRecommendedFilmsDetailCommentsAndCategories() {
		MainActivity main = AppTestSupport.startApp();
		Fragment cinema = channel(main, R.id.left_main_menu_cinema);
		View root = cinema.getView();
		// The recommended films and the categories load separately, so both must be on screen
		// before going on.
		waitFor("films and categories", () -> texts(root).contains("正在热映") && texts(root).contains("熊猫奇遇记"));
		ViewPager recommended = (ViewPager) root.findViewById(R.id.recommend_viewpaper);
		assertTrue(recommended.getAdapter().getCount() >= 3);
		// get(1) is the first visible page view under the pager, and index 0 is the pager itself.
		views(recommended, View.class).get(1).performClick();
		CinemaDetailsActivity detail = open(shadowOf(main).getNextStartedActivity(), CinemaDetailsActivity.class);
		waitFor("the film", () -> texts(detail).contains("熊猫奇遇记"));
		assertTrue(texts(detail), texts(detail).contains("小胖、阿竹|"));
		assertTrue(texts(detail).contains("熊猫影城|") && texts(detail).contains("春熙路|"));
		assertTrue(texts(detail).contains("2024-05-18 起每日"));
		assertTrue(texts(detail).contains("一只小熊猫离开竹林"));
		// The comment count is captured before publishing, so the later check can expect exactly
		// one more.
		String count = text(detail.getWindow().getDecorView(), R.id.activity_comment_textview);

		detail.findViewById(R.id.activity_comment_button).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// 没人登录：先登录，登录成功后打开发表评论，发表成功后评论数加一
		detail.findViewById(R.id.ib_detail_comment_edit_btn).performClick();
		assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// Delivering RESULT_OK for the login Intent is what makes the detail screen go on to open
		// the publish screen.
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
		// A non-negative request code shows that the publish screen was started for a result,
		// which is needed for the count update below.
		assertTrue("started for its result", forResult.requestCode >= 0);
		Intent publish = forResult.intent;
		assertEquals(CommentPublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(1039, publish.getIntExtra("contentId", 0));
		// Result code 1 is the publish screen's success answer, and it is expected to raise the
		// displayed count from n to n + 1.
		shadowOf(detail).receiveResult(publish, 1, new Intent());
		assertEquals(Integer.parseInt(count) + 1,
				Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.activity_comment_textview)));

		GridView categories = (GridView) root.findViewById(R.id.pull_refresh_grid);
		// A null view with position 0 and id 0 chooses the first category.
		categories.performItemClick(null, 0, 0);
		CinemaListActivity list = open(shadowOf(main).getNextStartedActivity(), CinemaListActivity.class);
		waitFor("the films of the category", () -> texts(list).contains("雪山救援"));
		assertTrue(texts(list).contains("正在热映"));
		// The pull listener is taken from the grid's private field so that a pull-up can be
		// triggered without a gesture.
		PullToRefreshBase.OnRefreshListener2<GridView> pull = ReflectionHelpers.getField(
				list.findViewById(R.id.pull_refresh_grid), "mOnRefreshListener2");
		// 上拉时服务器不在：下一次上拉要的还是第二页
		AppTestSupport.whileServerDown(() -> pull.onPullUpToRefresh(null),
				"the failed page", () -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(1, ReflectionHelpers.<Page>getField(list, "page").getCurrentPage());
		// This second pull asks for the next page again, and its films are appended to those
		// already shown.
		pull.onPullUpToRefresh(null);
		waitFor("the next page", () -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertTrue(texts(list).contains("城市之光"));
	}

	@Test
	public void topicOpensItsSectionsAndTheirItems() {
		MainActivity main = AppTestSupport.startApp();
		Fragment topic = channel(main, R.id.left_main_menu_topic);
		waitFor("the topics", () -> row(topic.getView(), "地铁新线开通") != null);
		assertNotNull(row(topic.getView(), "民生实事"));
		// The listener is called directly, so the pull-up loads the second page of topics.
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(
				topic.getView().findViewById(R.id.base_list_fragment_pulltorefresh_listview), "mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		waitFor("the next page of topics", () -> row(topic.getView(), "周末出游指南") != null);
		// A first-page topic is still present, so the second page was appended rather than
		// replacing the list.
		assertNotNull(row(topic.getView(), "民生实事"));
		tapRow(topic.getView(), "地铁新线开通");
		TopicSecontContentListActivity detail = open(shadowOf(main).getNextStartedActivity(),
				TopicSecontContentListActivity.class);
		View screen = detail.getWindow().getDecorView();
		waitFor("the sections", () -> row(screen, "地铁新线今日开通运营") != null);
		assertEquals("地铁新线开通", text(screen, R.id.activity_title_text_view));
		assertEquals("新线开通首日，市民争相体验。", text(screen, R.id.topic_second_top_intro_textview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_topic_content_image).getVisibility());
		assertNotNull(row(screen, "组图：地铁新线开通首日"));

		// 下拉刷新后内容还在
		((CustomListView) screen.findViewById(R.id.list_custom_secont_home)).setSelection(0);
		((CustomListView.OnRefreshListener) detail).onRefresh();
		// The loading layout going GONE marks the end of the reload, and the sections are then
		// checked to have survived it.
		waitFor("the reload", () -> screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		tapRow(screen, "地铁新线今日开通运营");
		Intent news = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		// 顶部大图打开推荐的文章
		screen.findViewById(R.id.iv_topic_second_image).performClick();
		Intent top = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), top.getComponent().getClassName());
		// The top image carries the recommended article's content id in the Intent it starts.
		assertEquals(1001, top.getIntExtra("contentId", 0));
	}

	@Test
	public void trafficListsReportsAndShowsARoad() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		Fragment traffic = channel(main, R.id.left_main_menu_traffic);
		// The two reports come from the two tabs' separate lists, and both lists are in the same
		// view tree, so one search covers both.
		waitFor("both tabs' reports", () -> row(traffic.getView(), "天府大道南延线拥堵") != null
				&& row(traffic.getView(), "蜀都大道夜间施工") != null);
		assertTrue(texts(traffic.getView()).contains("交通管制"));
		// The row's texts show the count field before the time, joined by '|'.
		assertTrue(texts((View) row(traffic.getView(), "天府大道南延线拥堵")[2]).contains("3|2024-05-20 08:10"));
		assertTrue(texts((View) row(traffic.getView(), "蜀都大道夜间施工")[2]).contains("施工|"));

		// 上拉到末页之后，显示着的路况照样点开自己
		ListView roads = (ListView) row(traffic.getView(), "天府大道南延线拥堵")[0];
		((TrafficContentFragment) roads.getOnItemClickListener()).onPullUpToRefresh(null);
		// A failure toast marks that no further page came back, which is the state in which the
		// shown rows must still respond to taps.
		waitFor("the end of the list", () -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
		tapRow(traffic.getView(), "天府大道南延线拥堵");
		Intent road = shadowOf(main).getNextStartedActivity();
		// The Intent carries the report's id under the detail screen's own key, 3 for this row.
		assertEquals(3, road.getIntExtra(TrafficDetailActivity.TRAFFICID, 0));
		TrafficDetailActivity detail = open(road, TrafficDetailActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.webView_deil_content);
		// Once the page URL has been loaded, the bridge call below has a page to feed.
		waitFor("the page", () -> "file:///android_asset/shownews.html".equals(shadowOf(page).getLastLoadedUrl()));
		// 页面加载完时在它自己的线程上调用 news.showContent()
		Thread bridge = new Thread(detail::showContent);
		// Starting the thread and then joining it makes showContent run to completion off the main
		// thread. The idle() that follows then runs whatever it posted back to the main looper.
		bridge.start();
		bridge.join();
		idle();
		// URLEncoder encodes in UTF-8, so the intro reaches setIntro percent-encoded, with any
		// space turned into '+'.
		assertEquals("javascript:setIntro('" + URLEncoder.encode("天府大道南延线发生追尾事故，请绕行。", "UTF-8") + "')",
				shadowOf(page).getLastLoadedUrl());

		traffic.getView().findViewById(R.id.rel_uploading_traffic).performClick();
		Intent tip = shadowOf(main).getNextStartedActivity();
		assertEquals(BaoliaoMainActivity.class.getName(), tip.getComponent().getClassName());
		// The tip screen is told which channel opened it through the "tag" extra.
		assertEquals("TrafficMainFragment", tip.getStringExtra("tag"));
	}

	@Test
	public void trafficRowsShowOnlyTheirOwnLabelAndTheReopenedChannelItsOwnPages() {
		MainActivity main = AppTestSupport.startApp();
		Fragment traffic = channel(main, R.id.left_main_menu_traffic);
		waitFor("the reports", () -> row(traffic.getView(), "天府大道南延线拥堵") != null);
		// 滚动时复用的行换成另一类路况，不留上一条的标签
		Object[] jam = row(traffic.getView(), "天府大道南延线拥堵");
		ListView roads = (ListView) jam[0];
		int clear = (Integer) row(traffic.getView(), "机场高速畅通")[1];
		// The jam row is passed back as convertView for the clear road's position, as a scrolling
		// list would reuse it. The exact string proves that no label from the jam row is left
		// behind.
		assertEquals("机场高速畅通|1|2024-05-20 08:20|", texts(roads.getAdapter().getView(clear, (View) jam[2], roads)));

		// 换个频道再回来：新频道显示自己的页，旧的页不留在界面里
		channel(main, R.id.left_main_menu_topic);
		// Choosing the menu again returns a new fragment, which must load both tabs on its own.
		Fragment again = channel(main, R.id.left_main_menu_traffic);
		waitFor("the reopened channel's reports", () -> row(again.getView(), "天府大道南延线拥堵") != null
				&& row(again.getView(), "蜀都大道夜间施工") != null);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// String.valueOf names the fragment in the failure message and also copes with null
			// entries in the list.
			assertFalse(String.valueOf(f), f instanceof TrafficContentFragment);
		}
	}

	@Test
	public void researchSingleVoteShowsNewResultsAndIsRemembered() {
		MainActivity main = AppTestSupport.startApp();
		Fragment research = channel(main, R.id.left_main_menu_research);
		// The whole window is searched because the vote rows are nested below the channel's own
		// view.
		View root = main.getWindow().getDecorView();
		waitFor("the votes", () -> row(root, "最美风光") != null);
		assertTrue(texts(research.getView()).contains("文体调查"));
		View vote = (View) row(root, "最美风光")[2];
		assertTrue(texts(vote).contains("已有40人投票"));
		assertTrue(texts(vote).contains("未投票"));
		CompoundButton town = null;
		for (CompoundButton option : views(vote, CompoundButton.class)) {
			if ("古镇".equals(option.getText().toString())) {
				town = option;
			}
		}
		// On a single-choice vote, clicking an option submits it at once, with no commit button.
		town.performClick();
		waitFor("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));

		Vote served = null;
		// The vote list is fetched again from the server, so the expected percentages are whatever
		// the server now reports rather than fixed numbers.
		for (Vote v : JsonParser.parseVotetList(CisApi.getVoteList(112, new Page(), new Rein()))) {
			if (v.getId() == 5) {
				served = v;
			}
		}
		View after = (View) row(root, "最美风光")[2];
		String shown = texts(after);
		assertTrue(shown, shown.contains("已有41人投票"));
		assertTrue(shown.contains("已投票"));
		for (VoteOption option : served.getOptionList()) {
			// Each option's title is followed directly by its percent and a '%' sign, so the
			// displayed results must match the served ones option by option.
			assertTrue(shown, shown.contains(option.getTitle() + "|" + option.getPercent() + "%"));
		}
		for (CompoundButton option : views(after, CompoundButton.class)) {
			// Once voted, every option button is disabled.
			assertFalse(option.isEnabled());
		}
		ArrayList<Vote> cast = new PandanewsUserVoteDAO(main).OpenDB().query();
		// The local store's newest record is this vote, id 5.
		assertEquals("5", cast.get(cast.size() - 1).getVoteid());

		// 下一次投票时连不上服务器：报失败，不记为已投
		CompoundButton half = null;
		for (CompoundButton option : views((View) row(root, "城市马拉松")[2], CompoundButton.class)) {
			if ("半程".equals(option.getText().toString())) {
				half = option;
			}
		}
		// An effectively final copy is needed because the lambda cannot capture half, which is
		// assigned inside the loop.
		CompoundButton halfMarathon = half;
		AppTestSupport.whileServerDown(() -> halfMarathon.performClick(),
				"the vote to end", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("投票失败", ShadowToast.getTextOfLatestToast());
		// The number of recorded votes is unchanged, so a failed submit leaves nothing behind
		// locally.
		assertEquals(cast.size(), new PandanewsUserVoteDAO(main).OpenDB().query().size());
	}

	@Test
	public void researchMultipleVoteRefusesAnEmptyCommit() {
		MainActivity main = AppTestSupport.startApp();
		channel(main, R.id.left_main_menu_research);
		View root = main.getWindow().getDecorView();
		waitFor("the votes", () -> row(root, "社区食堂") != null);
		View vote = (View) row(root, "社区食堂")[2];
		// Nothing is ticked yet, so the commit is refused with a toast before any request is made.
		vote.findViewById(R.id.commit).performClick();
		assertEquals("选项不能为空,请选择投票选项", ShadowToast.getTextOfLatestToast());

		// 另一个多选投票也勾了一项：各自提交各自的选项
		View weekend = (View) row(root, "周末去哪儿")[2];
		for (CompoundButton option : views(weekend, CompoundButton.class)) {
			if ("公园".equals(option.getText().toString())) {
				option.performClick();
			}
		}
		// Every option except one is ticked on this vote, while the other vote keeps only its own
		// single choice.
		for (CompoundButton option : views(vote, CompoundButton.class)) {
			if (!"送餐上门".equals(option.getText().toString())) {
				option.performClick();
			}
		}
		vote.findViewById(R.id.commit).performClick();
		waitFor("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		String shown = texts((View) row(root, "社区食堂")[2]);
		assertTrue(shown, shown.contains("已有81人投票") && shown.contains("已投票"));
		// Toasts are cleared so that the next wait cannot be satisfied by the first vote's success
		// message.
		ShadowToast.reset();
		weekend.findViewById(R.id.commit).performClick();
		waitFor("the second vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		shown = texts((View) row(root, "周末去哪儿")[2]);
		assertTrue(shown, shown.contains("已有31人投票") && shown.contains("已投票"));

		// 详情链接打开相关内容
		((View) row(root, "社区食堂")[2]).findViewById(R.id.detail).performClick();
		Intent related = shadowOf(main).getNextStartedActivity();
		// The detail link starts a screen with the related content's id.
		assertEquals(1012, related.getIntExtra("contentId", 0));

		// 换到别的频道：投票页随调查频道一起走，不留在 Activity 里
		channel(main, R.id.left_main_menu_gallery);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// After the channel switch, no vote fragment may remain in the activity's fragment
			// manager.
			assertFalse(f instanceof ResearchContentFragment);
		}
	}
}
