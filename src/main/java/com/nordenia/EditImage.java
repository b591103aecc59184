/*
 * Hub screen for editing. It decodes the chosen picture upright into Constants.photoEdit and shows
 * it, and its buttons open the sticker, text, frame and fit-frame screens. Those screens work on
 * the shared Constants state. onResume shows photoEdit again, so a change made on another screen
 * appears on return. Done marks the card as edited when an edited file path exists, then closes
 * the screen.
 */
package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

/* shows the chosen picture and opens the editing screens */
public class EditImage extends Activity implements OnClickListener {

	ImageView image;
	Button stickers, text, frame, fitFrame, done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			new Constants().restoreInstace(savedInstanceState);
		setContentView(R.layout.edit_image);
		image = (ImageView) findViewById(R.id.image);
		stickers = (Button) findViewById(R.id.stickers);
		text = (Button) findViewById(R.id.text);
		frame = (Button) findViewById(R.id.frame);
		fitFrame = (Button) findViewById(R.id.fit_frame);
		done = (Button) findViewById(R.id.done);
		stickers.setOnClickListener(this);
		text.setOnClickListener(this);
		frame.setOnClickListener(this);
		fitFrame.setOnClickListener(this);
		done.setOnClickListener(this);
		// Decodes only once per creation, so a bitmap a tool screen leaves in photoEdit is not
		// overwritten until this activity is created again.
		Constants.photoEdit = Utility.upright(Utility.picturePath(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads photoEdit on every resume instead of keeping its own reference, so whatever bitmap
		// was last stored there is what shows.
		image.setImageBitmap(Constants.photoEdit);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new Constants().saveInstances(outState);
	}

	@Override
	public void onClick(View v) {
		if (v == stickers)
			startActivity(new Intent(this, AddSticker.class));
		if (v == text)
			startActivity(new Intent(this, Custom_text.class));
		if (v == frame)
			startActivity(new Intent(this, NewFrame.class));
		if (v == fitFrame)
			startActivity(new Intent(this, Frames.class));
		if (v == done) {
			// edit is set only when editpath is non-null, and nothing here ever clears it.
			if (Constants.editpath != null)
				Constants.edit = true;
			finish();
		}
	}
}
