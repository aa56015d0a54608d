/*
 * A full-screen dialog telling the user that a customer-service request was sent, built entirely
 * in code. It has a title bar with a close icon and a message panel with a confirm button, and
 * both controls just dismiss it. The constructor turns fixed design sizes into screen pixels.
 * onCreate sets up a dimmed, transparent window and builds a vertical stack of the bar and the
 * contents area. Background and icon images are requested after their views exist and are applied
 * whenever they arrive, so the dialog can first appear without them. All visible texts are looked
 * up by key in CouponLanguage.
 */
package com.igaworks.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;

public class CSResultDialog extends Dialog{
	private FrameLayout root;
	/**
	 * Kept as fields so the image callbacks can still reach these views after the builder methods
	 * have returned.
	 */
	private LinearLayout topbarLl, contentsLL;
	private ImageView topbarCloseIv;
	private Context context;
	private boolean isPortrait;

	private CouponLanguage lang;

	/**
	 * Pixel sizes derived once in the constructor from a 1080-wide design. For example, on a
	 * 720-wide portrait screen the 150 bar height becomes 100 and the 6 border becomes 4.
	 */
	int basePadding;
	int topbarHeight;
	int closeBtnSize;

	int mainVerticalContentsWidth;
	int mainHorizontalContentsWidth;

	int topDividerHeight;
	int bottomDividerHeight;

	int borderRadius;
	int btnRadius;
	int editTextRadius;
	int borderSize;
	int mainPadding;
	int bDividerSize;
	int btnWidth;
	int btnHeight;
	int csBtnWidth;

	public CSResultDialog(Context context) {
		// Uses the device's fullscreen theme without an action bar; the window is further set up
		// in onCreate.
		super(context,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		this.context = context;
		lang = CouponLanguage.getInstance(context);

		// All sizes reflect the screen and orientation at construction time, not at display time.
		basePadding = SizeSetter.convertPixelToDP(this.getContext(), 12, true);
		topbarHeight = SizeSetter.convertPixelToDP(this.getContext(), 150, true);
		closeBtnSize = SizeSetter.convertPixelToDP(this.getContext(), 80, true);

		//팝업 기본 사이즈 지정
		mainVerticalContentsWidth = SizeSetter.convertPixelToDP(this.getContext(), 880, true);
		mainHorizontalContentsWidth = SizeSetter.convertPixelToDP(this.getContext(), 1262, true);

		topDividerHeight = SizeSetter.convertPixelToDP(this.getContext(), 6, true);
		bottomDividerHeight = SizeSetter.convertPixelToDP(this.getContext(), 2, true);

		borderRadius = SizeSetter.convertPixelToDP(this.getContext(), 10, true);
		btnRadius = SizeSetter.convertPixelToDP(this.getContext(), 9, true);
		editTextRadius = SizeSetter.convertPixelToDP(this.getContext(), 25, true);
		borderSize = SizeSetter.convertPixelToDP(this.getContext(), 6, true);
		mainPadding = SizeSetter.convertPixelToDP(this.getContext(), 24, true);
		bDividerSize = SizeSetter.convertPixelToDP(this.getContext(), 4, true);
		btnWidth = SizeSetter.convertPixelToDP(this.getContext(), 345, true);
		btnHeight = SizeSetter.convertPixelToDP(this.getContext(), 111, true);
		csBtnWidth = SizeSetter.convertPixelToDP(this.getContext(), 375, true);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = this.getWindow().getAttributes();
        // Plain assignment replaces the window's existing flags with just the dim flag, and the
        // later addFlags and setFlags calls add to that set.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the content behind the dialog by 70 percent.
        lpWindow.dimAmount = 0.7f;
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(lpWindow);
        // Resize mode lets the window shrink when a soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent decor view leaves only the dim and the views' own backgrounds visible.
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.getWindow().setGravity(Gravity.CENTER);

        lang = CouponLanguage.getInstance(context);

		// Orientation is read again here at creation, apart from the static flag that SizeSetter
		// keeps.
		Configuration conf = this.context.getResources().getConfiguration();

		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		}else {
			isPortrait = true;
		}

        root = new FrameLayout(this.getContext());
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root frame fills the window and holds the one vertical layout built below.
        setContentView(root,rootParam);
        root.addView(createView(isPortrait));
    }

