/*
 * Fetches a list of card categories as XML from the server's quick_categories endpoint and shows
 * each one as a list row with an image and a title; tapping a row opens CardsActivity for that
 * category. onCreate builds the views, the image options and an interstitial ad, then starts
 * ReceiveImages if the device is online. That task fills the shared lists imageUrlList, titleList
 * and catidList on a background thread. Its onPostExecute then binds them to MyAdapter and,
 * depending on chk, builds numbered page buttons whose clicks rerun the task. groupCards
 * separately buckets Card objects under their parent category's name.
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class QuickCards extends Activity {
	/**
	 * A row position is used as an index into all three lists, so they are read as parallel;
	 * MyAdapter keeps references to the same imageUrlList and titleList objects rather than
	 * copies.
	 */
	ArrayList<String> imageUrlList, titleList, catidList;
	/**
	 * The most recent Card built in doInBackground; onPostExecute reads it after a successful
	 * load.
	 */
	Card card;
	/**
	 * Set from the response's page element, and set to a page button's view id when that button is
	 * clicked.
	 */
	int page;
	/**
	 * Parsed from the total_pages element; it bounds how many page buttons are drawn.
	 */
	int total_page;
	int photos;
	ListView listView;
	/**
	 * Bookkeeping for the page button strip: after a chk 1 build, both hold one past the last
	 * button index drawn.
	 */
	int last_page = 0;
	int firstpage = 0;
	/**
	 * Selects how onPostExecute rebuilds the page strip: 1 appends buttons from firstpage, 2
	 * replaces them with the next five from last_page, 3 replaces them with an earlier window. Any
	 * other value, including the 0 that page clicks set, leaves the strip as it is.
	 */
	int chk;
	/**
	 * Index in the current pairs array of the highlighted page button; the next click turns that
	 * button back to white.
	 */
	int prevclick = 0;
	LinearLayout	showPages,nextButton,prevButton;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ArrayList<Card> mCardList;
	/**
	 * Display height in pixels, held in a static field so it is shared across instances.
	 */
	public static int height;
	private InterstitialAd interstitial;
	   BroadcastReceiver mReceiver;
		HashMap<String, ArrayList<Card>> mHashMap;

		/**
		 * Static reference to the live activity, returned by fin(); onDestroy clears it only if it
		 * still points to the instance being destroyed, so a newer instance's reference survives.
		 */
		static Context cont;
		TextView heading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrid1);
		heading = (TextView) findViewById(R.id.heading);
		heading.setText("Event & Holidays Cards");

		cont = this;
		imageUrlList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		catidList = new ArrayList<String>();
		mCardList = new ArrayList<Card>();
	
		showPages = (LinearLayout) findViewById(R.id.showPages);
		Utility.showAddView(this, (LinearLayout) findViewById(R.id.banner));
		// Images show the app icon while loading and separate drawables for an empty URI or a
		// failed load. They are cached in memory and on disk, and RGB_565 uses two bytes per pixel
		// instead of four.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		Display display = getWindowManager().getDefaultDisplay(); 
		height= display.getHeight();  
		listView = (ListView) findViewById(R.id.lvcardlist);
		listView.setScrollingCacheEnabled(true);
		// Derived from a sixth of the screen height. For example, 1280 gives 213, 80% of that is
		// 170, and since that is above 100 it becomes 160; 480 gives 80, then 64, which becomes
		// 74.
		int onebyfourth=height/6;
		int actual=(onebyfourth*80)/100;
		if(actual>100){
		actual=actual-10;
		}
		else{
			actual=actual+10;
		}
		
		// The ad loads once, and the listener shows it as soon as loading finishes.
		interstitial = new InterstitialAd(QuickCards.this);
		interstitial.setAdUnitId(Constants.interstitial);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice("").build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		
		prevButton = (LinearLayout) findViewById(R.id.prev);
		nextButton = (LinearLayout) findViewById(R.id.next);
		
		// Listeners are wired before the fetch, so taps work while the list is still empty.
		listener();
		if (NetworkAccess.isOnline(QuickCards.this)) {
			new ReceiveImages().execute();
		}
		else{
			Toast.makeText(QuickCards.this, "No network. Please try again",Toast.LENGTH_SHORT).show();

		}
	}
	protected void displayInterstitial() {
		// Does nothing if no ad has loaded yet.
		if (interstitial.isLoaded()) { 
			interstitial.show(); 
		}
	}
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // Releases the receiver that onResume registered, then drops the static reference if it
	   // still points here.
	   unregisterReceiver(mReceiver);
	   if (cont == this)
		   cont = null;
	}
   @Override
