/*
 * Shows a grid of four sticker drawables. A tap records the sticker's resource id in
 * Constants.Image_chosen, sets Constants.sticker and closes the screen, so the calling screen
 * finds the choice in the shared state. The shared Constants state is also saved and restored with
 * the activity.
 */
package com.nordenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/* shows the stickers; a tap chooses one for AddSticker */
public class StickerActivity extends Activity {

	/**
	 * Grid positions map directly to this array's indices, so reordering the array changes which
	 * sticker each cell selects.
	 */
	int[] stickers = { R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4 };
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers);
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setAdapter(new StickerAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is always a valid index because the adapter's count is this array's
				// length.
				Constants.Image_chosen = stickers[position];
				Constants.sticker = true;
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new Constants().saveInstances(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		new Constants().restoreInstace(savedInstanceState);
	}

	public class StickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stickers.length;
		}

		@Override
		public Object getItem(int i) {
			// Returns the drawable resource id, boxed as an Integer.
			return stickers[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled cell is reused as it is and only has its image replaced.
			if (view == null)
				view = LayoutInflater.from(StickerActivity.this).inflate(R.layout.collage_images, viewGroup, false);
			((ImageView) view.findViewById(R.id.image)).setImageResource(stickers[i]);
			return view;
		}
	}
}
