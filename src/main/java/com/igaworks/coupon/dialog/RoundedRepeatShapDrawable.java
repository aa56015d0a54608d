/*
 * A ShapeDrawable whose paint uses a repeating BitmapShader, so the bitmap is tiled across
 * whatever area the shape covers.
 */
package com.igaworks.coupon.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with the bitmap tiled in both directions. strokeColor, strokeWidth and padding
 * are not used.
 */
public class RoundedRepeatShapDrawable extends ShapeDrawable {

	public RoundedRepeatShapDrawable(Shape shape, int strokeColor, int strokeWidth, int padding, Bitmap bitmap) {
		super(shape);
		// The shader takes the place of the paint's colour, so only the tiled bitmap fills the
		// shape.
		getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	}
}