protected void onResume() {
		super.onResume();
   	      IntentFilter intentFilter = new IntentFilter("notification");
   	      // Any earlier receiver is unregistered before a new one is made, so this activity holds
   	      // at most one registration for "notification".
   	      if (mReceiver != null)
   	         unregisterReceiver(mReceiver);
   	      mReceiver = new BroadcastReceiver() {
   	         @Override
   	         public void onReceive(Context context, Intent intent) {
   	            if(intent.getAction().equalsIgnoreCase("notification")) {
   	               intent.getStringExtra("message");
   	             
   	            }
   	         }
   	      };
   	   registerReceiver(mReceiver, intentFilter);
	}
	public static QuickCards fin() {
		// Returns null once the last instance has been destroyed.
		return (QuickCards) cont;
	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving is delegated to a new Constants object; onRestoreInstanceState reads the same
		// Bundle back through another instance.
		Constants cons = new Constants();
		cons.saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Constants cons = new Constants();
		cons.restoreInstace(savedInstanceState);
	}

	/* Sets click listeners on the list items and the navigation buttons. */
	void listener() {

		// arg2 is the row position. The category id at that position must parse as an integer, or
		// Integer.valueOf throws NumberFormatException.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent(QuickCards.this,CardsActivity.class);
				intent.putExtra("cat_id", Integer.valueOf(catidList.get(arg2)));
				intent.putExtra("title", titleList.get(arg2));
				startActivity(intent);
			}
		});
		// Both the next and previous buttons open MoreAppActivity when the network check passes,
		// and show a toast otherwise.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Utility.networkCheck(QuickCards.this)){
			        Intent intent = new Intent(QuickCards.this, MoreAppActivity.class);
			 	    startActivity(intent);
				}
				else{
					Toast.makeText(QuickCards.this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();

				}
	
			}
		});
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utility.networkCheck(QuickCards.this)){
				     Intent intent = new Intent(QuickCards.this, MoreAppActivity.class);
					 	startActivity(intent);
				}
				else{
					Toast.makeText(QuickCards.this, "Network not found.Please check your Network connection.", Toast.LENGTH_LONG).show();

				}
	          
				
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Clears the shared camera image path before the activity finishes.
		Constants.Image_path_cam = null;
		finish();
		super.onBackPressed();
	}

	/**
	 * Adapts the image URL and title lists to list rows. The count comes from the image list, so
	 * the title list must be at least as long.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<String> imageUrlList; 
		private ArrayList<String> titleList; // contains categories names.

		private LayoutInflater inflater;

		public MyAdapter(Context context, ArrayList<String> imageNameList,ArrayList<String> titleList) {
			inflater = LayoutInflater.from(context);
			this.imageUrlList = imageNameList;
			this.titleList = titleList;
		}

		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public Object getItem(int i) {
			return imageUrlList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; its holder is cached in
			// the view tag for reuse.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.list_row, null);
				holder.imageview = (ImageView) view.findViewById(R.id.picture);
				holder.text = (TextView) view.findViewById(R.id.text);
				// The id is set only on first inflation, so a recycled row keeps the position it
				// was created for.
				holder.imageview.setId(i);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The placeholder and URL tag are reset before displayImage so a recycled row does not
			// keep showing the previous row's bitmap while the new one loads.
			Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
			holder.imageview.setImageBitmap(icon);
			holder.imageview.setTag(imageUrlList.get(i));

			// Any title containing "NULL" (case-sensitive) is shown as blank.
			if (!titleList.get(i).contains("NULL")) {
				holder.text.setText(titleList.get(i));
			} else {
				holder.text.setText("");
			}

			imageLoader.displayImage(imageUrlList.get(i), holder.imageview,
					options);
			return view;
		}

		private class ViewHolder {

			ImageView imageview;
			TextView text;

		}
	}

	private class ReceiveImages extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays 0 unless a category element is processed with both page and total_pages present;
		 * onPostExecute shows the list only when it is 1.
		 */
		int success;
		ProgressDialog progress;
		String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread and blocks interaction with a progress dialog until
			// onPostExecute dismisses it.
			progress = ProgressDialog.show(QuickCards.this, "","Please wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each run starts from empty lists, so a reload replaces the rows instead of appending
			// to them.
			imageUrlList.clear();
			catidList.clear();
			titleList.clear();
			titleList.clear();
			try {
				String imageURL = Constants.url + "/quick_categories";
				URL url = new URL(imageURL);
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// Entity references are left as nodes instead of being replaced by their text.
				documentBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				Document doc;
				// The stream is closed after parsing, even if parse throws.
				try (InputStream in = url.openStream()) {
					doc = documentBuilder.parse(new InputSource(in));
				}
				doc.getDocumentElement().normalize();
				
				NodeList categoryList = doc.getElementsByTagName("messagecategory");
				NodeList errorList = doc.getElementsByTagName("error");
				// An error element is required: if it is missing, errorElement is null and the
				// resulting NullPointerException is caught below, leaving success at 0.
				Element errorElement = (Element) errorList.item(0);
				NodeList texterrorList = errorElement.getChildNodes();
				error = texterrorList.item(0).getNodeValue().trim();
				
				// Categories are read only when at least one messagecategory exists and the error
				// text is not "1", compared ignoring case.
				if ((categoryList.getLength() != 0)  && (!error
						.equalsIgnoreCase("1"))) {
					NodeList pageList = doc.getElementsByTagName("page");
				
					if ((pageList.getLength() == 0)) {
						success = 0;
					} else {
						Element pageElement = (Element) pageList.item(0);
						NodeList textpageList = pageElement
								.getChildNodes();
						String strPage = textpageList.item(0)
								.getNodeValue().trim();
						// A non-numeric value throws NumberFormatException, which the generic
						// catch turns into success 0.
						page = Integer.parseInt(strPage);
					}
					NodeList total_pageList = doc
							.getElementsByTagName("total_pages");
					
					if ((total_pageList.getLength() == 0)) {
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
					photos = categoryList.getLength();
					for (int s = 0; s < categoryList.getLength(); s++) {
						Node categoryNode = categoryList.item(s);
						if (categoryNode.getNodeType() == Node.ELEMENT_NODE) {
							card = new Card();
							Element categoryElement = (Element) categoryNode;
							// Each field is optional; when one is absent, nothing is added to its
							// list for this category and the Card field stays unset.
							NodeList nameList = categoryElement.getElementsByTagName("categoryname");
							Element nameElement = (Element) nameList.item(0);
							if (nameElement != null) {
								NodeList textNameList = nameElement.getChildNodes();
								// An empty element has no child text node, so item(0) is null and
								// the NullPointerException ends the parse with success 0.
								String categoryName = textNameList.item(0).getNodeValue().trim();
								titleList.add(categoryName);
								card.setCardName(categoryName);
							}

							NodeList categoryIdList = categoryElement.getElementsByTagName("categoryid");
							Element categoryIdElement = (Element) categoryIdList.item(0);
							if (categoryIdElement != null) {
								NodeList textCategoryIdList = categoryIdElement.getChildNodes();
								String categoryId = textCategoryIdList.item(0).getNodeValue().trim();
								catidList.add(categoryId);
								card.setCatId(categoryId);
								
							}
							Element parentIdElement = (Element) categoryElement
									.getElementsByTagName("parentid").item(0);
							if (parentIdElement != null) {
								NodeList textParentIdList = parentIdElement
										.getChildNodes();
								String parentId = textParentIdList
										.item(0).getNodeValue().trim();
								card.setParentId(parentId);
								System.out.println(parentId);
								
							}

							NodeList imageList = categoryElement.getElementsByTagName("quick_cat_image");
							Element imageElement = (Element) imageList.item(0);
							if (imageElement != null) {
								NodeList textImageList = imageElement.getChildNodes();
								String imageUrl = textImageList.item(0).getNodeValue().trim();
								imageUrlList.add(imageUrl);
								card.setImageurl(imageUrl);
							}
							// Recomputed for each category. For example, a response with
							// categories but no total_pages still fills the lists, yet ends with
							// success 0 and a retry toast.
							success = pageList.getLength() != 0 && total_pageList.getLength() != 0 ? 1 : 0;
						}
					}
				} else {
					success = 0;
				}
			} catch (SocketException e) {
				success = 0;
				e.printStackTrace();
			} catch (SAXParseException e) {
				success = 0;
				e.printStackTrace();
			} catch (Exception e) {
				success = 0;
				e.printStackTrace();
			}

			catch (Throwable t) {
				success = 0;
				t.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {			
			super.onPostExecute(result);
			// The dialog is dismissed before checking success, so it closes on failure too.
			progress.dismiss();
			if (success == 0) {
				Toast.makeText(QuickCards.this, "Please try again",Toast.LENGTH_SHORT).show();
			} else {
				// This is not null here, because success only becomes 1 inside the loop after a
				// Card has been created.
				card.getCardName();

				System.out.print(card.getCardName());
				// Each successful load sets a new adapter over the same refilled lists.
				listView.setAdapter(new MyAdapter(QuickCards.this, imageUrlList, titleList));
				// A page above 1 is lowered by one, so 3 becomes 2; a page of 1 or less is left
				// unchanged.
				if (page > 1) {
					
					page--;
				}
				if ((total_page > 5)
						&& (page > 4)) {

				}
				if (chk == 1) {

					// Draws buttons for indices firstpage through firstpage+4, capped at
					// total_page, labeled index+1 with the index as view id. With firstpage 0 and
					// 12 pages, buttons 1–5 get ids 0–4, and firstpage and last_page both become
					// 5.
					if (total_page >= 5) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						int i;
						TextView pairs[] = new TextView[5];
						for (i = firstpage; i < (firstpage + 5)
								&& (i < total_page); i++) {
							pairs[i] = new TextView(QuickCards.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null, Typeface.BOLD);
							if (i == 0)
								pairs[i].setTextColor(Color.BLUE);
							else
								pairs[i].setTextColor(Color.WHITE);

							pairs[i].setText(i + 1 + "");
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);
							// The id becomes page. The previously highlighted button turns white,
							// and the new slot comes from the label modulo 5: label 7 gives slot
							// 1, label 10 gives slot 4. chk is set to 0 so the rerun leaves the
							// strip alone.
							pairs[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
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
						firstpage = last_page = i;

					} else {
						// With fewer than five pages there is one button per page. For 3 pages,
						// buttons 1–3 get ids 0–2, and firstpage and last_page both become 3.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						int i;
						TextView pairs[] = new TextView[5];
						for (i = 0; i < total_page; i++) {
							pairs[i] = new TextView(QuickCards.this);
							if (i == 0)
								pairs[i].setTextColor(Color.BLUE);
							else
								pairs[i].setTextColor(Color.WHITE);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(i);
							pairs[i].setTypeface(null, Typeface.BOLD);
							pairs[i].setText(i + 1 + "");
							pairs[i].setGravity(Gravity.CENTER);
							showPages.addView(pairs[i]);
							pairs[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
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
						firstpage = last_page = i;

					}

				} else if (chk == 2) {
					// Clears the strip and draws the next five pages starting at last_page,
					// advancing it once per button. With last_page 5 and 12 pages, labels 6–10 get
					// ids 5–9 and last_page ends at 10.
					if (total_page >= 5) {

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						showPages.removeAllViews();
						TextView pairs[] = new TextView[5];
						for (int i = 0; (i < 5) && (i < total_page); i++) {
							pairs[i] = new TextView(QuickCards.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setId(last_page);
							pairs[i].setTypeface(null, Typeface.BOLD);
							if (i == 0)
								pairs[i].setTextColor(Color.BLUE);
							else
								pairs[i].setTextColor(Color.WHITE);
							pairs[i].setGravity(Gravity.CENTER);
							pairs[i].setText((last_page + 1) + "");
							last_page++;
							showPages.addView(pairs[i]);
							pairs[i].setOnClickListener(new View.OnClickListener() {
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
									if (txt_value == 0)
										prevclick = 4;
									else
										prevclick = txt_value - 1;
									new ReceiveImages().execute();
								}
							});

						}

					}

				} else if (chk == 3) {

					if (total_page >= 5) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						showPages.removeAllViews();

						TextView pairs[] = new TextView[5];
						int toMinus, toDecre;

						// The window start is last_page minus its remainder modulo 5, minus ten.
						// last_page 15 gives a start index of 5, so labels 6–10 are drawn and
						// last_page drops to 10; last_page 10 gives labels 1–5.
						toMinus = last_page % 5;
						toDecre = last_page - (toMinus + 5) - 5;
						for (int i = 0; (i < 5) && (i < total_page); i++) {
							pairs[i] = new TextView(QuickCards.this);
							pairs[i].setTextSize(25);
							pairs[i].setLayoutParams(lp);
							pairs[i].setTypeface(null, Typeface.BOLD);
							pairs[i].setId(toDecre);
							if (i == 0)
								pairs[i].setTextColor(Color.BLUE);
							else
								pairs[i].setTextColor(Color.WHITE);
							pairs[i].setText(toDecre + 1 + "");
							pairs[i].setGravity(Gravity.CENTER);
							last_page--;
							toDecre++;
							showPages.addView(pairs[i]);

							pairs[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									page = v.getId();
									TextView txt = (TextView) v;
									chk = 0;
									pairs[prevclick].setTextColor(Color.WHITE);
									txt.setTextColor(Color.BLUE);
									int txt_value = Integer.valueOf(txt.getText().toString());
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
				if (last_page >= total_page) {
				}

				

			}
			
	
		}
	}
	
	/**
	 * Cards whose parentId is "0" are parents. Each parent's name maps to the cards whose parentId
	 * equals that parent's catId. Two parents with the same name keep only the later list, and
	 * children with no matching parent are dropped. A child with a null parentId throws
	 * NullPointerException once any parent exists. For example, parent catId "7" named "Holidays"
	 * collects every card with parentId "7".
	 */
	public HashMap<String, ArrayList<Card>> groupCards(ArrayList<Card> cardList)
	{ 
		ArrayList<Card> parentList = new ArrayList<Card>();
		ArrayList<Card> childList = new ArrayList<Card>();

		for (Card c : cardList) {
			if ("0".equals(c.getParentId())) {
				parentList.add(c);
			} else {
				childList.add(c);
			}
		}

		HashMap<String, ArrayList<Card>> groupedCardList = new HashMap<String, ArrayList<Card>>();
		for (Card parent : parentList) {
			ArrayList<Card> cards = new ArrayList<Card>();
			for (Card card : childList) {
				if (card.getParentId().equals(parent.getCatId())) { 
					cards.add(card);
				}
			}
			groupedCardList.put(parent.getCardName(), cards);
		}
		return groupedCardList;
	}
}
