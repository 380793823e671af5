/*
 * Helpers shared by the tests: they start the test server NewsServer, launch the app as a new
 * process would, tap left-menu entries, and pump the Robolectric main looper until a condition
 * holds. waitFor is the common wait, and startApp and whileServerDown build on it. Every helper is
 * meant to be called from the test thread, which runs the main looper.
 */
package com.torvevo.pandanews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvevo.pandanews.view.main.LeftMainMenuFragment;
import com.torvevo.pandanews.view.main.MainActivity;
import com.torvevo.pandanews.view.main.WelcomeActivity;
import com.torvevo.pandanews.view.user.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.NewsServer;

/**
 * 测试共用：启动服务端替身，并在主线程消息循环上等后台任务的结果。
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void startServer() {
		NewsServer.start();
	}

	/**
	 * Starts the app as its launcher does, in a fresh process: WelcomeActivity from the launcher
	 * intent, its splash images from the server, then the MainActivity it opens.
	 */
	public static MainActivity startApp() {
		startServer();
		// A new process starts with nobody logged in (the test JVM keeps the singleton's state)
		User.clear();
		// Cleared first and then set non-anonymous, so the welcome flow sees a user who is neither
		// logged in nor anonymous.
		User.getInstance().setAnonymity(false);
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the package manager, so the activity the manifest marks
		// for the launcher is the one that starts.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		waitFor("the splash to open the main page", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that peek only looked at, so later checks do
		// not see it again.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Taps an entry of the left menu (the copy its fragment shows and listens to). */
	public static void chooseMenu(MainActivity main, int entryId) {
		LeftMainMenuFragment left = (LeftMainMenuFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_left_main_menu);
		// The entry is looked up in the fragment's own view, so the click reaches the listener the
		// fragment set.
		View entry = left.getView().findViewById(entryId);
		entry.performClick();
		// Runs the work the click posted, such as starting the next activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With the stand-in server stopped, does action and waits until the app is done with it; the
	 * server is started again (with its data reloaded) whatever happens.
	 */
	public static void whileServerDown(Runnable action, String what, BooleanSupplier done) {
		// The server is stopped before the action, and the finally block restarts it even when
		// waitFor fails the test.
		NewsServer.stop();
		try {
			action.run();
			waitFor(what, done);
		} finally {
			startServer();
		}
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, 20 000 ms from now; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Advances the looper's clock by 50 ms and then sleeps 20 ms of real time, so
			// background threads can finish and post their results to the looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop goes on until the condition or the
				// deadline.
				Thread.currentThread().interrupt();
			}
		}
	}
}
