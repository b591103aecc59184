/*
 * Reuses PhotoSortrView's drawing and dragging for a single item: the shared Constants.photoEdit
 * bitmap placed at the top-left corner, or nothing when that bitmap is null.
 */
package com.nordenia;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/* the picture, dragged under the frame of AfterSelection */
public class PhotoSortrViewFrame extends PhotoSortrView {

	public PhotoSortrViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadImages(Context context) {
		unloadImages();
		if (Constants.photoEdit != null)
			add(new BitmapDrawable(context.getResources(), Constants.photoEdit), new PointF());
		invalidate();
	}
}
