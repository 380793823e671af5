/*
 * Robolectric tests that drive the tip module end to end. Each test starts the whole app through
 * AppTestSupport, chooses the menu entry, builds the activity that was started, and then works its
 * tabs against the test server. setUp resets the user singleton, hands UploadService's binder to
 * bindService, and registers MediaStoreStandIn under the "media" authority; tests set its static
 * paths and read its scanned field to play the device's media library and camera. Activities the
 * module starts for a result are either built by hand from the captured intent or answered
 * directly with receiveResult. Slow work is awaited with waitFor.
 */
package com.torvevo.pandanews;

import static com.torvevo.pandanews.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevo.pandanews.view.album.AlbumImagerActivity;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.ContentListFragment;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoLiaoDetailActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.activity.BaoliaoMainActivity;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadFile;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;
import com.torvevo.pandanews.view.pandtvbaoliao.db.UploadTaskDao;
import com.torvevo.pandanews.view.pandtvbaoliao.service.UploadService;
import com.torvevo.pandanews.view.user.User;
import com.torvevo.pandanews.view.user.UserLoginActivity;
import com.torvevo.pandanews.widget.VolumeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

/**
 * 爆料模块：从应用的左侧菜单打开，写报料、附件、草稿、上传、我的爆料、全部报料和详情，对着服务端替身。
 */
@RunWith(RobolectricTestRunner.class)
public class BaoliaoTest {

	/**
	 * home is the module activity under test. homeController is kept so that a test can pause and
	 * resume it.
	 */
	private BaoliaoMainActivity home;
	private ActivityController<BaoliaoMainActivity> homeController;

	@Before
	public void setUp() {
		// The JVM keeps the user singleton between tests, so each test starts logged out and not
		// anonymous.
		User.clear();
		User.getInstance().setAnonymity(false);
		// 宿主绑定上传服务时交出的binder
		Application app = RuntimeEnvironment.getApplication();
		// When the module binds UploadService it receives a binder from a service set up here,
		// without a real service start.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
				Robolectric.setupService(UploadService.class).onBind(null));
		// paths is static and survives between tests, so it is emptied here; each test that needs
		// media entries sets it again.
		MediaStoreStandIn.paths = new String[0];
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** 从应用启动，左侧菜单点爆料 */
	private BaoliaoMainActivity openFromMenu() {
		MainActivity main = AppTestSupport.startApp();
		AppTestSupport.chooseMenu(main, R.id.left_main_menu_baoliao);
		// Waits until MainActivity has started some activity, then checks that the activity is the
		// tip module before building it from the same intent.
		waitFor("the tip module to start", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BaoliaoMainActivity.class.getName(), next.getComponent().getClassName());
		homeController = Robolectric.buildActivity(BaoliaoMainActivity.class, next).setup();
		return homeController.get();
	}

