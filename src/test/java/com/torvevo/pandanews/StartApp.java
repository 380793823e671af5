/*
 * Runs the app to its home page and records what it shows. The visible texts are written to
 * target/screen.txt and a drawing of the window to target/screen.png. GraphicsMode NATIVE makes
 * Robolectric render real pixels, so drawing the decor view into a Canvas produces an actual
 * picture.
 */
package com.torvevo.pandanews;

import static com.torvevo.pandanews.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.pandanews.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): starts the server stand-in, runs the launcher activity, lets it
 * move on to MainActivity, and writes what the screen shows to target/screen.txt and
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		View home = main.findViewById(R.id.main_framelayout);
		// Polls until the visible views under main_framelayout hold any text, which signals that
		// the home data has arrived.
		waitFor("the home page", () -> texts(home, new StringBuilder()).length() > 0);
		TextView title = (TextView) main.findViewById(R.id.main_title_view);
		// The header names the activity and the title bar. It shows the title text when the title
		// is visible; otherwise it shows the app name after a [logo] marker.
		String shown = "=== " + main.getClass().getSimpleName() + " — title bar: "
				+ (title.getVisibility() == View.VISIBLE ? title.getText() : "[logo] " + main.getString(R.string.app_name))
				+ "\n" + texts(home, new StringBuilder()) + "=== screenshot: target/screen.png\n";
		// Files.write creates or overwrites the file, but the target directory must already exist.
		Files.write(Paths.get("target/screen.txt"), shown.getBytes(StandardCharsets.UTF_8));
		View screen = main.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; createBitmap throws if either
		// dimension is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts a user sees, in screen order. */
	private static StringBuilder texts(View view, StringBuilder out) {
		// isShown checks every ancestor, so a hidden view skips its whole subtree.
		if (!view.isShown()) {
			return out;
		}
		// Empty texts are left out so blank labels add no lines; each text gets its own line,
		// indented by two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		// Children are walked depth first in index order, which gives the screen order the method
		// promises.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
		return out;
	}
}
