/*
 * Starts the app the way the launcher does: it asks the package manager for the launch intent and
 * starts whatever activity that intent names. It checks that this is BaaniList, with Gurmukhi
 * selected and shown as the title, the banner hidden and the last button (raagmaalaa) shown. It
 * then draws the window into a bitmap and saves it as a PNG. NATIVE graphics mode is what makes
 * the drawing real pixels, and the 360x1600dp qualifiers give the window its size.
 */
package com.welrovia.livekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes what the screen shows to target/start.png (a
 * window tall enough for the whole list). Run alone with: mvn test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class StartAppTest {

	@Test
	public void launcherOpensTheBaaniList() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welrovia.livekirtan");
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(BaaniList.class, launcher);
		assertEquals("Gurmukhi", ((TextView) activity.findViewById(R.id.songTitle)).getText().toString());
		assertEquals("Gurmukhi", ((Spinner) activity.findViewById(R.id.osversions)).getSelectedItem());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		// isShown is true only if this view and every ancestor are visible and attached to a
		// window.
		assertTrue(activity.findViewById(R.id.raagmaalaa).isShown());

		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; createBitmap throws if either side is zero.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// A relative path resolves against the working directory, so the target folder must
		// already exist there or FileOutputStream throws.
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
	}
}
