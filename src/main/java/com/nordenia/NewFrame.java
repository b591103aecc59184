/*
 * Lets the user pick a frame from a paged grid of server thumbnails and lay it over the photo held
 * in Constants.photoEdit. ReceiveImages fetches one page of frame names as XML and fills
 * imageNameList. It then rebuilds the row of page-number buttons in showPages according to chk. A
 * grid tap routes through the Handler's START or SHOW message to saveImage, which downloads the
 * full frame to frame.png and previews it over the photo. Done in that dialog composites the two
 * into edit.png, stores the result in Constants and finishes. The paging fields page, total_page,
 * last_page, firstpage, chk and prevclick are shared by the button listeners and
 * ReceiveImages.onPostExecute.
 */
package com.nordenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

/**
 * Implements OnClickListener so that the prev and next buttons share a single onClick.
 */
public class NewFrame extends Activity implements OnClickListener {
	/**
	 * Static handle to the live instance, read through fin(); onDestroy clears it only when it
	 * still points at this instance, so a newer instance's reference survives.
	 */
	public static Context cont = null;
	String access;
	GridView gridView;
	String imageURL;
	String userName;
	private ArrayList<String> imageNameList = new ArrayList<String>();
	private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
	final String SELECTEDIMAGENAME = "SelectedImageName";
	final String USERNAME = "userName";
	/**
	 * Intent extra key; onCreate reads the access string under it.
	 */
	final String ACCESS = "access";
	final String IMAGELIST = "imagelist";
	/**
	 * Message codes handled in handleMessage: Success, Error and NoImage report load results,
	 * START and SHOW run the work chosen by caseid, and SAVE does nothing.
	 */
	final int Success = 1;
	final int Error = 2;
	final int NoImage = 3;
	final int START = 4;
	final int SHOW = 5;
	final int SAVE = 6;
	File file;
	String selectedPath;
	ProgressDialog progressdialog;
	Thread t;
	Intent intent;
	BroadcastReceiver mReceiver;
	Handler handler;
	String error = null;
	boolean ph = false;
	/**
	 * Selects the branch in the START runnable: 1 loads and verifies the frame list, 2 downloads
	 * the tapped frame; a grid tap sets it to 2.
	 */
	int caseid = 0;
	Bitmap bitmap, back;
	/**
	 * Grid index of the last tapped cell; saveImage uses it to pick the name from imageNameList,
	 * so the list must still hold that page when the task runs.
	 */
	int position;

	Drawable drawable;
	Display display;

	public static int height;

	ImageView frameview, backview;
	/**
	 * Zero-based page index sent as the page query parameter; ReceiveImages overwrites it with the
	 * page value the server returns, and total_page with the server's page count.
	 */
	int page, total_page;

	/**
	 * One past the highest page index currently shown as a button; next and prev both derive their
	 * target page from it.
	 */
	int last_page;

	/**
	 * Index into the current pairs array of the highlighted page button, taken from the button
	 * label modulo 5.
	 */
	int prevclick;

	/**
	 * Tells ReceiveImages.onPostExecute how to rebuild the page row: 1 appends from firstpage, 2
	 * shows the next block, 3 the previous block, 0 leaves the row alone.
	 */
	int chk = 1;

	/**
	 * Start index for the next chk==1 row build; set to the loop end after each build.
	 */
	int firstpage;

	ImageButton prevButton, nextButton;

	LinearLayout showPages;

