/*
 * Lets the user choose one picture for a postcard from the camera, the gallery or a web grid,
 * shows it turned upright by its EXIF orientation, and lets the user move on only once a picture
 * is chosen. All picture state lives in static Constants fields, which onCreate, onBackPressed and
 * onDestroy reset and which onActivityResult and onResume fill and read. A tap on the image or on
 * text1 opens openDialog, whose choices start other activities. onActivityResult then records the
 * chosen path and draws the bitmap, and onResume redraws from Constants each time the screen
 * returns, including after EditImage. validate checks Constants.image before either button leaves
 * the screen.
 */
package com.nordenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Its view fields are bound in initialize, so listener and every later callback rely on initialize
 * having run in onCreate.
 */
public class AddPhoto extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; openDialog
	 * issues CAMERA_ACTIVITY and SELECT_PICTURE, and OPEN_PHOTO_GALARY gets the same handling as
	 * SELECT_PICTURE.
	 */
	private static final int CAMERA_ACTIVITY = 0;
	private static final int SELECT_PICTURE = 1;
	private static final int OPEN_PHOTO_GALARY = 2;
	Button enhance,share;
	/**
	 * Bound to the layout view with id share; it leads to Create_postcard_message once validate
	 * passes.
	 */
	Button next;
	ImageView image;
	TextView text1;
	/**
	 * Kept in a field so onResume can unregister the previous receiver before registering a new
	 * one, and onDestroy can unregister the last.
	 */
	BroadcastReceiver mReceiver;
	String curTime;
	/**
	 * File-system path of the last picked or captured picture; content Uris are turned into this
	 * path by getPath.
	 */
	String selectedImagePath = null;
	Dialog mDialog;
	/**
	 * When true, a picked or captured path goes to Phonebrowse instead of being shown here; the
	 * camera and gallery choices in openDialog set it to false before launching.
	 */
	boolean browse;
	
	/**
	 * Clears the picture fields in Constants so each new visit starts with no picture, which makes
	 * validate refuse until one is chosen. initialize must run before listener, because listener
	 * attaches handlers to the views that initialize looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo);
		Constants.Image_path = null;
		Constants.Image_path_cam = null;
		Constants.cropimage = null;
		Constants.image = false;
		Constants.edit = false;
		Constants.editpath = null;
		initialize();
		listener();
		Utility.showAddView(this, (LinearLayout) findViewById(R.id.banner));
	}

	/**
	 * Resets the frame, crop, colour, effect and picture state held in Constants, drops the shown
	 * bitmap from the view and unregisters the receiver that onResume registered.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        Constants.frameno = null;
        Constants.frame  = false;
        Constants.webimage = false;
        Constants.photoid = "0";
        Constants.crop = false;
        Constants.cropimage=null;
        Constants.color = false;
        Constants.efect = false;
        Constants.framecount = 0;
        Constants.Image_path = null;
        Constants.Image_path_cam = null;
        image.setImageBitmap(null);
        Constants.photoEdit = null;
        Constants.edittype = 0;
        unregisterReceiver(mReceiver);	         
	}
	
	
	/**
	 * text1 stays visible until a picture is drawn, at which point the drawing code sets it GONE
	 * and shows image instead.
	 */
	void initialize(){
		
		
		next = (Button) findViewById(R.id.share);
		enhance = (Button) findViewById(R.id.enhance);
		text1 = (TextView) findViewById(R.id.text1);
		image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(null);
		
	}
	
	/**
	 * Both buttons call validate first, so neither Create_postcard_message nor EditImage opens
	 * without a chosen picture; tapping the image or text1 reopens the source dialog so the
	 * picture can be replaced.
	 */
	void listener(){
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				if(validate()){				
				startActivity(new Intent(AddPhoto.this, Create_postcard_message.class));
				AddPhoto.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);				
			}				
					
			}
		});
		
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				openDialog();
			}
		});
		
		enhance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				if(validate()){
				Intent in = new Intent(AddPhoto.this,EditImage.class);
				// EditImage is told it was opened from this creation flow; when it returns,
				// onResume shows the result through the Constants.edit branch.
				in.putExtra("tocreate",true);					
				startActivity(in);
				}
				
			}
		});
		
		text1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				openDialog();
				
			}
		});
		
	}
	
	
	
	/**
	 * Hands the bundle to a new Constants object's saveInstances; onRestoreInstanceState hands the
	 * restored bundle to restoreInstace in the same way.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
		Constants con = new Constants();
		con.saveInstances(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants con = new Constants();
		con.restoreInstace(savedInstanceState);		
	}
	
	
	/**
	 * Returns true when Constants.image is set; otherwise it shows an alert asking for a picture
	 * and returns false. The alert's only button just closes it.
	 */
	public Boolean validate(){
		Boolean result=true;
		if (!Constants.image) {
			new AlertDialog.Builder(this)
					.setTitle(
							"E-card for all occasion & event Alert")
					.setMessage("Please select a picture.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
			result = false;
		}

		return result;
	}
	/**
	 * Turns a content Uri into a file path by querying the MediaStore DATA column and reading it
	 * from the first row. It expects at least one row, and anything thrown here reaches the catch
	 * blocks in onActivityResult and onResume, which show a retry toast.
	 */
	public String getPath(Uri uri) {
		
		        String[] projection = { MediaStore.Images.Media.DATA };
		        Cursor cursor = managedQuery(uri, projection, null, null, null);
		        int column_index = cursor
		                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        cursor.moveToFirst();
		        return cursor.getString(column_index);
		    
		  	}
		  
	/**
	 * Records the chosen picture in Constants and draws it. For RESULT_OK the gallery codes are
	 * handled in the first block and the camera code in the switch after it, while RESULT_CANCELED
	 * returns before the switch. Any exception, such as a null data intent or a file that
	 * BitmapFactory returns null for, ends in the retry toast at the bottom.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				// Code 5 stores the path only in Image_path_cam and neither sets Constants.image
				// nor clears Image_path, so what validate sees still depends on earlier picks.
				if (requestCode == 5) {
					Uri mImageUri = data.getData();

					selectedImagePath = getPath(mImageUri);
					
					Constants.Image_path_cam = selectedImagePath;
					// The full bitmap is decoded once; the second decode with inJustDecodeBounds
					// only fills outWidth and outHeight without allocating pixels.
					Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds=true;
					BitmapFactory.decodeFile(selectedImagePath, bmOptions);
					int imagewidth=bmOptions.outWidth;
					int imageheight=bmOptions.outHeight;
					// isHorizontal is judged from the stored size before the EXIF rotation below,
					// so a 4000 by 3000 file tagged ROTATE_90 counts as horizontal even though it
					// is shown 3000 wide by 4000 high.
					if(imagewidth>imageheight){
						Constants.isHorizontal = true;
					} else {
						Constants.isHorizontal = false;
					}
					
					
					
					ExifInterface exif = new ExifInterface(selectedImagePath);
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					int rotate=0;
					// Maps the EXIF tag to clockwise degrees; any other value, including the
					// ORIENTATION_NORMAL default for a missing tag, leaves rotate at 0.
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
					// createBitmap with the matrix turns the whole image; with rotate at 0 the
					// matrix is the identity and the picture keeps its stored orientation.
					bMap = Bitmap.createBitmap(bMap, 0, 0, imagewidth, imageheight, matrix, true);
					
					text1.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					
						image.setImageBitmap(bMap);
					image.setAdjustViewBounds(true);
					// Both branches use FIT_CENTER, so orientation does not change how the picture
					// is scaled here.
					if (Constants.isHorizontal) {
						image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						image
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				}
				// picked from the image picker
				if (requestCode == SELECT_PICTURE) {
					Uri selectedImageUri = data.getData();
					
					selectedImagePath = getPath(selectedImageUri);
					
					// In browse mode the path only goes to Phonebrowse and Constants is left
					// unchanged.
					if(browse){
						Intent in = new Intent(AddPhoto.this,Phonebrowse.class);
						in.putExtra("path",selectedImagePath);
						startActivity(in);
						
					}else{
						
					
					// Stores the Uri and clears the camera path, which is exactly the state
					// onResume's Uri branch needs. Clearing edit and editpath stops an earlier
					// edit from replacing this pick when onResume runs next.
					Constants.Image_path = selectedImageUri;
					Constants.Image_path_cam = null;
					Constants.image = true;
					Constants.webimage = false;
					Constants.photoid = "0";
					Constants.edit = false;
					Constants.editpath = null;
					
					Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds=true;
					BitmapFactory.decodeFile(selectedImagePath, bmOptions);
					int imagewidth=bmOptions.outWidth;
					int imageheight=bmOptions.outHeight;
					if(imagewidth>imageheight){
						Constants.isHorizontal = true;
					} else {
						Constants.isHorizontal = false;
					}
					ExifInterface exif = new ExifInterface(selectedImagePath);
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					int rotate=0;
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
					bMap = Bitmap.createBitmap(bMap, 0, 0, imagewidth, imageheight, matrix, true);
					
					Constants.image_id = "";
					text1.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(bMap);
					image.setAdjustViewBounds(true);
					if (Constants.isHorizontal) {
						image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						image
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					
					// Only asks the VM to reclaim memory, such as the bitmap just replaced;
					// collection is not guaranteed.
					System.gc();
					}

				}
				
				// Handled exactly like SELECT_PICTURE: browse mode goes to Phonebrowse, otherwise
				// the Uri is stored and the rotated bitmap is drawn.
				if (requestCode == OPEN_PHOTO_GALARY) {
					
					
					Uri selectedImageUri = data.getData();
					
					selectedImagePath = getPath(selectedImageUri);
					
					if(browse){
						Intent in = new Intent(AddPhoto.this,Phonebrowse.class);
						in.putExtra("path",selectedImagePath);
						startActivity(in);
						
					}else{
					Constants.Image_path = selectedImageUri;
					Constants.Image_path_cam = null;
					Constants.image = true;
					Constants.webimage = false;
					Constants.photoid = "0";
					Constants.edit = false;
					Constants.editpath = null;
					
					Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds=true;
					BitmapFactory.decodeFile(selectedImagePath, bmOptions);
					int imagewidth=bmOptions.outWidth;
					int imageheight=bmOptions.outHeight;
					if(imagewidth>imageheight){
						Constants.isHorizontal = true;
					} else {
						Constants.isHorizontal = false;
					}
					ExifInterface exif = new ExifInterface(selectedImagePath);
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					int rotate=0;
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
					bMap = Bitmap.createBitmap(bMap, 0, 0, imagewidth, imageheight, matrix, true);
					
					Constants.image_id = "";
					text1.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(bMap);
					image.setAdjustViewBounds(true);
					if (Constants.isHorizontal) {
						image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						image
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					
					System.gc();
					}
				}
				
				
				
			} else if (resultCode == RESULT_CANCELED) {
				return;
			}
			
			// Reached for RESULT_OK and for any result code other than RESULT_CANCELED; only
			// CAMERA_ACTIVITY has a case.
			switch (requestCode) {
			
			case CAMERA_ACTIVITY: {
				
				  // The camera wrote its photo to the file given as EXTRA_OUTPUT in openDialog, so
				  // the path is rebuilt from that same name rather than read from data.
				  selectedImagePath = Environment.getExternalStorageDirectory()+"/postcard.jpg";
				  if(browse){
						Intent in = new Intent(AddPhoto.this,Phonebrowse.class);
						in.putExtra("path",selectedImagePath);
						startActivity(in);
						
					}else{
					
				// The reverse of the gallery branches: the file path is kept and the Uri cleared,
				// so onResume takes its camera-path branch.
				Constants.Image_path_cam = selectedImagePath;
				Constants.Image_path = null;
				Constants.image = true;
				Constants.webimage = false;
				Constants.photoid = "0";
				Constants.edit = false;
				Constants.editpath = null;
				
				Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
				BitmapFactory.decodeFile(selectedImagePath);
				
				ExifInterface exif = new ExifInterface(selectedImagePath);
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				int rotate=0;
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
				
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int displayheight = displaymetrics.heightPixels;
				int displaywidth = displaymetrics.widthPixels;
				matrix.postRotate(rotate);
				// Here the size comes from the decoded bitmap and isHorizontal is set after
				// rotation, so a 4000 by 3000 photo tagged ROTATE_90 becomes 3000 by 4000 and
				// counts as vertical.
				bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
				Constants.isHorizontal = bMap.getWidth() > bMap.getHeight();
				
				
				Constants.image_id = "";
				text1.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(bMap);
				image.setAdjustViewBounds(true);			
						
				if(Constants.isHorizontal){								
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}else{
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				System.gc();
					}

				break;
			}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Runs after onActivityResult when returning from a launched activity, and redraws the picture
	 * from Constants so the view matches state other screens may have changed. The branches are
	 * tried in order: edit first, then a Uri with no camera path, then a camera path with no Uri;
	 * if both or neither are set, nothing is drawn.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("notification");
		// Unregistering first keeps at most one receiver from this activity registered across
		// repeated resumes.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("notification")) {
					intent.getStringExtra("message");
				}
			}
		};
		registerReceiver(mReceiver, filter);
		
		image.getDrawable();
		try{
			if(image!=null){
				
			}

			// The edited bitmap in Constants.photoEdit is shown as it is, with no EXIF rotation,
			// and its own size decides isHorizontal; if photoEdit is null the outer catch shows
			// the toast.
			if(Constants.edit){
				selectedImagePath = Constants.editpath;
				Constants.image = true;
	        	
	        	image.invalidate();
	        	image.setImageBitmap(Constants.photoEdit);
	        	
	        	if(Constants.photoEdit.getWidth()>Constants.photoEdit.getHeight()){							
					Constants.isHorizontal = true;							
				} else {					
					Constants.isHorizontal = false;
				}	        	
	        
	        
	        text1.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setAdjustViewBounds(true);
	   		if(Constants.isHorizontal){								
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}else{
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}	
			System.gc();			
			
			// Copies the edited file path into Image_path_cam; Constants.edit stays true, so later
			// resumes keep taking this branch until a new pick clears it.
			Constants.Image_path_cam = Constants.editpath;
					          
			
			}else if(Constants.Image_path!=null && Constants.Image_path_cam==null){
			
			// Resolves the stored Uri again and decodes and rotates it just as onActivityResult
			// does, then recomputes isHorizontal from the rotated bitmap, overwriting the value
			// judged from the raw bounds.
			selectedImagePath = getPath(Constants.Image_path);
			Constants.image = true;
			
			Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(selectedImagePath, bmOptions);
			int imagewidth=bmOptions.outWidth;
			int imageheight=bmOptions.outHeight;
			if(imagewidth>imageheight){
				Constants.isHorizontal = true;
			} else {
				Constants.isHorizontal = false;
			}
			ExifInterface exif = new ExifInterface(selectedImagePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotate=0;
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
			bMap = Bitmap.createBitmap(bMap, 0, 0, imagewidth, imageheight, matrix, true);
			Constants.isHorizontal = bMap.getWidth() > bMap.getHeight();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int displayheight = displaymetrics.heightPixels;
			int displaywidth = displaymetrics.widthPixels;
			image.invalidate();
			image.setImageBitmap(bMap);
			
			text1.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setAdjustViewBounds(true);
	   		if(Constants.isHorizontal){								
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}else{
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}	
			System.gc();
			Constants.edit = false;
			Constants.editpath = null;
			
			
			
		}else if(Constants.Image_path==null && Constants.Image_path_cam!=null){
			// This branch has its own try, so a failure here shows the toast from the inner catch
			// and never reaches the outer one.
			try {
				selectedImagePath = Constants.Image_path_cam;
			Constants.image = true;	
			ExifInterface exif;
			int orientation=0;
			
				exif = new ExifInterface(selectedImagePath);
				orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);			
			
			int rotate=0;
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
			Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(selectedImagePath, bmOptions);
			int imagewidth=bmOptions.outWidth;
			int imageheight=bmOptions.outHeight;
			// Uses the size from the bounds-only decode, which matches the full decode because no
			// sample size is set.
			bMap = Bitmap.createBitmap(bMap, 0, 0, imagewidth, imageheight, matrix, true);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int displayheight = displaymetrics.heightPixels;
			int displaywidth = displaymetrics.widthPixels;
			
			 if(bMap.getWidth()>bMap.getHeight()){					
					Constants.isHorizontal = true;							
				} else {					
					Constants.isHorizontal = false;
				}
			image.invalidate();
			image.setImageBitmap(bMap);
			
			text1.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setAdjustViewBounds(true);
	   		if(Constants.isHorizontal){								
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}else{
	   		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	   		}	
			System.gc();
			Constants.edit = false;
			Constants.editpath = null;
		} catch (Exception e) {			
			e.printStackTrace();
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
			
		}
			

			
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Clears the same shared state as onDestroy except the receiver, so leaving by back leaves no
	 * picture behind for a later visit; finish is called before super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		
		Constants.photoEdit = null;
		Constants.Image_path_cam = null;
		  Constants.Image_path = null;
        Constants.frameno = null;
        Constants.frame  = false;
        Constants.webimage = false;
        Constants.photoid = "0";
        Constants.crop = false;
        Constants.cropimage=null;
        Constants.color = false;
        Constants.efect = false;
        Constants.framecount = 0;
        Constants.Image_path = null;
        Constants.Image_path_cam = null;
        image.setImageBitmap(null);
        Constants.edittype = 0;
		finish();
		
		super.onBackPressed();
	}
	
	/**
	 * Inflates the chooser layout and wires its three images, and each handler dismisses the
	 * dialog first. The alert and web locals are final because the anonymous listeners use them.
	 */
	private void openDialog() {
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialogbox,
				(ViewGroup) findViewById(R.id.layout_root));
		ImageView camera = (ImageView) layout.findViewById(R.id.image);
		ImageView galary = (ImageView) layout.findViewById(R.id.image2);
		final ImageView web = (ImageView) layout.findViewById(R.id.image4);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Picture");

		builder.setView(layout);
		final Dialog alert = builder.create();
		alert.show();

		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				browse = false;
				// The photo goes to a fixed postcard.jpg in the external storage root, so each
				// capture overwrites the previous one, and the CAMERA_ACTIVITY case reads that
				// same file back.
				File file = new File(Environment.getExternalStorageDirectory(),
						"postcard.jpg");
				Uri outputFileUri = Uri.fromFile(file);

				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(cameraIntent, CAMERA_ACTIVITY);
			}
				
		});
		galary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				browse=false;
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);

				startActivityForResult(intent, SELECT_PICTURE);
			}
		});
		web.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				
				// Without a connection the web grid is not opened and only a toast is shown.
				if(!NetworkAccess.isOnline(AddPhoto.this)){				
					Toast.makeText(AddPhoto.this, "Network not found."
							+ "Please check your Network connection.",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				Intent in = new Intent(AddPhoto.this,
						MyGridViewActivity.class);
				// The web image's tag is passed on as the access extra; the tag must be set in the
				// layout, or toString throws here.
				in.putExtra("access", web.getTag().toString());
				in.putExtra("from_home", true);
				startActivity(in);

			}
		});

	}


}
