/*
 * Launcher screen whose five buttons each start another screen, with extras that tell the gallery
 * screens what to show. The shared Constants state is saved with the activity and restored after
 * its views are built.
 */
package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/* the launcher: one entry to each part of the app */
public class HomeActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		findViewById(R.id.create_card).setOnClickListener(this);
		findViewById(R.id.quick_cards).setOnClickListener(this);
		findViewById(R.id.my_gallery).setOnClickListener(this);
		findViewById(R.id.public_gallery).setOnClickListener(this);
		findViewById(R.id.shared_gallery).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new Constants().saveInstances(outState);
	}

	/**
	 * Restoring here, after onCreate, is enough because onCreate reads none of the shared state
	 * while building the views.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		new Constants().restoreInstace(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.create_card:
			intent = new Intent(this, AddPhoto.class);
			break;
		case R.id.quick_cards:
			intent = new Intent(this, QuickCards.class);
			break;
		case R.id.shared_gallery:
			intent = new Intent(this, SharedGallery.class);
			// The shared gallery is the only target started with the image_edit and homeact
			// extras.
			intent.putExtra("image_edit", 1);
			intent.putExtra("homeact", true);
			break;
		// Every other button lands here, so both my_gallery and public_gallery open
		// MyGridViewActivity. They are told apart only by the access extra: "private" for
		// my_gallery, "public" for any other id.
		default:
			intent = new Intent(this, MyGridViewActivity.class);
			intent.putExtra("access", v.getId() == R.id.my_gallery ? "private" : "public");
		}
		startActivity(intent);
	}
}
