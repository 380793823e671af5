/*
 * Exercises the right-hand user-centre menu and each screen it opens: login and registration,
 * password change, the stored favourites and history lists, the about screen and the scan result.
 * Before every test, openUserCentre starts the app and opens the menu, keeping main and the menu's
 * view in fields the helpers tap and read. tap fires a menu entry and next builds the started
 * activity from the captured Intent. Server replies arrive asynchronously, so their toasts are
 * awaited with toast. Checks a screen makes before sending are read at once from the latest toast.
 */
package com.torvevo.pandanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.ContentService;
import com.torvevo.pandanews.database.HistoryService;
import com.torvevo.pandanews.util.Rein;
import com.torvevo.pandanews.view.capture.CaptureScanner;
import com.torvevo.pandanews.view.capture.activity.ResultActivity;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.main.MyCollection;
import com.torvevo.pandanews.view.main.MyHistory;
import com.torvevo.pandanews.view.news.NewsDetailActivity;
import com.torvevo.pandanews.view.set.AboutUsActivity;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.view.user.UserUploadPwsActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 用户中心（右侧菜单）和它打开的页面：登录、注册、修改密码、我的收藏、我的历史、关于我们、扫码结果。
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Both fields are set fresh in openUserCentre before each test. menu is the root view of the
	 * user-centre fragment, so entry ids are looked up in it rather than in the activity.
	 */
	private MainActivity main;
	private View menu;

	@Before
	public void openUserCentre() {
		main = AppTestSupport.startApp();
		main.findViewById(R.id.main_user_center_button).performClick();
		// The menu must be showing before its fragment view is read.
		assertTrue(MainActivity.sm.isSecondaryMenuShowing());
		menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_right_user_center).getView();
	}

	/** Taps a user-centre entry and opens the screen it starts. */
	private <T extends Activity> T tap(int entryId, Class<T> type) {
		menu.findViewById(entryId).performClick();
		return next(main, type);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// With nothing started this throws on the null Intent, and with the wrong screen it fails
		// the assertion, in both cases before any activity is built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		// showedToast searches every toast shown so far, not only the latest, so a later toast
		// can't mask the expected one. waitFor keeps polling until the reply produces it.
		AppTestSupport.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
	}

	/**
	 * Types the credentials and presses login without waiting; callers wait for a toast or for
	 * finishing, as their case needs.
	 */
	private UserLoginActivity login(String name, String password) {
		UserLoginActivity login = tap(R.id.right_user_center_login, UserLoginActivity.class);
		type(login, R.id.et_username, name);
		type(login, R.id.et_psw, password);
		login.findViewById(R.id.btn_user_login).performClick();
		return login;
	}

	@Test
	public void userCentreShowsLoginStateAndOpensItsScreens() {
		// While logged out, the state reads 未登录 and the change-password entry is hidden.
		assertEquals("未登录", ((TextView) menu.findViewById(R.id.right_user_center_state)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.right_user_center_change_pwd).getVisibility());
		// Register and login open the same UserLoginActivity in two modes, told apart by the title
		// and by which layout is visible.
		UserLoginActivity register = tap(R.id.right_user_center_register, UserLoginActivity.class);
		assertEquals("用户注册", text(register, R.id.activity_title_text_view));
		assertEquals(View.VISIBLE, register.findViewById(R.id.linear_layout_regist).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.linear_layout_loading).getVisibility());
		assertEquals("用户登录", text(tap(R.id.right_user_center_login, UserLoginActivity.class),
				R.id.activity_title_text_view));
		tap(R.id.right_user_center_collection, MyCollection.class);
		tap(R.id.right_user_center_history, MyHistory.class);
		tap(R.id.right_user_center_about, AboutUsActivity.class);
		tap(R.id.right_user_center_scan, ResultActivity.class);
	}

	@Test
	public void loginStoresUserBroadcastsAndFillsSavedDataOnAutoLogin() {
		UserLoginActivity login = login("test", "654321");
		toast("用户名或密码错误");
		// A wrong password keeps the screen open. The anonymous button stays hidden because this
		// login did not come with the tips-module extra used in tipModuleOffersAnonymousLogin.
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.btn_user_anonymity).getVisibility());

		type(login, R.id.et_psw, "123456");
		login.findViewById(R.id.btn_user_login).performClick();
		AppTestSupport.waitFor("the login to return", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// SharedUser reads back what the login stored: user id 1 for the account test, with its
		// name and password.
		User saved = new SharedUser(login).readUserInfo();
		assertEquals("1", saved.getUserId());
		assertEquals("test", saved.getUsername());
		assertEquals("123456", saved.getPassword());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> UserLoginActivity.ACTION_LOGIN_SUCCESS.equals(i.getAction())));
		// Idling the main looper runs the queued work, so the menu's state text, login entry and
		// change-password entry have caught up before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已登录：test", ((TextView) menu.findViewById(R.id.right_user_center_state)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.right_user_center_login).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.right_user_center_change_pwd).getVisibility());

		// 自动登录：勾选后填入保存的用户名和密码
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((CheckBox) again.findViewById(R.id.cb_auto_login)).setChecked(true);
		// These are checked right after ticking the box, so the saved values are filled in
		// synchronously.
		assertEquals("test", text(again, R.id.et_username));
		assertEquals("123456", text(again, R.id.et_psw));
	}

	@Test
	public void tipModuleOffersAnonymousLogin() {
		// BaoliaoMainActivity asks for a login this way
		Intent fromTips = new Intent(main, UserLoginActivity.class).putExtra("from", "baoliao");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, fromTips).setup().get();
		View anonymous = login.findViewById(R.id.btn_user_anonymity);
		assertEquals(View.VISIBLE, anonymous.getVisibility());
		// The anonymous login finishes at once with RESULT_OK and marks the shared User as
		// anonymous with id 0.
		anonymous.performClick();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(User.getInstance().isAnonymity());
		assertEquals("0", User.getInstance().getUserId());
	}

	@Test
	public void registerGivesTheMessageOfEachCode() {
		// The low eight digits of nanoTime, as in reg12345678, give each run a fresh name so
		// reruns don't collide with accounts already registered.
		String name = "reg" + System.nanoTime() % 100000000;
		UserLoginActivity register = tap(R.id.right_user_center_register, UserLoginActivity.class);
		type(register, R.id.et_username_register, name);
		type(register, R.id.et_user_email, "reader@example.com");
		type(register, R.id.et_psw_register, "abc123");
		type(register, R.id.et_repeat_psw_register, "abc123");
		register.findViewById(R.id.btn_user_register).performClick();
		toast("注册成功!"); // 000
		// On success the layout named linear_layout_loading becomes visible and the login name
		// field holds the new name.
		assertEquals(View.VISIBLE, register.findViewById(R.id.linear_layout_loading).getVisibility());
		assertEquals(name, text(register, R.id.et_username));

		// Sending the same name a second time must be refused as a duplicate.
		register.findViewById(R.id.btn_user_register).performClick();
		toast("用户名已存在!"); // 002
		// An empty name is not refused locally here; it reaches the server, and the toast is the
		// server's text.
		type(register, R.id.et_username_register, "");
		register.findViewById(R.id.btn_user_register).performClick();
		toast("用户名不能为空"); // 001: the server's message
	}

	@Test
	public void refusedInputsSendNothing() {
		UserLoginActivity register = tap(R.id.right_user_center_register, UserLoginActivity.class);
		type(register, R.id.et_username_register, "newreader");
		type(register, R.id.et_user_email, "reader@example");
		type(register, R.id.et_psw_register, "abc123");
		type(register, R.id.et_repeat_psw_register, "abc123");
		register.findViewById(R.id.btn_user_register).performClick();
		// Each refusal is read straight from the latest toast without waiting, so these checks run
		// before any request is sent.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_user_email, "reader@example.com");
		type(register, R.id.et_repeat_psw_register, "abc124");
		register.findViewById(R.id.btn_user_register).performClick();
		assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		UserLoginActivity login = login("test", "12345");
		// A five-character password is refused locally: no dialog of any kind opens and the screen
		// stays.
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void changePasswordReturnsToLoginWithTheName() {
		String name = "pwd" + System.nanoTime() % 100000000;
		// Registers a fresh account directly through CisApi, passing the name through
		// CisApi.baseChange, before any screen is involved.
		assertTrue(JsonParser.isSucessful(CisApi.user_register(CisApi.baseChange(name), "abc123", "p@example.com", new Rein())));
		// Logs in through the screen so the menu offers change-password; the idle that follows
		// lets the menu update.
		AppTestSupport.waitFor("the login", login(name, "abc123")::isFinishing);
		shadowOf(Looper.getMainLooper()).idle();

		UserUploadPwsActivity change = tap(R.id.right_user_center_change_pwd, UserUploadPwsActivity.class);
		type(change, R.id.et_old_psw, "abc123");
		type(change, R.id.et_new_psw, "xyz789");
		type(change, R.id.et_new_repeat_psw, "xyz780");
		change.findViewById(R.id.btn_upload_pwd_submit).performClick();
		// A repeat that differs from the new password is refused before sending.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_new_repeat_psw, "xyz789");
		change.findViewById(R.id.btn_upload_pwd_submit).performClick();
		AppTestSupport.waitFor("the change", change::isFinishing);
		toast("密码修改成功");
		// After success the change screen finishes, toasts the success text and starts the login
		// screen with the name filled in.
		UserLoginActivity login = next(change, UserLoginActivity.class);
		assertEquals(name, text(login, R.id.et_username));
		// Logging in through CisApi with the new password confirms the server stored it.
		assertTrue(JsonParser.isSucessful(CisApi.user_login(CisApi.baseChange(name), "xyz789", new Rein())));
	}

	private static int rows(ListView list) {
		// Counts the data rows only, leaving out header views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Long-presses a row and picks an entry of its context menu. */
	private static void contextMenu(ListView list, int row, int entry) {
		// getChildAt takes an index among the views on screen, so the header count is added and
		// the first visible position subtracted. For data row 0, with one header and nothing
		// scrolled off, this is child 1.
		list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition()).performLongClick();
		// The long press shows the context menu as an AlertDialog. clickOnItem picks the entry by
		// index, and idling runs any work the pick queued.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lists two stored rows (newest first), opens one, deletes one, deletes all. */
	private void listOpenDelete(int entryId, Class<? extends FragmentActivity> screen, String tag,
			java.util.function.LongSupplier stored) {
		// stored reports how many rows the backing table holds, so each delete is checked both on
		// screen and in storage.
		FragmentActivity activity = tap(entryId, screen);
		// The list lives in the fragment the screen adds under the given tag.
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.favorite_list_view);
		AppTestSupport.waitFor("the stored rows", () -> rows(list) == 2);
		Content top = (Content) list.getItemAtPosition(list.getHeaderViewsCount());
		// 1003 was inserted after 1001, so seeing it first shows the list sorts newest first.
		assertEquals(1003, top.getId());
		assertEquals("城区新增三座城市公园", top.getTitle());

		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003, detail.getIntExtra("contentId", 0));

		contextMenu(list, 0, 0); // 删除此项
		assertEquals(1, rows(list));
		assertEquals(1L, stored.getAsLong());
		// Once the top row is deleted, 1001 becomes data row 0, so the second long press can
		// target row 0 again.
		assertEquals(1001, ((Content) list.getItemAtPosition(list.getHeaderViewsCount())).getId());
		contextMenu(list, 0, 1); // 删除全部
		assertEquals(0, rows(list));
		assertEquals(0L, stored.getAsLong());
	}

	private static Content content(int id, String title) {
		Content c = new Content();
		c.setId(id);
		c.setTitle(title);
		// The minimum Content the lists show: an id, a title and a type of 1.
		c.setType(1);
		return c;
	}

	@Test
	public void myCollectionListsOpensAndDeletes() throws Exception {
		// 详情页收藏时这样写入
		ContentService favourites = new ContentService(main);
		// Rows go in oldest first, 1001 then 1003, the order listOpenDelete relies on.
		favourites.insert(content(1001, "地铁新线今日开通运营"));
		favourites.insert(content(1003, "城区新增三座城市公园"));
		listOpenDelete(R.id.right_user_center_collection, MyCollection.class, "collectionMain", favourites::getCount);
	}

	@Test
	public void myHistoryListsOpensAndDeletes() throws Exception {
		// History is filled the same way through HistoryService, so both screens run the same
		// checks.
		HistoryService history = new HistoryService(main);
		history.insert(content(1001, "地铁新线今日开通运营"));
		history.insert(content(1003, "城区新增三座城市公园"));
		listOpenDelete(R.id.right_user_center_history, MyHistory.class, "history", history::getCount);
	}

	@Test
	public void aboutUsShowsTheVersionName() throws Exception {
		AboutUsActivity about = tap(R.id.right_user_center_about, AboutUsActivity.class);
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		// The package's version name is pinned to 1.0, and the screen must show the same text.
		assertEquals("1.0", version);
		assertEquals(version, text(about, R.id.version_name));
	}

	@Test
	public void scanShowsCopiesAndOpensTheCode() {
		String link = "https://News.Example.org/Share/Panda?Id=1004";
		// The scan result is supplied through the system property named by
		// CaptureScanner.SCAN_PROPERTY. The finally clears it so it can't reach other tests in the
		// same JVM.
		System.setProperty(CaptureScanner.SCAN_PROPERTY, link);
		try {
			ResultActivity result = tap(R.id.right_user_center_scan, ResultActivity.class);
			// A link is shown after the 网址 prefix with its case kept. Copy puts the bare link on
			// the clipboard, and the link button starts an ACTION_VIEW for it.
			assertEquals("网址：" + link, text(result, R.id.code_result_textView));
			result.findViewById(R.id.zxing_copy_button).performClick();
			assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
			ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			result.findViewById(R.id.zxing_link_button).performClick();
			Intent view = shadowOf(result).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
			result.findViewById(R.id.btn_home).performClick();
			assertTrue(result.isFinishing());

			System.setProperty(CaptureScanner.SCAN_PROPERTY, "PANDA-2024");
			ResultActivity plain = tap(R.id.right_user_center_scan, ResultActivity.class);
			// Plain text gets the 文本 prefix with no space after the colon, and the link button is
			// hidden.
			assertEquals("文本:PANDA-2024", text(plain, R.id.code_result_textView));
			assertEquals(View.GONE, plain.findViewById(R.id.zxing_link_button).getVisibility());
		} finally {
			System.clearProperty(CaptureScanner.SCAN_PROPERTY);
		}
	}
}