	/**
	 * Sets up the grid, the paging buttons and the Handler, then starts the first page load when
	 * online. The handler is assigned before ReceiveImages is launched, so Error messages sent
	 * from the background find it set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);
		// Published so fin() can return this instance.
		cont = this;
		showPages = (LinearLayout) findViewById(R.id.showPages);

		intent = getIntent();
		access = intent.getStringExtra(ACCESS);

		// The display height drives every thumbnail and column size computed below.
		display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		try {
			// When Constants.image is set, the edited photo becomes the background drawn behind
			// each thumbnail; if anything here throws, drawable stays null.
			if (Constants.image) {
				back = Constants.photoEdit;

				drawable = new BitmapDrawable(getResources(), back);
			}
		} catch (Exception e) {

		}
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setScrollingCacheEnabled(true);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// A tap stores the position with caseid 2. If the worker thread already exists,
				// SHOW reruns its body; otherwise START creates it. Offline taps only show a
				// toast.
				if (NetworkAccess.isOnline(NewFrame.this)) {
					caseid = 2;
					position = arg2;
					if (t != null) {
						progressdialog = ProgressDialog.show(NewFrame.this, "",
								"Please wait.....", true, false);

						handler.sendEmptyMessage(SHOW);
					} else
						handler.sendEmptyMessage(START);
				} else {
					Toast.makeText(
							NewFrame.this,
							"Network not found.Please check your Network connection.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Column width example: height 1280 gives 320, then 256, which is above 100, so 246;
		// height 400 gives 100, then 80, so 90.
		int onebyfourth = height / 4;
		int actual = (onebyfourth * 80) / 100;
		if (actual > 100) {
			actual = actual - 10;
		} else {
			actual = actual + 10;
		}
		gridView.setColumnWidth(actual);
		prevButton = (ImageButton) findViewById(R.id.prev);
		// Both paging buttons stay hidden until a load reports more pages.
		prevButton.setVisibility(View.GONE);
		prevButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(this);
		// Created on the UI thread, so handleMessage always runs there, even for messages sent
		// from background threads.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Fetches every thumbnail in order before the adapter is set, so bitmapArrayList
				// lines up index for index with imageNameList for ImageAdapter.
				case Success:
					if (imageNameList.size() > 0) {

						for (int i = 0; i < imageNameList.size(); i++) {
							String statusPictureName = imageNameList.get(i);
							loadStatusImagefromServer(statusPictureName);

						}
						// Next shows when there is more than one page and hides again on the last
						// page; prev hides on page 0.
						if (total_page > 1) {
							nextButton.setVisibility(View.VISIBLE);
						}
						ImageAdapter imageAdapter = new ImageAdapter(NewFrame.this);
						gridView.setAdapter(imageAdapter);
						prevButton.setVisibility(View.VISIBLE);
						if ((total_page - 1) == page) {

							nextButton.setVisibility(View.GONE);
						}
						if (page == 0) {
							prevButton.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(NewFrame.this,
								"No frame found in newyearcard_app gallery.",
								Toast.LENGTH_LONG).show();
					}

					break;
				case Error:
					Toast.makeText(NewFrame.this, "Please try again.",
							Toast.LENGTH_LONG).show();
					break;
				// An empty gallery closes the activity after the toast.
				case NoImage:
					Toast.makeText(NewFrame.this,
							"No frame found in newyearcard_app gallery.",
							Toast.LENGTH_LONG).show();
					finish();
					break;
				// The new thread only posts a runnable back to the UI thread, so the switch on
				// caseid and the calls it makes run on the main thread.
				case START:
					t = new Thread() {
						public void run() {
							NewFrame.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									switch (caseid) {
									case 1: {
										receivedImages(Constants.user,
												Constants.TOKEN, access, page);
										verification();
										if (progressdialog != null)
											progressdialog.dismiss();
									}
										break;
									case 2: {
										try {
											new saveImage().execute();
											// The dialog from the grid tap is dismissed straight
											// away; saveImage shows its own progress dialog.
											if (progressdialog != null)
												progressdialog.dismiss();

										} catch (Exception e) {
											e.printStackTrace();
										}

									}
										break;
									}

								}
							});
						};
					};
					t.start();
					break;
				// Posts t.run(), which executes the thread body directly on the handler's thread
				// instead of starting t again. With no break, control falls into the SAVE case and
				// leaves there.
				case SHOW:
					handler.post(new Runnable() {
						@Override
						public void run() {
							t.run();
						}
					});

				case SAVE:
					break;
				}
			};
		};
		// The first load runs for the default page 0; when offline, the grid stays empty until a
		// tap or page button is used.
		if (NetworkAccess.isOnline(NewFrame.this)) {
			caseid = 1;

			new ReceiveImages().execute();
		} else {
			Toast.makeText(this,
					"Network not found.Please check your Network connection.",
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Relies on onResume having registered mReceiver beforehand.
		unregisterReceiver(mReceiver);
		if (cont == this)
			cont = null;
	}

	/**
	 * Swaps in a fresh receiver each time, unregistering the old one first, so only one is
	 * registered at a time.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		IntentFilter intentFilter = new IntentFilter("notification");
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reacts only to the "notification" action, matched without regard to case.
				if (intent.getAction().equalsIgnoreCase("notification")) {
					intent.getStringExtra("message");

				}
			}

		};
		// register receivers
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Constants c = new Constants();
		c.saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants c = new Constants();
		c.restoreInstace(savedInstanceState);
	}

	/**
	 * Looks up the file path in the MediaStore DATA column for the given uri. It expects at least
	 * one row, because it reads the first row after moveToFirst. managedQuery ties the cursor's
	 * lifetime to this activity.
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
	 * The superclass call runs first; the list is then cleared and finish called, with any
	 * exception ignored.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			imageNameList.clear();
			this.getCacheDir().delete();
			finish();

		} catch (Exception e) {

		}
	}

	/**
	 * Synchronous page-list fetch used by the START path. It appends frame names to imageNameList
	 * and stores the error text that verification() later reads.
	 */
	public void receivedImages(String email, String accessToken, String access,
			int page) {
		try {
			// Email and token are URL-encoded as UTF-8; page is appended as a plain integer.
			imageURL = Constants.url + "addframe?" + "email=" + URLEncoder.encode(email, "UTF-8")
					+ "&token=" + URLEncoder.encode(accessToken, "UTF-8") + "&page=" + page;
			URL url = new URL(imageURL);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// With DOCTYPE declarations refused, a response that carries one makes parse throw
				// and ends in an Error message. Parsers that lack the feature skip the setting.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();

			NodeList frameList = doc.getElementsByTagName("frame");
			NodeList errorList = doc.getElementsByTagName("error");
			// The response must hold an error element with text; otherwise a NullPointerException
			// is caught below and sent as Error.
			Element errorElement = (Element) errorList.item(0);
			NodeList texterrorList = errorElement.getChildNodes();
			error = texterrorList.item(0).getNodeValue().trim();
			// Proceeds only when at least one frame element exists and the error text is not
			// "There are no images".
			if (!(frameList.getLength() == 0 || error
					.equalsIgnoreCase("There are no images"))) {
				NodeList pageList = doc.getElementsByTagName("page");

				if (pageList.getLength() != 0) {
					Element pageElement = (Element) pageList.item(0);
					NodeList textpageList = pageElement.getChildNodes();

					String strPage = textpageList.item(0)
							.getNodeValue().trim();
					Integer.parseInt(strPage);

				}
				NodeList total_pageList = doc
						.getElementsByTagName("total_page");
				if (total_pageList.getLength() != 0) {
					Element total_pageElement = (Element) total_pageList
							.item(0);
					NodeList texttotal_pageList = total_pageElement
							.getChildNodes();
					String strTotal_Page = texttotal_pageList.item(0)
							.getNodeValue().trim();
					total_page = Integer.parseInt(strTotal_Page);
				}

				// Each frame element's first text child, trimmed, is appended; nothing clears the
				// list here, so repeated calls add to it.
				for (int s = 0; s < frameList.getLength(); s++) {
					Element frameElement = (Element) frameList.item(s);
					NodeList textFrameList = frameElement
							.getChildNodes();
					String frameName = textFrameList.item(0)
							.getNodeValue().trim();
					imageNameList.add(frameName);
				}
			} else {
				// Any exception or throwable below is reported through the same Error message.
				handler.sendEmptyMessage(NoImage);

			}
		} catch (SocketException e) {

			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		} catch (SAXParseException e) {

			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		} catch (Exception e) {

			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		} catch (Throwable e) {

			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		}
	}

