package com.nordenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordenia.backend.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/* the backend stand-in on the sample data for one test, with alice signed in; resets the shared state after it */
public class Backend extends ExternalResource {

	HttpServer server;

	@Override
	protected void before() throws Throwable {
		server = BackendStub.start(new File("stubs/sample-data"), 0);
		Constants.url = Constants.url2 = BackendStub.url(server);
		Constants.user = "alice@example.com";
		Constants.TOKEN = "alicetoken";
	}

	@Override
	protected void after() {
		server.stop(0);
		Constants.user = Constants.TOKEN = Constants.Image_path_cam = Constants.editpath = null;
		Constants.Image_path = null;
		Constants.photoEdit = Constants.frame_bitmap = null;
		Constants.image = Constants.edit = Constants.webimage = Constants.striker = false;
	}

	/* runs the main looper, where AsyncTask, ImageLoader and Volley deliver, until done */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
