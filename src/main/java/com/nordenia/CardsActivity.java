/*
 * Shows a grid of card thumbnails that are fetched one page at a time from an XML web service. A
 * page strip of numbered labels and next/previous buttons let the user move between pages. Each
 * fetch runs in ReceiveImages: it clears and refills the three shared lists in the background.
 * Back on the UI thread it installs a new MyAdapter over those lists and, depending on chk,
 * rebuilds or keeps the page strip. The fields page, total_page, last_page, firstpage and
 * prevclick carry the paging position between fetches and clicks. An interstitial ad is requested
 * on create and shown as soon as it loads.
 */
package com.nordenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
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

public class CardsActivity extends Activity {
	GridView gridView;
	ImageButton nextButton, prevButton;
	/**
	 * Screen height in pixels, read once in onCreate and used to size the grid columns.
	 */
	public static int height;
	DisplayImageOptions options;
	ArrayList<String> imageNameList, imageIdList;
	ArrayList<String> titleList;
	int photos;
	TextView heading;
	/**
	 * page is the page index sent with the next request and is overwritten by the server's reply.
	 * chk selects how onPostExecute builds the strip: 1 for the first load, 2 after next, 3 after
	 * previous, 0 after a label tap, which leaves the strip as it is.
	 */
	int page, total_page, chk;
	/**
	 * Page index just past the last label shown in the strip; the next and previous buttons
	 * compute their target page from it.
	 */
	int last_page = 0;
	LinearLayout showPages;
	/**
	 * Where the first-load strip starts numbering; the first-load loop then advances it past the
	 * labels it created.
	 */
	int firstpage = 0;
	/**
	 * Slot in the current five-label array that is highlighted, so the next tap can reset its
	 * color.
	 */
	int prevclick = 0;
	/**
	 * Holds the live instance for fin(); onDestroy clears it only if it still points to this
	 * activity, so a newer instance is not dropped.
	 */
	static Context cont;
	BroadcastReceiver mReceiver;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrid);
		titleList = new ArrayList<String>();
		imageNameList = new ArrayList<String>();
		imageIdList = new ArrayList<String>();

		heading = (TextView) findViewById(R.id.heading);
		showPages = (LinearLayout) findViewById(R.id.showPages);
		LinearLayout adView = (LinearLayout) findViewById(R.id.banner);
		Utility.showAddView(this, adView);

		cont = this;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();

		gridView = (GridView) findViewById(R.id.grid);
		gridView.setScrollingCacheEnabled(true);
		// Column width is 80% of a quarter of the screen height, nudged by 10 px. For a height of
		// 800: 200, then 160, which is over 100, so 150. For a height of 400: 100, then 80, so 90.
		int onebyfourth = height / 4;
		int actual = onebyfourth * 80 / 100;

		if (actual > 100)
			actual = actual - 10;
		else
			actual = actual + 10;

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Constants.interstitial);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
		interstitial.loadAd(adRequest);
		// The listener shows the ad as soon as loading finishes, so it appears over the grid
		// without user action.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		gridView.setColumnWidth(actual);
		prevButton = (ImageButton) findViewById(R.id.prev);
		prevButton.setVisibility(View.GONE);
		nextButton = (ImageButton) findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		try {

			// Sets the shared category to 25; the request URL in ReceiveImages also hardcodes
			// cat_id=25.
			Constants.cat_id = 25;
			heading.setText("Christmas Cards ");
		} catch (Exception e) {
		}

		// chk = 1 marks this as the first load, so onPostExecute builds the initial page strip.
		if (NetworkAccess.isOnline(this)) {
			chk = 1;
			new ReceiveImages().execute();
		} else {
			Toast.makeText(this, "No network. Please try again",
					Toast.LENGTH_SHORT).show();
		}

		listener();
	}

	private InterstitialAd interstitial;

	protected void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (cont == this)
			cont = null;

	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter("notification");
		// Unregisters any receiver from an earlier resume, so only one stays registered before a
		// new one is added.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equalsIgnoreCase("notification")) {
					String Notificationmessage = intent
							.getStringExtra("message");
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving and restoring instance state are handed to Constants, which reads from and writes
		// to the given Bundle.
		Constants constants = new Constants();
		constants.saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants constants = new Constants();
		constants.restoreInstace(savedInstanceState);
	}

	void listener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long arg3) {

				// Passes the full name and id lists plus the tapped position, so the next screen
				// can show any card of the current page.
				Intent intent = new Intent(CardsActivity.this,
						ShareImageActivity.class);
				intent.putExtra("SelectedImageName", imageNameList);
				intent.putExtra("imageid", imageIdList);
				intent.putExtra("position", i);
				startActivity(intent);
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (Utility.networkCheck(CardsActivity.this)) {

					// Jumps to the first page after the strip. If last_page is 5, page 5 is
					// requested and the strip becomes labels 6 to 10. Nothing is fetched when page
					// equals total_page - 1.
					page = last_page;

					chk = 2;
					if (page != total_page - 1) {
						getCacheDir().delete();
						new ReceiveImages().execute();
					}
				} else {
					Toast.makeText(
							CardsActivity.this,
							"Network not found.Please check your Network connection.",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		prevButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utility.networkCheck(CardsActivity.this)) {
					// Steps back two blocks of five from last_page, rounded down to a multiple of
					// 5. For last_page 10: toMinus is 0 and page is 10 - 5 - 5 = 0, the first
					// page. onPostExecute repeats the same formula for the labels.
					int toMinus = last_page % 5;
					page = last_page - (toMinus + 5) - 5;
					chk = 3;
					getCacheDir().delete();
					new ReceiveImages().execute();

				} else {
					Toast.makeText(
							CardsActivity.this,
							"Network not found.Please check your Network connection.",
							Toast.LENGTH_LONG).show();
				}
				// Leaving the last block means a later page exists, so next is shown again even
				// when there is no network.
				nextButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Returns the live instance recorded in onCreate, or null once it has been destroyed.
	 */
	public static CardsActivity fin() {
		return ((CardsActivity) cont);
	}

	
	/**
	 * Grid adapter over the current page. Its count and items come from the URL list. Each cell
	 * loads a thumbnail by file name and shows the title with the same position.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> imageUrlList, titleList;

		public MyAdapter(Context c, ArrayList<String> imageUrls,
				ArrayList<String> titles) {
			inflater = LayoutInflater.from(c);
			this.imageUrlList = imageUrls;
			this.titleList = titles;
		}

		public int getCount() {
			return imageUrlList.size();
		}

		public Object getItem(int position) {
			return imageUrlList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.grid_row, null);
				holder.imageview = (ImageView) view.findViewById(R.id.picture);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.imageview.setId(position);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Tags the image view with its item, so a recycled view carries the value of the
			// position it now shows.
			holder.imageview.setTag(imageUrlList.get(position));
			// Titles containing NULL are shown blank instead of printing the literal text.
			if (!titleList.get(position).contains("NULL")) {

				holder.text.setText(titleList.get(position));
			} else {

				holder.text.setText("");
			}

			// The thumbnail URL is the url2 base, the gallery thumb path and the file name;
			// ImageLoader fetches it asynchronously with the stub, empty, error and caching
			// options from onCreate.
			imageLoader
					.displayImage(
							Constants.url2
									+ "/app/webroot/userImageGallery/admin/thumb/"
									+ imageNameList.get(position),
							holder.imageview, options);

			return view;
		}

		private class ViewHolder {
			ImageView imageview;
			TextView text;
		}
	}

	/**
	 * One page fetch. The field success starts at 0 and becomes 1 only when cards, page and
	 * total_pages are all present. A 0 shows a retry toast instead of a new grid.
	 */
	private class ReceiveImages extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;
		int success;
		String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(CardsActivity.this, "",
					"Please wait...");
			// Detaches the adapter before doInBackground clears the lists it reads, so the grid
			// does not draw from lists being changed on another thread.
			gridView.setAdapter(null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each list grows only when its child element exists in a card. The three lists line
			// up by position only if every card has a title, id and name.
			imageNameList.clear();
			imageIdList.clear();
			titleList.clear();
			try {

				String imageURL = Constants.url
						+ "/quick_cards?token="
						+ Constants.TOKEN
						+ "&cat_id=25"
						+ "&page="
						+ page;
				Log.e("imageURL", imageURL);
				URL url = new URL(imageURL);

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Refuse DOCTYPE declarations where the parser supports it
				try {
					dbf.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc;
				// try-with-resources closes the network stream once parsing ends, whether or not
				// it succeeds.
				try (InputStream in = url.openStream()) {
					doc = db.parse(new InputSource(in));
				}
				doc.getDocumentElement().normalize();

				NodeList cardList = doc.getElementsByTagName("card");
				NodeList errorList=doc.getElementsByTagName("error");
				// The reply must contain an error element with text. If it is missing, the
				// resulting exception is caught below, success stays 0 and the user sees the retry
				// toast.
				Element errorElement = (Element) errorList.item(0);
				NodeList textErrorList = errorElement.getChildNodes();
				error=textErrorList.item(0).getNodeValue().trim();
				
				// An error value of 1 or a reply with no card elements is treated as a failed
				// fetch.
				if (cardList.getLength() == 0 || error.equalsIgnoreCase("1")) {
					success = 0;
				} else {
					NodeList pageList = doc.getElementsByTagName("page");

					
					if (pageList.getLength() == 0) {

						success = 0;
					} else {

						Element element = (Element) pageList.item(0);
						NodeList textpageList = element.getChildNodes();
						String strPage = textpageList.item(0)
								.getNodeValue().trim();
						// The server's page number replaces the requested one; onPostExecute
						// lowers it by one when it is above 1.
						page = Integer.parseInt(strPage);

					}
					
					NodeList total_pageList = doc
							.getElementsByTagName("total_pages");

					if (total_pageList.getLength() == 0) {
						success = 0;
					} else {
						Element element = (Element) total_pageList.item(0);
						NodeList texttotal_pageList = element.getChildNodes();
						String strTotal_Page = texttotal_pageList
								.item(0).getNodeValue().trim();
						total_page = Integer.parseInt(strTotal_Page);
					}

					photos = cardList.getLength();
					for (int s = 0; s < cardList.getLength(); s++) {

						Node cardNode = cardList.item(s);
						if (cardNode.getNodeType() == Node.ELEMENT_NODE) {

							Element cardElement = (Element) cardNode;

							NodeList titleNodeList = cardElement
									.getElementsByTagName("title");

							Element titleElement = (Element) titleNodeList.item(0);
							if (titleElement != null) {
								NodeList textTitleList = titleElement
										.getChildNodes();
								String title = textTitleList
										.item(0).getNodeValue().trim();

								titleList.add(title);
							}

							NodeList idList = cardElement
									.getElementsByTagName("id");
							Element idElement = (Element) idList
									.item(0);
							if (idElement != null) {
								NodeList textIdList = idElement
										.getChildNodes();
								String imageId = textIdList
										.item(0).getNodeValue().trim();
								imageIdList.add(imageId);
							}

							NodeList nameList = cardElement
									.getElementsByTagName("name");
							Element nameElement = (Element) nameList.item(0);
							if (nameElement != null) {
								NodeList textNameList = nameElement.getChildNodes();
								String imageName = textNameList.item(0)
										.getNodeValue().trim();
								imageNameList.add(imageName);
							}

							// Re-evaluated for every card element, so success ends up 1 only if
							// both paging elements were found.
							success = pageList.getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;
						}
					}
				}

			} catch (SocketException e) {
				e.printStackTrace();
			} catch (SAXParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed first on every path, including failures caught in
			// doInBackground.
			progress.dismiss();
			if (success == 0) {
				Toast.makeText(CardsActivity.this, "Please try again",
						Toast.LENGTH_SHORT).show();
			} else {

				gridView.setAdapter(new MyAdapter(CardsActivity.this,
						imageNameList, titleList));
				// For example, a reply of page 6 leaves page at 5. Prev is then shown when there
				// are more than five pages and page is above 4.
				if (page > 1)
					page--;
				if (total_page > 5) {
					if (page > 4) {
						prevButton.setVisibility(View.VISIBLE);
					} else {
						prevButton.setVisibility(View.GONE);
					}
				}
				if (chk == 1) {
					if (total_page >= 5) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						final TextView[] pairs = new TextView[5];
						int i;
						// First-load strip: up to five labels from firstpage, capped at
						// total_page. Label text is index + 1 and the view id is the zero-based
						// page index that a tap requests. With 12 pages, labels 1 to 5 appear and
						// firstpage and last_page both become 5.
						for (i = firstpage; i < firstpage + 5
								&& i < total_page; i++) {
							pairs[i] = new TextView(CardsActivity.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null, Typeface.BOLD);
							if (i == 0) {
								pairs[i].setTextColor(Color.BLUE);
							} else {
								pairs[i].setTextColor(Color.MAGENTA);
							}
							pairs[i].setText(i + 1 + "");
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);
							pairs[i].setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// The tapped label's id becomes the page to fetch. chk = 0
									// makes the result reuse the existing strip.
									page = v.getId();
									TextView txt = (TextView) v;
									pairs[prevclick].setTextColor(Color.MAGENTA);
									txt.setTextColor(Color.BLUE);
									int txt_value = Integer.valueOf(txt
											.getText().toString());
									// Maps the label number to its slot among five. Label 7 gives
									// 7 % 5 = 2, so slot 1; label 10 gives 0, so slot 4.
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
						last_page = firstpage;
					} else {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						final TextView[] pairs = new TextView[5];
						int i;
						// Fewer than five pages: one label per page. For example, with 3 pages
						// last_page ends at 3, which hides the next button.
						for (i = 0; i < total_page; i++) {
							pairs[i] = new TextView(CardsActivity.this);
							if (i == 0) {
								pairs[i].setTextColor(Color.BLUE);
							} else {
								pairs[i].setTextColor(Color.MAGENTA);
							}
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null, Typeface.BOLD);
							pairs[i].setText(i + 1 + "");
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);
							pairs[i].setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									page = v.getId();
									TextView txt = (TextView) v;
									pairs[prevclick].setTextColor(Color.MAGENTA);
									txt.setTextColor(Color.BLUE);
									int txt_value = Integer.valueOf(txt
											.getText().toString());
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
						last_page = firstpage;
					}
				} else if (chk == 2) {
					if (total_page >= 5) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						// Next strip: five labels numbered from last_page + 1, each with id equal
						// to its page index, and last_page advances past them. Starting at 5 with
						// 8 pages, labels 6, 7 and 8 are added; 9 and 10 are created but not added
						// because last_page would exceed total_page.
						showPages.removeAllViews();
						final TextView[] pairs = new TextView[5];
						for (int i = 0; i < 5 && i < total_page; i++) {
							pairs[i] = new TextView(CardsActivity.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(last_page);
							pairs[i].setTypeface(null, Typeface.BOLD);
							if (i == 0) {
								pairs[i].setTextColor(Color.BLUE);
							} else {
								pairs[i].setTextColor(Color.WHITE);
							}
							pairs[i].setGravity(Gravity.CENTER);
							pairs[i].setText(last_page + 1 + "");
							last_page++;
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
									int txt_value = Integer.valueOf(txt
											.getText().toString());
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
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						showPages.removeAllViews();
						final TextView[] pairs = new TextView[5];
						int toMinus = last_page % 5;

						// Rebuilds the previous block using the same formula as the prev button.
						// From last_page 10, labels 1 to 5 are created and last_page drops by five
						// to 5.
						int toDecre = last_page - (toMinus + 5) - 5;
						for (int i = 0; i < 5 && i < total_page; i++) {
							pairs[i] = new TextView(CardsActivity.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setTypeface(null, Typeface.BOLD);
							pairs[i].setId(toDecre);
							if (i == 0) {
								pairs[i].setTextColor(Color.BLUE);
							} else {
								pairs[i].setTextColor(Color.WHITE);
							}
							pairs[i].setText(toDecre + 1 + "");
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
									int txt_value = Integer.valueOf(txt
											.getText().toString());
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

				// Next is hidden once the strip has reached the last page. This runs after every
				// successful fetch, including label taps.
				if (last_page >= total_page) {
					nextButton.setVisibility(View.GONE);
				} else {
					nextButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A new ad request is started and the activity is then finished.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
		interstitial.loadAd(adRequest);
		finish();
		super.onBackPressed();
	}
}