	/**
	 * Next and prev first update the paging fields, then start ReceiveImages; the page row is
	 * rebuilt in onPostExecute according to chk.
	 */
	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			if (Utility.networkCheck(this)) {

				// The next block starts at last_page: with buttons 1 to 5 shown, last_page is 5,
				// so the load requests index 5, labelled 6.
				Thread t = new Thread() {
					public void run() {
						page = last_page;

						chk = 2;
						// The list is kept only when the target is the final page;
						// ReceiveImages.doInBackground clears it again in either case.
						if (page != (total_page - 1)) {
							imageNameList.clear();
						}
					}
				};
				t.run(); // here, before the load reads page
				new ReceiveImages().execute();
			} else {
				Toast.makeText(
						this,
						"Network not found.Please check your Network connection.",
						Toast.LENGTH_LONG).show();
			}
		}

		if (v == prevButton) {

			if (Utility.networkCheck(this)) {

				Thread t = new Thread() {
					public void run() {
						// step back to the start of the previous block of five pages
						int toMinus = (last_page % 5);
						// Example: buttons 6 to 10 shown leave last_page at 10, so toMinus is 0
						// and page becomes 10 - 5 - 5 = 0; last_page 15 gives page 5.
						page = ((last_page - (toMinus + 5)) - 5);
						chk = 3;
						getCacheDir().delete();
						imageNameList.clear();

					}
				};
				t.run(); // here, before the load reads page

				new ReceiveImages().execute();

			} else {
				Toast.makeText(
						this,
						"Network not found.Please check your Network connection.",
						Toast.LENGTH_LONG).show();
				// An offline prev press brings back the next button.
				nextButton.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * Maps the error text from the last fetch: "0" gives Success, "There are no images" gives
	 * NoImage, and anything else gives Error. A null error throws and is also sent as Error.
	 */
	public void verification() {
		try {

			if (error.equals("0")) {

				handler.sendEmptyMessage(Success);
			} else if (error.equalsIgnoreCase("There are no images")) {
				handler.sendEmptyMessage(NoImage);
			} else {
				handler.sendEmptyMessage(Error);
			}
		} catch (Exception e) {

			handler.sendEmptyMessage(Error);
		}
	}

	/**
	 * Returns the static instance; it is null after this instance's onDestroy.
	 */
	public static NewFrame fin() {
		return (NewFrame) cont;
	}

	/**
	 * Downloads one thumbnail and scales it. For height 1280, h/4 is 320 and 5% is 64, so the
	 * result is 256 by 384. Results are appended, so list order follows call order.
	 */
	public void loadStatusImagefromServer(String statusPictureName) {

		try {
			String url = Constants.url2 + "app/webroot/img/frame/thumb/"
					+ statusPictureName;

			URL strURL = new URL(url);

			Bitmap bitmap;
			try (InputStream in = strURL.openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			int onebyfourth = height / 4;
			int ten = (height * 5) / 100;
			Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, onebyfourth
					- ten, onebyfourth + ten, true);
			bitmapArrayList.add(bMapScaled);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(Error);
		} catch (IOException e) {

			handler.sendEmptyMessage(Error);
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the full-size frame for a name and saves it locally, then records its path in
	 * Constants.frameno for saveImage's preview.
	 */
	public void saveImageInSdcard(String imageName) {

		try {
			String url;
			// A photo wider than tall gets the frame from the hori_frame folder; any other photo
			// gets the default folder.
			if (back.getWidth() > back.getHeight()) {
				url = Constants.url2 + "app/webroot/img/frame/hori_frame/"
						+ imageName;
			} else {
				url = Constants.url2 + "app/webroot/img/frame/" + imageName;
			}

			try (InputStream is = new URL(url).openStream()) {
				Boolean isSDPresent = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);

				// The external storage root is used when it is mounted, otherwise the app's files
				// directory; the name is always frame.png, so each save replaces the last one.
				if (isSDPresent) {
					file = new File(Environment.getExternalStorageDirectory() + "/",
							"frame.png");
				} else {
					file = new File(getApplicationContext().getFilesDir() + "/",
							"frame.png");

				}
				// Set before the download finishes; the catch below resets it to null when any
				// step fails.
				Constants.frameno = file.getAbsolutePath();
				try (FileOutputStream outStream = new FileOutputStream(file)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					bitmap = BitmapFactory.decodeStream(is);
					// The decoded frame is also kept in Constants.frame_bitmap.
					Constants.frame_bitmap = bitmap;
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();
				}
			}

		} catch (Exception e) {
			// no frame to preview: not a stale one
			Constants.frameno = null;
			handler.sendEmptyMessage(Error);
		}

	}

	/**
	 * Loads and scales one thumbnail off the UI thread for a grid cell, using the same size
	 * formula as loadStatusImagefromServer, and also appends it to bitmapArrayList.
	 */
	private void setBitmap(final ImageView iv, final String id) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bMapScaled = null;
				try {
					String url1 = Constants.url2 + "app/webroot/img/frame/thumb/" + id;

					URL strURL = new URL(url1);

					Bitmap bitmap;
					try (InputStream in = strURL.openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}

					int onebyfourth = height / 4;
					int ten = (height * 5) / 100;

					bMapScaled = Bitmap.createScaledBitmap(bitmap, onebyfourth
							- ten, onebyfourth + ten, true);
					bitmapArrayList.add(bMapScaled);

				} catch (FileNotFoundException fne) {
					fne.printStackTrace();
					handler.sendEmptyMessage(Error);
				} catch (IOException e) {

					handler.sendEmptyMessage(Error);
					e.printStackTrace();
				}

				return bMapScaled;
			}

			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// A failed load leaves the icon as the cell background.
				if (result == null) {
					iv.setBackgroundResource(R.drawable.icon);
				} else {
					// getView re-tags recycled cells with their new name, so a result that arrives
					// for a cell now showing another frame is dropped.
					if (iv.getTag().equals(id)) {
						iv.setImageBitmap(result);
						iv.setBackgroundDrawable(drawable);
						iv.setScaleType(ScaleType.CENTER_CROP);
					}
				}
			}
		}.execute();
	}

	/**
	 * List-backed grid adapter used after ReceiveImages; each cell shows a name label and a
	 * thumbnail loaded asynchronously.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> imageNameList;

		public MyAdapter(Context context, ArrayList<String> imageNameList) {
			inflater = LayoutInflater.from(context);
			// Keeps the caller's list instance, so clearing imageNameList also changes this
			// adapter's count.
			this.imageNameList = imageNameList;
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

		/**
		 * Inflates a row only when no view is recycled and caches its child views in a ViewHolder.
		 * Every call re-tags the image view and starts a new thumbnail load.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.grid_row, null);
				holder.imageview = (ImageView) view
						.findViewById(R.id.picture);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.imageview.setId(i);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The tag is what setBitmap compares against when its download completes.
			holder.imageview.setTag(imageNameList.get(i));

			// Example: "gold.png" is labelled "gold".
			holder.text.setText(imageNameList.get(i).replace(".png", ""));
			setBitmap(holder.imageview, imageNameList.get(i));

			return view;
		}

		private class ViewHolder {

			ImageView imageview;
			TextView text;
		}
	}

	/**
	 * Loads one page of frame names for the current page value, then rebuilds the grid adapter and
	 * the page buttons on the UI thread.
	 */
	private class ReceiveImages extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;
		int success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Detaching the adapter first keeps the grid from reading the list while
			// doInBackground clears it.
			progress = ProgressDialog.show(NewFrame.this, "", "Please wait...");
			gridView.setAdapter(null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both lists start empty for every load, whatever the previous page held.
			imageNameList.clear();
			bitmapArrayList.clear();
			try {
				imageURL = Constants.url + "addframe?" + "email="
						+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
						+ "&page=" + page;
				URL url = new URL(imageURL);
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
					// feature not supported by this parser
				}
				DocumentBuilder db;

				db = dbf.newDocumentBuilder();
				Document doc;

				doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();

				NodeList frameList = doc.getElementsByTagName("frame");
				NodeList errorList = doc.getElementsByTagName("error");
				Element errorElement = (Element) errorList.item(0);
				NodeList texterrorList = errorElement.getChildNodes();
				error = texterrorList.item(0).getNodeValue().trim();
				// Continues only when frames exist and the error text is not "1"; otherwise
				// success stays 0.
				if (frameList.getLength() != 0 && !error.equalsIgnoreCase("1")) {
					NodeList pageList = doc.getElementsByTagName("page");

					if (pageList.getLength() != 0) {
						Element pageElement = (Element) pageList.item(0);
						NodeList textpageList = pageElement.getChildNodes();

						String strPage = textpageList.item(0)
								.getNodeValue().trim();
						// The server's page value replaces the requested one.
						page = Integer.parseInt(strPage);
					} else {
						success = 0;
					}
					NodeList total_pageList = doc
							.getElementsByTagName("total_page");
					if (total_pageList.getLength() != 0) {
						Element total_pageElement = (Element) total_pageList
								.item(0);
						NodeList texttotal_pageList = total_pageElement
								.getChildNodes();
						String strTotal_Page = texttotal_pageList
								.item(0).getNodeValue().trim();
						NewFrame.this.total_page = Integer
								.parseInt(strTotal_Page);
					} else {
						success = 0;
					}
					for (int s = 0; s < frameList.getLength(); s++) {

						Node frameNode = frameList.item(s);
						if (frameNode.getNodeType() == Node.ELEMENT_NODE) {


							Element nameElement = (Element) frameList.item(s);
							if (nameElement != null) {
								NodeList textFrameList = nameElement
										.getChildNodes();
								String frameName = textFrameList
										.item(0).getNodeValue().trim();
								imageNameList.add(frameName);

							}
						}
					}
					// success is 1 only when the response had both page and total_page elements;
					// an exception leaves the field at its default 0.
					success = pageList.getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;

				} else {
					success = 0;
				}
			} catch (SocketException e) {

				handler.sendEmptyMessage(Error);
				e.printStackTrace();
			} catch (SAXParseException e) {
				handler.sendEmptyMessage(Error);
				e.printStackTrace();
			} catch (Exception e) {

				handler.sendEmptyMessage(Error);
				e.printStackTrace();
			} catch (Throwable e) {

				handler.sendEmptyMessage(Error);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// With success 0 the grid stays detached and a toast appears.
			if (success == 1) {
				gridView.setAdapter(new MyAdapter(NewFrame.this, imageNameList));
			} else {
				Toast.makeText(NewFrame.this, "Please try again",
						Toast.LENGTH_LONG).show();
			}
			// Prev shows only when there are more than five pages and the current page lies beyond
			// the first block of five.
			if (total_page > 5) {

				if (page > 4) {
					prevButton.setVisibility(View.VISIBLE);
				} else
					prevButton.setVisibility(View.GONE);
			}
			// First build. Example: with total_page 8 and firstpage 0, buttons 1 to 5 with ids 0
			// to 4 are added, and firstpage and last_page both become 5.
			if (chk == 1) {

				if (total_page >= 5) {
					LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);

					final TextView pairs[] = new TextView[5];
					int i;
					for (i = firstpage; i < (firstpage + 5) && i < total_page; i++) {
						pairs[i] = new TextView(NewFrame.this);
						pairs[i].setTextSize(25);
						pairs[i].setLayoutParams(lp);
						pairs[i].setId(i);
						pairs[i].setTypeface(null, Typeface.BOLD);

						if (i == 0) {
							pairs[i].setTextColor(Color.BLUE);
						} else {
							pairs[i].setTextColor(Color.WHITE);
						}
						pairs[i].setText("" + (i + 1));
						pairs[i].setGravity(Gravity.CENTER);

						showPages.addView(pairs[i]);
						pairs[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Each button's id is its zero-based page index, so a click loads
								// that page; chk 0 keeps the row as it is.
								page = v.getId();

								TextView txt = (TextView) v;
								pairs[prevclick].setTextColor(Color.WHITE);
								txt.setTextColor(Color.BLUE);
								// Label modulo 5 gives the position within the block: label 7
								// gives 2, label 10 maps to 4 through the zero case.
								int txt_value = Integer.valueOf(txt.getText()
										.toString());
								txt_value = txt_value % 5;

								if (txt_value == 0) {
									prevclick = 4;
								} else {
									prevclick = txt_value - 1;
								}

								chk = 0;

								new ReceiveImages().execute();

							}
						});
					}
					firstpage = i;
					last_page = i;
				} else {

					// Fewer than five pages: one button per page, 0 to total_page - 1. For
					// example, total_page 3 gives labels 1 to 3 and leaves last_page at 3.
					LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);

					final TextView pairs[] = new TextView[5];
					int i;
					for (i = 0; i < total_page; i++) {
						pairs[i] = new TextView(NewFrame.this);

						if (i == 0) {
							pairs[i].setTextColor(Color.BLUE);
						} else {
							pairs[i].setTextColor(Color.WHITE);
						}
						pairs[i].setTextSize(25);

						pairs[i].setLayoutParams(lp);
						pairs[i].setId(i);
						pairs[i].setTypeface(null, Typeface.BOLD);
						pairs[i].setText("" + (i + 1));
						pairs[i].setGravity(Gravity.CENTER);

						showPages.addView(pairs[i]);
						pairs[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								page = v.getId();

								TextView txt = (TextView) v;
								pairs[prevclick].setTextColor(Color.WHITE);
								txt.setTextColor(Color.BLUE);
								int txt_value = Integer.valueOf(txt.getText()
										.toString());
								txt_value = txt_value % 5;

								if (txt_value == 0) {
									prevclick = 4;
								} else {
									prevclick = txt_value - 1;
								}

								chk = 0;

								new ReceiveImages().execute();
							}

						});
					}
					firstpage = i;
					last_page = i;
				}
			} else if (chk == 2) {

				// Next block. Example: last_page 5 and total_page 8 add labels 6, 7 and 8; labels
				// 9 and 10 are created but not added, and last_page ends at 10, which hides next
				// below.
				if (total_page >= 5) {
					LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);

					showPages.removeAllViews();

					final TextView pairs[] = new TextView[5];

					int i;
					for (i = 0; (i < 5 && i < total_page); i++) {
						pairs[i] = new TextView(NewFrame.this);
						pairs[i].setTextSize(25);

						pairs[i].setLayoutParams(lp);
						// The id is read before the increment, so the id equals the label minus
						// one.
						pairs[i].setId(last_page);
						pairs[i].setTypeface(null, Typeface.BOLD);

						if (i == 0) {
							pairs[i].setTextColor(Color.BLUE);
						} else {
							pairs[i].setTextColor(Color.WHITE);
						}
						pairs[i].setGravity(Gravity.CENTER);

						pairs[i].setText("" + (last_page + 1));
						last_page++;

						// Buttons past the last page are created but never added to the row.
						if (last_page <= total_page)
							showPages.addView(pairs[i]);
						pairs[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								page = v.getId();
								TextView txt = (TextView) v;
								chk = 0;
								pairs[prevclick].setTextColor(Color.WHITE);
								txt.setTextColor(Color.BLUE);
								int txt_value = Integer.valueOf(txt.getText()
										.toString());
								txt_value = txt_value % 5;

								if (txt_value == 0) {
									prevclick = 4;
								} else {
									prevclick = txt_value - 1;
								}

								new ReceiveImages().execute();

							}

						});
					}

				}
			} else if (chk == 3) {
				if (total_page >= 5) {
					LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					showPages.removeAllViews();
					final TextView pairs[] = new TextView[5];
					int i;

					// Same formula as the prev click, so the row starts at the page being loaded;
					// last_page 10 yields buttons 1 to 5 and leaves last_page at 5.
					int toMinus = (last_page % 5);
					int toDecre = ((last_page - (toMinus + 5)) - 5);
					for (i = 0; (i < 5 && i < total_page); i++) {
						pairs[i] = new TextView(NewFrame.this);
						pairs[i].setTextSize(25);
						pairs[i].setLayoutParams(lp);
						pairs[i].setTypeface(null, Typeface.BOLD);
						// toDecre is read before its increment, so each id is again the label
						// minus one.
						pairs[i].setId(toDecre);

						if (i == 0) {
							pairs[i].setTextColor(Color.BLUE);
						} else {
							pairs[i].setTextColor(Color.WHITE);
						}
						pairs[i].setText("" + (toDecre + 1));
						pairs[i].setGravity(Gravity.CENTER);
						last_page--;
						toDecre++;

						showPages.addView(pairs[i]);
						pairs[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								page = v.getId();

								TextView txt = (TextView) v;
								chk = 0;
								pairs[prevclick].setTextColor(Color.WHITE);
								txt.setTextColor(Color.BLUE);
								int txt_value = Integer.valueOf(txt.getText()
										.toString());
								txt_value = txt_value % 5;

								if (txt_value == 0) {
									prevclick = 4;
								} else {
									prevclick = txt_value - 1;
								}

								new ReceiveImages().execute();

							}

						});
					}

				}
			}

			// Next stays visible only while some page index at or beyond last_page exists.
			if (last_page >= total_page) {
				nextButton.setVisibility(View.GONE);
			} else
				nextButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Grid adapter for the Success path. Its count comes from imageNameList, but getView reads
	 * bitmapArrayList, so both lists must have the same length.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		 
		public ImageAdapter(Context c) {
			context = c;
		 
		}
		 
		public int getCount() {
			return imageNameList.size();
		}
		 
		public Object getItem(int position) {
			return position;
		}
		 
		public long getItemId(int position) {
		return position;
		}
		 
		/**
		 * Sizes new cells once. Example: height 1280 gives width 246 and height 246 + 128 = 374.
		 * Each cell shows the photo as background and the thumbnail at its position on top.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			int onebyfourth = height / 4;
			int actual = (onebyfourth * 80) / 100;
	       if (actual > 100) {
				actual = actual - 10;
			} else {
				actual = actual + 10;
			}
			// Cell height adds 10% of the screen height, while the thumbnails use a 5% adjustment.
			int ten = (height * 10) / 100;
			imageView.setLayoutParams(new GridView.LayoutParams(actual, actual
					+ ten));
		 
		} else {
		imageView = (ImageView) convertView;
		}
		Drawable drawable = new BitmapDrawable(getResources(), back);
		imageView.setBackgroundDrawable(drawable);
		Drawable d1 = new BitmapDrawable(getResources(),bitmapArrayList.get(position));
		imageView.setImageDrawable(d1);
		return imageView;
		}

		}

	/**
	 * Downloads the tapped frame in the background, then shows a dialog with the frame laid over
	 * the photo, where Done saves the combined image.
	 */
	private class saveImage extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(NewFrame.this, "", "Please wait...");
		}

		/**
		 * Reads imageNameList at position, so the list must still hold the page that was tapped.
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				saveImageInSdcard(imageNameList.get(position));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Builds the preview dialog once the download has finished.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progress.dismiss();
			// A null path means saveImageInSdcard failed, so no dialog is shown.
			if (Constants.frameno == null)
				return;
			int h = display.getHeight();
			int w = display.getWidth();
			try {

				// The flag is set and the counter incremented before the dialog appears; Cancel
				// leaves both as they are.
				Constants.frame = true;
				Constants.framecount++;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewFrame.this);
				LayoutInflater inflater = NewFrame.this.getLayoutInflater();
				View base = inflater.inflate(R.layout.custom_dialog_frames,
						null);
				// frameview shows the photo stretched with FIT_XY, and backview shows the saved
				// frame file scaled to the full display size.
				frameview = (ImageView) base.findViewById(R.id.frameview);
				backview = (ImageView) base.findViewById(R.id.backview);

				Drawable d = new BitmapDrawable(NewFrame.this.getResources(),
						back);
				frameview.setImageDrawable(d);
				frameview.setScaleType(ImageView.ScaleType.FIT_XY);
				// Reads the frame back from the file path recorded by saveImageInSdcard.
				Bitmap bMapScaled1 = BitmapFactory.decodeFile(Constants.frameno);
				bMapScaled1 = Bitmap.createScaledBitmap(bMapScaled1, w, h, true);
				
				Drawable d2 = new BitmapDrawable(NewFrame.this.getResources(),
						bMapScaled1);

				backview.setImageDrawable(d2);
				builder.setView(base)
						.setPositiveButton("Done",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										Drawable d1 = frameview.getDrawable();
										Drawable d2 = backview.getDrawable();
										Bitmap bmOverlay, b1, b11;
										// A landscape photo keeps its own size and the frame is
										// scaled to match. Any other photo and the frame are both
										// scaled to the display width and height.
										if (back.getWidth() > back.getHeight()) {
											b1 = back;
											b11 = Bitmap.createScaledBitmap(
													((BitmapDrawable) d2)
															.getBitmap(),
													back.getWidth(),
													back.getHeight(), true);
											bmOverlay = Bitmap.createBitmap(
													b1.getWidth(),
													back.getHeight(),
													Bitmap.Config.ARGB_8888);
										} else {
											b1 = Bitmap.createScaledBitmap(back,
													w, h, true);
											b11 = Bitmap.createScaledBitmap(
													((BitmapDrawable) d2)
															.getBitmap(), w, h,
													true);
											bmOverlay = Bitmap.createBitmap(w,
													h, Bitmap.Config.ARGB_8888);
										}

										// The photo is drawn first and the frame second, so with
										// default source-over blending the frame covers the photo
										// except where its pixels are transparent.
										Canvas canvas = new Canvas(bmOverlay);
										canvas.drawBitmap(b1, 0, 0, null);

										canvas.drawBitmap(b11, 0, 0, null);

										File file;
										Boolean isSDPresent = Environment
												.getExternalStorageState()
												.equals(android.os.Environment.MEDIA_MOUNTED);
										// The output location follows the same rule as frame.png
										// but uses the name edit.png, so each save replaces the
										// last one.
										if (isSDPresent) {
											file = new File(
													Environment
															.getExternalStorageDirectory()
															+ "/", "edit.png");
										} else {
											file = new File(
													getApplicationContext()
															.getFilesDir()
															+ "/", "edit.png");
										}

										// A write failure shows a toast and returns before
										// Constants is updated, so the activity stays open.
										try (FileOutputStream out = new FileOutputStream(
													file)) {
											bmOverlay.compress(
													Bitmap.CompressFormat.PNG,
													100, out);
											out.flush();
											out.close();

										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(NewFrame.this, "Please try again", Toast.LENGTH_LONG).show();
											return;
										}

										// After a successful write, the path and bitmap are
										// published through Constants and the frame state is reset
										// before finishing.
										Constants.editpath = file
												.getAbsolutePath();
										Constants.photoEdit = bmOverlay;
										Constants.frameno = null;
										Constants.frame = false;
										finish();

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});

				builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute; doInBackground
	 * returns at once.
	 */
	private class makeChangesInDB extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(NewFrame.this, "", "Please wait...");
		}

		@Override
		protected Void doInBackground(Void... voids) {
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progress.dismiss();

			
		}
	}
	

	

}
