/*
 * Shows a paged grid of picture-frame thumbnails fetched from a server, and opens AfterSelection
 * with the full frame the user taps. onCreate sizes the grid from the screen height, builds a
 * Handler for UI messages and starts ReceiveImages. ReceiveImages parses an XML page listing frame
 * names into imageNameList, sets a MyAdapter and rebuilds the row of page-number labels in
 * showPages. The fields page, total_page, last_page, firstpage and chk carry paging state between
 * the next/prev buttons, the page labels and the next ReceiveImages run. A grid tap reaches save()
 * through the Handler; save() picks a horizontal or vertical frame folder from the shape of the
 * photo in Constants.photoEdit and stores the downloaded bitmap in Constants.frame_bitmap before
 * starting AfterSelection.
 */
package com.nordenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class Frames extends Activity implements OnClickListener{
	
	GridView gridView;
	String imageURL;
	File file;
	String userName;
	String access;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * page is the zero-based page index sent to the server and is overwritten by the page the
	 * server reports; last_page is one past the highest page label built so far; firstpage is
	 * where the first label loop starts; position is the grid index of the last tapped frame.
	 */
	int page,total_page,last_page,firstpage,position;
	/**
	 * Static so the adapters can read it; set from the display height in onCreate and used for
	 * column width, cell size and thumbnail scaling.
	 */
	public static int height;
	private ArrayList<String> imageNameList = new ArrayList<String>();
	private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
	DisplayImageOptions options;
	Handler handler;
	/**
	 * Holds the current instance so fin() can hand it out; onDestroy clears it only while it still
	 * points at the instance being destroyed.
	 */
	public static Context cont=null;
	final String SELECTEDIMAGENAME="SelectedImageName";
	final String USERNAME="userName";
	final String ACCESS="access";
	final String IMAGELIST = "imagelist";
	/**
	 * Values for Message.what, read by the switch in the Handler built in onCreate.
	 */
	final int Success=1,Error=2,NoImage=3,START=4,SHOW=5,SAVE=6;
	String error=null,selectedPath;
	Intent intent;
	/**
	 * Index in the current pairs array of the label last highlighted in blue; it is turned back to
	 * black on the next label click.
	 */
	int prevclick;
	LinearLayout showPages;
	Drawable drawable;
	Thread t;
	Display display;
	ImageButton nextButton,prevButton;
	ImageView backview,frameview;
	BroadcastReceiver mReceiver;
	/**
	 * back is the photo being framed; its width against its height picks the frame folder in save
	 * and saveImageInSdcard, and ImageAdapter draws it behind each thumbnail.
	 */
	Bitmap back,bitmap;
	boolean ph=false;
	/**
	 * 1 for the initial load and 2 after a grid tap; the START runnable calls save() in both
	 * cases, catching exceptions only for 2.
	 */
	int caseid=0;
	/**
	 * Chooses how onPostExecute rebuilds the page labels: 1 builds the first block, 2 the block
	 * after a next press, 3 the block after a prev press, and 0 (set by a label click) leaves the
	 * labels as they are.
	 */
	int chk=1;
	RequestQueue mVolleyQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);
		// Must be set before anything calls fin().
		cont=this;
		showPages=(LinearLayout)findViewById(R.id.showPages);
		intent=getIntent();
		access = intent.getStringExtra(ACCESS);

		display = getWindowManager().getDefaultDisplay();	
		height = display.getHeight();//gives height of screen
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)			// Display Stub Image
		.showImageForEmptyUri(R.drawable.ic_empty)			// If Empty image found
		.showImageOnFail(R.drawable.ic_error)			// If got Error while loading
		.cacheInMemory()								// If cache the image in memory
		.cacheOnDisc()									// If cache the image on disc
		.bitmapConfig(Bitmap.Config.RGB_565).build();	// Decode bitmaps as RGB_565

		// back and drawable are assigned only when Constants.image is true, and any exception here
		// is ignored; drawable becomes the background of each MyAdapter cell.
		try
		{
			if(Constants.image)
			{
				back=Constants.photoEdit;
				
				drawable=new BitmapDrawable(getResources(),back);
			}
		}catch(Exception e)
		{
			
		}
		
		gridView = (GridView) findViewById(R.id.grid);//Find the grid view of layout
		
		gridView.setScrollingCacheEnabled(true);//Enables or disables the cache in the scrolling
		
		gridView.setOnItemClickListener(new OnItemClickListener() {//When an item in the gridview is clicked this event is fired.

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The tap records the grid position and sets caseid to 2. If the worker thread
				// already exists, SHOW runs it again; otherwise START creates and starts it.
				if(NetworkAccess.isOnline(Frames.this)){//call for check for internet connection 
					caseid=2;
					position = arg2;//getting the position of the image on which clicked.	
					if(t!=null)
						handler.sendEmptyMessage(SHOW);//called the message only if there exists an instance of thread 
					else
						handler.sendEmptyMessage(START);//called the message only if there are no instances of thread.
				}else{
					Toast.makeText(Frames.this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
				}
			}
		});

		////COLUMN WIDTH FROM A QUARTER OF THE SCREEN HEIGHT
		int onebyfourth = height / 4;
		// Column width is 80% of a quarter of the screen height, nudged by 10. For a height of
		// 800: 800/4 = 200, 200*80/100 = 160, which is over 100, so 150. For a height of 400: 100
		// gives 80, so 90.
		int actual=((onebyfourth*80)/100);
		if(actual>100){
			actual-=10;
		}else{
			actual+=10;
		}
		gridView.setColumnWidth(actual);//used to set the width of each column of grid view.
		
		// Both arrows start hidden; onPostExecute decides their visibility once the page count is
		// known.
		prevButton=(ImageButton)findViewById(R.id.prev);
		prevButton.setVisibility(View.GONE);
		prevButton.setOnClickListener(this);
		nextButton=(ImageButton)findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(this);
		///// HANDLER TO HANDLE GUI DATA
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread, so each case can touch views and show toasts.
				switch (msg.what) {
				case Success:
						// Downloads every thumbnail in list order into bitmapArrayList, one
						// blocking request at a time, before setting ImageAdapter, which needs one
						// bitmap per name at the same index. Next shows only when there is more
						// than one page and hides on the last (page equals total_page - 1); prev
						// hides on page 0.
						if (imageNameList.size() > 0) {
							for(int i=0;i<imageNameList.size();i++) {
								String statusPictureName = imageNameList.get(i);
								loadStatusImagefromServer(statusPictureName);
							}		
							if(total_page >1)
								nextButton.setVisibility(View.VISIBLE);		
							gridView.setAdapter(new ImageAdapter(Frames.this));
							prevButton.setVisibility(View.VISIBLE);
							if(((total_page)-1)==page)
								nextButton.setVisibility(View.GONE);
										
							if(page==0)
								prevButton.setVisibility(View.GONE);
						}else{											
							Toast.makeText(Frames.this, "No frame found in newyearcard_app gallery.", Toast.LENGTH_LONG).show();
						}
					break;
					
				case Error:
					Toast.makeText(Frames.this, "Please try again.", Toast.LENGTH_LONG).show();
					break; 
					
				// NoImage also closes the activity, unlike Error.
				case NoImage:
					Toast.makeText(Frames.this, "No frame found in newyearcard_app gallery.", Toast.LENGTH_LONG).show();
					Frames.this.finish();
					break; 
					
				case START:
					  // The thread's own run only posts a runnable to the UI thread, so save()
					  // always executes on the main thread; save() just queues a Volley request,
					  // which does its network work elsewhere.
					  t= new Thread()
					    {
					        public void run()
					        {
					        	runOnUiThread(new Runnable() 
					            {
					                public void run() 
					                {
					               
					                	switch(caseid){//case for the different tasks to to be done.
					                	case 1: 
					                		save();
										break;
					                	case 2:
					                	try{							
								        		save();
								        		break;
									}catch(Exception e)
									{
										e.printStackTrace();
								        		
									}
					                	}
					                }
					            });
					        }
					    };
					    t.start();
					  break;
				
				// Calls t.run() directly on the handler's thread rather than starting the thread
				// again, which again posts the save runnable to the UI thread. With no break here,
				// control continues into SAVE, which breaks.
				case SHOW:
				{
					  handler.post(new Runnable(){
					        public void run()
					        {
					        	t.run();
					        }});
				}
				
				case SAVE:
					break;
				}
			}
		};
		if(NetworkAccess.isOnline(this)){
			caseid=1;
			 new ReceiveImages().execute();
		}else{
			Toast.makeText(this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
		}
	}
	 /**
	  * Uses imageNameList and position as they stand when the runnable executes. The request queue
	  * is created on first use and reused afterwards.
	  */
	 void save(){
			if (mVolleyQueue == null)
				mVolleyQueue = Volley.newRequestQueue(this);
			String url;
			// A landscape photo gets a frame from the hori_frame folder; a square or portrait one
			// gets a frame from the plain frame folder.
			if(back.getWidth()>back.getHeight())
				url=Constants.url2+"app/webroot/img/frame/hori_frame/" + imageNameList.get(position);
			else
				url=Constants.url2+"app/webroot/img/frame/"+imageNameList.get(position);
			System.out.println(url);
			// Volley's ImageRequest with a maximum width and height of 0 decodes the image at full
			// size. Only a non-null bitmap leads on: its size goes into Constants.w and
			// Constants.h and AfterSelection is started. A failed request shows a short toast.
			ImageRequest ir = new ImageRequest(url,new Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
						Constants.frame_bitmap= response;
					System.out.println("onResponse:"+response);
					if(Constants.frame_bitmap!=null){
	    				 Constants.w=Constants.frame_bitmap.getWidth();
	    				 Constants.h=Constants.frame_bitmap.getHeight();
	 		    		 Intent intent=new Intent(Frames.this,AfterSelection.class);		
	 		    		startActivity(intent);
	 		    		
	 		    	}
				}
			},0,0,null,new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println(error.toString());
					System.out.println("onerrorresponse");
					Toast.makeText(Frames.this, "Network Error", Toast.LENGTH_SHORT).show();
				}
			});
			mVolleyQueue.add(ir);
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Undoes the registration made in onResume; the queue is stopped so no pending frame
        // request calls back into a destroyed activity.
        unregisterReceiver(mReceiver);
        if (mVolleyQueue != null)
            mVolleyQueue.stop();
        // Leaves cont alone if a newer instance has already replaced it.
        if (cont == this)
            cont = null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver stays registered while the activity is paused, so any receiver from an
		// earlier resume is unregistered first to keep only one registered at a time. The new
		// receiver matches the action "notification" ignoring case and reads its "message" extra.
		IntentFilter intentFilter = new IntentFilter("notification");
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            final String action = intent.getAction();
	            if (action.equalsIgnoreCase("notification")) {
	                String message = intent.getStringExtra("message");
	            }
	        }
	    };
	    registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All saved and restored state goes through a new Constants object's saveInstances and
		// restoreInstace.
		Constants consts=new Constants();
		consts.saveInstances(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants consts=new Constants();
		consts.restoreInstace(savedInstanceState);
	}
	/**
	 * public String getPath(Uri uri)
	 * Method to get path from uri
	 */
	public String getPath(Uri uri) {
		// Asks MediaStore for the DATA column of the given content uri and returns that column
		// from the first row, which is the file path; the cursor is managed by the activity.
		String[] projection = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	
	/**
	 * onBackPressed()
	 * Called for the Back button
	 */
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the list is cleared afterwards, and
		// any exception from the cleanup is ignored. File.delete removes the cache directory only
		// when it is empty.
		super.onBackPressed();
		try{
			imageNameList.clear();
			getCacheDir().delete();
			finish();		
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Fetches one page of frame names for the given email and token and appends them to
	 * imageNameList without clearing it. A missing error element or any other failure lands in the
	 * catch blocks and sends Error. The page element is parsed but its value is not stored; only
	 * total_page is kept.
	 */
	public void  receivedImages(String email,String accessToken,String access,int page){
		try {
			
			imageURL=Constants.url+"addframe?email="+URLEncoder.encode(email, "UTF-8")+"&token="+URLEncoder.encode(accessToken, "UTF-8")+"&page="+page;
			URL url = new URL(imageURL);
			
			System.out.println("imageURL"+url.getPath());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Disallows DOCTYPE declarations in the response; if the parser does not support
				// this feature the exception is ignored and parsing continues with its defaults.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();
			NodeList frameList = doc.getElementsByTagName("frame");
			NodeList errorList=doc.getElementsByTagName("error");
			Element errorElement = (Element)errorList.item(0);
			NodeList texterrorList = errorElement.getChildNodes();
			error=texterrorList.item(0).getNodeValue().trim();
			
			// NoImage is sent when there are no frame elements or the error text is "There are no
			// images", compared ignoring case.
			if(frameList.getLength() == 0|| error.equalsIgnoreCase("There are no images")){
				handler.sendEmptyMessage(NoImage);
				
			}else{
				NodeList pageList=doc.getElementsByTagName("page");
				if(pageList.getLength() == 0){
				}else{
					Element pageElement = (Element)pageList.item(0);
					NodeList textpageList = pageElement.getChildNodes();
					Integer.parseInt(textpageList.item(0).getNodeValue().trim());
				}
				
				NodeList total_pageList=doc.getElementsByTagName("total_page");
				if(total_pageList.getLength() == 0){
				}else{
					Element total_pageElement = (Element)total_pageList.item(0);
					NodeList texttotal_pageList = total_pageElement.getChildNodes();
					total_page=Integer.parseInt(texttotal_pageList.item(0).getNodeValue().trim());
				}
				
				for (int s = 0; s < frameList.getLength(); s++) {
					Element frameElement = (Element)frameList.item(s);
					NodeList textFrameList = frameElement.getChildNodes();
					String frameName=textFrameList.item(0).getNodeValue().trim();
					imageNameList.add(frameName);		
				}
			}
		} catch (SocketException ex) {
			handler.sendEmptyMessage(Error);
			ex.printStackTrace();
		} catch (SAXParseException ex) {
			handler.sendEmptyMessage(Error);
			ex.printStackTrace();
		} catch (Exception ex) {
			handler.sendEmptyMessage(Error);
			ex.printStackTrace();
		}catch (Throwable ex) {
			handler.sendEmptyMessage(Error);
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==nextButton){
			if(Utility.networkCheck(this))
			{
				// run() is called directly rather than start(), so these assignments happen
				// synchronously on the UI thread.
				Thread t=new Thread()
				{
					public void run()
					{
						// last_page is one past the last label shown, so it is the first page of
						// the next block: with labels 1 to 5 (ids 0 to 4), last_page is 5 and page
						// 5 asks for the sixth page. ReceiveImages clears the list again in any
						// case.
						page=last_page;
						chk=2;
						if(page!=((total_page)-1)){
							imageNameList.clear();
						}
					}
				};
				t.run(); // here, before the load reads page
				new ReceiveImages().execute();
			}
			else
			{
				Toast.makeText(this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
			}
		}
			if(v==prevButton){
				if(Utility.networkCheck(this))
				{
					Thread t=new Thread()
					{
						public void run()
						{
							// Steps back to the start of the block before the current one. With
							// labels 11 to 15 shown, last_page is 15: 15 % 5 = 0, so page = 15 - 5
							// - 5 = 5, the page labelled 6. onPostExecute repeats the same
							// arithmetic for chk 3 to build labels 6 to 10.
							int toMinus=last_page%5;
							page = (last_page-(toMinus+5))-5;
							chk=3;
							getCacheDir().delete();
							imageNameList.clear();	
						}
					};
					t.run(); // here, before the load reads page
					new ReceiveImages().execute();
				}
				else
				{
					Toast.makeText(this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
					// Without a network the load is skipped and the next arrow is shown again.
					nextButton.setVisibility(View.VISIBLE);
				}
			}
	}
	
	/**
	 * Maps the parsed error text to a message: "0" gives Success, "There are no images" (ignoring
	 * case) gives NoImage, and anything else gives Error. A null error throws inside the try and
	 * also gives Error.
	 */
	public void verification(){
		try{
			
			if(error.equals("0")){				
				handler.sendEmptyMessage(Success);
			}else if(error.equalsIgnoreCase("There are no images")){
				handler.sendEmptyMessage(NoImage);
			}else{
				handler.sendEmptyMessage(Error);
			}
		}catch(Exception e){
			
			handler.sendEmptyMessage(Error);
		}
	}
	public static Frames fin() 
	{
		// Returns null before onCreate or after onDestroy has cleared cont.
		return ((Frames) cont);
	}
	/**
	 * Counts names in imageNameList but draws from bitmapArrayList by position, so both lists must
	 * stay aligned index for index.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		
		public ImageAdapter(Context c) {
			context = c;			
		}


		@Override
		public int getCount() {
			return imageNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(context);

				//calculating image width  based on screen height
				int onebyfourth = height / 4;
				// Cells use the same width as the grid column, plus 10% of the screen height in
				// height. For a height of 800 the width is 150 and the height 150 + 80 = 230.
				int actual=((onebyfourth*80)/100);
				if(actual>100){
					actual-=10;
				}else{
					actual+=10;
				}
				int  ten = (height*10)/100;
				imageView.setLayoutParams(new AbsListView.LayoutParams(actual, actual+ten));
			} else {
				imageView = (ImageView) convertView;
			}
			// The photo is drawn as the cell background with the frame thumbnail on top,
			// previewing the photo in that frame.
			Drawable drawable = new BitmapDrawable(getResources(), back);
			imageView.setBackgroundDrawable(drawable);
			Drawable d=new BitmapDrawable(getResources(),bitmapArrayList.get(position));
			imageView.setImageDrawable(d);
			return imageView;
		}
	}
	/**
	 * public void loadStatusImagefromServer(String statusPictureName)
	 * Method to load a frame thumbnail from the server and scale it.
	 */
	public void loadStatusImagefromServer(String statusPictureName) {
		try {

			// Reads the thumbnail synchronously on the calling thread; try-with-resources closes
			// the stream even if decoding fails.
			String url = Constants.url2+"app/webroot/img/frame/thumb/" + statusPictureName;
			Bitmap bitmap;
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
	    	// Scales to a quarter of the screen height minus 5% wide and plus 5% tall. For a
	    	// height of 800: one = 200, ten = 40, giving 160 by 240.
	    	int one= height/4;// divide height in 4 equal parts
	    	int ten=(height*5)/100;
	      	Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, one-ten, one+ten, true);//resize the image
			bitmapArrayList.add(bMapScaled);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Error);
		}catch (IOException e) {
			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		}
		
	}

	/**
	 * Uses the same folder choice as save(), but its response only sets Constants.frame_bitmap and
	 * does not open AfterSelection. Failed requests and any exception while building the request
	 * are ignored.
	 */
	public void saveImageInSdcard(String imageName){
		
		try{
			if (mVolleyQueue == null)
				mVolleyQueue = Volley.newRequestQueue(this);
			String url;
			if(back.getWidth()>back.getHeight())
				url=Constants.url2+"app/webroot/img/frame/hori_frame/" + imageName;
			else
				url=Constants.url2+"app/webroot/img/frame/"+imageName;
			ImageRequest ir = new ImageRequest(url,new Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
						Constants.frame_bitmap= response;
					System.out.println("onResponse:"+response);
				}
			},0,0,null,new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			mVolleyQueue.add(ir);
			
	} catch (Exception e) {
	}
	}
	
	/**
	 * MyAdapter class
	 *
	 */
	public class MyAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private ArrayList<String> imageNameList;
		
		public MyAdapter(Context context,ArrayList<String> imageNameList){
			inflater = LayoutInflater.from(context);
			this.imageNameList=imageNameList;
		}

		@Override
		public int getCount() {
			return imageNameList.size();
		}

		@Override
		public Object getItem(int i) {
			return imageNameList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Inflates grid_row only when there is no recycled view and caches its two children in
			// a ViewHolder tag. The image view's id is set from the position it was first inflated
			// for and is not updated on reuse.
			if(view == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.grid_row, null);
				holder.imageview = (ImageView) view.findViewById(R.id.picture);
				holder.text = (TextView)view.findViewById(R.id.text);
				
				holder.imageview.setId(i);
				
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// The frame name is stored as the image's tag; the text label gets the name without
			// ".png" but is hidden.
			holder.imageview.setTag(imageNameList.get(i));
			holder.text.setText(imageNameList.get(i).replace(".png", ""));
			
			holder.text.setVisibility(View.GONE);
			holder.imageview.setBackgroundDrawable(drawable);
			
			// The shared image loader fetches the thumbnail asynchronously with the options from
			// onCreate: stub, empty and error images, memory and disc caching, and RGB_565
			// decoding.
			imageLoader.displayImage(Constants.url2+ "app/webroot/img/frame/thumb/" +imageNameList.get(i), holder.imageview, options);
			 return view;
			
		}

		private class ViewHolder{
			ImageView imageview;
			TextView text;
		}	
	}
	
	
	/**
	 *
	 * Async task that fetches the list of frame names for the current page
	 * and builds the page number buttons.
	 */
	private class ReceiveImages extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progress;
		int success;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(Frames.this, "", "Please wait...");
			// The grid is detached before doInBackground clears the shared imageNameList, so it
			// never draws from a list being emptied.
			gridView.setAdapter(null);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Each load replaces both lists; only names from this response remain.
			imageNameList.clear();
			bitmapArrayList.clear();
			
			try {
				imageURL=Constants.url+"addframe?email="+ URLEncoder.encode(Constants.user, "UTF-8")+"&token="+URLEncoder.encode(Constants.TOKEN, "UTF-8")+"&page="+page;
			URL url = new URL(imageURL );
			System.out.println("fdsfs"+url.getPath());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();
			NodeList frameList = doc.getElementsByTagName("frame");
			NodeList errorList=doc.getElementsByTagName("error");
			Element errorElement = (Element)errorList.item(0);
			NodeList texterrorList = errorElement.getChildNodes();
			error=texterrorList.item(0).getNodeValue().trim();
				// The page is a failure when it has no frame elements or the error text is "1".
				// The page number the server reports overwrites the page field.
				if(frameList.getLength() == 0|| error.equalsIgnoreCase("1")){
					success=0;
				}else{
					NodeList pageList=doc.getElementsByTagName("page");
					if(pageList.getLength() == 0){
						success=0;
					}else{
						Element pageElement = (Element)pageList.item(0);
						NodeList textpageList = pageElement.getChildNodes();
						String strPage=textpageList.item(0).getNodeValue().trim();
						page=Integer.parseInt(strPage);
					}
					
					NodeList total_pageList=doc.getElementsByTagName("total_page");
					if(total_pageList.getLength() == 0){
						success=0;
					}else{
						Element total_pageElement = (Element)total_pageList.item(0);
						NodeList texttotal_pageList = total_pageElement.getChildNodes();
						String strTotal_Page=texttotal_pageList.item(0).getNodeValue().trim();
						total_page=Integer.parseInt(strTotal_Page);
					}		
					
					for (int s = 0; s < frameList.getLength(); s++) {
						Node frameNode =  frameList.item(s);
						// Only element nodes are taken, and each name is the trimmed text of the
						// element's first child.
						if(frameNode.getNodeType() == Node.ELEMENT_NODE){
							Element nameElement = (Element) frameList.item(s);
							if(nameElement!=null){
								NodeList textFrameList = nameElement.getChildNodes();
								String frameName=textFrameList.item(0).getNodeValue().trim();
								imageNameList.add(frameName);
							}
						}		
					}
					// success is 1 only when the response carried both a page and a total_page
					// element. After any exception it keeps its default 0, so an Error toast is
					// followed by the "Please try again" toast.
					success=pageList.getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;
				}
			} catch (SocketException ex) {
				handler.sendEmptyMessage(Error);
				ex.printStackTrace();
			} catch (SAXParseException ex) {
				handler.sendEmptyMessage(Error);
				ex.printStackTrace();
			}  catch (Exception ex) {
				handler.sendEmptyMessage(Error);
				ex.printStackTrace();
			}catch (Throwable ex) {
				handler.sendEmptyMessage(Error);
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			if(success==1){
				gridView.setAdapter(new MyAdapter(Frames.this,imageNameList));
			}else{
				Toast.makeText(Frames.this, "Please try again", Toast.LENGTH_LONG).show();
			}
			// With more than five pages, prev is shown once the current page index is past the
			// first block of five (above 4).
			if(total_page>5){
					if(page>4){
						prevButton.setVisibility(View.VISIBLE);
					}else{
						prevButton.setVisibility(View.GONE);
					}
			}
				// First load: builds up to five labels, each with its zero-based page as id and
				// that plus one as text, and records where the block ends. With 12 pages, labels 1
				// to 5 get ids 0 to 4 and firstpage and last_page become 5.
				if(chk==1){
					if(total_page>=5){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1.0f);
					TextView[] pairs=new TextView[5];	
					int i=0;					
					for( i=firstpage;i<(firstpage+5)&&i<total_page;i++){
							pairs[i]=new TextView(Frames.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null,Typeface.BOLD);
							if(i==0)
							pairs[i].setTextColor(Color.BLUE);
							else
							pairs[i].setTextColor(Color.BLACK);
							pairs[i].setText(""+(i+1));
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);	
							pairs[i].setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// A label click loads the page equal to its id and sets chk to
									// 0 so the labels stay. prevclick comes from the label number
									// modulo 5: label 7 gives 2, so prevclick 1; label 10 gives 0,
									// so prevclick 4.
									page=v.getId();
									TextView txt = (TextView) v;
									pairs[prevclick].setTextColor(Color.BLACK);
									txt.setTextColor(Color.BLUE);
									int txt_value = Integer.valueOf(txt.getText().toString());
									txt_value = (txt_value%5);
									if(txt_value==0)
									prevclick=4;
									else
									prevclick = (txt_value-1);
									chk=0;
									new ReceiveImages().execute();									
								}
							});
						}
					firstpage=i;
					last_page=i;
					}
					else{
						// Fewer than five pages: one label per page, which fits the five-slot
						// array, and last_page ends equal to total_page.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1.0f);
						TextView[] pairs=new TextView[5];
						int i=0;
						for(i=0;i<total_page;i++){
							pairs[i]=new TextView(Frames.this);
							if(i==0)
							pairs[i].setTextColor(Color.BLUE);
							else
							pairs[i].setTextColor(Color.BLACK);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null,Typeface.BOLD);
							pairs[i].setText(""+(i+1));
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);
							pairs[i].setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {							
									page=v.getId();
									TextView txt = (TextView) v;
									pairs[prevclick].setTextColor(Color.BLACK);
									txt.setTextColor(Color.BLUE);
									int txt_value = Integer.valueOf(txt.getText().toString());
									txt_value = (txt_value%5);
									if(txt_value==0)
									prevclick=4;
									else
									prevclick = (txt_value-1);
									chk=0;
									new ReceiveImages().execute();
								}
							});
						}
						firstpage=i;
						last_page=i;
					}
				}
				else
					if(chk==2){
						// After next: rebuilds five labels starting at last_page, using the
						// running last_page as each id and text. Labels past total_page are built
						// but not added. With 12 pages and last_page 10, labels 11 and 12 (ids 10
						// and 11) are shown and last_page ends at 15.
						if(total_page>=5){
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1.0f);
							showPages.removeAllViews();
							TextView[] pairs=new TextView[5];
							int i=0;	
							for (i=0;i<5&&i<total_page;i++) {
								pairs[i]=new TextView(Frames.this);
								pairs[i].setTextSize(25);
								pairs[i].setLayoutParams(lp);
								pairs[i].setId(last_page);//view id equals the page number
								pairs[i].setTypeface(null,Typeface.BOLD);
								if(i==0)
								pairs[i].setTextColor(Color.BLUE);
								else
								pairs[i].setTextColor(Color.BLACK);	
								pairs[i].setGravity(Gravity.CENTER);
								pairs[i].setText(""+(last_page+1));
								last_page=last_page+1;
								if(last_page<=total_page)
									showPages.addView(pairs[i]);
								pairs[i].setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {										
										page=v.getId();
										TextView txt = (TextView) v;
										chk=0;
										pairs[prevclick].setTextColor(Color.BLACK);
										txt.setTextColor(Color.BLUE);
										int txt_value = Integer.valueOf(txt.getText().toString());
										txt_value = (txt_value%5);
										if(txt_value==0)
										prevclick=4;
										else
										prevclick = (txt_value-1);
										new ReceiveImages().execute();
									}
								});	
							}

						}
					}
				else
					if(chk==3){
						// After prev: toDecre is the first page of the previous block by the same
						// formula the prev button used, and five labels are built from it while
						// last_page drops by five. With last_page 15, labels 6 to 10 (ids 5 to 9)
						// are built and last_page ends at 10.
						if(total_page>=5){
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1.0f);
							showPages.removeAllViews();
							TextView[] pairs=new TextView[5];
							int toMinus=last_page%5;
							int toDecre = (last_page-(toMinus+5))-5;
							int i;
							for ( i=0;i<5&&i<total_page;i++) {
								pairs[i]=new TextView(Frames.this);
								pairs[i].setTextSize(25);
								pairs[i].setLayoutParams(lp);
								pairs[i].setTypeface(null,Typeface.BOLD);								
								pairs[i].setId(toDecre);//view id equals the page number
								if(i==0)
								pairs[i].setTextColor(Color.BLUE);
								else
									pairs[i].setTextColor(Color.BLACK);
								pairs[i].setText(""+(toDecre+1));
								pairs[i].setGravity(Gravity.CENTER);
								toDecre=toDecre+1;
								last_page=last_page-1;
								showPages.addView(pairs[i]);	
								pairs[i].setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {										
										page=v.getId();
										TextView txt = (TextView) v;
										chk=0;
										pairs[prevclick].setTextColor(Color.BLACK);
										txt.setTextColor(Color.BLUE);
										int txt_value = Integer.valueOf(txt.getText().toString());
										txt_value = (txt_value%5);
										if(txt_value==0)
										prevclick=4;
										else
										prevclick = (txt_value-1);
										new ReceiveImages().execute();
									}
								});
							}
					}
				}
				// Next hides once the labels built reach or pass the final page, for example when
				// last_page is 15 and total_page is 12.
				if(last_page>=total_page){
					nextButton.setVisibility(View.GONE);
				 }else{
					nextButton.setVisibility(View.VISIBLE);
				}
		}		
	}

	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute; doInBackground
	 * returns at once.
	 */
	private class makeChangesInDB extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(Frames.this, "", "Please wait...");
						
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		progress.dismiss();	
		}	
	}

	/**
	 *
	 * Async task that requests the selected frame and opens AfterSelection
	 * once a frame bitmap is available.
	 */
	private class saveImage extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				saveImageInSdcard(imageNameList.get(position));						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(Constants.frame_bitmap!=null){
				Intent intent=new Intent(Frames.this,AfterSelection.class);		
	    		startActivity(intent);
			}
		}	
	}
}
