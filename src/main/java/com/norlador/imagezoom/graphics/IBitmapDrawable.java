/*
 * Implemented by drawables that can hand out a Bitmap.
 */
package com.norlador.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