	/** 模块要求登录时，在登录页用test/123456登录，并把结果交回 */
	private void login() {
		// The module asked for the login screen for a result when it opened; that request is taken
		// from the queue here.
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("test");
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.btn_user_login).performClick();
		// The login runs against the server in the background, so the test waits until the login
		// screen finishes itself.
		waitFor("the login", login::isFinishing);
		// Hands the result back to the module, as the system would on return, so it carries on as
		// logged in.
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private View tab(String tag) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
		// Fails with the tag as its message if the tab's fragment was never created.
		assertNotNull(tag, f);
		return f.getView();
	}

	/** 报料页：等标签加载完，选第一个标签 */
	private View writeForm(String text, boolean chooseTag) {
		View form = tab(BaoliaoMainActivity.TAB_TAG_BAOLIAO);
		GridView tags = (GridView) form.findViewById(R.id.tags_grid);
		// Tags come from the server, so the grid is empty until they load.
		waitFor("the tags", () -> tags.getChildCount() > 0);
		if (chooseTag) {
			((CheckBox) tags.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
		}
		((EditText) form.findViewById(R.id.messageEdit)).setText(text);
		return form;
	}

	/** 点附件按钮，在来源对话框里选一项，返回报料页请求的宿主界面 */
	private IntentForResult chooseSource(View button, int item) {
		button.performClick();
		idle();
		// The source dialog is the most recent AlertDialog; item is the row index in its list.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
		// Returns the activity the module asked for, or null if the choice started nothing.
		return shadowOf(home).getNextStartedActivityForResult();
	}

	private static File file(String name, int size) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		byte[] bytes = new byte[size];
		// The bytes come from a generator seeded with the size, so two files of the same size have
		// the same content.
		new Random(size).nextBytes(bytes);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	/** 宿主相机拍出的照片：噪点图，远大于30KB */
	private static void photo(File f) throws IOException {
		// Parent folders such as DCIM/Camera may not exist yet in the test's external storage.
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(1);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 600; x++) {
				// Random pixels compress badly, so the JPEG stays large.
				img.setRGB(x, y, r.nextInt());
			}
		}
		ImageIO.write(img, "jpg", f);
	}

	@Test
	public void openAsksLoginOnceThenAnonymousUserStays() {
		home = openFromMenu();
		// 标签：全部报料、爆料、我的爆料、草稿(Robolectric的TabHost把标签放在TabHost自己里)
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		assertEquals(BaoliaoMainActivity.TAB_TAG_BAOLIAO, tabs.getCurrentTabTag());
		assertEquals("全部报料", tabTitle(tabs, BaoliaoMainActivity.TAB_TAG_HOME));
		assertEquals("我的爆料", tabTitle(tabs, BaoliaoMainActivity.TAB_TAG_MYBAOLIAO));
		assertEquals("草稿", tabTitle(tabs, BaoliaoMainActivity.TAB_TAG_DRAFTS));

		// Opening the module asks for login once; this test answers with the anonymous button in
		// place of a password.
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked.intent).setup().get();
		View anonymous = login.findViewById(R.id.btn_user_anonymity);
		assertEquals(View.VISIBLE, anonymous.getVisibility());
		anonymous.performClick();
		// The anonymous button finishes the login screen at once and marks the user as anonymous.
		assertTrue(login.isFinishing());
		assertTrue(User.getInstance().isAnonymity());

		// 匿名用户没有登录：已上传页给出登录按钮
		home.setCurrentTab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO);
		idle();
		tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO).findViewById(R.id.my_baoliao_tab_uploaded).performClick();
		idle();
		// The uploaded list needs a real account, so for the anonymous user the tab shows a login
		// button in place of the list.
		assertEquals(View.VISIBLE, tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO).findViewById(R.id.login_btn).getVisibility());

		// 匿名用户再次打开，不再被送去登录
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// Built with no intent; the anonymous flag set above is still in the singleton, so no
		// login is requested.
		BaoliaoMainActivity again = Robolectric.buildActivity(BaoliaoMainActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static String tabTitle(TabHost tabs, String tag) {
		// The indicator view of each tab's spec holds the title in R.id.tab_title.
		View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
		return ((TextView) indicator.findViewById(R.id.tab_title)).getText().toString();
	}

	@Test
	public void emptyTextOrNoTagIsRefused() {
		home = openFromMenu();
		login();
		// A tag is chosen but the text is empty, so the text check is the one that fails first.
		View form = writeForm("", true);
		form.findViewById(R.id.btn_biaoliao_submit).performClick();
		assertEquals("请填写报料文字", ShadowToast.getTextOfLatestToast());
		((CheckBox) ((GridView) form.findViewById(R.id.tags_grid)).getChildAt(0).findViewById(R.id.checkbox))
				.setChecked(false);
		((EditText) form.findViewById(R.id.messageEdit)).setText("没有标签的报料");
		form.findViewById(R.id.btn_biaoliao_submit).performClick();
		// With text filled in and the only checked tag cleared, the tag check fails.
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkedTagScrolledOutOfSightIsTheOnlyOneShownChecked() {
		home = openFromMenu();
		login();
		GridView tags = (GridView) writeForm("标签", true).findViewById(R.id.tags_grid);
		// The label of the tag checked by writeForm.
		String chosen = ((CheckBox) tags.getChildAt(0).findViewById(R.id.checkbox)).getText().toString();
		// 标签比格子多：滚到底，第一行的格子被后面的标签重用
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of half a grid height move the first row out of sight, so its cell is
			// reused for later tags.
			tags.scrollListBy(tags.getHeight() / 2);
			idle();
		}
		assertTrue(tags.getFirstVisiblePosition() > 0);
		for (int i = 0; i < tags.getChildCount(); i++) {
			CheckBox box = (CheckBox) tags.getChildAt(i).findViewById(R.id.checkbox);
			// Each visible box must be checked exactly when its label is the chosen one; the label
			// is used as the assertion message.
			assertEquals(box.getText().toString(), chosen.equals(box.getText().toString()), box.isChecked());
		}
	}

	@Test
	public void attachmentPreviewPlaysTheVideoOrDeletesItAndLimitsApply() throws Exception {
		home = openFromMenu();
		login();
		View form = writeForm("附件", false);
		ViewGroup files = (ViewGroup) form.findViewById(R.id.selected_file_layout);
		// 1000 bytes of data: only the file path and extension matter to this test.
		File clip = file("preview.mp4", 1000);
		// Item 1 of the video source dialog picks an existing file.
		IntentForResult video = chooseSource(form.findViewById(R.id.videoBtn), 1);
		shadowOf(home).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		idle();
		// One video is already attached, so a second click is refused with the limit toast.
		form.findViewById(R.id.videoBtn).performClick();
		assertEquals("视频最多支持1个", ShadowToast.getTextOfLatestToast());
		// An audio pick that is not .amr is refused, so the strip keeps only the video at index 0.
		IntentForResult audio = chooseSource(form.findViewById(R.id.recordBtn), 1);
		shadowOf(home).receiveResult(audio.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("voice.mp3", 1000))));
		idle();
		assertEquals("无效文件,请选择.amr文件", ShadowToast.getTextOfLatestToast());

		files.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_atta_btn_playvideo).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		// The preview's play button starts a player activity with the attached file's path under
		// "playUrl".
		assertEquals(clip.getPath(), play.getStringExtra("playUrl"));
		files.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_atta_btn_delete).performClick();
		// The preview's delete button removes the attachment from the strip.
		assertEquals(0, files.getChildCount());
	}

	@Test
	public void cameraPhotoWithItsUriAndAudioPickedFromTheMediaLibraryAreAttached() throws Exception {
		home = openFromMenu();
		login();
		View form = writeForm("宿主交回地址", false);
		ViewGroup files = (ViewGroup) form.findViewById(R.id.selected_file_layout);
		form.findViewById(R.id.imgBtn).performClick();
		// The first click on the image button shows a dialog that the test closes unused.
		ShadowDialog.getLatestDialog().dismiss();
		// 相机写到给定位置，同时交回它在媒体库里的地址
		IntentForResult camera = chooseSource(form.findViewById(R.id.imgBtn), 0);
		// The photo is written to the path the module gave MediaStoreStandIn.call, which is where
		// the module expects the camera to write.
		photo(new File(MediaStoreStandIn.scanned));
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The photo is handled in the background, so the test waits for the strip to show it.
		waitFor("the photo", () -> files.getChildCount() == 1);
		// 第二次相机什么也没写下：不能把上一张照片再加一次
		camera = chooseSource(form.findViewById(R.id.imgBtn), 0);
		// Deleting the file makes the second capture produce nothing while the result still
		// reports success.
		new File(MediaStoreStandIn.scanned).delete();
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		waitFor("the failed photo to be refused", () -> "无效选取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, files.getChildCount());

		// 选取录音：宿主交回媒体库的 content 地址
		File voice = file("picked.amr", 9000);
		// MediaStoreStandIn.query answers any content URI with this path, so the picked content
		// URI resolves to the voice file.
		MediaStoreStandIn.paths = new String[] { voice.getPath() };
		IntentForResult audio = chooseSource(form.findViewById(R.id.recordBtn), 1);
		shadowOf(home).receiveResult(audio.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
		idle();
		assertEquals(2, files.getChildCount());
		// Each attachment view carries its File as its tag; the audio is second in the strip.
		assertEquals(voice.getPath(), ((File) files.getChildAt(1).getTag()).getPath());
	}

	@Test
	public void recordedAudioIsAttachedAndPlaysInItsPreview() throws Exception {
		home = openFromMenu();
		login();
		View form = writeForm("录音", false);
		// Item 0 of the audio source dialog records in the app, opening RecordDialogFragment.
		chooseSource(form.findViewById(R.id.recordBtn), 0);
		DialogFragment record = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("RecordDialogFragment");
		View start = record.getView().findViewById(R.id.btn_start);
		// Press, hold for 1.5 s of real time, then release, as a user would on the record button.
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1500);
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// 宿主的录音机写到应用给定的文件
		Object recorder = field(record, "recorder");
		try (FileOutputStream out = new FileOutputStream((String) field(recorder, "filePath"))) {
			out.write(new byte[3000]);
		}
		// 试听两遍：换下的播放器和放完的播放器都被放掉
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		View listen = record.getView().findViewById(R.id.voice_image_play);
		listen.performClick();
		MediaPlayer first = (MediaPlayer) field(recorder, "player");
		listen.performClick();
		MediaPlayer second = (MediaPlayer) field(recorder, "player");
		// Starting a second preview ends the first player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

		View use = record.getView().findViewById(R.id.btn_use);
		assertEquals(View.VISIBLE, use.getVisibility());
		// Using the recording adds it to the form as one attachment.
		use.performClick();
		idle();
		ViewGroup files = (ViewGroup) form.findViewById(R.id.selected_file_layout);
		assertEquals(1, files.getChildCount());

		files.getChildAt(0).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		// The attachment preview shows the audio controls for an audio file.
		assertEquals(View.VISIBLE, preview.findViewById(R.id.dialg_atta_linear_radio).getVisibility());
		View play = preview.findViewById(R.id.dialg_atta_image_playradio);
		play.performClick();
		// Pressing play gives the button an animated background.
		assertTrue(play.getBackground() instanceof AnimationDrawable);
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared in the object's own class are found; a field inherited from a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void submittedTipWithPictureVideoAudioIsArchivedAndShownInMyTipsAndDetail() throws Exception {
		home = openFromMenu();
		login();
		// 文字里有XML的特殊字符
		String text = "测试报料 <立交桥下> & 积水" + System.nanoTime();
		View form = writeForm(text, true);
		ViewGroup files = (ViewGroup) form.findViewById(R.id.selected_file_layout);

		// 图片：第一次点只提示数量限制，再点选"拍摄照片"，宿主相机写到给定的位置
		form.findViewById(R.id.imgBtn).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		IntentForResult camera = chooseSource(form.findViewById(R.id.imgBtn), 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result below carries no data; the module reads the photo from the path it
		// gave MediaStoreStandIn.
		photo(new File(MediaStoreStandIn.scanned));
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Compression runs in the background before the thumbnail appears.
		waitFor("the compressed picture", () -> files.getChildCount() == 1);

		IntentForResult video = chooseSource(form.findViewById(R.id.videoBtn), 1);
		shadowOf(home).receiveResult(video.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("clip.mp4", 200 * 1024))));
		IntentForResult audio = chooseSource(form.findViewById(R.id.recordBtn), 1);
		shadowOf(home).receiveResult(audio.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("voice.amr", 9000))));
		idle();
		assertEquals(3, files.getChildCount());

		form.findViewById(R.id.btn_biaoliao_submit).performClick();
		// 提交进行中，附件条还显示着照片的缩略图
		assertFalse(((BitmapDrawable) ((ImageView) files.getChildAt(0).findViewById(R.id.image)).getDrawable())
				.getBitmap().isRecycled());
		// After the submit the module shows the my-tips tab; the test waits until its fragment
		// exists.
		waitFor("my tips to show", () -> home.getSupportFragmentManager()
				.findFragmentByTag(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO) != null);
		ListView uploading = (ListView) tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO).findViewById(R.id.listview_uploading);
		// Archived means the uploading list is empty and the DAO holds no unarchived task.
		waitFor("the upload to be archived", () -> uploading.getAdapter() != null && uploading.getAdapter().getCount() == 0
				&& new UploadTaskDao(home).queryUnArchived().isEmpty());

		tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO).findViewById(R.id.my_baoliao_tab_uploaded).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO)
				.findViewById(R.id.pull_refresh_uploaded_list);
		ListView uploaded = list.getRefreshableView();
		// The uploaded list loads from the server, so the test waits until this tip appears in it.
		waitFor("the tip in my uploaded list", () -> position(uploaded, text) >= 0);
		int at = position(uploaded, text);
		Content c = (Content) uploaded.getItemAtPosition(at);
		assertTrue(c.hasImg() && c.hasVideo() && c.hasAudio());

		uploaded.performItemClick(null, at, 0);
		Intent detailIntent = shadowOf(home).getNextStartedActivity();
		// The detail activity receives the tip's id under EXTRA_BID.
		assertEquals(c.getId(), detailIntent.getIntExtra(BaoLiaoDetailActivity.EXTRA_BID, 0));
		ActivityController<BaoLiaoDetailActivity> detailController = Robolectric
				.buildActivity(BaoLiaoDetailActivity.class, detailIntent).setup();
		BaoLiaoDetailActivity detail = detailController.get();
		// The loading layout is hidden once the detail has loaded.
		waitFor("the detail", () -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(text, ((TextView) detail.findViewById(R.id.msg_text)).getText().toString());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.image_layout)).getChildCount());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.video_layout)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.audio_layout).getVisibility());
		detail.findViewById(R.id.volume_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof VolumeDialog);

		// 音频：宿主播放器报出5秒长，进度条和时间跟着走
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		detail.findViewById(R.id.play_btn).performClick();
		TextView total = (TextView) detail.findViewById(R.id.duration_time_text);
		waitFor("the audio to play", () -> "00:05".equals(total.getText().toString()));
		assertEquals(5000, ((SeekBar) detail.findViewById(R.id.progress_seekbar)).getMax());

		// 返回离开详情：播放器放掉，进度计时停下
		MediaPlayer player = (MediaPlayer) field(detail, "mMediaPlayer");
		Timer progress = (Timer) field(detail, "mTimer");
		detail.findViewById(R.id.activity_back_button).performClick();
		assertTrue(detail.isFinishing());
		detailController.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, which shows the
		// timer was cancelled.
		assertThrows(IllegalStateException.class, () -> progress.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void draftIsSavedReopenedAndAfterItsSubmitTheNextSaveIsANewDraft() {
		home = openFromMenu();
		login();
		View form = writeForm("草稿一", true);
		form.findViewById(R.id.btn_biaoliao_save).performClick();
		idle();
		assertEquals("已经保存在草稿箱", ShadowToast.getTextOfLatestToast());
		// The drafts tab indicator shows the number of saved drafts.
		assertEquals("1", home.draftsCountTipText.getText().toString());
		ListView drafts = (ListView) tab(BaoliaoMainActivity.TAB_TAG_DRAFTS).findViewById(R.id.baoliao_drafts_list_view);
		assertEquals(1, drafts.getCount());

		// 点草稿回到报料页，提交它
		drafts.performItemClick(null, 0, 0);
		idle();
		assertEquals("草稿一", ((EditText) form.findViewById(R.id.messageEdit)).getText().toString());
		((CheckBox) ((GridView) form.findViewById(R.id.tags_grid)).getChildAt(0).findViewById(R.id.checkbox))
				.setChecked(true);
		View submit = form.findViewById(R.id.btn_biaoliao_submit);
		submit.performClick();
		// The submit button is disabled while the submit runs; the test waits until it is enabled
		// again.
		waitFor("the submit", submit::isEnabled);
		// The submitted draft leaves the drafts box, so the count is hidden.
		assertEquals(View.GONE, home.draftsCountTipText.getVisibility());

		// 再保存的是一份新草稿
		home.setCurrentTab(BaoliaoMainActivity.TAB_TAG_BAOLIAO);
		idle();
		writeForm("草稿二", false);
		form.findViewById(R.id.btn_biaoliao_save).performClick();
		idle();
		// One draft again means the submitted draft was removed and this save made a new one, not
		// an update.
		assertEquals(1, drafts.getCount());
		assertEquals("1", home.draftsCountTipText.getText().toString());

		// 草稿页：行上的选择框在进入编辑前点一下，不会出错
		home.setCurrentTab(BaoliaoMainActivity.TAB_TAG_DRAFTS);
		idle();
		waitFor("the draft row", () -> drafts.getChildCount() > 0);
		View draftsTab = tab(BaoliaoMainActivity.TAB_TAG_DRAFTS);
		CheckBox choose = (CheckBox) drafts.getChildAt(0).findViewById(R.id.cb_choose);
		// The row's box is clicked once before edit mode to check that this does not throw.
		choose.performClick();

		// 编辑：选中后取消，再编辑时不带着上次的选中；选中删除
		draftsTab.findViewById(R.id.btn_biaoliao_delete).performClick();
		// Entering edit mode starts with every box cleared.
		assertFalse(choose.isChecked());
		choose.performClick();
		draftsTab.findViewById(R.id.drafts_cancel_button).performClick();
		draftsTab.findViewById(R.id.btn_biaoliao_delete).performClick();
		// Cancelling and entering edit mode again does not keep the box checked earlier.
		assertFalse(choose.isChecked());
		choose.performClick();
		draftsTab.findViewById(R.id.drafts_ok_button).performClick();
		idle();
		// Confirming deletes the checked draft, which empties the list and hides the count.
		assertEquals(0, drafts.getCount());
		assertEquals(View.GONE, home.draftsCountTipText.getVisibility());
	}

	/** 宿主的媒体库：列出给定的图片；扫描文件时记下路径，交回它在媒体库里的地址 */
	public static class MediaStoreStandIn extends ContentProvider {
		static String[] paths = {};
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path the module passes in and always answers with the same image content
			// URI under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the URI, projection and selection and returns one DATA row per entry in
			// paths, in that order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumReturnsTheChosenCompressedPicturesButNotOneDeletedInPreview() throws Exception {
		// Marks external storage as mounted, so the album reads the DCIM/Camera files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
		File b = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg");
		photo(a);
		photo(b);
		// 媒体库里还记着一张已经不在的照片
		File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.jpg");
		// The third entry is listed in the media library but has no file on disk.
		MediaStoreStandIn.paths = new String[] { a.getPath(), b.getPath(), gone.getPath() };

		home = openFromMenu();
		login();
		View form = tab(BaoliaoMainActivity.TAB_TAG_BAOLIAO);
		form.findViewById(R.id.imgBtn).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		IntentForResult pick = chooseSource(form.findViewById(R.id.imgBtn), 1);
		// The form asks the album for at most 3 pictures.
		assertEquals(3, pick.intent.getIntExtra("limit", 0));
		AlbumImagerActivity album = Robolectric.buildActivity(AlbumImagerActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.activity_album_gridview);
		// All three listed entries show, including the missing one, under a single folder.
		waitFor("the pictures", () -> grid.getAdapter().getCount() == 3);
		assertEquals(1, ((ListView) album.findViewById(R.id.activity_album_listview)).getAdapter().getCount());
		ViewGroup chosen = (ViewGroup) album.findViewById(R.id.activity_album_linear);
		grid.performItemClick(null, 0, 0);
		waitFor("the first picture", () -> chosen.getChildCount() == 1);
		grid.performItemClick(null, 1, 0);
		waitFor("the second picture", () -> chosen.getChildCount() == 2);
		grid.performItemClick(null, 2, 0);
		// The missing picture can still be chosen, giving three chosen pictures.
		waitFor("the missing picture", () -> chosen.getChildCount() == 3);

		// 预览第一张并删除
		chosen.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.activity_album_linear_showimage).getVisibility());
		album.findViewById(R.id.activity_album_btn_delete).performClick();
		// Deleting the first picture in the preview removes it from the chosen row.
		assertEquals(2, chosen.getChildCount());
		album.findViewById(R.id.activity_album_btn_complete).performClick();
		ArrayList<String> paths = shadowOf(album).getResultIntent().getStringArrayListExtra("PIC_URL");
		assertEquals(2, paths.size());
		// 压缩不了的照片交回原路径，不是上一张的压缩结果
		assertTrue(paths.toString(), paths.remove(gone.getPath()));
		assertTrue(paths.get(0), new File(paths.get(0)).getName().startsWith("compress_b_"));

		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		idle();
		// Of the two returned paths, only one becomes an attachment on the form.
		assertEquals(1, ((ViewGroup) form.findViewById(R.id.selected_file_layout)).getChildCount());
	}

	@Test
	public void homeTabBrowsesApprovedTipsByCategoryAndOpensTheirDetail() {
		home = openFromMenu();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(BaoliaoMainActivity.TAB_TAG_HOME);
		idle();
		View browse = tab(BaoliaoMainActivity.TAB_TAG_HOME);
		assertEquals("全部报料", ((TextView) browse.findViewById(R.id.activity_title_text_view)).getText().toString());
		ViewPager pager = (ViewPager) browse.findViewById(R.id.index_pager);
		// The server gives two categories; the first page is titled 路况爆料.
		waitFor("the categories", () -> pager.getAdapter().getCount() == 2);
		assertEquals("路况爆料", pager.getAdapter().getPageTitle(0).toString());
		// The first category's list loads in the background; firstList returns null until its
		// fragment has a view.
		waitFor("a tip with pictures in the first category's list", () -> tipWithPictures(firstList()) >= 0);
		ListView list = firstList();
		int at = tipWithPictures(list);
		Content c = (Content) list.getItemAtPosition(at);
		list.performItemClick(null, at, 0);
		Intent detailIntent = shadowOf(home).getNextStartedActivity();
		BaoLiaoDetailActivity detail = Robolectric.buildActivity(BaoLiaoDetailActivity.class, detailIntent).setup().get();
		waitFor("the detail", () -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(c.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(c.getTags(), ((TextView) detail.findViewById(R.id.tags_text)).getText().toString());
		ViewGroup images = (ViewGroup) detail.findViewById(R.id.image_layout);
		assertEquals(c.getImgUrlList().size(), images.getChildCount());
		// Tapping the first image opens the large-image view with that image's URL.
		images.getChildAt(0).findViewById(R.id.image_item).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(c.getImgUrlList().get(0), big.getStringExtra("imgURL"));
	}

	/** 列表里第一条带图片的报料的位置，没有时为 -1 */
	private static int tipWithPictures(ListView list) {
		// A null list counts as having no match.
		for (int i = 0; list != null && i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof Content && ((Content) o).getImgUrlList() != null && ((Content) o).getImgUrlList().size() > 0) {
				return i;
			}
		}
		return -1;
	}

	/** 全部报料第一个分类的列表 */
	private ListView firstList() {
		Fragment browse = home.getSupportFragmentManager().findFragmentByTag(BaoliaoMainActivity.TAB_TAG_HOME);
		for (Fragment f : browse.getChildFragmentManager().getFragments()) {
			if (f instanceof ContentListFragment && f.getView() != null
					&& f.getArguments().getBoolean(ContentListFragment.EXTRA_IS_HOME_PAGE)) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
			}
		}
		return null;
	}

	@Test
	public void pausedUploadResumesWhereItStoppedAndIsArchived() throws Exception {
		home = openFromMenu();
		login();
		View form = writeForm("暂停后继续的报料" + System.nanoTime(), true);
		IntentForResult video = chooseSource(form.findViewById(R.id.videoBtn), 1);
		shadowOf(home).receiveResult(video.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("long.mp4", 8 * 1024 * 1024))));
		form.findViewById(R.id.btn_biaoliao_submit).performClick();
		waitFor("my tips to show", () -> home.getSupportFragmentManager()
				.findFragmentByTag(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO) != null);
		ListView uploading = (ListView) tab(BaoliaoMainActivity.TAB_TAG_MYBAOLIAO).findViewById(R.id.listview_uploading);
		// The status reads 已上传 followed by a digit 1-9 once some bytes have been sent.
		waitFor("the upload to run", () -> uploading.getChildCount() > 0 && rowStatus(uploading).matches("已上传[1-9].*"));

		uploading.getChildAt(0).findViewById(R.id.action).performClick();
		waitFor("the pause", () -> "已暂停".equals(rowStatus(uploading)));
		UploadTaskDao dao = new UploadTaskDao(home);
		UploadFile file = dao.queryUnArchived().get(0).getUploadFileList().get(0);
		long stoppedAt = file.getCurrentBytes();
		// The byte count stored for the paused file is between 0 and the total, so the pause point
		// is saved.
		assertTrue(stoppedAt + " of " + file.getTotalBytes(), stoppedAt > 0 && stoppedAt < file.getTotalBytes());

		// 上传在页面暂停时做完：回到页面时它不再列在正在上传里
		uploading.getChildAt(0).findViewById(R.id.action).performClick();
		homeController.pause();
		waitFor("the archive", () -> dao.queryUnArchived().isEmpty());
		// The finished task is stored as archived.
		assertEquals(UploadTask.STATE_ARCHIVED, dao.queryById(file.getTaskId()).getStatus());
		homeController.resume();
		// On resume the uploading list drops the archived task.
		assertEquals(0, uploading.getAdapter().getCount());
	}

	private static String rowStatus(ListView list) {
		// Reads the status text of the first visible row.
		return ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString();
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Matches on the tip's message text; returns -1 when no tip has it.
			if (o instanceof Content && text.equals(((Content) o).getMessage())) {
				return i;
			}
		}
		return -1;
	}
}
