/*
 * Shows a paged grid of gallery thumbnails that a server describes in XML, for the private or the
 * public gallery as picked by the "access" extra. ReceiveImages clears the shared lists and loads
 * one page, and loadMorePhotos appends further pages when the grid is scrolled to its end. Both
 * read each photo element's name, username, title and id into parallel lists that MyAdapter reads
 * to build thumbnail URLs for the ImageLoader. A tap either opens ShareImageActivity with the
 * lists and the tapped index or, when the activity was started with a nonzero "change" extra,
 * saves the medium-size image to storage and returns its path as the result. The page, total_page
 * and loadingMore fields carry paging state between the tasks, the scroll listener and the
 * buttons.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class MyGridViewActivity extends Activity implements View.OnClickListener {

	/************* Declare Variables *************/

	public static Context cont = null;

	/**
	 * "private" (any case) selects the imagegallery endpoint and any other value selects
	 * publicimagegallery. The tasks test it inside their try blocks, so a missing extra ends in
	 * the catch, and ReceiveImages then shows "Please try again".
	 */
	String access;

	/**
	 * Index of the tapped cell, read by saveImageInSdCard to choose the file to download.
	 */
	int position;

	GridView gridView;

	ImageButton nextButton, prevButton;

	TextView heading;

	/**
	 * Display height in pixels, taken in onCreate. It sets the column width and the scaled
	 * thumbnail size.
	 */
	public static int height;

	LinearLayout showPages, linlaProgressBar;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * imageNameList, userNameList, titleList and imageIdList are parallel by index. The task loops
	 * add an entry only when its tag is present, so a photo missing a tag shifts the later entries
	 * of that list.
	 */
	private ArrayList<String> imageNameList = new ArrayList<String>();

	private ArrayList<String> userNameList = new ArrayList<String>();

	private ArrayList<String> imageIdList = new ArrayList<String>();

	private ArrayList<String> titleList = new ArrayList<String>();

	/**
	 * Filled by loadStatusImagefromServer and cleared before each page reload.
	 */
	private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();

	final String SELECTEDIMAGENAME = "SelectedImageName";

	final String USERNAME = "userName";

	final String ACCESS = "access";

	final String IMAGELIST = "imagelist";

	/**
	 * Message codes. Of these, only LOGIN is sent in this class, when the server reports an
	 * unknown user.
	 */
	final int Success = 1;

	final int Error = 2;

	final int NoImage = 3;

	final int LOGIN = 4;

	Handler handler;

	ProgressDialog progressdialog;

	DisplayImageOptions options;

	Intent intent;

	// variables for XML parser
	String error = null;

	String imageURL;

	/**
	 * Base page for the next and previous buttons. This class never assigns it after its
	 * initializer, so next requests page 0 and previous requests page -10.
	 */
	int last_page = 0;

	/**
	 * Taken from the total_pages element of each response.
	 */
	int total_page; // total pages in server

	/**
	 * Starts at 0 and is overwritten by the page element of each parsed response.
	 */
	int page; // current page number

	/**
	 * Count of photo elements in the last response that ReceiveImages parsed.
	 */
	int photos; // Number of photos in the last received page

	int firstpage = 0;

	/**
	 * Set to 1, 2 or 3 just before ReceiveImages runs for the first load, a next click and a
	 * previous click.
	 */
	int prevclick = 0, chk;

	boolean ph = false;

	int change = 0;

	// Load more
	Boolean loadingMore = true;

	/**
	 * While true, scrolling to the end of the grid starts no more loads.
	 */
	Boolean stopLoadingData = false;

	/**
	 * Owner of the tapped photo. saveImageInSdCard uses it as a folder in the download URL.
	 */
	String userName;

	/************* On Create *************/

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrid);

		/************** show ad banner *****************/

		Utility.showAddView(MyGridViewActivity.this,
				(LinearLayout) findViewById(R.id.banner));

		linlaProgressBar = (LinearLayout) findViewById(R.id.linlaProgressBar);
		heading = (TextView) findViewById(R.id.heading);
		cont = this;
		showPages = (LinearLayout) findViewById(R.id.showPages);
		// Storing received extras in string
		intent = getIntent();
		access = intent.getStringExtra(ACCESS);

		try {
			// getIntExtra already returns 0 when the extra is absent. The catch also forces 0 if
			// the lookup throws.
			change = intent.getIntExtra("change", 0);
		} catch (Exception e) {
			change = 0;
		}

		// With no access extra, the heading keeps the text from the layout.
		if (!TextUtils.isEmpty(access)) {
			if (access.equalsIgnoreCase("private"))
				heading.setText("MobiPixie MyGallery");
			else
				heading.setText("MobiPixie Public Gallery");
		}

		// Shows the icon while an image loads and placeholders for an empty URI or a failed load.
		// Images are cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();

		// GridView
		gridView = (GridView) findViewById(R.id.grid);

		gridView.setScrollingCacheEnabled(true);

		// Column width is 80% of a quarter of the screen height, nudged by 10. For a height of
		// 1280, 320 gives 256, which is above 100, so 246. For a height of 400, 100 gives 80, so
		// 90.
		int onebyfourth = height / 4;
		int actual = (onebyfourth * 80) / 100;

		if (actual > 100)
			actual = actual - 10;
		else
			actual = actual + 10;

		gridView.setColumnWidth(actual);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				try {
					if (NetworkAccess.isOnline(MyGridViewActivity.this)) {

						// If a list is shorter than the grid because a tag was skipped, get throws
						// and the catch below shows "Please try again".
						userName = userNameList.get(index);
						Constants.photoid = imageIdList.get(index);

						Intent intent = new Intent(MyGridViewActivity.this,
								ShareImageActivity.class);
						intent.putExtra(SELECTEDIMAGENAME, imageNameList);
						intent.putExtra(USERNAME, userNameList);
						intent.putExtra("imageid", imageIdList);
						intent.putExtra("position", index);
						intent.putExtra("from_home", getIntent()
								.getBooleanExtra("from_home", false));
						intent.putExtra("access", access);

						// change 0 opens the sharing screen. Any other value is pick mode: the
						// image is saved and this activity finishes with its path.
						if (change == 0) {
							startActivity(intent);
						} else {

							position = index;
							new saveImageInSdCard().execute();
						}

					}

					else {
						Toast.makeText(
								MyGridViewActivity.this,
								"Network not found.Please check your Network connection.",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(MyGridViewActivity.this, "Please try again",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// The first load sends page 0, since page is still at its default here.
		if (NetworkAccess.isOnline(MyGridViewActivity.this)) {
			chk = 1;
			new ReceiveImages().execute();

			Thread t = new Thread() {

				public void run() {

				}
			};
			t.start();
		} else
			Toast.makeText(MyGridViewActivity.this,
					"Network not found.Please check your Network connection.",
					Toast.LENGTH_LONG).show();

		prevButton = (ImageButton) findViewById(R.id.prev);

		// Both buttons start hidden. A previous click makes next visible.
		prevButton.setVisibility(View.GONE);
		prevButton.setOnClickListener(this);

		nextButton = (ImageButton) findViewById(R.id.next);

		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(this);

		listener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};

	}

	void listener() {
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A load starts when the last item is on screen, more pages remain and no load is
				// running or stopped. For example, first visible 12 plus 8 visible equals a total
				// of 20. execute() runs onPreExecute at once on the UI thread, so loadingMore is
				// already true for the next onScroll call.
				int totalItemsShown = firstVisibleItem + visibleItemCount;

				if (page != total_page && totalItemsShown == totalItemCount
						&& !loadingMore && !stopLoadingData) {
					new loadMorePhotos().execute();
				}
			}
		});
	}

	public class loadMorePhotos extends AsyncTask<Void, Void, Void> {

		/**
		 * loadingMore is set before the background work so that repeated scroll callbacks don't
		 * start a second task.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			linlaProgressBar.setVisibility(View.VISIBLE);
			loadingMore = true;

		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {

			// A page of 0 is sent as 1. Otherwise the request reuses the page number from the last
			// response.
			if (page == 0)
				page = page + 1;

			System.out.println("page:" + page);

			try {

				// Only the user and token are URL-encoded. access and page are appended as they
				// are.
				if (access.equalsIgnoreCase("private")) {

					imageURL = Constants.url + "imagegallery?email="
							+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
							+ "&access=" + access + "&page=" + page;
				} else {

					imageURL = Constants.url + "publicimagegallery?email="
							+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
							+ "&access=" + access + "&page=" + page;

				}
				// recieve XML response String
				URL url = new URL(imageURL);

				DocumentBuilder db = null;
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				db = dbf.newDocumentBuilder();

				Document doc;
				try (InputStream in = url.openStream()) {
					doc = db.parse(new InputSource(in));
				}
				// normalize merges adjacent text nodes, so item(0) of each element's children
				// holds its whole text.
				doc.getDocumentElement().normalize();

				NodeList photoList = doc.getElementsByTagName("photo");

				// check error
				NodeList errorList = doc.getElementsByTagName("error");
				// An error element is expected in every response. Without one, err is null and the
				// catch ends the parse with nothing appended.
				Element err = (Element) errorList.item(0);
				NodeList texterrorList = err.getChildNodes();
				error = texterrorList.item(0).getNodeValue().trim();

				if (error.equalsIgnoreCase("This user does not exits.")) {
					handler.sendEmptyMessage(LOGIN);

				}

				// Unlike ReceiveImages, this appends to the lists without clearing them. Entries
				// are added only when photos exist, the error isn't "There are no images" and both
				// page and total_pages are present.
				if (photoList.getLength() != 0) {

					if (!error.equalsIgnoreCase("There are no images")) {

						// read page number
						NodeList pageList = doc.getElementsByTagName("page");
						if (pageList.getLength() != 0) {
							Element pageElement = (Element) pageList.item(0);
							NodeList textpageList = pageElement.getChildNodes();
							String strPage = textpageList.item(0)
									.getNodeValue().trim();

							page = Integer.parseInt(strPage);

							NodeList total_pageList = doc
									.getElementsByTagName("total_pages");
							if (total_pageList.getLength() != 0) {

								Element total_pageElement = (Element) total_pageList
										.item(0);
								NodeList texttotal_pageList = total_pageElement
										.getChildNodes();
								String strTotal_Page = texttotal_pageList
										.item(0).getNodeValue().trim();

								total_page = Integer.parseInt(strTotal_Page);

								for (int s = 0; s < photoList.getLength(); s++) {

									Node photoNode = photoList.item(s);
									if (photoNode.getNodeType() == Node.ELEMENT_NODE) {

										Element photoElement = (Element) photoNode;
										// -------I. Getting photo
										NodeList nameList = photoElement
												.getElementsByTagName("name");
										Element nameElement = (Element) nameList
												.item(0);
										if (nameElement != null) {
											NodeList textPhoteNameList = nameElement
													.getChildNodes();
											String photosName = textPhoteNameList
													.item(0).getNodeValue().trim();

											imageNameList.add(photosName);
										}

										// -------II. Getting friends name

										Element usernameElement = (Element) photoElement
												.getElementsByTagName("username")
												.item(0);
										if (usernameElement != null) {
											NodeList textUserNameList = usernameElement
													.getChildNodes();
											String strUserName = textUserNameList
													.item(0).getNodeValue().trim();

											userNameList.add(strUserName);
										}

										// -------III. Getting Title

										Element titleElement = (Element) photoElement
												.getElementsByTagName("title").item(0);
										if (titleElement != null) {
											NodeList textTitleList = titleElement
													.getChildNodes();
											String title = textTitleList
													.item(0).getNodeValue().trim();
											titleList.add(title);
										}

										// -------IV. ImageId

										NodeList idList = photoElement
												.getElementsByTagName("id");
										Element idElement = (Element) idList.item(0);

										if (idElement != null) {
											NodeList textIdList = idElement
													.getChildNodes();
											String imageId = textIdList.item(0)
													.getNodeValue().trim();

											imageIdList.add(imageId);
										}
									}
								}
							}
						}

					}

				}

			} catch (SocketException e) {
				// All failures are printed and swallowed. onPostExecute still runs and rebuilds
				// the grid from whatever the lists hold.
				e.printStackTrace();
			} catch (org.xml.sax.SAXParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// remember gridview scroll state
			int currentPosition = gridView.getFirstVisiblePosition();

			gridView.setAdapter(new MyAdapter(MyGridViewActivity.this,
					userNameList, imageNameList, titleList));

			gridView.setSelection(currentPosition + 1);

			loadingMore = false;
			linlaProgressBar.setVisibility(View.GONE);

		}
	}

	/********* Called when Activity destroyed ***********/
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the receiver that onResume registered.
		unregisterReceiver(mReceiver);
		// A newer instance may already have replaced cont, so it is cleared only if it still
		// refers to this one.
		if (cont == this)
			cont = null;
	}

	/*** Called when Activity resumed *******/
	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter("notification");
		// Each resume replaces the receiver, so the old one is unregistered first to keep a single
		// registration.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("notification")) {
					String message = intent.getStringExtra("message");

				}
			}
		};

		registerReceiver(mReceiver, intentFilter);
	}

	BroadcastReceiver mReceiver;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// The outgoing bundle goes to Constants.saveInstances. onRestoreInstanceState hands the
		// same bundle to Constants.restoreInstace on recreation.
		Constants cons = new Constants();

		cons.saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Constants cons = new Constants();

		cons.restoreInstace(savedInstanceState);
	}

	public void onBackPressed() {
		super.onBackPressed();

		imageNameList.clear();
		userNameList.clear();
		File cacheDir = getCacheDir();
		cacheDir.delete();

		finish();
	}

	/**
	 * Fetches and parses the same gallery XML as the tasks, but on the calling thread, so it must
	 * be called off the main thread; on the main thread Android raises
	 * NetworkOnMainThreadException, which the catch blocks swallow. The URL uses Constants.user
	 * and Constants.TOKEN; the email and accessToken arguments don't enter it. Titles aren't read.
	 */
	public void receivedImages(String email, String accessToken, String access,
			int page) {
		// These locals live outside the loop, so a photo without a tag reuses the previous photo's
		// value (null for the first). This keeps the three lists the same length.
		String photosName = null;
		String strUserName = null;
		String imageId = null;
		DocumentBuilder db = null;
		try {
			// recieve XML response String

			if (access.equalsIgnoreCase("private")) {

				imageURL = Constants.url + "imagegallery?email="
						+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
						+ "&access=" + access + "&page=" + page;
			} else {

				imageURL = Constants.url + "publicimagegallery?email="
						+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
						+ "&access=" + access + "&page=" + page;

			}

			URL url = new URL(imageURL);
			// log without the query, which carries the user's token
			Log.e("imageURL", imageURL.substring(0, imageURL.indexOf('?')));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();

			Document doc;
			try (InputStream in = url.openStream()) {
				doc = db.parse(new InputSource(in));
			}
			doc.getDocumentElement().normalize();

			NodeList photoList = doc.getElementsByTagName("photo");

			// check error
			NodeList errorList = doc.getElementsByTagName("error");
			Element err = (Element) errorList.item(0);
			NodeList texterrorList = err.getChildNodes();
			error = texterrorList.item(0).getNodeValue().trim();

			if (error.equalsIgnoreCase("This user does not exits.")) {
				handler.sendEmptyMessage(LOGIN);

			}
			if (photoList.getLength() != 0) {

				if (error.equalsIgnoreCase("There are no images")) {

				} else {

					// read page number
					NodeList pageList = doc.getElementsByTagName("page");
					if (pageList.getLength() != 0) {
						Element pageElement = (Element) pageList.item(0);
						NodeList textpageList = pageElement.getChildNodes();
						String strPage = textpageList.item(0)
								.getNodeValue().trim();

						// This assigns the page parameter, not the field, so the activity's page
						// state is unchanged.
						page = Integer.parseInt(strPage);
					}

					NodeList total_pageList = doc
							.getElementsByTagName("total_pages");
					if (total_pageList.getLength() != 0) {

						Element total_pageElement = (Element) total_pageList
								.item(0);
						NodeList texttotal_pageList = total_pageElement
								.getChildNodes();
						String strTotal_Page = texttotal_pageList
								.item(0).getNodeValue().trim();

						total_page = Integer.parseInt(strTotal_Page);
					}

					for (int s = 0; s < photoList.getLength(); s++) {

						Node photoNode = photoList.item(s);
						if (photoNode.getNodeType() == Node.ELEMENT_NODE) {

							Element photoElement = (Element) photoNode;
							// -------I. Getting photo
							NodeList nameList = photoElement
									.getElementsByTagName("name");
							Element nameElement = (Element) nameList.item(0);
							if (nameElement != null) {
								NodeList textPhoteNameList = nameElement
										.getChildNodes();
								photosName = textPhoteNameList.item(0)
										.getNodeValue().trim();

							}

							// -------II. Getting friends name

							Element usernameElement = (Element) photoElement
									.getElementsByTagName("username").item(0);
							if (usernameElement != null) {
								NodeList textUserNameList = usernameElement
										.getChildNodes();
								strUserName = textUserNameList.item(0)
										.getNodeValue().trim();

							}

							// -------III. ImageId

							NodeList idList = photoElement
									.getElementsByTagName("id");
							Element idElement = (Element) idList.item(0);

							if (idElement != null) {
								NodeList textIdList = idElement.getChildNodes();
								imageId = textIdList.item(0)
										.getNodeValue().trim();

							}

							// All three are added for every photo element, so the lists stay in
							// step even when a tag is missing.
							imageNameList.add(photosName);
							userNameList.add(strUserName);
							imageIdList.add(imageId);

						}
					}

				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		if (v == nextButton) {
			if (Utility.networkCheck(MyGridViewActivity.this)) {

				// Next is skipped when the computed page equals total_page - 1. titleList is left
				// here, but ReceiveImages clears it before it loads.
				page = last_page;
				chk = 2;
				if (page != total_page - 1) {
					File cacheDir = getCacheDir();
					cacheDir.delete();
					imageNameList.clear();
					userNameList.clear();
					bitmapArrayList.clear();
					imageIdList.clear();

					new ReceiveImages().execute();

				}
			} else
				Toast.makeText(
						MyGridViewActivity.this,
						"Network not found.Please check your Network connection.",
						Toast.LENGTH_LONG).show();

		}

		if (v == prevButton) {

			if (Utility.networkCheck(MyGridViewActivity.this)) {

				// Goes back from the start of last_page's group of five. For a last_page of 23: 23
				// % 5 = 3, and 23 - (3 + 5) - 5 = 10.
				int toMinus = last_page % 5;
				page = (last_page - (toMinus + 5)) - 5;
				chk = 3;

				File cacheDir = getCacheDir();
				cacheDir.delete();

				imageNameList.clear();
				userNameList.clear();
				bitmapArrayList.clear();
				imageIdList.clear();

				new ReceiveImages().execute();
			} else
				Toast.makeText(
						MyGridViewActivity.this,
						"Network not found.Please check your Network connection.",
						Toast.LENGTH_LONG).show();

			// Runs after any previous click, including one made while offline.
			nextButton.setVisibility(View.VISIBLE);

		}
	}

	private class ReceiveImages extends AsyncTask<Void, Void, Void> {
		/**
		 * Modal "Please wait" dialog shown for the whole load and dismissed in onPostExecute.
		 */
		ProgressDialog progress;

		/**
		 * Starts at 0. It becomes 1 only once a photo element is read from a response that has
		 * both page and total_pages, and the toast in onPostExecute depends on it.
		 */
		int success;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(MyGridViewActivity.this, "",
					"Please wait...");
			// The grid is emptied while loading. On failure it stays empty, since no new adapter
			// is set.
			gridView.setAdapter(null);
			loadingMore = true;

		}

		@Override
		protected Void doInBackground(Void... params) {

			// The lists are cleared on the background thread before any network call, so a failed
			// load leaves them empty.
			imageNameList.clear(); // clear image name list
			bitmapArrayList.clear();
			imageIdList.clear();
			userNameList.clear();
			titleList.clear();

			try {

				if (access.equalsIgnoreCase("private")) {

					imageURL = Constants.url + "imagegallery?email="
							+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
							+ "&access=" + access + "&page=" + page;
				} else {

					imageURL = Constants.url + "publicimagegallery?email="
							+ URLEncoder.encode(Constants.user, "UTF-8") + "&token=" + URLEncoder.encode(Constants.TOKEN, "UTF-8")
							+ "&access=" + access + "&page=" + page;

				}

				// log without the query, which carries the user's token
				Log.e("imageURL", imageURL.substring(0, imageURL.indexOf('?')));

				// recieve XML response String
				URL url = new URL(imageURL);
				DocumentBuilder db = null;
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				db = dbf.newDocumentBuilder();

				Document doc;
				try (InputStream in = url.openStream()) {
					doc = db.parse(new InputSource(in));
				}
				doc.getDocumentElement().normalize();

				NodeList photoList = doc.getElementsByTagName("photo");

				// check error
				NodeList errorList = doc.getElementsByTagName("error");
				Element err = (Element) errorList.item(0);
				NodeList texterrorList = err.getChildNodes();
				error = texterrorList.item(0).getNodeValue().trim();
				if (error.equalsIgnoreCase("This user does not exits.")) {
					handler.sendEmptyMessage(LOGIN);

				}

				if (photoList.getLength() != 0) {

					if (error.equalsIgnoreCase("There are no images")) {

						success = 0;

					} else {

						// read page number
						NodeList pageList = doc.getElementsByTagName("page");
						if (pageList.getLength() == 0) {
							success = 0;

						} else {
							Element pageElement = (Element) pageList.item(0);
							NodeList textpageList = pageElement.getChildNodes();
							String strPage = textpageList.item(0)
									.getNodeValue().trim();

							page = Integer.parseInt(strPage);
						}

						NodeList total_pageList = doc
								.getElementsByTagName("total_pages");
						if (total_pageList.getLength() == 0) {
							success = 0;

						} else {

							Element total_pageElement = (Element) total_pageList
									.item(0);
							NodeList texttotal_pageList = total_pageElement
									.getChildNodes();
							String strTotal_Page = texttotal_pageList
									.item(0).getNodeValue().trim();

							total_page = Integer.parseInt(strTotal_Page);
						}

						photos = photoList.getLength();

						for (int s = 0; s < photoList.getLength(); s++) {

							Node photoNode = photoList.item(s);
							if (photoNode.getNodeType() == Node.ELEMENT_NODE) {
								Element photoElement = (Element) photoNode;

								// -------I. Getting photo
								NodeList nameList = photoElement
										.getElementsByTagName("name");
								Element nameElement = (Element) nameList
										.item(0);
								if (nameElement != null) {
									NodeList textPhoteNameList = nameElement
											.getChildNodes();
									String photosName = textPhoteNameList
											.item(0).getNodeValue().trim();

									imageNameList.add(photosName);
								}

								// -------II. Getting friends name
								Element usernameElement = (Element) photoElement
										.getElementsByTagName("username")
										.item(0);
								if (usernameElement != null) {
									NodeList textUserNameList = usernameElement
											.getChildNodes();
									String strUserName = textUserNameList
											.item(0).getNodeValue().trim();

									userNameList.add(strUserName);
								}

								// -------III. Getting Title

								Element titleElement = (Element) photoElement
										.getElementsByTagName("title").item(0);
								if (titleElement != null) {
									NodeList textTitleList = titleElement
											.getChildNodes();
									String title = textTitleList
											.item(0).getNodeValue().trim();
									titleList.add(title);
								}

								// -------IV. ImageId

								NodeList idList = photoElement
										.getElementsByTagName("id");
								Element idElement = (Element) idList.item(0);

								if (idElement != null) {
									NodeList textIdList = idElement
											.getChildNodes();
									String imageId = textIdList.item(0)
											.getNodeValue().trim();

									imageIdList.add(imageId);
								}

								// Set on each photo element. A page or total_pages tag that is
								// missing keeps the result at 0 even after photos are parsed.
								success = pageList.getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;

							}
						}

					}
				} else {
					success = 0;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (org.xml.sax.SAXParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Clearing this lets the scroll listener start loadMorePhotos again.
			loadingMore = false;

			progress.dismiss();

			if (success == 0) {

				Toast.makeText(MyGridViewActivity.this, "Please try again",
						Toast.LENGTH_SHORT).show();
			} else {
				gridView.setAdapter(new MyAdapter(MyGridViewActivity.this,
						userNameList, imageNameList, titleList));
			}

		}
	}

	public void verification() {
		try {

			if (error.equals("0")) {

			} else

				if (error.equalsIgnoreCase("There are no images")) {

				}

		} catch (Exception e) {
		}
	}

	public static MyGridViewActivity fin() {

		// Returns null before onCreate and after onDestroy of the registered instance.
		return (MyGridViewActivity) cont;
	}

	/**
	 * Downloads one thumbnail on the calling thread and scales it to a quarter of the height minus
	 * 5% by a quarter plus 5%. For a height of 1280: 320 and 64, giving 256 by 384. The scaled
	 * bitmap is added to bitmapArrayList.
	 */
	public void loadStatusImagefromServer(String userName,
			String statusPictureName) {

		try {

			String url = Constants.url2 + "app/webroot/userImageGallery/"
					+ userName + "/thumb/" + statusPictureName;

			Bitmap bitmap;
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			int onebyfourth = height / 4;
			int ten = (height * 5) / 100;
			Bitmap bMapScaled = Bitmap.createScaledBitmap(bitmap, onebyfourth
					- ten, onebyfourth + ten, true);

			bitmapArrayList.add(bMapScaled);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Request 2 returning OK restarts this screen by finishing it and starting its own
			// intent again.
			case 2:
				/*** restart this activity ***/
				Intent intent = getIntent();
				finish();
				startActivity(intent);

				break;

			default:

				break;
			}
		}

		// Any cancelled result closes this screen as well.
		if (resultCode == RESULT_CANCELED) {
			finish();
		}

	}

	/**
	 * Holds the activity's own list objects rather than copies, so items that a task adds appear
	 * once the grid refreshes. getCount follows userNameList.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<String> userNameList;

		private ArrayList<String> imageNameList;

		private ArrayList<String> titleList;

		public MyAdapter(Context context, ArrayList<String> userNameList,
				ArrayList<String> imageNameList, ArrayList<String> titleList) {

			inflater = LayoutInflater.from(context);
			this.userNameList = userNameList;
			this.imageNameList = imageNameList;
			this.titleList = titleList;

		}

		@Override
		public int getCount() {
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
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated only when no recycled view is given. The holder is stored in
				// the tag to skip findViewById on reuse.
				convertView = inflater.inflate(R.layout.grid_row, null);

				holder.imageview = (ImageView) convertView
						.findViewById(R.id.picture);

				holder.text = (TextView) convertView.findViewById(R.id.text);

				// Set only when the row is first inflated, so a recycled view keeps the id of the
				// position it was created for.
				holder.imageview.setId(i);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// The tag is the image name at this position, refreshed on every bind, including for
			// recycled views.
			holder.imageview.setTag(imageNameList.get(i));

			try {

				// Titles containing "NULL" are shown blank. A titleList shorter than the grid is
				// caught here, and the text keeps its previous value.
				if (!titleList.get(i).contains("NULL"))
					holder.text.setText(titleList.get(i));
				else
					holder.text.setText("");

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			// The ImageLoader loads the thumbnail asynchronously into this view with the caching
			// options set in onCreate.
			imageLoader.displayImage(Constants.url2
					+ "app/webroot/userImageGallery/" + userNameList.get(i)
					+ "/thumb/" + imageNameList.get(i), holder.imageview,
					options);

			return convertView;
		}

		private class ViewHolder {
			TextView text;
			ImageView imageview;
		}
	}

	/**
	 * Downloads the medium image for the tapped cell, saves it as PNG and finishes the activity
	 * with its path. It reads the userName and position fields set by the click handler.
	 */
	private class saveImageInSdCard extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		int success = 0;

		File file;

		ProgressDialog progress;
		String selectedImagePath;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(MyGridViewActivity.this, "",
					"Please wait...");

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				URL url = new URL(Constants.url2
						+ "app/webroot/userImageGallery/"
						+ userName
						+ "/medium/"
						+ imageNameList.get(position) );

				try (InputStream is = url.openStream()) {

					Boolean isSDPresent = android.os.Environment
							.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					// When external storage is mounted, the file goes in its root. Otherwise it
					// goes in the app's files directory. Either way it is named after the image.
					if (isSDPresent) {
						file = new File(Environment.getExternalStorageDirectory()
								+ "/", imageNameList.get(position));

					} else {
						file = new File(getApplicationContext().getFilesDir()
								+ "/", imageNameList.get(position));

					}

					selectedImagePath = file.getAbsolutePath();

					try (FileOutputStream outStream = new FileOutputStream(file)) {

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;

						// decodeStream returns null for data it can't decode. The compress call
						// then throws, and the outer catch reports failure.
						bitmap = BitmapFactory.decodeStream(is);

						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						outStream.flush();
						outStream.close();

					}
				}

				// Reached only after the file has been written. Any exception leaves success at 0.
				success = 1;

			} catch (Exception e) {
				success = 0;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progress.dismiss();

			// 0 finishes with RESULT_CANCELED. 1 finishes with RESULT_OK and the saved file path
			// under "result".
			switch (success) {
			case 0:

				Intent returnIntent1 = new Intent();

				setResult(RESULT_CANCELED, returnIntent1);
				finish();
				break;

			case 1:

				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", selectedImagePath);
				setResult(RESULT_OK, returnIntent);
				finish();
				break;

			default:
				break;
			}
		}
	}

}
