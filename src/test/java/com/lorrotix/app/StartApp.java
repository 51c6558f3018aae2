/*
 * Starts the app outside any assertion. It asks the package manager for the launch intent and
 * turns the named class into an Activity subclass by reflection. It then runs that activity
 * through its start-up lifecycle and draws its window into a bitmap written as PNG. The backend
 * has to be running before the activity starts, because the activity may call it as it comes up.
 */
package com.lorrotix.app;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrotix.server.Backend;

/**
 * Starts the program (README: the start command, not a test): the backend stand-in, then the launcher
 * activity that the manifest names, in Robolectric, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so the window has been laid
		// out and has a size.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Under the NATIVE graphics mode, drawing produces real pixels for the saved image.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a missing target folder makes the
		// write fail.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("started " + type.getName() + ", screen saved to " + file.getAbsolutePath());
	}
}
