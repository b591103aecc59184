/*
 * A view that draws the stickers listed in Constants.images, each at a stored position, and lets a
 * touch drag the topmost sticker under the finger. loadImages rebuilds the parallel drawable and
 * position lists from that array, and onDraw and onTouchEvent both use those lists. Positions live
 * in a static array tied to the identity of Constants.images. They therefore survive the view
 * being rebuilt as long as the sticker list is the same array object.
 */
package com.nordenia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/* draws the stickers chosen in Constants.images and lets the finger drag each one */
public class PhotoSortrView extends View {

	// where each sticker slot stands, kept while the same sticker list is in use
	private static int[] placedFor;
	/**
	 * Same length as placedFor; a null entry is a slot that still needs its starting position.
	 */
	private static PointF[] placed;

	/**
	 * Only the first constructor sets these; a view built from XML keeps 0 for both, so its
	 * starting positions are centred on the origin.
	 */
	int width, height;
	ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	ArrayList<PointF> positions = new ArrayList<PointF>();
	PointF dragged;
	float lastX, lastY;

	public PhotoSortrView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImages(Context context) {
		unloadImages();
		// The comparison is by reference. Assigning a new array, for example through
		// restoreInstace, resets every stored position, while changing entries of the same array
		// keeps them.
		if (placedFor != Constants.images) {
			placedFor = Constants.images;
			placed = new PointF[Constants.images.length];
		}
		for (int i = 0; i < Constants.images.length; i++) {
			if (Constants.images[i] == 0)
				continue;
			Drawable d = context.getResources().getDrawable(Constants.images[i]);
			if (placed[i] == null)
				placed[i] = new PointF((width - d.getIntrinsicWidth()) / 2 + 20 * i, (height - d.getIntrinsicHeight()) / 2 + 20 * i);
			// The stored PointF itself is added, so dragging moves the position kept in placed
			// too, and that position survives the next loadImages.
			add(d, placed[i]);
		}
		invalidate();
	}

	void add(Drawable drawable, PointF position) {
		drawables.add(drawable);
		positions.add(position);
	}

	public void unloadImages() {
		drawables.clear();
		positions.clear();
		dragged = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < drawables.size(); i++) {
			Drawable d = drawables.get(i);
			PointF p = positions.get(i);
			d.setBounds((int) p.x, (int) p.y, (int) p.x + d.getIntrinsicWidth(), (int) p.y + d.getIntrinsicHeight());
			d.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = null;
			// Searches from the end so that the sticker drawn last, which is on top, wins when
			// stickers overlap.
			for (int i = drawables.size() - 1; i >= 0 && dragged == null; i--) {
				PointF p = positions.get(i);
				if (x >= p.x && y >= p.y && x < p.x + drawables.get(i).getIntrinsicWidth() && y < p.y + drawables.get(i).getIntrinsicHeight())
					dragged = p;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged != null) {
				dragged.offset(x - lastX, y - lastY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			dragged = null;
			break;
		}
		// Updated on every event, so each move offsets the sticker by the distance since the
		// previous event.
		lastX = x;
		lastY = y;
		// A down that misses every sticker returns false, and the view then receives no further
		// events of that gesture.
		return dragged != null;
	}
}
