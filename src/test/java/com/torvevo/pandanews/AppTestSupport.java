package com.torvevo.pandanews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
