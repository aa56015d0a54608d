package com.igaworks.coupon.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with the bitmap tiled in both directions, with an optional outline of
 * strokeWidth in strokeColor (none when strokeWidth is 0) and padding on every side.
 */
public class RoundedRepeatShapDrawable extends ShapeDrawable {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedRepeatShapDrawable(Shape shape, int strokeColor, int strokeWidth, int padding, Bitmap bitmap) {
		super(shape);
		fillPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, fillPaint);
		if (strokePaint.getStrokeWidth() > 0)
			shape.draw(canvas, strokePaint);
	}
}
