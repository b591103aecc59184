/*
 * Shows the photo held in Constants.photoEdit full screen inside the frame layout ab and lets the
 * user place stickers on it, then saves the result. The add-sticker button opens StickerActivity,
 * and when this activity resumes it reads Constants.sticker and Constants.Image_chosen, appends
 * the id to images, and rebuilds a PhotoSortrView inside ab. Save renders ab into a JPEG on
 * external storage and publishes the path and bitmap through Constants. State is shared through
 * static fields of Constants and of this class, so values set by other screens decide what
 * onCreate and onResume show.
 */
package com.nordenia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddSticker extends Activity implements OnClickListener{

	/**
	 * Sticker view currently inside ab; onResume swaps in a new instance for each added sticker,
	 * and clear only detaches it from ab.
	 */
	PhotoSortrView photoSorter;
	int pos=-1;
	static SeekBar seekbar;
	/**
	 * Sticker ids in the order they were chosen, filled by onResume at index counter.
	 */
	int[] images = new int[8];
	static Context mContext;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int DRAW = 3;
	int mode = NONE;
	int count=0;
	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	public static FrameLayout ab;
	ImageView image;
	Button save;
	static Context con;
	private static final int MENU_ID_SAVE = 2;
	private static final int MENU_ID_CLEAR = 3;
	private static final int MENU_ID_CANCEL = 4;
	private static final int MENU_ID_STICKER = 5;
	int windowwidth,windowheight;
	/**
	 * Count of stickers in images and the next free index; it is static, so onCreate resets it for
	 * each new screen.
	 */
	static int counter=0;
	static Display display;
	 Button clear;
	 final String PATH = "path"; 
	 String selectedImagePath;
	 public static BitmapDrawable baccolor;
	 int w,h;
	 BroadcastReceiver mReceiver;
	 FrameLayout LLayout;
	 Button addsticker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.addsticker_activity);
		// Constants.images is pointed at the field's first array, while images is swapped for a
		// new zero array just below; the two refer to the same array again only after onResume
		// stores a sticker.
		Constants.images=images;
		con=this;
		counter=0;
		image=(ImageView)findViewById(R.id.image);
		int [] emptyarr = {0, 0, 0, 0, 0, 0, 0, 0};
		images=emptyarr;
		mContext = getApplicationContext();
		ab = (FrameLayout) findViewById(R.id.absLayout);
		save=(Button)findViewById(R.id.save);
		clear=(Button)findViewById(R.id.clear);
		addsticker=(Button)findViewById(R.id.addsticker);
		 windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		 windowheight = getWindowManager().getDefaultDisplay().getHeight();
		
		 display = getWindowManager().getDefaultDisplay();

		// If the photo is missing or cannot be wrapped, both catch blocks swallow the error and
		// the screen opens with an empty ImageView.
		try{
			if (Constants.image){
				if (Constants.photoEdit != null){
					Bitmap bMap = Constants.photoEdit;
					Drawable d;
					try{
						d = new BitmapDrawable(getResources(), bMap);
						image.setImageDrawable(d);	
						// The source bitmap size is kept in w and h for the offset computed in
						// captureScreen.
						w=bMap.getWidth();
						h=bMap.getHeight();
						if (Constants.isHorizontal){
							image.setScaleType(ScaleType.FIT_CENTER);
						}else {
							image.setScaleType(ScaleType.FIT_CENTER);
						}
						System.gc();
					}
					catch(Exception ex)
					{					   
					}

				}
			}
		}catch(Exception ex){

		}
		// ab has not been laid out during onCreate, so the width and height passed here are
		// normally 0; this view is not added to ab here.
		photoSorter = new PhotoSortrView(this,ab.getWidth(),ab.getHeight());

		addsticker.setOnClickListener(this);
		save.setOnClickListener(this);
		clear.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Constants state is written into the bundle after the framework's own state.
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


	/**
	 * Returns the most recently created instance, since con is overwritten in each onCreate.
	 */
	public static AddSticker cont(){
		return (AddSticker)con;
	}

	public void onBackPressed(){
		super.onBackPressed();
		System.gc();
		// Asks to remove the app cache directory after the back navigation has already been
		// started.
		this.getCacheDir().delete();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, MENU_ID_STICKER, 0, "Add Stickers");
		menu.add(0, MENU_ID_SAVE, 1, "Save");
		menu.add(0, MENU_ID_CLEAR, 2, "Clear");
		menu.add(0, MENU_ID_CANCEL, 3, "Cancel");

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Each menu entry reuses the matching button branch of onClick, so menu and buttons behave
		// the same.
		case MENU_ID_STICKER:
			onClick(addsticker);
			return true;
		case MENU_ID_SAVE:
			onClick(save);
			return true;
		case MENU_ID_CLEAR:
			onClick(clear);
			return true;
		case MENU_ID_CANCEL:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

        private boolean captureScreen() {
           
	       
        // The offset below compares the size recorded in onCreate with the current photo size.
        int CROP_WIDTH = Constants.photoEdit.getWidth();
        int CROP_HEIGHT=Constants.photoEdit.getHeight();

	        ab.setDrawingCacheEnabled(true);
	      	// The pixels are copied so they outlive the cache, which is released when caching is
	      	// turned off on the next line.
	      	Bitmap bitmap = Bitmap.createBitmap(ab.getDrawingCache());
	      	ab.setDrawingCacheEnabled(false);
	
	      	
		       View root = ab;
		       Canvas canvas = new Canvas(bitmap);
		       
		       // With w=800 and an 800-wide photo the shift is 0; if the photo were 600 wide the
		       // shift would be -200.
		       final float translateX = -1.0f * ((w / (1.0f)) - (CROP_WIDTH / (1.0f)));
		       final float translateY = -1.0f * ((h / (1.0f)) - (CROP_HEIGHT / (1.0f)));
		       
		       canvas.translate(translateX, translateY); 
		       root.draw(canvas);
		       
	    // The same file name is written on every save, so each capture replaces the previous one.
	    File file = new File(Environment.getExternalStorageDirectory(), "mobiscreenshot.jpg");
	    selectedImagePath=file.getPath();
	    boolean bool = false;
	    try {
	        FileOutputStream fos = new FileOutputStream(file);
	        bitmap.compress(CompressFormat.JPEG, 100, fos);
	     
	        
	        fos.flush();
	        fos.close();
	       
	        // Constants are updated only after the file is fully written; on an IO failure they
	        // keep their old values and false is returned.
	        Constants.editpath=selectedImagePath;
	        Constants.photoEdit = bitmap;
	       

	        bool = true;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }
	    return bool;
	}
        /**
         * Looks up the DATA column for the uri and returns the first row's value.
         */
        public String getPath(Uri uri) {
    	    String[] projection = { MediaStore.Images.Media.DATA };
    	    Cursor cursor = managedQuery(uri, projection, null, null, null);
    	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	    cursor.moveToFirst();
    	    return cursor.getString(column_index);
    	}


	@Override
	public void onClick(View v) {
		if(v==save){
			// Capture runs only when ab holds more than one child; otherwise the screen closes
			// without writing a file, and a failed capture keeps the screen open.
			if (ab.getChildCount()>1){
				  if (!captureScreen()) {
					  Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
					  return;
				  }
		
				}
			finish();
		}
		if(v==clear){
			// Detaches the sticker view and restarts the id list at zero.
			ab.removeView(photoSorter);
			counter=0;
			Constants.images = new int[8];
			images = new int[8];
		}
		if(v==addsticker)
		{
			AndroidCustomGalleryActivity.path=null;
			// Opens the sticker picker only while ab has fewer than 5 children.
			if(ab.getChildCount() < 5)
			{
			Intent intent_sticker = new Intent(this, StickerActivity.class);
			startActivity(intent_sticker);
			}else
			{
				 Toast toast = Toast.makeText(getApplicationContext(), "You can't use more then 5 Strikers at a time", Toast.LENGTH_LONG);
				 toast.show();
			}
			
		}
		
		
	}

	
	@Override
    protected void onPause() {
    	super.onPause();
    	
	}
	
		@Override
	    public void onResume() {
	    	super.onResume();
	    	
	    	// Any earlier receiver is unregistered before a new one is registered, so at most one
	    	// is active per instance.
	    	IntentFilter intentFilter = new IntentFilter("notification");
			if (mReceiver != null)
				unregisterReceiver(mReceiver);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equalsIgnoreCase("notification")) {
						String message = intent.getStringExtra("message");
					}
				}
			};
			registerReceiver(mReceiver, intentFilter);
	    	
	    if(Constants.sticker){

	    	// All 8 slots of Constants.images are taken once counter equals its length.
	    	if(counter==Constants.images.length){
			Toast.makeText(this, "You can only use 8 stickers.",
			Toast.LENGTH_LONG).show();
	    	}
 	    	else{
 	    		// The old view's images are unloaded before a new view is built, added to ab and
 	    		// told to load the current id list.
 	    		ab.removeView(photoSorter);
 	    		photoSorter.unloadImages();
 	    		images[counter] = Constants.Image_chosen;
 	    		counter++;
 	    		Constants.images=images;
 	    		// The flag and chosen id are reset so a later resume does not add the same sticker
 	    		// again.
 	    		Constants.sticker = false;
 	    		Constants.stickerID=-1;
 				photoSorter = new PhotoSortrView(AddSticker.this,ab.getWidth(),ab.getHeight());
 				ab.addView(photoSorter);
 				photoSorter.loadImages(this);
 	    		}
		} 
	    // Publishes the ImageView's current on-screen size through Constants.
	    Constants.wid = image.getWidth(); 
	    Constants.hei = image.getHeight();
	   
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Releases the sticker images and the receiver registered in onResume.
		 photoSorter.unloadImages();
		 unregisterReceiver(mReceiver);
	}
	
	/**
	 * Inflates collage_images only when no view is recycled and caches a ViewHolder in its tag;
	 * imgView is looked up again on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.collage_images, null);
 
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imgView = (ImageView) view.findViewById(R.id.image);
        return view;
    }
 
    public class ViewHolder {
        ImageView imgView;
    }

}
