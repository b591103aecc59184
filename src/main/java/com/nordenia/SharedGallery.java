/*
 * Shows a paged grid of shared images and switches between images the user shared and images
 * shared with the user, using the sharedByMe flag. Each fetch runs ReceiveImages, which empties
 * the parallel lists, requests one page as XML with the session token, and parses each photo's
 * tags into those lists. Its onPostExecute rebuilds the grid adapter and the row of page-number
 * buttons, choosing how to rebuild from chk, which the next, prev and page-button listeners set.
 * The fields page, last_page, total_page, chk and prevclick are shared between the click listeners
 * and the tasks. When started with the image_edit or change extra, tapping a cell either opens
 * ShareImageActivity or downloads a larger copy of that image to storage through
 * saveImageInSdCard.
 */
package com.nordenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class SharedGallery extends Activity 
{
	GridView grid;
	Handler handler;
    /**
     * page is the page number put in the request URL, and total_page is read from the response's
     * total_pages tag. last_page is one past the page id of the last number button built. chk
     * selects how onPostExecute rebuilds the number row: 1 for a first row, 2 for the next five, 3
     * for the previous five, and 0 to leave the row as it is.
     */
    int last_page=0,firstpage=0,prevclick=0,page=0,total_page=0,fromEdit=0;
    ImageButton nextButton,prevButton;
    LinearLayout myShared,othersShared,showPages,linlaProgressBar;
    TextView mySharedText,othersSharedText;
    int height;
    /**
     * Set in onCreate and read by fin(); onDestroy clears it only while it still points to the
     * instance being destroyed.
     */
    public static Context cont;
    int[] unviewed;
    String token=Constants.TOKEN;
    boolean sharedByMe=true;
    /**
     * position holds the last tapped grid index and is read later by saveImageInSdCard; chk starts
     * at 1, so the first fetch builds a fresh number row.
     */
    int position,change,chk=1;
    /**
     * The handler reacts only to LOGIN; the other codes are not read in this class.
     */
    final int Success =1,Error=2,NoImage=3,LOGIN=4;
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    BroadcastReceiver mReceiver;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * These lists run in parallel and the adapter reads all of them at the same index. Each list
	 * gains an entry only when that photo carries the matching tag, so they stay aligned only if
	 * every photo has every tag.
	 */
	private ArrayList<String> imageNameList = new ArrayList<String>();
	private ArrayList<String> userNameList = new ArrayList<String>();
	private ArrayList<String> imageIdList = new ArrayList<String>();
	private ArrayList<String> displayList = new ArrayList<String>();
	private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
	private ArrayList<String> photoidList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	private ArrayList<String> shareToList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedgallery);
		linlaProgressBar=(LinearLayout)findViewById(R.id.linlaProgressBar);
		Utility.showAddView(this, (LinearLayout) findViewById(R.id.banner));
	    mySharedText=(TextView)findViewById(R.id.mySharedText);
	    othersSharedText=(TextView)findViewById(R.id.othersSharedText);
	    showPages=(LinearLayout)findViewById(R.id.showPages);
	    cont=this;
	    myShared=(LinearLayout)findViewById(R.id.myshared);
	    othersShared=(LinearLayout)findViewById(R.id.othersshared);
	    grid=(GridView)findViewById(R.id.grid);
        nextButton=(ImageButton)findViewById(R.id.next);
        prevButton=(ImageButton)findViewById(R.id.prev);
       
        // Shows the icon while an image loads, separate drawables for an empty URI and a failed
        // load, and caches decoded images in memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        // The column width is 80% of a quarter of the screen height, then reduced by 10 if over
        // 100 and raised by 10 otherwise. At height 1280: 320, then 256, then 246. At height 400:
        // 100, then 80, then 90.
        Display display = getWindowManager().getDefaultDisplay(); 
	    height=display.getHeight();
        int onebyfourth=height/4;
	    int actual=((onebyfourth*80)/100);
		if(actual>100)
			 actual=actual-10;
		 else
			 actual=actual+10;	
		 grid.setColumnWidth(actual);
		 // A missing extra yields the default 0. The catch also falls back to 0, so item clicks do
		 // nothing unless an extra selected a mode.
		 try
		 {
			 fromEdit=getIntent().getIntExtra("image_edit",0);
		 }
		 catch(Exception e)
		 {
			 fromEdit=0;
		 }
		 try
		 {
			 change=getIntent().getIntExtra("change",0);
		 }
		 catch(Exception e)
		 {
			 change=0;
		 }
	    // The listeners only start tasks after a click, so creating the handler afterwards still
	    // happens before any task can post LOGIN. Because the handler is built here on the main
	    // thread, its toast runs there even when the message comes from doInBackground.
	    listener();
	    // Both buttons stay hidden until onPostExecute decides from page and last_page whether to
	    // show them.
	    nextButton.setVisibility(View.GONE);
	    prevButton.setVisibility(View.GONE);
	    handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN:
					Toast.makeText(SharedGallery.this,
							"Session expired. Please Login again.",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	  
	 @Override
	    protected void onDestroy() {
	        super.onDestroy(); 
	        // Releases the receiver registered by the latest onResume.
	        unregisterReceiver(mReceiver);
	        if (cont == this)
	        	cont = null;
	    }  
	 
	@Override
	 protected void onResume() 
	 {
	      super.onResume();
	      // The previous receiver is unregistered before a new one is made, so only one is
	      // registered at a time. The receiver only reads the message extra of notification
	      // broadcasts.
	      IntentFilter intentFilter = new IntentFilter("notification");
	      if (mReceiver != null)
	    	  unregisterReceiver(mReceiver);
	 	           mReceiver = new BroadcastReceiver(){
	         @Override
	        public void onReceive(Context context, Intent intent) 
	         {
	            if (intent.getAction().equalsIgnoreCase("notification"))
	            {
	                String message = intent.getStringExtra("message");
	            }
	        }
	    };
	    registerReceiver(mReceiver, intentFilter);
	      if(sharedByMe)
			{
				
			}
				
			
			// Each resume hands new list instances to a new adapter and empties showPages, so the
			// task rebuilds the number row according to the current chk. titleList and shareToList
			// keep their instances and are emptied by doInBackground.
			imageNameList = new ArrayList<String>();
			userNameList = new ArrayList<String>();
			imageIdList =new ArrayList<String>();
			displayList=new ArrayList<String>();
			bitmapArrayList=new ArrayList<Bitmap>();
			photoidList = new ArrayList<String>();
			grid.setAdapter(new MyAdapter(this,userNameList,imageNameList,titleList,shareToList));
			showPages.removeAllViews();
			new ReceiveImages().execute();
	   }
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Saving and restoring both delegate to Constants, which writes to and reads from the
	        // same bundle.
	        Constants constants=new Constants();
	        constants.saveInstances(outState);
	        
	    }
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        Constants constants=new Constants();
	        constants.restoreInstace(savedInstanceState);
	        
	    }
	   
	    
	   void listener()
	   {
		   nextButton.setOnClickListener(new View.OnClickListener() 
           {
               @Override
               public void onClick(View v) 
               {
             	  // Without network nothing happens. Otherwise the fetch starts at last_page, the
             	  // first page id after the current row. When that id equals total_page - 1, no
             	  // task starts and the toast is shown instead.
             	  if(Utility.networkCheck(SharedGallery.this))
				  {
              	  page=last_page;
              	  chk=2; 
              	  if(page!=total_page-1)
              	        new ReceiveImages().execute();
              	  else
              		  Toast.makeText(SharedGallery.this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
				  }
               }             
            });
		   
		   prevButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	 if(Utility.networkCheck(SharedGallery.this))
				  {
            	 // Computes the first page id of the previous row of five. With last_page 15: 15 %
            	 // 5 = 0, so page = 15 - 5 - 5 = 5, the page labelled 6. The next button is shown
            	 // whether or not the fetch started.
            	 int toMinus=last_page % 5;
            	  page=last_page-(toMinus+5)-5;
            	  chk=3;
            	  getCacheDir().delete();
                  new ReceiveImages().execute();
				  }
            	 else
             		  Toast.makeText(SharedGallery.this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();
            	  nextButton.setVisibility(View.VISIBLE);
               }
            });
		   
		   // Switches to images the user shared. All eight lists get new instances, so the new
		   // adapter and the task share them; page and chk keep their current values.
		   myShared.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	 
            	   sharedByMe=true;
           		imageNameList = new ArrayList<String>();
         		userNameList = new ArrayList<String>();
         		imageIdList =new ArrayList<String>();
         		displayList=new ArrayList<String>();
         		bitmapArrayList=new ArrayList<Bitmap>();
         		photoidList = new ArrayList<String>();
         		titleList = new ArrayList<String>();
         		shareToList = new ArrayList<String>();
         		grid.setAdapter(new MyAdapter(SharedGallery.this,userNameList,imageNameList,titleList,shareToList));
         		showPages.removeAllViews();
                new ReceiveImages().execute();
               }
            });   
		   
		   
		   
		   // Switches to images shared with the user. titleList keeps its instance here and is
		   // emptied by doInBackground instead.
		   othersShared.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	 
            	   sharedByMe=false;
            	  	imageNameList = new ArrayList<String>();
         		userNameList = new ArrayList<String>();
         		imageIdList =new ArrayList<String>();
         		displayList=new ArrayList<String>();
         		bitmapArrayList=new ArrayList<Bitmap>();
         		photoidList = new ArrayList<String>();
         		shareToList = new ArrayList<String>();
         		grid.setAdapter(new MyAdapter(SharedGallery.this,userNameList,imageNameList,titleList,shareToList));
         		showPages.removeAllViews();
                new ReceiveImages().execute();
               }
            });
		   // Only acts when an extra selected a mode. With image_edit 1, it opens
		   // ShareImageActivity with the image path list, the photo id list and the tapped index,
		   // passing homeact along when this activity got it. Otherwise, with change 1, it saves
		   // the tapped image.
		   grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						position=arg2;
						if(fromEdit!=0 || change!=0)
						{
						   if(fromEdit==1)
						   {
							   Intent intent = new Intent(SharedGallery.this,ShareImageActivity.class);
							   try
								{
									if(getIntent().getBooleanExtra("homeact", false))
									{
										intent.putExtra("homeact", true);
									}
								}
								catch(Exception e)
								{} 
							   // imageIdList holds the share_pic_path values, so that is what the
							   // imageUrl extra carries.
							   intent.putExtra("imageUrl",imageIdList);
							   intent.putExtra("from_shared",1);
								 intent.putExtra("photoid",photoidList);
								 intent.putExtra("position", arg2);
								 startActivity(intent);
						   }
						   else if(change==1)
						   {
							   new saveImageInSdCard().execute();
						   }
						   
						}
						
					}
			});
	   }
	   // returns the most recently created instance, while it lives
			   public static SharedGallery fin()
			   {
				   return (SharedGallery) cont;
			   }
			   @Override
			   protected void onActivityResult(int requestCode, int resultCode, Intent data)
			   {
			      super.onActivityResult(requestCode, resultCode, data);
			      if (resultCode == RESULT_OK) 
			      {
			         switch (requestCode)
			         {
			            case 2:
			            {
			             Intent intent = getIntent();
			             finish();
			             startActivity(intent);
			             break;
			            }		            
			         }
			      }
			      if (resultCode == RESULT_CANCELED)
			      {
			    	  finish();
			      }
			   }
	   
	   /* grid adapter showing the shared images with title and sender/recipient */
			public class MyAdapter extends BaseAdapter
			{
				private LayoutInflater inflater;
				/**
				 * These fields refer to the same list objects the activity and tasks fill, so
				 * clearing or appending in a task changes what the adapter reads.
				 */
				private ArrayList<String> userNameList,imageNameList,titleList,shareToList;
				public MyAdapter(Context context,ArrayList<String> userNameList,ArrayList<String> imageNameList,
						ArrayList<String> titleList, ArrayList<String> shareToList) 
				{
					inflater = LayoutInflater.from(context);
					this.userNameList = userNameList;
					this.imageNameList = imageNameList;
					this.titleList = titleList;
					this.shareToList = shareToList;
				}
				@Override
				public int getCount() {
					// The count comes from userNameList alone, while getView also indexes
					// shareToList, titleList, imageNameList and the activity's imageIdList at the
					// same position.
					return userNameList.size();
				}
				@Override
				public Object getItem(int i) {
					return userNameList.get(i);
				}
				@Override
				public long getItemId(int i) {
					return i;
				}
				@Override
				public View getView(int i, View view, ViewGroup viewGroup)
				{
					ViewHolder holder = null;
		    		// Rows are inflated only when there is no view to recycle; a recycled view
		    		// reuses the holder stored in its tag.
		    		if (view == null) 
					{
		    			holder = new ViewHolder();
		    			view = inflater.inflate(R.layout.grid_row, null);
		                holder.imageview = (ImageView)view.findViewById(R.id.picture);
		                holder.text = (TextView) view.findViewById(R.id.text);
		                holder.text_to = (TextView) view.findViewById(R.id.text_to);
		                // The id is set only at inflation, so a recycled row keeps the id of the
		                // position it was first built for.
		                holder.imageview.setId(i);
		                view.setTag(holder);
					} 
		    		else 
					{					   
		                holder = (ViewHolder)view.getTag();
					}
		    		holder.imageview.setTag(imageNameList.get(i));
		    		// sharedByMe is read at bind time, so the To or From prefix follows the mode
		    		// that is active when the row is drawn.
		    		if(sharedByMe)
		    			holder.text_to.setText("To: "+shareToList.get(i));
		    		else
		    			holder.text_to.setText("From: "+shareToList.get(i));
		    		// A title containing NULL is shown as blank text.
		    		if(!titleList.get(i).contains("NULL"))
		    			holder.text.setText(titleList.get(i));
		    		else
		    			holder.text.setText("");
		    		// The image loads asynchronously from the share_pic_path value, using the
		    		// stub, error and caching options set in onCreate.
		    		imageLoader.displayImage(imageIdList.get(i), holder.imageview, options);
		            return view;
				}
				private class ViewHolder
				{
				    TextView text,text_to;
				    ImageView imageview;
				}
			}
				
				/**
				 * Loads one page and rebuilds the grid and the number row; a new instance is
				 * created for every fetch.
				 */
				private class ReceiveImages extends AsyncTask<Void, Void, Void> 
				{
					ProgressDialog progress;
					String imageURL;
					/**
					 * success stays 0 unless a parsed photo is found with both page and
					 * total_pages tags present. errors holds the text of the response's error tag.
					 */
					int success;
					String errors="";
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						progress = ProgressDialog.show(SharedGallery.this, "", "Please wait...");
						// The adapter is removed while doInBackground clears the shared lists, so
						// the grid does not draw from lists that are changing.
						grid.setAdapter(null);
					}
					@Override
					protected void onPostExecute(Void result) 
					{
						super.onPostExecute(result);
							progress.dismiss();
						 if(success == 0)
						  {
								// The response's error text decides which message appears when
								// nothing was loaded.
								if(errors.contains("we couldn't find any ")){
									 Toast.makeText(SharedGallery.this, "Sorry, there is no image in this gallery", Toast.LENGTH_LONG).show();
								}
								else{
									Toast.makeText(SharedGallery.this, "Please try again", Toast.LENGTH_LONG).show();
								}
						}
						 // The adapter is rebuilt even on failure, in which case the grid shows
						 // whatever the lists hold, possibly nothing.
						 grid.setAdapter(new MyAdapter(SharedGallery.this,userNameList,imageNameList,titleList,shareToList));
						  
						// page is decremented once a fetch ends, and the prev button then shows
						// only for page above 4. Fetching page 10 leaves page at 9 and shows prev;
						// fetching page 5 leaves 4 and hides it.
						if (page > 1)
							page--;
						if (page > 4) {
							prevButton.setVisibility(View.VISIBLE);
						} else
							prevButton.setVisibility(View.GONE);

						// chk 1 builds the first row. With total_page 12, buttons labelled 1 to 5
						// get ids 0 to 4 and last_page becomes 5; with total_page 3, the else
						// branch builds 3 buttons and last_page becomes 3. The first button starts
						// highlighted.
						if (chk == 1) {

							if (total_page >= 5) {

								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
								final TextView[] pairs = new TextView[5];
								firstpage = 0; // a new list of page numbers starts at the first
								int i = firstpage;
								for (; i < (firstpage + 5) && i < total_page; i++)
								 {
									pairs[i] = new TextView(SharedGallery.this);
									pairs[i].setTextSize(25);
									pairs[i].setLayoutParams(lp);
									pairs[i].setId(i);
									pairs[i].setTypeface(null,Typeface.BOLD);
									if (i==0)
										pairs[i].setTextColor(Color.BLUE);
								    else
								    	pairs[i].setTextColor(Color.WHITE);
									pairs[i].setText("" + (i + 1));
									pairs[i].setGravity(Gravity.CENTER);
									showPages.addView(pairs[i]);
								
										pairs[i]
										.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// A number tap fetches the page equal to the button id,
										// with label minus one. prevclick becomes the button's
										// slot within its row of five: label 7 gives 7 % 5 = 2, so
										// slot 1; label 10 gives 0, so slot 4. chk 0 keeps the row
										// as it is.
										page = v.getId();
										TextView txt = (TextView) v;
										pairs[prevclick].setTextColor(Color.WHITE);
										txt.setTextColor(Color.BLUE);
										int txt_value = Integer.valueOf(txt.getText().toString());
										txt_value = txt_value % 5;
										if (txt_value == 0)
											prevclick = 4;
										else
											prevclick = txt_value - 1;
										chk = 0;
										new ReceiveImages().execute();

									}
								});
									
								}
								firstpage = i;
								last_page = i;
							} 
							else 
							{

								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
								final TextView[] pairs = new TextView[5];
								int i = 0;
								for (; i < total_page; i++)
								 {
									pairs[i] = new TextView(SharedGallery.this);
									if(i==0)
										pairs[i].setTextColor(Color.BLUE);
									else
										pairs[i].setTextColor(Color.WHITE);
									pairs[i].setTextSize(25);
									pairs[i].setLayoutParams(lp);
									pairs[i].setId(i);
									pairs[i].setTypeface(null,Typeface.BOLD);
									pairs[i].setText("" + (i + 1));
									pairs[i].setGravity(Gravity.CENTER);
									showPages.addView(pairs[i]);
									
									pairs[i].setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) 
												{
													page = v.getId();
													TextView txt = (TextView) v;
													pairs[prevclick].setTextColor(Color.WHITE);
													txt.setTextColor(Color.BLUE);
													int txt_value = Integer.valueOf(txt.getText().toString());
													txt_value = txt_value % 5;
													if (txt_value == 0)
														prevclick = 4;
													else
														prevclick = txt_value - 1;
													chk = 0;
													new ReceiveImages().execute();

												}
								});
								
								}
								firstpage = i;
								last_page = i;
							}

						}
                    else if (chk == 2){
							// Builds the next five buttons from last_page, with ids last_page to
							// last_page + 4. Buttons past total_page are not added, yet last_page
							// still advances five times. From last_page 10 with total_page 12,
							// labels 11 and 12 appear and last_page ends at 15.
							if (total_page >= 5) {
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

								showPages.removeAllViews();
								final TextView[] pairs = new TextView[5];

								for (int i = 0; i < 5 && i < total_page; i++) {
									pairs[i] = new TextView(SharedGallery.this);
									pairs[i].setTextSize(25);
									pairs[i].setLayoutParams(lp);
									pairs[i].setId(last_page);
									pairs[i].setTypeface(null,Typeface.BOLD);
									if (i==0)
										pairs[i].setTextColor(Color.BLUE);
								    else
								    	pairs[i].setTextColor(Color.WHITE);
									pairs[i].setGravity(Gravity.CENTER);
									pairs[i].setText("" + (last_page + 1));
									last_page++;
									if (last_page <= total_page)
										showPages.addView(pairs[i]);
									pairs[i]
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													page = v.getId();
													TextView txt = (TextView) v;
													chk = 0;
													pairs[prevclick].setTextColor(Color.WHITE);
													txt.setTextColor(Color.BLUE);
													int txt_value = Integer
															.valueOf(txt
																	.getText()
																	.toString());
													txt_value = txt_value % 5;
													if (txt_value == 0)
														prevclick = 4;
													else
														prevclick = txt_value - 1;
													new ReceiveImages().execute();

												}
											});

								}

							}
						}
				else if (chk == 3) {

							if (total_page >= 5) {

								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
								showPages.removeAllViews();
								final TextView[] pairs = new TextView[5];
								// Uses the same formula as the prev listener on the
								// not-yet-reduced last_page. From 15, the row starts at id 5 with
								// labels 6 to 10, and last_page drops by five to 10.
								int toMinus = last_page % 5;
								int toDecre = last_page - (toMinus + 5) - 5;

								for (int i = 0; i < 5 && i < total_page; i++) {

									pairs[i] = new TextView(SharedGallery.this);
									pairs[i].setTextSize(25);
									pairs[i].setLayoutParams(lp);
									pairs[i].setTypeface(null,Typeface.BOLD);
									pairs[i].setId(toDecre);
									if (i==0)
										pairs[i].setTextColor(Color.BLUE);
								    else
								    	pairs[i].setTextColor(Color.WHITE);
									pairs[i].setText("" + (toDecre + 1));
									pairs[i].setGravity(Gravity.CENTER);

									last_page--;
									toDecre++;

									showPages.addView(pairs[i]);
									pairs[i]
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													page = v.getId();
													TextView txt = (TextView) v;
													chk = 0;
													pairs[prevclick]
															.setTextColor(Color.WHITE);
													txt.setTextColor(Color.BLUE);
													int txt_value = Integer
															.valueOf(txt
																	.getText()
																	.toString());
													txt_value = txt_value % 5;
													if (txt_value == 0)
														prevclick = 4;
													else
														prevclick = txt_value - 1;
													new ReceiveImages().execute();

												}
											});

								}
							}
						}

						// Next stays visible only while pages remain past the row: with total_page
						// 12, last_page 5 shows it and last_page 15 hides it.
						if (last_page >= total_page)
							nextButton.setVisibility(View.GONE);
						else
							nextButton.setVisibility(View.VISIBLE);
					}
					@Override
					protected Void doInBackground(Void... params) 
					{
						// The lists are cleared on the worker thread. That is the reason
						// onPreExecute removes the adapter first.
						imageNameList.clear();
				    	bitmapArrayList.clear();
				    	imageIdList.clear();
				    	userNameList.clear();
				    	titleList.clear();
				    	shareToList.clear();
				    	photoidList.clear();
					    try{
					    	if(sharedByMe)
					    		imageURL=Constants.url+"shareby_piclist?token="+token+"&page="+page;
							else
								imageURL=Constants.url+"shareto_piclist?token="+token+"&page="+page;	
					    	URL url = new URL(imageURL);
					    	DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
					    	// Entity references in the response are kept as reference nodes
					    	// instead of being expanded into their text.
					    	factory.setExpandEntityReferences(false);
					   	 	DocumentBuilder db=factory.newDocumentBuilder();
				    		Document doc;
				    		// The stream is closed as soon as parsing ends, whether or not it
				    		// succeeds.
				    		try (InputStream in = url.openStream()) {
				    			doc=db.parse(new InputSource(in));
				    		}
				    		doc.getDocumentElement().normalize();
				    		NodeList photoList=doc.getElementsByTagName("photo");
				    		// The postsendstatus tag must be present. If it is missing, the null
				    		// element throws, and the general catch leaves success at 0.
				    		NodeList errorList=doc.getElementsByTagName("postsendstatus");
				            Element errorElement= (Element)errorList.item(0);
			    			NodeList texterrorList=errorElement.getChildNodes();
				            String error=(texterrorList.item(0).getNodeValue()).trim();
				            // The error tag is optional; when it is absent, errors keeps its empty
				            // starting value for this task.
				            try
				            {
					            errorList=doc.getElementsByTagName("error");
					            errorElement= (Element)errorList.item(0);
				    			texterrorList=errorElement.getChildNodes();
				    			errors=(texterrorList.item(0).getNodeValue()).trim();
				            }
				            catch(Exception e)
				            {}
				            // This error text posts LOGIN, so the handler shows the
				            // session-expired toast on the main thread.
				            if(errors.equalsIgnoreCase("Please pass all variable value such as token.")){
								handler.sendEmptyMessage(LOGIN);
							}
				            // No photo elements, or a status of "0", leaves success at 0 and all
				            // lists empty.
				            if(photoList.getLength()==0 || error.equalsIgnoreCase("0"))
				            {
				            	success=0;
				            } 
				            else 
				            {
				            	if(doc.getElementsByTagName("page").getLength()==0)
				            		success=0;
				            	
						    	// A non-numeric total_pages makes parseInt throw, which ends the
						    	// parse with success 0 before any photo is read. A value of "12"
						    	// sets total_page to 12.
						    	NodeList total_pageList=doc.getElementsByTagName("total_pages");
				    			if ((total_pageList.getLength()==0))
				    				success=0;
				    			else
				    			{
				    				Element total_pageElement=(Element)total_pageList.item(0);
					    			NodeList texttotal_pageList=total_pageElement.getChildNodes();
				    				String strTotal_Page=(texttotal_pageList.item(0).getNodeValue()).trim();
				    				total_page=Integer.parseInt(strTotal_Page);
				    			}
		
							    // For each photo element, each tag's first text node is trimmed
							    // and appended to its own list. A tag with no text node makes
							    // item(0) null and throws, which stops parsing while keeping the
							    // entries added so far.
							    for(int s=0; s<photoList.getLength() ; s++)
							    {
	
							        Node photoNode = photoList.item(s);
							        if(photoNode.getNodeType() == Node.ELEMENT_NODE)
							        {
	
							            Element photoElement = (Element )photoNode;
							    
							            NodeList nameList = photoElement.getElementsByTagName("share_id");
							            Element nameElement = (Element)nameList.item(0);
							            if(nameElement !=null)
							            {
								            nameList=nameElement.getChildNodes();
								            String photosName=(nameList.item(0).getNodeValue()).trim();
								            imageNameList.add(photosName);
							            }
							            
							            nameElement = (Element)photoElement.getElementsByTagName("share_by_username").item(0);
							            if(nameElement !=null)
							            {
								            nameList=nameElement.getChildNodes();
								            String strUserName=(nameList.item(0).getNodeValue()).trim();
								            userNameList.add(strUserName);
							            }
							            
							            NodeList idList =photoElement.getElementsByTagName("share_pic_path");
							            Element idElement = (Element)idList.item(0);
							            if(idElement !=null)
							            {
							            	 idList=idElement.getChildNodes();
							            	 String imageId=(idList.item(0).getNodeValue()).trim();
								             imageIdList.add(imageId);
							            }
							            idList =photoElement.getElementsByTagName("display");
							            idElement = (Element)idList.item(0);
							            if(idElement !=null)
							            {
							            	 idList=idElement.getChildNodes();
							            	 String display=(idList.item(0).getNodeValue()).trim();
								             displayList.add(display);
							            }
							            idList =photoElement.getElementsByTagName("id");
							            idElement = (Element)idList.item(0);
							            if(idElement !=null)
							            {
							            	 idList=idElement.getChildNodes();
							            	 String photoid =(idList.item(0).getNodeValue()).trim();
								             photoidList.add(photoid);
							            }
							            idList =photoElement.getElementsByTagName("title");
							            idElement = (Element)idList.item(0);
							            if(idElement !=null)
							            {
							            	 idList=idElement.getChildNodes();
							            	 String title =(idList.item(0).getNodeValue()).trim();
								             titleList.add(title);
							            }
							            // shareToList gets the recipient name in my-shared mode
							            // and the sender name otherwise, matching the To and From
							            // prefixes in the adapter.
							            if(sharedByMe)
							            	idList =photoElement.getElementsByTagName("share_to_username");
							            else
							            	idList =photoElement.getElementsByTagName("share_by_username");
							            idElement = (Element)idList.item(0);
							            if(idElement !=null)
							            {
							            	 idList=idElement.getChildNodes();
							            	 String shareTo =(idList.item(0).getNodeValue()).trim();
								             shareToList.add(shareTo);
							            }
							            // success is recomputed for each photo and becomes 1 only
							            // when both the page and total_pages tags exist in the
							            // document.
							            success = doc.getElementsByTagName("page").getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;
							        }
							    }
				            }
					    }
					    catch(SocketException socketException)
				  		{
				  			success=0;
					    	socketException.printStackTrace();
				  		}
					    catch(SAXParseException saxException)
				  		{
				  			success=0;
				  			saxException.printStackTrace();
				  		}
					    catch(Exception exception)
				  		{
					    	success=0;
					    	exception.printStackTrace();
				  		}
					    catch(Throwable throwable)
				  		{
					    	success=0;
					    	throwable.printStackTrace();
				  		}
						return null;
					}
				}
				
		/**
		 * Fetches the current page with the same URL and parsing as ReceiveImages, but appends to
		 * the lists without clearing them. It reads photos only when they exist, the status is not
		 * "0", and both the page and total_pages tags are present.
		 */
		public class loadMorePhotos extends AsyncTask<Void, Void, Void>
		{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				linlaProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected Void doInBackground(Void... params)
			{
				try {
					String imageURL;
					if (sharedByMe)
						imageURL = Constants.url + "shareby_piclist?token="+ token + "&page=" + page;
					else
						imageURL = Constants.url + "shareto_piclist?token="+ token + "&page=" + page;
					URL url = new URL(imageURL);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setExpandEntityReferences(false);
					DocumentBuilder db = factory
							.newDocumentBuilder();
					Document doc;
					try (InputStream in = url.openStream()) {
						doc = db.parse(new InputSource(in));
					}
					doc.getDocumentElement().normalize();
					NodeList photoList = doc.getElementsByTagName("photo");
					NodeList errorList = doc
							.getElementsByTagName("postsendstatus");
					Element errorElement = (Element) errorList.item(0);
					NodeList texterrorList = errorElement.getChildNodes();
					String error = (texterrorList.item(0).getNodeValue()).trim();
					try {
						errorList = doc.getElementsByTagName("error");
						errorElement = (Element) errorList.item(0);
						texterrorList = errorElement.getChildNodes();
					} catch (Exception e) {
					}

					if (photoList.getLength() != 0 && !error.equalsIgnoreCase("0")
							&& doc.getElementsByTagName("page").getLength() != 0) {

						NodeList total_pageList = doc.getElementsByTagName("total_pages");
						if (total_pageList.getLength() != 0) {
							Element total_pageElement = (Element) total_pageList.item(0);
							NodeList texttotal_pageList = total_pageElement.getChildNodes();
							String strTotal_Page = (texttotal_pageList.item(0).getNodeValue()).trim();
							total_page = Integer.parseInt(strTotal_Page);

				for (int s = 0; s < photoList.getLength(); s++) {

							Node photoNode = photoList.item(s);
							if (photoNode.getNodeType() == Node.ELEMENT_NODE) {

								Element photoElement = (Element) photoNode;

								NodeList nameList = photoElement.getElementsByTagName("share_id");
								Element nameElement = (Element) nameList.item(0);
								if (nameElement != null) {
									nameList = nameElement.getChildNodes();
									String photosName = (nameList.item(0).getNodeValue()).trim();
									imageNameList.add(photosName);
								}

								nameElement = (Element) photoElement.getElementsByTagName("share_by_username").item(0);
								if (nameElement != null) {
									nameList = nameElement.getChildNodes();
									String strUserName = (nameList.item(0).getNodeValue()).trim();
									userNameList.add(strUserName);
								}

								NodeList idList = photoElement.getElementsByTagName("share_pic_path");
								Element idElement = (Element) idList.item(0);
								if (idElement != null) {
									idList = idElement.getChildNodes();
									String imageId = (idList.item(0).getNodeValue()).trim();
									imageIdList.add(imageId);
								}
								idList = photoElement.getElementsByTagName("display");
								idElement = (Element) idList.item(0);
								if (idElement != null) {
									idList = idElement.getChildNodes();
									String display = (idList.item(0)
											.getNodeValue()).trim();
									displayList.add(display);
								}
								idList = photoElement.getElementsByTagName("id");
								idElement = (Element) idList.item(0);
								if (idElement != null) {
									idList = idElement.getChildNodes();
									String photoid = (idList.item(0).getNodeValue()).trim();
									photoidList.add(photoid);
								}
								idList = photoElement.getElementsByTagName("title");
								idElement = (Element) idList.item(0);
								if (idElement != null) {
									idList = idElement.getChildNodes();
									String title = (idList.item(0).getNodeValue()).trim();
									titleList.add(title);
								}
								if (sharedByMe)
									idList = photoElement.getElementsByTagName("share_to_username");
								else
									idList = photoElement.getElementsByTagName("share_by_username");
								idElement = (Element) idList.item(0);
								if (idElement != null) {
									idList = idElement.getChildNodes();
									String shareTo = (idList.item(0)
											.getNodeValue()).trim();
									shareToList.add(shareTo);
								}
							}
						}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The first visible position is captured before the adapter is replaced, then the
				// grid scrolls to one past it. loadingMore is reset to false once loading ends.
				int currentPosition = grid.getFirstVisiblePosition();
				grid.setAdapter(new MyAdapter(SharedGallery.this,
						userNameList, imageNameList, titleList,
						shareToList));
				grid.setSelection(currentPosition + 1);
				loadingMore = false;
				linlaProgressBar.setVisibility(View.GONE);
			}
		}
		/**
		 * Downloads the tapped image and writes it as a PNG named after its share_id. On failure
		 * it returns RESULT_CANCELED and closes the activity; on success the activity stays open.
		 */
		private class saveImageInSdCard extends AsyncTask<Void, Void, Void>
		{
			File file;int success=0;
			ProgressDialog progress;
			Bitmap bitmap;
			String selectedImagePath;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress = ProgressDialog.show(SharedGallery.this, "", "Please wait...");
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progress.dismiss();
				switch (success)
				{
				case 0:
					Intent returnIntent1 = new Intent();
				    setResult(RESULT_CANCELED,returnIntent1);
				    finish();
					break;
				case 1:
					break;
				}
			}
			@Override
			protected Void doInBackground(Void... params) 
			{
				try 
				{
					// Every occurrence of "thumb" in the stored path becomes "medium", so a thumb
					// path segment requests the medium copy.
					String url=imageIdList.get(position).replace("thumb", "medium");
					try (InputStream is = new URL(url).openStream()) {
						// The external storage root is used when it is mounted; otherwise the file
						// goes to the app's internal files directory.
						Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
						if(isSDPresent)
						{
							file = fileInside(new File(Environment.getExternalStorageDirectory()+"/"), imageNameList.get(position));
						}
						else
						{
							file = fileInside(new File(getApplicationContext().getFilesDir()+"/"), imageNameList.get(position));
						}
						selectedImagePath = file.getAbsolutePath();
						try (FileOutputStream outStream = new FileOutputStream(file)) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPurgeable = true;
							// If the stream cannot be decoded, decodeStream returns null and
							// compress throws, so the catch sets success to 0.
							bitmap = BitmapFactory.decodeStream(is);
				            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				            outStream.flush();
				            outStream.close();
						}
					}
			            success=1;
				}
				catch (Exception e) {
					success = 0;
				}
				return null;
			}
			/**
			 * Resolves name under base and throws when its canonical path falls outside base. The
			 * trailing separator keeps a sibling such as filesX from matching the base files. For
			 * example, "../a" under base files resolves beside it, so the method throws and the
			 * save ends with success 0.
			 */
			private File fileInside(File base, String name) throws IOException
			{
				File target = new File(base, name);
				String basePath = base.getCanonicalPath();
				if (!basePath.endsWith(File.separator))
					basePath = basePath + File.separator;
				if (!target.getCanonicalPath().startsWith(basePath))
					throw new IOException("Invalid file name: " + name);
				return target;
			}
		}
}
