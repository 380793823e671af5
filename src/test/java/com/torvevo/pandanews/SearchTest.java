/*
 * Drives the search flow under Robolectric. The title-bar button opens SearchActivity, whose
 * KeywordsFlow floats hot words. A tapped or typed keyword starts SearchListActivity, whose
 * pull-to-refresh list pages results and opens NewsDetailActivity. Each test starts the app
 * through AppTestSupport.startApp, captures the Intent a screen fires with getNextStartedActivity,
 * and builds the next activity from it, because Robolectric records started activities without
 * launching them. Loaded data appears asynchronously, so checks on it wait through
 * AppTestSupport.waitFor, and timed behaviour is driven by idling the main Looper for a Duration.
 */
package com.torvevo.pandanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.HotWord;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.search.SearchActivity;
import com.torvevo.pandanews.view.search.SearchListActivity;
import com.torvevo.pandanews.view.search.utilsview.KeywordsFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * 搜索：标题栏的搜索按钮、飘动的热词、搜索结果的分页和打开详情。
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Counts only the rows of the adapter wrapped by HeaderViewListAdapter, so header views are
	 * left out. Before the first page arrives the list has no adapter and the count is 0, which
	 * lets waitFor poll this from the start.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Pull-up: the list hands a drag released past its last row to its refresh listener. */
	private static void pullUp(PullToRefreshListView ptr) {
		// A real drag can't be reproduced here, so this reads the listener the list keeps in its
		// private mOnRefreshListener2 field and calls it directly. The helper therefore depends on
		// that field name inside the pull-to-refresh library.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(ptr, "mOnRefreshListener2").onPullUpToRefresh(ptr);
	}

	/**
	 * Same reflective call as pullUp, for a drag past the top, which the tests expect to reload
	 * the first page.
	 */
	private static void pullDown(PullToRefreshListView ptr) {
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(ptr, "mOnRefreshListener2").onPullDownToRefresh(ptr);
	}

	/**
	 * Returns only the activity; tests that must later pause or destroy the screen use
	 * searchScreen to get its controller.
	 */
	private static SearchActivity openSearch() {
		return searchScreen().get();
	}

	/**
	 * Opens search the way a user does, by clicking the title-bar button. It checks that the
	 * Intent targets SearchActivity, then runs that Intent through create, start and resume with
	 * setup().
	 */
	private static ActivityController<SearchActivity> searchScreen() {
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.main_search_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup();
	}

	@Test
	public void hotWordsFloatAndTypedWordListsPagesAndOpensDetail() throws Exception {
		SearchActivity search = openSearch();
		KeywordsFlow flow = (KeywordsFlow) search.findViewById(R.id.keywordsflow);
		// Hot words load asynchronously, so the flow has no children until they arrive.
		AppTestSupport.waitFor("the hot words", () -> flow.getChildCount() > 0);
		Set<String> served = new HashSet<String>();
		// Fetches the hot-word list directly through CisApi and JsonParser, so each floating word
		// can be checked against what is currently served rather than against a fixed list.
		for (HotWord w : JsonParser.getJsonHotWord(CisApi.get_searchwordlist(15, new Rein()))) {
			served.add(w.getWord());
		}
		// Keeps the first word view so that, after the rotation, the test can tell whether a new
		// view replaced it.
		TextView word = (TextView) flow.getChildAt(0);
		for (int i = 0; i < flow.getChildCount(); i++) {
			assertTrue(served.contains(((TextView) flow.getChildAt(i)).getText().toString()));
		}
		// 点热词打开以它为关键词的结果页
		word.performClick();
		// Tapping a hot word must start the results screen with that word in the keyword extra.
		assertEquals(word.getText().toString(),
				shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
		// 5 秒后换一批
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// assertNotSame compares view identity, so it passes when the flow rebuilt its children
		// even if some words came back.
		assertNotSame(word, flow.getChildAt(0));

		((EditText) search.findViewById(R.id.et_search_key)).setText("熊猫");
		// A typed keyword goes through the same button, and the Intent must carry the text
		// unchanged.
		search.findViewById(R.id.btn_select).performClick();
		Intent typed = shadowOf(search).getNextStartedActivity();
		assertEquals("熊猫", typed.getStringExtra("keyword"));
		// The results screen is built from the captured Intent, so it sees exactly the extras the
		// search screen set.
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, typed).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) results.findViewById(R.id.prflist_select_list);
		ListView list = ptr.getRefreshableView();
		AppTestSupport.waitFor("the first page", () -> rows(list) == 10);
		// Header views sit before the data rows, so the first result is at getHeaderViewsCount(),
		// not at 0.
		Content first = (Content) list.getItemAtPosition(list.getHeaderViewsCount());

		// 上拉：第二页接在第一页后面（共 12 条）
		pullUp(ptr);
		AppTestSupport.waitFor("the second page", () -> rows(list) == 12);
		// The second page brings the total from 10 to 12. The first row keeping its id shows the
		// page was appended rather than replacing the list.
		assertEquals(first.getId(), ((Content) list.getItemAtPosition(list.getHeaderViewsCount())).getId());
		// All 12 rows must contain the keyword; the title is passed as the failure message, so a
		// mismatch names the offending row.
		for (int i = 0; i < 12; i++) {
			Content c = (Content) list.getItemAtPosition(list.getHeaderViewsCount() + i);
			assertTrue(c.getTitle(), c.getTitle().contains("熊猫"));
		}

		// Clicks data row 11, the last one, so the opened detail comes from the second page.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 11);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		Content last = (Content) list.getItemAtPosition(list.getHeaderViewsCount() + 11);
		// The detail screen receives the row's id in contentId; the default 0 would only appear if
		// the extra were missing.
		assertEquals(last.getId(), detail.getIntExtra("contentId", 0));
	}

	@Test
	public void failedPageKeepsTheResultsAndPullDownReloads() throws Exception {
		SearchActivity search = openSearch();
		// Builds the results screen straight from an Intent with the keyword extra, skipping the
		// typing step.
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class,
				new Intent(search, SearchListActivity.class).putExtra("keyword", "熊猫")).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) results.findViewById(R.id.prflist_select_list);
		ListView list = ptr.getRefreshableView();
		// The loading layout going GONE marks the end of a request, success or failure, and is the
		// only signal a failed page gives.
		View loading = results.findViewById(R.id.loading_layout_hot_select_list);
		AppTestSupport.waitFor("the first page", () -> rows(list) == 10);

		// 上拉时连不上服务器：提示网络异常，已显示的结果还在，页码不前进
		AppTestSupport.whileServerDown(() -> pullUp(ptr),
				"the failed page", () -> loading.getVisibility() == View.GONE);
		// After the failure the network-error toast shows and the 10 rows stay. The next pull-up
		// then yields 12, which shows the page number did not advance on the failed request.
		assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(list));
		pullUp(ptr);
		AppTestSupport.waitFor("the second page", () -> rows(list) == 12);

		// 下拉刷新后、新数据到来之前滑动列表：不出错，随后显示第一页
		list.requestLayout();
		// The list needs a measure and layout pass before it has child views to scroll. 480 by 300
		// gives it a fixed size, so scrollListBy(300) moves a full screen height.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 300);
		// scrollListBy runs before waitFor lets the reload complete, so it acts on the list
		// exactly as pullDown left it.
		pullDown(ptr);
		list.scrollListBy(300);
		AppTestSupport.waitFor("the first page again", () -> rows(list) == 10);
	}

	@Test
	public void hotWordShuffleStopsWhenTheScreenCloses() {
		// The controller is kept so the screen can be driven through pause, stop and destroy.
		ActivityController<SearchActivity> screen = searchScreen();
		KeywordsFlow flow = (KeywordsFlow) screen.get().findViewById(R.id.keywordsflow);
		AppTestSupport.waitFor("the hot words", () -> flow.getChildCount() > 0);
		View word = flow.getChildAt(0);
		screen.get().findViewById(R.id.ib_search_back).performClick();
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// After back and destroy, six idle seconds must leave the same first child, so no rotation
		// is still scheduled for the closed screen.
		assertSame(word, flow.getChildAt(0));

		// 界面显示后、热词回来之前就按返回离开：热词回来后也不开始轮换
		ActivityController<SearchActivity> early = Robolectric.buildActivity(SearchActivity.class,
				screen.getIntent()).create();
		KeywordsFlow late = (KeywordsFlow) early.get().findViewById(R.id.keywordsflow);
		// Only create() ran, so no layout pass reaches the flow; laying it out by hand at 480 by
		// 400 gives it a size to place words in.
		late.layout(0, 0, 480, 400);
		early.get().findViewById(R.id.ib_search_back).performClick();
		early.destroy();
		// The view is looked up after destroy; the destroyed activity's view tree can still be
		// read here.
		View loading = early.get().findViewById(R.id.loading_layout_hotkey);
		// The loading layout hiding marks the late hot-word reply. The first child read after it
		// must survive six idle seconds, showing that the late reply did not start the rotation.
		AppTestSupport.waitFor("the late hot words", () -> loading.getVisibility() == View.GONE);
		View first = late.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertSame(first, late.getChildAt(0));
	}

	@Test
	public void searchWithoutMatchShowsTheEmptyView() {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.et_search_key)).setText("开");
		search.findViewById(R.id.btn_select).performClick();
		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.prflist_select_list)).getRefreshableView();
		// The first search must return rows, so the later empty result is a visible change from a
		// filled list.
		AppTestSupport.waitFor("the results", () -> rows(list) > 0);
		((EditText) results.findViewById(R.id.et_search_key)).setText("火锅");
		// Searching again from the results screen reuses its list. For a keyword with no match,
		// the screen toasts the load-failure text, drops to 0 rows and shows its empty view with
		// the no-results text.
		results.findViewById(R.id.btn_select).performClick();
		AppTestSupport.waitFor("no results", () -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
		assertEquals("暂无搜索内容", ((TextView) list.getEmptyView()).getText().toString());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	@Test
	public void emptyKeywordIsRefused() {
		SearchActivity search = openSearch();
		// With the box empty, the button only toasts the prompt and starts nothing, so
		// getNextStartedActivity returns null.
		search.findViewById(R.id.btn_select).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class,
				new Intent(search, SearchListActivity.class).putExtra("keyword", "地铁")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.prflist_select_list)).getRefreshableView();
		AppTestSupport.waitFor("the results", () -> rows(list) > 0);
		((EditText) results.findViewById(R.id.et_search_key)).setText("");
		// On the results screen an empty keyword gives the same prompt, and the list that held
		// results is left with 0 rows.
		results.findViewById(R.id.btn_select).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}
}
