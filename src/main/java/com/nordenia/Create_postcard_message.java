/*
 * Shows the card's picture upright and sends it with the typed message through the system share
 * chooser. On creation it first restores the shared Constants state if the activity is being
 * recreated, then finds the picture file through Utility.picturePath. onSaveInstanceState writes
 * the same state back for the next recreation.
 */
package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

/* the card's picture and a message, sent through Android's share */
public class Create_postcard_message extends Activity {

	ImageView image;
	EditText message;
	Button send;
	String selectedImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring must come before picturePath, because picturePath reads
		// Constants.Image_path_cam and Image_path.
		if (savedInstanceState != null)
			new Constants().restoreInstace(savedInstanceState);
		setContentView(R.layout.postcard_message);
		image = (ImageView) findViewById(R.id.image);
		message = (EditText) findViewById(R.id.message);
		send = (Button) findViewById(R.id.send);
		selectedImagePath = Utility.picturePath(this);
		image.setImageBitmap(Utility.upright(selectedImagePath));
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				// Shares the picture file itself as a file URI, built from the path picturePath
				// resolved when the screen was created.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(selectedImagePath)));
				// The message is read when the button is tapped, so later edits to the text are
				// included.
				intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
				startActivity(Intent.createChooser(intent, "Send postcard"));
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new Constants().saveInstances(outState);
	}
}
