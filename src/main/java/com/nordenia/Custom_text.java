/*
 * Lets the user lay a text label over an image and save the composed picture as a JPEG. onCreate
 * picks the image from static Constants state: a cropped bitmap shown in the ImageView, or a file
 * decoded, turned upright from its EXIF orientation and set as the background of the
 * AbsoluteLayout img. The Apply button builds a TextView from the text, color and size inputs and
 * adds it to img, and onTouch drags it. The Done button renders img to external storage and writes
 * the path and bitmap back into Constants.editpath and Constants.photoEdit.
 */
package com.nordenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Custom_text extends Activity implements View.OnClickListener,View.OnTouchListener  {

	/**
	 * Static layout that holds the background image and the label; captureScreen draws this view,
	 * so whatever is inside it ends up in the saved file.
	 */
	public static AbsoluteLayout img;
	EditText text,size;
	ImageButton done,apply;
	ImageView imag;
	Bitmap bmScreen,mark1 = null,mark2 = null;
	static Display display;
	View screen;
	int Success =1;
	/**
	 * Holds the label added by the last apply, so the next apply can remove it before adding its
	 * replacement.
	 */
	private static TextView stickerview;
	ProgressDialog _progressdialog;
	Handler handler;
	Spinner txtcolor;
	/**
	 * Entry 0 is a prompt, not a color; the spinner listener maps it to colorPosition 0, which
	 * apply rejects.
	 */
	String[] colors = {"Text Color","RED","BLUE","WHITE","BLACK", "GREEN"};
	String colorText,selectedImagePath;
	BroadcastReceiver mReceiver;
	/**
	 * Zero means no real color has been picked yet; any other value is the spinner position of the
	 * chosen color name.
	 */
	int colorPosition = 0;
	LinearLayout main1;
	/**
	 * Taken from the ImageView's drawable at the end of onCreate; in the cropped-image branch
	 * setImageBitmap makes it a BitmapDrawable.
	 */
	public static BitmapDrawable baccolor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customtext);
		Utility.showAddView(this,(LinearLayout)findViewById(R.id.banner));
		imag = (ImageView)findViewById(R.id.imag);
		img = (AbsoluteLayout)findViewById(R.id.imagetext);
		main1 = (LinearLayout)findViewById(R.id.main1);
		screen = findViewById(R.id.imagetext);

		txtcolor = (Spinner) findViewById(R.id.textcolor);
		ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, colors);
		colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtcolor.setPrompt("Select Text Color");
		txtcolor.setAdapter(colorAdapter);
		txtcolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the prompt again resets colorPosition but leaves colorText at the
				// earlier choice; apply checks colorPosition first, so the stale name is not used.
				if(position == 0)
				{
					colorPosition = 0;
				}else{
					colorPosition = position;
					colorText  = txtcolor.getItemAtPosition(position).toString();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		text =(EditText)findViewById(R.id.texttowrite);
		size =(EditText)findViewById(R.id.textsize);
		done =(ImageButton)findViewById(R.id.textdone);
		done.setOnClickListener(this);
		apply =(ImageButton)findViewById(R.id.textapply);
		apply.setOnClickListener(this);
		display = getWindowManager().getDefaultDisplay();
		try{
			// Nothing is loaded unless Constants.image is set. The cropped bitmap takes priority
			// over every file source.
			if(Constants.image){
				/*Load cropped images */
				if(Constants.photoEdit != null)
				{	
					int h = display.getHeight();
					int w = display.getWidth();
					Bitmap bMap = Constants.photoEdit;
					int bwidth=bMap.getWidth();
					int bheight=bMap.getHeight();
					bMap = Bitmap.createScaledBitmap(bMap, bwidth, bheight, true);
					Drawable  d = new BitmapDrawable(getResources(),bMap);
					// FIT_XY stretches the cropped bitmap to the ImageView bounds without keeping
					// its aspect ratio.
					imag.setImageBitmap(Constants.photoEdit);
					imag.setScaleType(ImageView.ScaleType.FIT_XY);
					System.gc();
				}else{
					/*Edit panel Images*/
					if(Constants.edit)
					{
						// The EXIF tag becomes a clockwise angle; for example
						// ORIENTATION_ROTATE_90 gives 90, so a 4000x3000 decode becomes 3000x4000.
						// Normal, undefined and flipped orientations leave 0, and the matrix is
						// then the identity.
						int rotate = 0;
						ExifInterface exif = new ExifInterface(Constants.editpath);
						int orientation = exif .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						}
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);

						int h = display.getHeight();
						int w = display.getWidth();
						Bitmap bMap=BitmapFactory.decodeFile(Constants.editpath);
						// createBitmap with the matrix returns a rotated copy; the filter flag
						// smooths pixels when the angle is not a multiple of 180.
						bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
						int bwidth=bMap.getWidth();
						int bheight=bMap.getHeight();
						bMap = Bitmap.createScaledBitmap(bMap, bwidth, bheight, true);
						Drawable  d = new BitmapDrawable(getResources(),bMap);
						// The image goes on img, not on the ImageView, so it stretches to the
						// layout and is part of what captureScreen saves.
						img.setBackgroundDrawable(d);
						System.gc();

					}
					/*Select Images from gallery*/
					if(Constants.Image_path != null && Constants.Image_path_cam == null)
					{
						// Gallery picks arrive as a content Uri, which getPath turns into a file
						// path before EXIF and decoding can read it. This branch needs the camera
						// path to be null, so gallery and camera never both run.
						selectedImagePath = getPath(Constants.Image_path);
						int rotate = 0;
						ExifInterface exif = new ExifInterface(selectedImagePath);
						int orientation = exif .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						}
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);

						int h = display.getHeight();
						int w = display.getWidth();

						Bitmap bMap=BitmapFactory.decodeFile(selectedImagePath);
						bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
						// Only the gallery branch scales to the screen size; on a 1080x1920
						// display the rotated image becomes exactly 1080x1920 before it becomes
						// the background.
						bMap = Bitmap.createScaledBitmap(bMap, w, h, true);
						Drawable  d = new BitmapDrawable(getResources(),bMap);
						img.setBackgroundDrawable(d);
						System.gc();

					}
					/*select images from camera*/
					if(Constants.Image_path == null && Constants.Image_path_cam != null)
					{
						int rotate = 0;
						ExifInterface exif = new ExifInterface(Constants.Image_path_cam);
						int orientation = exif .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						}
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);
						int h = display.getHeight();
						int w = display.getWidth();

						Bitmap bMap=BitmapFactory.decodeFile(Constants.Image_path_cam);
						bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
						int bwidth=bMap.getWidth();
						int bheight=bMap.getHeight();
						bMap = Bitmap.createScaledBitmap(bMap, bwidth, bheight, true);
						Drawable  d = new BitmapDrawable(getResources(),bMap);
						img.setBackgroundDrawable(d);
						System.gc();

					}
				}
			}
		}catch(Exception e)
		{
			// Any failure in the branches above, such as an unreadable EXIF header or a path with
			// no MediaStore row, ends loading here with a toast. Backgrounds already set stay in
			// place.
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
		baccolor = (BitmapDrawable) imag.getDrawable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that onResume registered.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A new Constants instance writes its state into the bundle, and onRestoreInstanceState
		// reads it back the same way.
		Constants cons = new Constants();
		cons.saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants cons = new Constants();
		cons.restoreInstace(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("notification");
		// Drops any receiver left from an earlier resume, so exactly one receiver for the
		// "notification" action is registered at a time.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equalsIgnoreCase("notification")){
					String name = intent.getStringExtra("message");
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Renders img, with its background and label, at its current on-screen size into an ARGB_8888
	 * bitmap. It then saves the bitmap as a JPEG at quality 100 in the external storage root.
	 * Because the crop size equals the view size, dx and dy come out as 0; for a 720x1000 view, dx
	 * is -(360 - 360) = 0. It returns true only after the file is written.
	 */
	private boolean captureScreen() {
		boolean success =false;
		int CROP_WIDTH = img.getWidth();
		int CROP_HEIGHT = img.getHeight();
		View root=img;
		Bitmap bitmap = Bitmap.createBitmap(CROP_WIDTH, CROP_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float dx = -1.0f * ((root.getWidth()) / 2.0f - (CROP_WIDTH) / 2.0f);
		float dy = -1.0f * ((root.getHeight()) / 2.0f - (CROP_HEIGHT) / 2.0f);
		canvas.translate(dx, dy);
		root.draw(canvas);
		// The file name is fixed, so each save overwrites the previous one.
		File mFile = new File(Environment.getExternalStorageDirectory(),"mobiscreenshot.jpg");
		selectedImagePath = mFile.getPath();
		try (FileOutputStream out = new FileOutputStream(mFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// Constants changes only after compress and flush succeed. On a FileNotFoundException
			// or IOException, the method returns false and Constants keeps its old values.
			Constants.editpath = selectedImagePath;
			Constants.photoEdit = bitmap;
			success = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e1) {
		}
		return success;
	}


	public void onClick(View v) 
	{
		if(v==done){
			// The screen closes only when the capture was saved; otherwise the user stays and can
			// press Done again.
			if(captureScreen())
				finish();
			else
				Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
		if(v==apply)
		{
			if(img.getChildCount()>0)
			{
				// Removing the previous label first means apply replaces the label instead of
				// stacking copies.
				img.removeView(stickerview);
			}
			// Checks run in order text, then color, then size, and only the first missing input is
			// reported.
			if(text.getText().toString().trim().length()==0)
			{
				Toast.makeText(this, "Please enter the text first.", Toast.LENGTH_LONG).show();
			}else if(colorPosition == 0){
				Toast.makeText(this, "Please select a text color.", Toast.LENGTH_LONG).show();
			}
			else if(size.getText().toString().trim().length()==0)
			{
				Toast.makeText(this, "Please enter the text size.", Toast.LENGTH_LONG).show();
			}else{
				// The size field is read as a whole number, and setTextSize then treats it as
				// scaled pixels. A value that is not an integer makes parseInt throw
				// NumberFormatException.
				int sz = Integer.parseInt(size.getText().toString().trim());

				// Maps the chosen spinner name to a color constant; for example "GREEN" gives
				// Color.GREEN. Every non-prompt entry in colors has a match, so colorid is set
				// whenever this code is reached.
				int colorid = 0;
				if(colorText.equalsIgnoreCase("RED")){
					colorid = Color.RED;
				}
				if(colorText.equalsIgnoreCase("BLUE")){
					colorid = Color.BLUE;
				}
				if(colorText.equalsIgnoreCase("BLACK")){
					colorid = Color.BLACK;
				}
				if(colorText.equalsIgnoreCase("WHITE")){
					colorid = Color.WHITE;
				}
				if(colorText.equalsIgnoreCase("GREEN")){
					colorid = Color.GREEN;
				}
				stickerview = new TextView(this);
				stickerview.setText(text.getText().toString().trim());
				stickerview.setTextSize(sz);
				stickerview.setTextColor(colorid);
				stickerview.setOnTouchListener(this);
				// WRAP_CONTENT sizes the label to its text. It starts at the layout's origin until
				// it is dragged.
				stickerview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				img.addView(stickerview);
			}
		}
	}
	//draw text onto a copy of the image
	@SuppressLint("DefaultLocale")
	public static Bitmap mark(Bitmap src, String watermark,String txtcolor,int size){
		int colorid = 0;
		if(txtcolor.equalsIgnoreCase("RED")){
			colorid = Color.RED;
		}
		if(txtcolor.equalsIgnoreCase("BLUE")){
			colorid = Color.BLUE;
		}
		if(txtcolor.equalsIgnoreCase("BLACK")){
			colorid = Color.BLACK;
		}
		if(txtcolor.equalsIgnoreCase("WHITE")){
			colorid = Color.WHITE;
		}
		if(txtcolor.equalsIgnoreCase("GREEN")){
			colorid = Color.GREEN;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint();
		paint.setColor(colorid);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		canvas.drawText(watermark, 30, 50, paint);
		return result;
	}	
	//move text on image vertically and horizontally
	public boolean onTouch(View v, MotionEvent event) {
		// When the label was added to the AbsoluteLayout img, addView converted its params into
		// AbsoluteLayout ones; this cast relies on that.
		final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			int h = imag.getHeight();
			int w = imag.getWidth();
			Bitmap	bMap = Constants.photoEdit;
			if(bMap != null){
				h=bMap.getHeight();
				w= bMap.getWidth();
			}

			int x_cord = (int) event.getRawX();
			int y_cord = (int) event.getRawY();

			if(x_cord > w){
				x_cord = w;
			}
			if(y_cord > h){
				y_cord = h;
			}

			layoutParams.x = x_cord - 25;
			layoutParams.y = y_cord - 75;
			v.setLayoutParams(layoutParams);
			break;
		}       
		return true;
	}
	//inflate a text item view
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;    
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.text_images, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imgView = (TextView)convertView.findViewById(R.id.image);
		return convertView;
	}

	public class ViewHolder {
		TextView imgView; 
	}
}
