/*
 * Launches the app's start screen under Robolectric and saves a picture of it. It finds the
 * activity that the manifest names for the launcher, builds it with that intent, draws its decor
 * view into a bitmap and writes it out as a PNG. NATIVE graphics mode is what makes the drawing
 * produce real pixels.
 */
package jp.co.jalbevex.xperialed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone does: the launcher's intent for this package, the activity set up,
 * its window drawn into target/start/main.png. Not a test; run it alone with
 * mvn -B test -Dtest=StartLedLight
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLedLight {
	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the screen is not named
		// in code.
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		final View window = activity.getWindow().getDecorView();
		// The decor view has its size only after setup has laid it out. A zero width or height
		// would make createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		final File png = new File("target/start/main.png");
		// target/start may not exist yet, and FileOutputStream does not create missing folders.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Prints the absolute path so the picture can be found after a Maven run.
		System.out.println(png.getAbsolutePath());
	}
}
