/*
 * Checks that HomeActivity is the package's launcher entry and that each of its five entries
 * starts the right screen, which opens without finishing. Both gallery entries start
 * MyGridViewActivity and differ only by the access extra, and the shared gallery entry passes
 * image_edit 1. The second test resumes four screens several times and counts their notification
 * receivers through Backend.receivers.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void theLauncherOpensAndEachEntryOpensItsScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nordenia");
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(HomeActivity.class.getName(), launchers.get(0).activityInfo.name);

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		int[] entries = { R.id.create_card, R.id.quick_cards, R.id.my_gallery, R.id.public_gallery, R.id.shared_gallery };
		// The screens are matched to entries by index, so both lists must stay in the same order.
		List<Class<? extends Activity>> screens = Arrays.asList( AddPhoto.class, QuickCards.class, MyGridViewActivity.class, MyGridViewActivity.class, SharedGallery.class);
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
			ActivityController<?> screen = Robolectric.buildActivity(screens.get(i), started).setup();
			assertFalse(screen.get().isFinishing());
			// Indices 2 and 3 are the private and public galleries.
			if (i == 2 || i == 3)
				assertEquals(i == 2 ? "private" : "public", started.getStringExtra("access"));
			if (i == 4)
				assertEquals(1, started.getIntExtra("image_edit", 0));
		}
	}

	@Test
	public void aScreenHoldsOneReceiverHoweverOftenItResumes() {
		for (Class<? extends Activity> screen : Arrays.asList(Frames.class, CardsActivity.class, QuickCards.class, Custom_text.class)) {
			// setup resumes once and the chain resumes twice more, so a receiver registered on
			// each resume and never dropped would count three.
			Robolectric.buildActivity(screen).setup().pause().resume().pause().resume();
			assertEquals(screen.getName(), 1, Backend.receivers(screen));
		}
	}
}