	/**
	 * Places the fixed-height bar first, so the contents area, which matches the parent height,
	 * fills the space below it.
	 */
	private LinearLayout createView(boolean isPortrait) {
		LinearLayout baseLl = new LinearLayout(this.getContext());
		FrameLayout.LayoutParams baseLlParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		baseLl.setLayoutParams(baseLlParam);
		baseLl.setOrientation(LinearLayout.VERTICAL);

		baseLl.addView(makeTopbarLl());
		baseLl.addView(makeContentsLL());

		return baseLl;
	}

	/**
	 * Builds the horizontal bar: a title takes all the width that the fixed-size close icon
	 * leaves, and two images load in the background.
	 */
	private LinearLayout makeTopbarLl() {
		topbarLl = new LinearLayout(this.getContext());
		FrameLayout.LayoutParams topbarLlParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarHeight ,Gravity.CENTER);
		topbarLl.setLayoutParams(topbarLlParam);
		topbarLl.setOrientation(LinearLayout.HORIZONTAL);
		topbarLl.setGravity(Gravity.CENTER_VERTICAL);
		topbarLl.setPadding(basePadding, basePadding, basePadding, basePadding);

		// When the SDK permission check passes, images go through CouponDialog_v2's downloader
		// with the shared cache named imagecache. Otherwise a plain thread fetches the bitmap and
		// posts the view update to the main looper, because Android views may only be changed on
		// the UI thread.
		if(CommonHelper.CheckPermissionForCommonSDK(context)){
			CouponDialog_v2.getImageDownloader(this.getContext())
					.download(
							"http://static.coupon-images.example/cs/topbar_bg.png",
							null,
							null,
							null,
							new ImageDownloadAsyncCallback(
									"http://static.coupon-images.example/cs/topbar_bg.png",
									null,
									ImageCacheFactory.getInstance().get("imagecache"),
									null
							){
								public void onResultCustom(Bitmap bitmap) {

									try{
										// The bitmap keeps its width and is stretched to the bar
										// height. Any failure here, including a null bitmap, is
										// printed, and the bar stays without a background.
										Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);

										if(topbarLl != null)
											topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
					);
		}else{

			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.coupon-images.example/cs/topbar_bg.png");

					// When the fetch yields null, nothing is posted, the bar keeps no background,
					// and there is no retry.
					if (bitmap != null) {

						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {

								try {
									Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);

									if(topbarLl != null)
										topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			  }).start();
		}

		TextView topbarTitleTv = new TextView(this.getContext());
		// Zero width with weight 1 makes the title take all the width the close icon leaves.
		LinearLayout.LayoutParams topbarTitleTvParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		topbarTitleTv.setLayoutParams(topbarTitleTvParam);
		topbarTitleTv.setGravity(Gravity.CENTER_VERTICAL);
		topbarTitleTv.setTypeface(null, Typeface.BOLD);
		topbarTitleTv.setTextColor(0xFF84AD00);
		topbarTitleTv.setText(getLangInstance(this.getContext()).getMessageByLocale("customer_service"));
		// 42 design pixels, scaled by the screen-width factor.
		SizeSetter.setTextViewSize(this.getContext(), topbarTitleTv, 42);

		topbarCloseIv = new ImageView(this.getContext());
		LinearLayout.LayoutParams topbarCloseIvParam = new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize);
		topbarCloseIv.setLayoutParams(topbarCloseIvParam);
		topbarCloseIv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Tapping the icon only dismisses the dialog.
		topbarCloseIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CSResultDialog.this.dismiss();
			}
		});


			// Loaded the same two ways as the bar background but without a try block;
			// setImageBitmap with null simply shows no image.
			if(CommonHelper.CheckPermissionForCommonSDK(context)) {
			CouponDialog_v2.getImageDownloader(this.getContext())
					.download(
							"http://static.coupon-images.example/cs/close_btn.png",
							null,
							null,
							null,
							new ImageDownloadAsyncCallback(
									"http://static.coupon-images.example/cs/close_btn.png",
									null,
									ImageCacheFactory.getInstance().get("imagecache"),
									null
							) {
								public void onResultCustom(Bitmap bitmap) {

									// The icon is a closeBtnSize square, and FIT_XY stretches
									// whatever bitmap arrives to fill it.
									if (topbarCloseIv != null) {
										topbarCloseIv.setImageBitmap(bitmap);
									}
								}
							}
					);
		}else{

			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.coupon-images.example/cs/close_btn.png");

					if (bitmap != null) {

						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {

								if(topbarCloseIv != null)
									topbarCloseIv.setImageBitmap(bitmap);
							}
						});
					}
				}
			  }).start();
		}

		// Added in this order, the title sits to the left of the close icon.
		topbarLl.addView(topbarTitleTv);
		topbarLl.addView(topbarCloseIv);

		return topbarLl;
	}

	/**
	 * Builds the area under the bar: a horizontally centered panel with a message, two divider
	 * lines and a confirm-button row, over a background image that is set once it is loaded.
	 */
	private View makeContentsLL() {
		contentsLL = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams contentsLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentsLL.setLayoutParams(contentsLLParam);
		contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
		contentsLL.setOrientation(LinearLayout.VERTICAL);
		// 90 design pixels of vertical padding space the panel from the bar and from the bottom
		// edge.
		contentsLL.setPadding(0,SizeSetter.convertPixelToDP(this.getContext(), 90, true),0, SizeSetter.convertPixelToDP(this.getContext(), 90, true));

		// Same two loading paths as the bar images, chosen by the same permission check.
		if(CommonHelper.CheckPermissionForCommonSDK(context)) {
			CouponDialog_v2.getImageDownloader(this.getContext())
					.download(
							"http://static.coupon-images.example/cs/contents_bg.png",
							null,
							null,
							null,
							new ImageDownloadAsyncCallback(
									"http://static.coupon-images.example/cs/contents_bg.png",
									null,
									ImageCacheFactory.getInstance().get("imagecache"),
									null
							) {
								public void onResultCustom(Bitmap bitmap) {

									try {
										// All-zero radii give square corners, and the bitmap and
										// white are handed to RoundedRepeatShapDrawable, which
										// becomes the area's background.
										final Shape roundedCornerShape = new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null);
										ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);

										contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
					);
		}else{

			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.coupon-images.example/cs/contents_bg.png");

					if (bitmap != null) {

						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {

								try {
									final Shape roundedCornerShape = new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null);
									ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);

									contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			  }).start();
		}



		LinearLayout mainLl = new LinearLayout(this.getContext());
		// Fixed size of 880 by 625 design pixels, with both sides scaled by the width factor.
		LinearLayout.LayoutParams mainLlLLParam = new LinearLayout.LayoutParams(mainVerticalContentsWidth, SizeSetter.convertPixelToDP(this.getContext(), 625, true));
		mainLl.setLayoutParams(mainLlLLParam);
		mainLl.setOrientation(LinearLayout.VERTICAL);

		// Padding equal to the frame width keeps the children inside the frame drawn by the
		// layered background.
		mainLl.setPadding(borderSize, borderSize, borderSize, borderSize);

		Drawable[] bLayers = new Drawable[2];
		// Radii come in pairs per corner, clockwise from the top left. The first four zeros keep
		// the top corners square, and the bottom two are rounded by borderRadius.
		ShapeDrawable bSD1 = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,
				0,borderRadius,borderRadius,borderRadius,borderRadius},
				null,null));
		bSD1.getPaint().setColor(0xFF38393B);
		bSD1.getPaint().setStyle(Paint.Style.FILL);

		ShapeDrawable bSD2 = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,
				0,borderRadius,borderRadius,borderRadius,borderRadius},
				null,null));
		bSD2.getPaint().setColor(Color.WHITE);
		bSD2.getPaint().setStyle(Paint.Style.FILL);

		bLayers[0] = bSD2;
		bLayers[1] = bSD1;

		// The white layer lies under the dark one, and insetting the dark layer by borderSize on
		// every side leaves a white frame of that width around it.
		LayerDrawable bComposite = new LayerDrawable(bLayers);
		bComposite.setLayerInset(1, borderSize, borderSize, borderSize, borderSize);
		mainLl.setBackgroundDrawable(bComposite);

		TextView descTv = new TextView(getContext());
		// Zero height with weight 1 lets the message take whatever panel height the dividers and
		// button row leave, centered in it.
		LinearLayout.LayoutParams descTvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		descTv.setLayoutParams(descTvParam);
		descTv.setText(getLangInstance(this.getContext()).getMessageByLocale("cs_send_success"));
		descTv.setTextColor(Color.WHITE);
		descTv.setGravity(Gravity.CENTER);

		SizeSetter.setTextViewSize(this.getContext(), descTv, 50);

		mainLl.addView(descTv);

		// Two stacked lines of different shades, each bDividerSize high, separate the message from
		// the button row.
		ImageView bDivider1 = new ImageView(this.getContext());
		LinearLayout.LayoutParams bDivider1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bDividerSize);
		bDivider1.setLayoutParams(bDivider1Param);
		bDivider1.setScaleType(ImageView.ScaleType.FIT_XY);
		bDivider1.setImageDrawable(new ColorDrawable(Color.parseColor("#252627")));

		ImageView bDivider2 = new ImageView(this.getContext());
		LinearLayout.LayoutParams bDivider2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bDividerSize);
		bDivider2.setLayoutParams(bDivider2Param);
		bDivider2.setScaleType(ImageView.ScaleType.FIT_XY);
		bDivider2.setImageDrawable(new ColorDrawable(Color.parseColor("#48494a")));

		LinearLayout buttonLl = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams buttonLlParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLl.setLayoutParams(buttonLlParam);
		buttonLl.setOrientation(LinearLayout.HORIZONTAL);
		buttonLl.setGravity(Gravity.CENTER);
		buttonLl.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);

		Drawable[] cBtnLayers = new Drawable[2];
		ShapeDrawable cBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,
				btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},
				null,null));
		cBtnSD1.getPaint().setColor(0xFF84AD00);
		cBtnSD1.getPaint().setStyle(Paint.Style.FILL);

		ShapeDrawable cBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,
				btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},
				null,null));
		cBtnSD2.getPaint().setColor(Color.argb(33,255,255, 255));
		cBtnSD2.getPaint().setStyle(Paint.Style.FILL);

		// The translucent layer (alpha 33 of 255) lies under the solid one.
		cBtnLayers[0] = cBtnSD2;
		cBtnLayers[1] = cBtnSD1;

		LayerDrawable cBtnComposite = new LayerDrawable(cBtnLayers);
		// Insetting the solid layer only at left and top by bottomDividerHeight lets the
		// translucent layer show as a thin edge along those two sides.
		cBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

		Button confirmBtn = new Button(this.getContext());
		LinearLayout.LayoutParams confirmBtnParam = new LinearLayout.LayoutParams(csBtnWidth, btnHeight);
		confirmBtn.setLayoutParams(confirmBtnParam);
		confirmBtn.setText(getLangInstance(this.getContext()).getMessageByLocale("confirm"));
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setTypeface(null,Typeface.BOLD);
		confirmBtn.setBackgroundDrawable(cBtnComposite);

		SizeSetter.setTextViewSize(this.getContext(), confirmBtn, 40);

		// Confirm, like the close icon, only dismisses the dialog.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSResultDialog.this.dismiss();
			}
		});

		// The order of the addView calls sets the vertical order: message, two dividers, then the
		// button row.
		buttonLl.addView(confirmBtn);
		mainLl.addView(bDivider1);
		mainLl.addView(bDivider2);
		mainLl.addView(buttonLl);
		contentsLL.addView(mainLl);

		return contentsLL;
	}

	/**
	 * lang is already set by the constructor and by onCreate, so this creates it again only if it
	 * is null.
	 */
	private CouponLanguage getLangInstance(Context context) {
		if(lang == null)
			lang = CouponLanguage.getInstance(context);

		return lang;
	}


}
