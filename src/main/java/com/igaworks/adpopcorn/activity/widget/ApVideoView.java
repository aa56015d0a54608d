/*
 * Sizes a VideoView either by a pair of pixel sizes given at construction or by VideoView's own
 * measuring. The fixed pair applies only when both values are positive.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The reward video player. The landscape screen lets it fill its parent; the portrait screen
 * gives it a fixed 16:9 size, which it keeps whatever the video's own size is.
 */
public class ApVideoView extends VideoView {
	private int fixedWidth;
	private int fixedHeight;

	public ApVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApVideoView(Context context, int width, int height) {
		super(context);
		this.fixedWidth = width;
		this.fixedHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The XML constructor leaves both values at 0, so an inflated view always falls back to
		// VideoView's measuring, which follows the video's own dimensions.
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
