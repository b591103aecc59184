/*
 * The app's start, kept out of the test suite: runs the launcher activity in Robolectric with the
 * backend stand-in (stubs/server) on the sample data of stubs/sample-data, as a signed-in user,
 * prints the texts on its screen and writes a screenshot to target/start-screen.png.
 * Run: mvn -q test -Dtest=Start -Dmaven.test.redirectTestOutputToFile=false
 */
package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenia.backend.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The port comes from mobipixie.port, 8088 by default, matching the default in
		// Constants.url.
		HttpServer server = BackendStub.start(new File("stubs/sample-data"), Integer.getInteger("mobipixie.port", 8088));
		// Both addresses point at the running stub before any screen starts.
		Constants.url = Constants.url2 = BackendStub.url(server);
		Constants.user = "alice@example.com";
		Constants.TOKEN = "alicetoken";
		// The launcher is looked up rather than named, so the manifest decides which screen
		// starts.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.nordenia");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("MobiPixie started: " + activity.getClass().getSimpleName());
		printTexts(screen);
		// Drawn after setup, once layout has given the decor view its size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		// Stops with no delay for exchanges still open.
		server.stop(0);
	}

	static void printTexts(View view) {
		// Hidden views and everything under them are left out.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
