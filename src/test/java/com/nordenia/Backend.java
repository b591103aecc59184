package com.nordenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.nordenia.backend.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/* the backend stand-in on the sample data (or on many pages) for one test, with alice signed in; resets the shared state after it */
public class Backend extends ExternalResource {

	HttpServer server;
	/**
	 * This is the default data folder, and serveMany replaces it with a temporary one.
	 */
	File data = new File("stubs/sample-data");

	@Override
	protected void before() throws Throwable {
		serve();
		Constants.user = "alice@example.com";
		Constants.TOKEN = "alicetoken";
	}

	@Override
	protected void after() {
		server.stop(0);
		// Every static the screens set is cleared, because later tests in the same JVM would
		// otherwise see it.
		Constants.user = Constants.TOKEN = Constants.Image_path_cam = Constants.editpath = null;
		Constants.Image_path = null;
		Constants.photoEdit = Constants.frame_bitmap = null;
		Constants.image = Constants.edit = Constants.webimage = Constants.sticker = false;
	}

	/* serves, from now on, a data folder of many pages: count frames, cards of category 25, and shares
	 * from alice to bob, each share its own picture of alice's */
	void serveMany(int count) throws IOException {
		data = Files.createTempDirectory("backend").toFile();
		// The bytes of one thumbnail are written under every name, so each page shows the same
		// image with different names.
		byte[] png = Files.readAllBytes(new File("stubs/sample-data/app/webroot/img/frame/thumb/frame1.png").toPath());
		StringBuilder text = new StringBuilder("user alice@example.com alicetoken alice\nuser bob@example.com bobtoken bob\n");
		for (int i = 1; i <= count; i++) {
			// Padding to three digits keeps the names in order as text: a count of 40 gives p001
			// to p040.
			String name = String.format("p%03d.png", i);
			for (String folder : new String[] { "img/frame/thumb", "img/frame", "img/frame/hori_frame", "userImageGallery/admin/thumb", "userImageGallery/alice/thumb" }) {
				new File(data, "app/webroot/" + folder).mkdirs();
				Files.write(new File(data, "app/webroot/" + folder + "/" + name).toPath(), png);
			}
			// Card i gets id 100 + i in category 25, and share i goes from alice to bob with
			// picture i.
			text.append("card " + (100 + i) + " 25 " + name + " Card" + i + "\nshare " + i + " alice bob " + name + " Share" + i + "\n");
		}
		Files.write(new File(data, "backend.txt").toPath(), text.toString().getBytes());
		// The running server read the old folder, so it is restarted on the new one, and
		// Constants.url then points at its new address.
		server.stop(0);
		serve();
	}

	/* starts the stand-in on the data folder and points the app at it */
	void serve() throws IOException {
		server = BackendStub.start(data, 0);
		Constants.url = Constants.url2 = BackendStub.url(server);
	}

	/* the receivers of the screens' "notification" broadcast that a screen of this class holds */
	static int receivers(Class<?> screen) {
		int count = 0;
		// Only receivers whose class is nested in the screen's class count, so receivers from
		// other screens are left out.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("notification")))
			if (receiver.getClass().getEnclosingClass() == screen)
				count++;
		return count;
	}

	/* runs the main looper, where AsyncTask, ImageLoader and Volley deliver, until done */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// There is a 20 s deadline, and each round runs 20 ms of the main looper, then sleeps 10
		// ms so background threads can finish.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			// A timeout fails the test instead of hanging it.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
