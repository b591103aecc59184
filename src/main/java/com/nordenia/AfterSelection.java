/*
 * Shows the bitmap in Constants.frame_bitmap inside a layout that also holds a
 * PhotoSortrViewFrame, whose images are reloaded on every resume. OK renders the layout ab into a
 * bitmap the size of the ImageView, stores it in Constants.photoEdit, writes it as a PNG on
 * external storage, and closes both this activity and the activity returned by Frames.fin().
 * Cancel just closes this screen. Constants state is saved into and restored from the bundle
 * around recreation.
 */
package com.nordenia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AfterSelection extends Activity {

	FrameLayout ab,tocapture;
	Button ok,cancel;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_selection);
		ab = (FrameLayout) findViewById(R.id.absLayout);
		photoSorter = (PhotoSortrViewFrame) findViewById(R.id.photoSorter);
		image=(ImageView)findViewById(R.id.image);
		ImageView img=new ImageView(this);
		img.setImageBitmap(Constants.frame_bitmap);
		// Landscape bitmaps are fitted with their aspect ratio kept, while others are stretched to
		// fill.
		if(Constants.frame_bitmap.getWidth()>Constants.frame_bitmap.getHeight()){
			img.setScaleType(ScaleType.FIT_CENTER);
		}else{
			img.setScaleType(ScaleType.FIT_XY);
		}
		img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		System.out.println("width:"+Constants.frame_bitmap.getWidth() +" height:"+Constants.frame_bitmap.getHeight());
		image.setImageBitmap(Constants.frame_bitmap);
		System.out.println("width11:"+image.getWidth() +" height:"+image.getHeight());
		tocapture=(FrameLayout)findViewById(R.id.tocapture);
		ok=(Button)findViewById(R.id.ok);
		cancel=(Button)findViewById(R.id.cancel);
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				captureScreen();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
		System.out.println("Constants.frame_bitmap:"+ Constants.frame_bitmap);

		
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fresh Constants object writes its state into the bundle after the framework's own
		// state.
		Constants constant=new Constants();
		super.onSaveInstanceState(outState);
		constant.saveInstances(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants constant=new Constants();
		constant.restoreInstace(savedInstanceState);
	}
	PhotoSortrViewFrame photoSorter;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so images are reloaded whenever the screen returns to the front.
		photoSorter.loadImages(this);
	}

	 private boolean captureScreen() {
		// The output bitmap takes the ImageView's current size, so the capture needs the layout to
		// have been measured.
		int CROP_WIDTH = image.getWidth();
        int CROP_HEIGHT=image.getHeight();
		
		View root = ab;
		
		Bitmap bitmap = Bitmap.createBitmap(CROP_WIDTH,CROP_HEIGHT,Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    
	   // With ab 1080x1920 and image 1080x1440, the shift is 0 horizontally and -240 vertically,
	   // so the drawn area is the image-sized rectangle centred in ab.
	   float translateX = -1.0f * ((root.getWidth() / (2.0f)) - (CROP_WIDTH / (2.0f)));
	   float translateY = -1.0f * ((root.getHeight() / (2.0f)) - (CROP_HEIGHT / (2.0f)));
	   
	   canvas.translate(translateX, translateY); 
		
		
		root.draw(canvas);
		// Constants.photoEdit gets the new bitmap before the file is written, so it is set even if
		// saving fails.
		Constants.photoEdit=bitmap;
		
		File file = new File(Environment.getExternalStorageDirectory() + "/", "edit1.png");
		boolean bool=false;

		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(CompressFormat.PNG, 70, fos);
			fos.flush();
			fos.close();
		
			// Both screens are closed only after the PNG is written; a failure shows a toast,
			// keeps the screen open and returns false.
			finish();
			if (Frames.fin() != null)
				Frames.fin().finish();
			
			Constants.editpath=file.getAbsolutePath();
			bool = true;
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
		return bool;
	}
}
