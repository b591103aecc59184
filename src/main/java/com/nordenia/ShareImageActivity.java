/*
 * Shows one picture from a list of gallery addresses at its medium size, after downloading it in
 * the background to a file on external storage. The intent supplies either full addresses or user
 * and image names, and in the second case the address is built against Constants.url2. Once the
 * file exists, the button shares it. When the screen was opened with from_home, the button instead
 * makes the file the card's picture in Constants and closes this screen and the grid behind it.
 */
package com.nordenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/* shows the tapped picture at its medium size and shares it; from AddPhoto's web gallery, it becomes the card's picture */
public class ShareImageActivity extends Activity {

	ImageView image;
	Button share;
	String imageUrl;
	/**
	 * Set only by the download task, and only when the saved file decodes as an image; it is null
	 * until then.
	 */
	File file;
	boolean fromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);
		image = (ImageView) findViewById(R.id.image);
		share = (Button) findViewById(R.id.share);
		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		fromHome = intent.getBooleanExtra("from_home", false);
		ArrayList<String> urls = intent.getStringArrayListExtra("imageUrl");
		if (urls != null) {
			// Every occurrence of "thumb" in the address is replaced, so ".../thumb/a.jpg" becomes
			// ".../medium/a.jpg".
			imageUrl = urls.get(position).replace("thumb", "medium");
		} else {
			ArrayList<String> users = intent.getStringArrayListExtra("userName");
			// Without a user list the folder is "admin". position indexes both the user list and
			// the SelectedImageName list.
			imageUrl = Constants.url2 + "app/webroot/userImageGallery/" + (users != null ? users.get(position) : "admin") + "/medium/"
					+ intent.getStringArrayListExtra("SelectedImageName").get(position);
		}
		if (fromHome)
			share.setText("Use this picture");
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Covers a tap that comes before the download finishes or after it has failed.
				if (file == null) {
					Toast.makeText(ShareImageActivity.this, "Please try again", Toast.LENGTH_LONG).show();
				} else if (fromHome) {
					Constants.Image_path_cam = file.getAbsolutePath();
					// Clearing Image_path and editpath makes Utility.picturePath return this
					// downloaded file rather than an earlier gallery pick or edited file.
					Constants.Image_path = null;
					Constants.image = true;
					Constants.webimage = true;
					Constants.edit = false;
					Constants.editpath = null;
					finish();
					// fin() is called twice, once to test for null and once to finish the grid
					// screen.
					if (MyGridViewActivity.fin() != null)
						MyGridViewActivity.fin().finish();
				} else {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("image/*");
					send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(Intent.createChooser(send, "Share picture"));
				}
			}
		});
		new LoadImage().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new Constants().saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		new Constants().restoreInstace(savedInstanceState);
	}

	/* downloads the picture to a file and shows it */
	private class LoadImage extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// The file is named after the address's last path segment, so two pictures with
				// the same name replace each other in the storage root.
				File target = new File(Environment.getExternalStorageDirectory(), Uri.parse(imageUrl).getLastPathSegment());
				try (InputStream is = new URL(imageUrl).openStream(); FileOutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[8192];
					// Copies the stream in 8 KB blocks until it ends.
					for (int n; (n = is.read(buffer)) > 0;)
						out.write(buffer, 0, n);
				}
				Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
				// file is set only when decoding succeeds, so the button never acts on a download
				// that is not an image; the written file stays on disk either way.
				if (bitmap != null)
					file = target;
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves the image view empty.
			image.setImageBitmap(result);
		}
	}
}
