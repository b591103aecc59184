package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/* opens the store's page of the maker's other apps */
public class MoreAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Nordenia")));
		// Finishes at once, so back returns to the screen before, not to this one.
		finish();
	}
}
