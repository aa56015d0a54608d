/*
 * Builds and runs a full-screen customer-support form as a dialog: a top bar with a title and a
 * close icon, then a bordered card with title, email, coupon and message fields and Cancel and
 * Send buttons. The constructor turns fixed design sizes into pixel fields that the layout
 * builders read. onCreate sets up the window, reads the orientation once and calls createView,
 * which chains makeTopbarLl, makeContentsLL and makeCSView. Decorative images load asynchronously,
 * either through a cached downloader or through a plain thread that posts back to the main looper.
 * Send checks the fields, posts them with a user id, shows a spinner over root, and on a true
 * Result opens CSResultDialog and closes this dialog.
 */
package com.igaworks.coupon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Style;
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
import android.text.InputFilter;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.core.IgawLogger;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * View references are kept in fields so that the asynchronous image callbacks and the send handler
 * can reach them after the builder methods return. They stay null until onCreate has run the
 * builders.
 */
public class CSDialog extends Dialog {
	/**
	 * Outermost container, set as the content view. The form is its first child. While a request
	 * is pending, the progress overlay is added after the form, so it draws on top of it.
	 */
	private FrameLayout root;
	private LinearLayout contentsLL, topbarLl;
	private ImageView topbarCloseIv;
	private EditText csTitleEt, csMessageEt, csCouponEt, csEmailEt;
	/**
	 * Overlay holding the spinner while a send is pending. It is null when no overlay is attached,
	 * and both addProgressCircle and the response handler check for that before removing it.
	 */
	private FrameLayout progressCircle;
	private Activity activity;
	/**
	 * Prefilled into the coupon field by makeCSView. The value posted is whatever that field holds
	 * when Send is pressed, not this original string.
	 */
	private String couponText;
	private CouponLanguage lang;
	/**
	 * Set once in onCreate from the activity configuration. It chooses the card width, the
	 * vertical padding and the message box height; nothing in this class rebuilds the layout
	 * afterwards.
	 */
	private boolean isPortrait;
	
	/**
	 * Pixel sizes derived from design-unit values in the constructor. The builder methods read
	 * them, so they must be set before onCreate creates any view, which the constructor
	 * guarantees.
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
	
	/**
	 * The full-screen, no-action-bar device theme lets the dialog window cover the whole screen;
	 * the attributes set in onCreate then dim what lies behind it.
	 */
	public CSDialog(Activity activity, String couponText){
		super(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		this.activity = activity;
		this.couponText = couponText;
		lang = CouponLanguage.getInstance(activity);
		
		// Each size goes through SizeSetter.convertPixelToDP with the same flag. Equal inputs
		// therefore give equal outputs: borderSize and topDividerHeight both start from 6, so they
		// resolve to the same pixel count.
		basePadding = SizeSetter.convertPixelToDP(getContext(), 12, true); 
		topbarHeight = SizeSetter.convertPixelToDP(getContext(), 150, true); 
		closeBtnSize = SizeSetter.convertPixelToDP(getContext(), 80, true);
		mainVerticalContentsWidth = SizeSetter.convertPixelToDP(getContext(), 880, true);
		mainHorizontalContentsWidth = SizeSetter.convertPixelToDP(getContext(), 1262, true);
		topDividerHeight = SizeSetter.convertPixelToDP(getContext(), 6, true);
		bottomDividerHeight = SizeSetter.convertPixelToDP(getContext(), 2, true);
		borderRadius = SizeSetter.convertPixelToDP(getContext(), 10, true);
		btnRadius = SizeSetter.convertPixelToDP(getContext(), 9, true);
		editTextRadius = SizeSetter.convertPixelToDP(getContext(), 25, true);
		borderSize = SizeSetter.convertPixelToDP(getContext(), 6, true);
		mainPadding = SizeSetter.convertPixelToDP(getContext(), 24, true);
		bDividerSize = SizeSetter.convertPixelToDP(getContext(), 4, true);
		btnWidth = SizeSetter.convertPixelToDP(getContext(), 345, true);
		btnHeight = SizeSetter.convertPixelToDP(getContext(), 111, true);
		csBtnWidth = SizeSetter.convertPixelToDP(getContext(), 375, true);
		
		
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		// Assigning flags replaces every flag already on the window with dimming alone; the dither
		// and fullscreen flags are added back further down. A dimAmount of 0.7 darkens the content
		// behind the window by 70 percent.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.gravity = Gravity.CENTER;

		getWindow().setAttributes(lpWindow);
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens. The weighted ScrollView
		// holding the fields then gets less height and can still scroll to every field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A transparent decor background keeps the window from painting its own backdrop, so only
		// the views built here and the dim behind them are visible.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);
		
		// lang was already set in the constructor. Reading it again here takes it from the
		// activity before the builders ask for localized strings.
		lang = CouponLanguage.getInstance(activity);
		
		// Only landscape counts as landscape; any other value, including an undefined orientation,
		// is treated as portrait.
		Configuration config = activity.getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) isPortrait = false;
		else isPortrait = true;
		
		root = new FrameLayout(getContext());
		ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// root is attached as the content view before the form is added. The form is a single
		// vertical LinearLayout returned by createView.
		setContentView(root, rootParam);
		root.addView(createView(isPortrait));
	}
	
	/**
	 * Stacks the top bar above the contents area in a vertical layout that fills root. The
	 * parameter has the same value as the field, and the builders read the field.
	 */
	private LinearLayout createView(boolean isPortrait){
		LinearLayout baseLl=new LinearLayout(getContext());
		
		FrameLayout.LayoutParams baseLlParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		baseLl.setLayoutParams(baseLlParam);
		baseLl.setOrientation(LinearLayout.VERTICAL);

		baseLl.addView(makeTopbarLl());
		baseLl.addView(makeContentsLL());
		return baseLl;
	}
	
	/**
	 * Builds a horizontal bar of height topbarHeight: a weighted title on the left and a
	 * fixed-size close icon on the right. The bar's background and the icon image arrive later
	 * from two remote images.
	 */
	private LinearLayout makeTopbarLl(){
		topbarLl = new LinearLayout(getContext());
		FrameLayout.LayoutParams topbarLlParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topbarHeight, Gravity.CENTER);
		topbarLl.setLayoutParams(topbarLlParam);
		
		topbarLl.setOrientation(LinearLayout.HORIZONTAL);
		topbarLl.setGravity(Gravity.CENTER_VERTICAL);
		topbarLl.setPadding(basePadding, basePadding, basePadding, basePadding);
		
		// When CommonHelper.CheckPermissionForCommonSDK passes, the image goes through the shared
		// downloader, with the cache named imagecache. Otherwise a plain thread fetches it with no
		// cache. All three remote images in this class use these same two paths.
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			CouponDialog_v2.getImageDownloader(getContext()).download("http://static.assets.example/images/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png", null, null, null, new ImageDownloadAsyncCallback("http://static.assets.example/images/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png", null, ImageCacheFactory.getInstance().get("imagecache"), null){

				@Override
				public void onResultCustom(Bitmap bitmap) {
					try{
						// The bitmap keeps its own width but is stretched to topbarHeight. A 40 by
						// 60 image with a topbarHeight of 150 becomes 40 by 150, and the
						// BitmapDrawable then fills the bar. A null bitmap throws here, and the
						// exception is caught and printed.
						bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
						if(topbarLl != null)
							topbarLl.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			});
		}else{
			// The blocking download runs on this thread, off the main thread. Views may only
			// change on the main thread, so the result is handed to a Handler bound to the
			// activity's main looper.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.assets.example/images/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png");

					// A failed download yields null; nothing is posted and the bar keeps no
					// background.
					if(bitmap!=null){
						Handler handler = new Handler(activity.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try{
									Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
									if(topbarLl != null)
										topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}
				}
			}).start();
		}
		
		TextView topbarTitleTv = new TextView(getContext());
		// Width 0 with weight 1 gives the title all the width the close icon leaves free.
		LinearLayout.LayoutParams topbarTitleTvParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		topbarTitleTv.setLayoutParams(topbarTitleTvParam);
	    topbarTitleTv.setGravity(Gravity.CENTER_VERTICAL);
	    topbarTitleTv.setTypeface(null, Typeface.BOLD);
	    topbarTitleTv.setTextColor(Color.parseColor("#84ad00"));
	    topbarTitleTv.setText(getLangInstance(getContext()).getMessageByLocale("customer_service"));
		// SizeSetter scales the 42-unit text size for the screen, as it does for every text view
		// built in this class.
		SizeSetter.setTextViewSize(getContext(), topbarTitleTv, 42);
	    
	    topbarCloseIv = new ImageView(getContext());
	    // The icon is a closeBtnSize square, and FIT_XY stretches whatever image arrives to fill
	    // that square.
	    LinearLayout.LayoutParams topbarCloseIvParam = new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize);
	    topbarCloseIv.setLayoutParams(topbarCloseIvParam);
	    topbarCloseIv.setScaleType(ScaleType.FIT_XY);
	    
	    topbarCloseIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog without sending anything, exactly as the cancel button does.
				CSDialog.this.dismiss();				
			}
		});
	    
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			// Same two-path loading as the bar background. This bitmap is set unscaled, because
			// FIT_XY on the view does the resizing.
			CouponDialog_v2.getImageDownloader(getContext()).download("http://static.assets.example/images/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png", null, null, null, new ImageDownloadAsyncCallback("http://static.assets.example/images/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png", null, ImageCacheFactory.getInstance().get("imagecache"), null){

				@Override
				public void onResultCustom(Bitmap bitmap) {
					if(topbarCloseIv != null)
						topbarCloseIv.setImageBitmap(bitmap);
				}
				
			});
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.assets.example/images/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png");

					if(bitmap!=null){
						Handler handler = new Handler(activity.getMainLooper());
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
	    // The title is added before the icon, so the icon sits at the right end of the bar.
	    topbarLl.addView(topbarTitleTv);
	    topbarLl.addView(topbarCloseIv);
		return topbarLl;
	}
	
	/**
	 * Builds the area under the top bar: a vertical layout with an image background that centers a
	 * fixed-width card. The card's upper part holds the instruction header; its lower part holds
	 * the form, two divider lines and the button row.
	 */
	private View makeContentsLL(){
		contentsLL = new LinearLayout(getContext());
		LinearLayout.LayoutParams contentsLLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentsLL.setLayoutParams(contentsLLParam);
		contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
		contentsLL.setOrientation(LinearLayout.VERTICAL);
		
		// Vertical padding is 90 design units in portrait and 45 in landscape.
		if(isPortrait){
			contentsLL.setPadding(0, SizeSetter.convertPixelToDP(getContext(), 90, true), 0, SizeSetter.convertPixelToDP(getContext(), 90, true));
		}else{
			contentsLL.setPadding(0, SizeSetter.convertPixelToDP(getContext(), 45, true), 0, SizeSetter.convertPixelToDP(getContext(), 45, true));
		}
	    
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			CouponDialog_v2.getImageDownloader(getContext()).download("http://static.assets.example/images/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png", null, null, null, new ImageDownloadAsyncCallback("http://static.assets.example/images/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png", null, ImageCacheFactory.getInstance().get("imagecache"), null){
				@Override
				public void onResultCustom(Bitmap bitmap) {
					
					try{
						//CORNER RADIUS가 적용된 BACKGROUND REPEAT처리
					    Shape roundedCornerShape = new RoundRectShape(new float[]{ 0, 0, 0, 0, 0, 0, 0, 0}, null, null);
					    // A RoundRectShape whose eight radii are all zero has square corners. That
					    // shape, white and the downloaded bitmap go into
					    // RoundedRepeatShapDrawable, which becomes the contents background. Any
					    // exception leaves the background unset and is printed.
					    ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);
					    
						contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});	
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL("http://static.assets.example/images/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png");
					if(bitmap!=null){
						Handler handler = new Handler(activity.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try{
									// Same background construction as the cached path, run on the
									// main thread through the posted runnable.
									Shape roundedCornerShape = new RoundRectShape(new float[]{ 0, 0, 0, 0, 0, 0, 0, 0}, null, null);
								    ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);
								    
								    contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}					
				}
			}).start();
		}
		
	    LinearLayout mainLl = new LinearLayout(getContext());
	    // Card width comes from 880 units in portrait and 1262 units in landscape; the card's
	    // height follows its content.
	    if(isPortrait){
	    	LinearLayout.LayoutParams mainLlLLParam = new LinearLayout.LayoutParams(mainVerticalContentsWidth, LayoutParams.WRAP_CONTENT);
	    	mainLl.setLayoutParams(mainLlLLParam);
	    }else{
	    	LinearLayout.LayoutParams mainLlLLParam = new LinearLayout.LayoutParams(mainHorizontalContentsWidth, LayoutParams.WRAP_CONTENT);
	    	mainLl.setLayoutParams(mainLlLLParam);	
	    }
		mainLl.setOrientation(LinearLayout.VERTICAL);
		
		
		/*************************************** mainLL Top Layer start *****************************************************/
		Drawable[] topLayers = new Drawable[2];
		// RoundRectShape takes radii in pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so this array rounds only the two top corners.
		ShapeDrawable topSD1 = new ShapeDrawable(new RoundRectShape(new float[]{borderRadius,borderRadius,borderRadius,borderRadius,0,0,0,0},null, null));
		topSD1.getPaint().setColor(Color.parseColor("#232323"));
		topSD1.getPaint().setStyle(Style.FILL);
		
		ShapeDrawable topSD2 = new ShapeDrawable(new RoundRectShape(new float[]{borderRadius,borderRadius,borderRadius,borderRadius,0,0,0,0},null, null));
		topSD2.getPaint().setColor(Color.WHITE);
		topSD2.getPaint().setStyle(Style.FILL);

		// Layer 0 is a white fill over the full bounds, and layer 1 is the dark fill drawn over
		// it. Insetting layer 1 by borderSize on the left, top and right, but not the bottom,
		// leaves a white frame on three sides.
		topLayers[0] = topSD2;
        topLayers[1] = topSD1;
        LayerDrawable topComposite = new LayerDrawable(topLayers);
        topComposite.setLayerInset(1, borderSize, borderSize, borderSize, 0);
        
        LinearLayout titleLL =  new LinearLayout(getContext());
        LinearLayout.LayoutParams titleLLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLL.setLayoutParams(titleLLParam);
        titleLL.setOrientation(LinearLayout.VERTICAL);
        titleLL.setBackgroundDrawable(topComposite);
        // Padding equal to the inset keeps the title text inside the dark area rather than over
        // the white frame.
        titleLL.setPadding(borderSize, borderSize, borderSize, 0);

        TextView titleTv = new TextView(getContext());
        LinearLayout.LayoutParams titleTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleTv.setLayoutParams(titleTvParam);
        titleTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_instruction"));
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
        titleLL.addView(titleTv);
        SizeSetter.setTextViewSize(getContext(), titleTv, 48);	        
        /*************************************** mainLL Top Layer end *****************************************************/
		
		
        /*************************************** mainLL Bottom Layer start *****************************************************/
		Drawable[] bLayers = new Drawable[2];
		// Only the bottom corners are rounded here, mirroring the header above, so the two parts
		// form one card with four rounded corners.
		ShapeDrawable bSD1 = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,borderRadius,borderRadius,borderRadius,borderRadius},null, null));
		bSD1.getPaint().setColor(Color.parseColor("#38393b"));
		bSD1.getPaint().setStyle(Style.FILL);
		
		ShapeDrawable bSD2 = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,borderRadius,borderRadius,borderRadius,borderRadius},null, null));
		bSD2.getPaint().setColor(Color.WHITE);
		bSD2.getPaint().setStyle(Style.FILL);

		bLayers[0] = bSD2;
        bLayers[1] = bSD1;
        LayerDrawable bComposite = new LayerDrawable(bLayers);
        // There is no top inset, so the body's white frame continues from the header's sides down
        // to the rounded bottom, with no white line between header and body.
        bComposite.setLayerInset(1, borderSize, 0, borderSize, borderSize);

        LinearLayout middleLl =  new LinearLayout(getContext());
        LinearLayout.LayoutParams middleLlParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        middleLl.setLayoutParams(middleLlParam);
        middleLl.setOrientation(LinearLayout.VERTICAL);
        middleLl.setBackgroundDrawable(bComposite);
        if(isPortrait)
        	middleLl.setPadding(borderSize, borderSize, borderSize, borderSize);
        else
        	middleLl.setPadding(borderSize, borderSize, borderSize, borderSize);
        
        // The ScrollView from makeCSView is the body's first child. The dividers and the button
        // row follow, added near the end of this method.
        middleLl.addView(makeCSView());
        /*************************************** mainLL Bottom Layer end *****************************************************/
		
        ImageView bDivider1 = new ImageView(getContext());
        // Two lines of height bDividerSize, first darker and then lighter gray, drawn as
        // ColorDrawables stretched by FIT_XY, separate the form from the buttons.
        LinearLayout.LayoutParams bDivider1Param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bDividerSize);
        bDivider1.setLayoutParams(bDivider1Param);
        bDivider1.setScaleType(ScaleType.FIT_XY);
        bDivider1.setImageDrawable(new ColorDrawable(Color.parseColor("#252627")));
        
        ImageView bDivider2 = new ImageView(getContext());
        LinearLayout.LayoutParams bDivider2Param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bDividerSize);
        // Only the second line carries the 22-unit gap above the buttons.
        bDivider2Param.bottomMargin=SizeSetter.convertPixelToDP(getContext(), 22, false);
        bDivider2.setLayoutParams(bDivider2Param);
        bDivider2.setScaleType(ScaleType.FIT_XY);
        bDivider2.setImageDrawable(new ColorDrawable(Color.parseColor("#48494a")));
        
        LinearLayout middleButtonLl =  new LinearLayout(getContext());
        LinearLayout.LayoutParams middleButtonLlParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        middleButtonLl.setLayoutParams(middleButtonLlParam);
        middleButtonLl.setOrientation(LinearLayout.HORIZONTAL);
        middleButtonLl.setGravity(Gravity.CENTER);
        middleButtonLl.setPadding(mainPadding, 0, mainPadding, mainPadding);
        
        
        /*************************************** middle button right Layer start *****************************************************/
        Drawable[] cBtnLayers = new Drawable[2];
        // Two-layer button background. Layer 0 is translucent white (alpha 33 of 255). Layer 1,
        // the green fill, is inset by bottomDividerHeight on the left and top only, so a faint
        // light edge shows along those two sides.
        ShapeDrawable cBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
        cBtnSD1.getPaint().setColor(Color.parseColor("#84ad00"));
        cBtnSD1.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable cBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
        cBtnSD2.getPaint().setColor(Color.argb(33, 255, 255, 255));
        cBtnSD2.getPaint().setStyle(Style.FILL);

		cBtnLayers[0] = cBtnSD2;
        cBtnLayers[1] = cBtnSD1;
        LayerDrawable cBtnComposite = new LayerDrawable(cBtnLayers);
        cBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

	    Button sendBtn = new Button(getContext())
	    ;
	    LinearLayout.LayoutParams sendBtnParam = new LinearLayout.LayoutParams(btnWidth, btnHeight);
	    sendBtn.setLayoutParams(sendBtnParam);
	    sendBtn.setText(getLangInstance(getContext()).getMessageByLocale("cs_send_btn_text"));
		sendBtn.setTypeface(null, Typeface.BOLD);
	    sendBtn.setTextColor(Color.WHITE);
	    sendBtn.setBackgroundDrawable(cBtnComposite);
	    
	    SizeSetter.setTextViewSize(getContext(), sendBtn, 40);
	    // The checks run in this order, and the first failure shows a toast and stops: no network,
	    // empty message, empty email, then an email the pattern rejects. Title and coupon may be
	    // empty. A message of only spaces is not empty and passes.
	    sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String csContent = csMessageEt.getText().toString();
					String csEmail = csEmailEt.getText().toString();
					String csTitle = csTitleEt.getText().toString();
					String csCouponText = csCouponEt.getText().toString();
					if(!CommonHelper.checkInternetConnection(activity))
					{
						// The offline toast adds a fixed English line below the localized message.
						Toast.makeText(
								getContext(),
								getLangInstance(getContext()).getMessageByLocale("serverice_not_available") + "\n" + "You are offline", Toast.LENGTH_SHORT)
								.show();
						
					}
					else if (csContent == null || csContent.equals("")) {
						Toast.makeText(
								getContext(),
								getLangInstance(getContext()).getMessageByLocale("cs_instruction"), Toast.LENGTH_SHORT)
								.show();
					} else if (csEmail == null || csEmail.equals("")) {
						Toast.makeText(
								getContext(),
								getLangInstance(getContext()).getMessageByLocale("cs_email"), Toast.LENGTH_SHORT)
								.show();
					} else {
						if(isValidEmail(csEmail)){
							// The button is disabled before the request, so further taps do
							// nothing while it is pending. It is re-enabled two seconds after the
							// response is handled, or at once if building or issuing the request
							// throws.
							v.setEnabled(false);
							try{
								CouponHTTPManager httpManager = new CouponHTTPManager();
								RequestParameter parameter =  RequestParameter.getATRequestParameter(activity);
								// Takes the value of the first pair whose key is userId; for
								// example, the pairs (age, 30) and (userId, u7) give u7. If the
								// list is null or has no such key, usn stays null and is passed on
								// as null.
								List<Pair<String, String>> persDemoList = parameter.getPersistantDemoInfo_v2();
								//persDemoList에 userId가 없을 경우 NullPointer 예외처리 
								String usn = null;
								
								if(persDemoList!=null)
									 for(Pair<String, String> item : persDemoList){
										 if(item.first.equals("userId")){
											 usn = item.second;
											 break;
										 } 
									 }
								
								// All view work in the callback is posted with runOnUiThread, so
								// it runs on the main thread whichever thread delivers the result.
								httpManager.CS_Connect_POST_Req(activity, csEmail, csTitle, csContent, csCouponText, usn, new HttpCallbackListener() {
									@Override
									public void callback(final String result) {
	
										// Logs the raw response under the IGAW_QA tag before
										// anything is parsed, so even empty or malformed bodies
										// are logged.
										IgawLogger.Logging(activity, "IGAW_QA", result , 3, true);
										
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												boolean isSuccess;
												try {
													// A null or empty body shows the failure toast and
													// returns. The finally block below still runs, so
													// the spinner is removed and the button returns, as
													// on any other outcome.
													if(result==null || result.equals("")){
														IgawLogger.Logging(activity, "IGAW_QA", "connectSupportCenter result : null or empty" , 3, true);
														Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("serverice_not_available"), Toast.LENGTH_SHORT).show();
														return;
													}
													
													IgawLogger.Logging(activity, "IGAW_QA",  String.format("connectSupportCenter result : %s", result), 3, true);
													// The body must be a JSON object with a Result entry
													// that is a boolean or the string true or false.
													// Unparseable text or a missing or other Result
													// throws, and the catch shows the same toast as a
													// false Result.
													JSONObject jsonObject = new JSONObject(result);
													
													if (jsonObject.getBoolean("Result"))
														isSuccess = true;
													else
														isSuccess = false;
													
													if (isSuccess) {	
														// A true Result shows CSResultDialog and then
														// dismisses this dialog; the finally block still
														// runs afterwards.
														CSResultDialog resultDialog = new CSResultDialog(getContext());
														resultDialog.show();
														CSDialog.this.dismiss();
													} else {
														Toast.makeText(
																getContext(),
																getLangInstance(getContext()).getMessageByLocale("serverice_not_available"),
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (Exception e) {
													// The exception message is logged with a false last
													// argument, unlike the other log calls here, and the
													// user sees the generic failure toast.
													IgawLogger.Logging(activity, "IGAW_QA",  "connectSupportCenter Error :" + e.getMessage(), 3, false);
													Toast.makeText(
															getContext(),
															getLangInstance(getContext()).getMessageByLocale("serverice_not_available"),
															Toast.LENGTH_SHORT)
															.show();
												}finally{
													try{
														// The spinner is removed with removeViewInLayout,
														// which does not request a new layout, so the parent
														// is invalidated by hand to redraw without it.
														// Nulling the field lets addProgressCircle start
														// fresh next time.
														if (progressCircle != null && progressCircle.getParent() != null) {
														 	ViewParent cParent = progressCircle.getParent();
														 	((ViewGroup) cParent).removeViewInLayout(progressCircle);
														 	progressCircle = null;
	
														 	((View) cParent).invalidate();
														}
													}catch(Exception e){
														e.printStackTrace();
													}
													
													// A short-lived thread waits two seconds and then
													// re-enables the button on the UI thread. The
													// re-enable is in finally, so it still happens when
													// the sleep is interrupted; the return in the catch
													// does not skip it.
													new Thread(new Runnable() {
														
														@Override
														public void run() {
															try {
																Thread.sleep(2000);
															} catch (Exception e) {
																return;
															} finally{
																activity.runOnUiThread(new Runnable() {
																	
																	@Override
																	public void run() {
																		v.setEnabled(true);
																	}
																});
															}
															
														}
													}).start();
													
												}
											}
										});
									}
								});
								// When the callback arrives on another thread, the runOnUiThread
								// post runs after this click handler returns, so the spinner is
								// already attached when the response handling removes it.
								addProgressCircle(getContext(), root);
							}catch(Exception e){
								e.printStackTrace();
								v.setEnabled(true);
							}
						}else{
							// A non-empty email that fails the pattern gets the same email prompt
							// as an empty one.
							Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("cs_email"), Toast.LENGTH_SHORT).show();
						}
					}
				}catch(Exception e){
					// Any exception thrown while reading the fields or choosing a branch is
					// printed, and the button is re-enabled in case it had already been disabled.
					e.printStackTrace();
					v.setEnabled(true);
				}
			}
		
	    });
	    
        /*************************************** middle button right Layer end *****************************************************/
	    
	    /*************************************** middle button left Layer start *****************************************************/
	    Drawable[] ccBtnLayers = new Drawable[2];
        // Same two-layer construction as the send button, with a near-black fill instead of green.
        ShapeDrawable ccBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
        ccBtnSD1.getPaint().setColor(Color.parseColor("#1c1c1c"));
        ccBtnSD1.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable ccBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
        ccBtnSD2.getPaint().setColor(Color.argb(33, 255, 255, 255));
        ccBtnSD2.getPaint().setStyle(Style.FILL);

		ccBtnLayers[0] = ccBtnSD2;
        ccBtnLayers[1] = ccBtnSD1;
        LayerDrawable ccBtnComposite = new LayerDrawable(ccBtnLayers);
        ccBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

	    Button cancelBtn = new Button(getContext());
	    LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(btnWidth, btnHeight);
	    // The cancel button is added to the row first, so its right margin forms the gap between
	    // the two buttons.
	    cancelBtnParam.rightMargin=mainPadding;
	    cancelBtn.setLayoutParams(cancelBtnParam);
	    cancelBtn.setText(getLangInstance(getContext()).getMessageByLocale("cancel"));
	    cancelBtn.setTextColor(Color.WHITE);
	    cancelBtn.setTypeface(null, Typeface.BOLD);
	    cancelBtn.setBackgroundDrawable(ccBtnComposite);
	    SizeSetter.setTextViewSize(getContext(), cancelBtn, 40);	  
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CSDialog.this.dismiss();		
				
			}
		});
        /*************************************** middle button left Layer end *****************************************************/

	    middleButtonLl.addView(cancelBtn);
	    // Cancel sits on the left and Send on the right.
	    middleButtonLl.addView(sendBtn);
	    middleLl.addView(bDivider1);
	    middleLl.addView(bDivider2);
	    middleLl.addView(middleButtonLl);
	    
	    
	    //mainLL Top view add
	    mainLl.addView(titleLL);
	    //mainLL Middle view add
	    mainLl.addView(middleLl); 
	    
	    contentsLL.addView(mainLl);
		return contentsLL;
	}
	
	/**
	 * Builds the scrollable form: four label and field pairs for title, email, coupon and message.
	 * The ScrollView has height 0 and weight 1, so it takes the body's spare height, and
	 * fillViewport stretches short content to fill it.
	 */
	private ScrollView makeCSView(){
		ScrollView sv = new ScrollView(activity);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		sv.setFillViewport(true);
		
		LinearLayout csBodyLl = new LinearLayout(activity);
		csBodyLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		csBodyLl.setOrientation(LinearLayout.VERTICAL);
		// A focusable-in-touch-mode container can hold focus itself, so focus need not start
		// inside one of the fields.
		csBodyLl.setFocusable(true);
		csBodyLl.setFocusableInTouchMode(true);
		csBodyLl.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		
		TextView csTitleTv = new TextView(getContext());
		LinearLayout.LayoutParams csTitleTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csTitleTvParam.bottomMargin = SizeSetter.calNormPixel(getContext(), 38, false);
		csTitleTv.setLayoutParams(csTitleTvParam);
		csTitleTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_title"));
		csTitleTv.setTextColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csTitleTv, 36);
	    csBodyLl.addView(csTitleTv);
	    
	    // Single-line title field. The white color set below is replaced two steps later by a
	    // rounded white ShapeDrawable, which is the background that remains. The email and coupon
	    // fields follow the same pattern.
	    csTitleEt = new EditText(getContext());
		LinearLayout.LayoutParams csTitleEtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csTitleEtParam.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
		csTitleEt.setSingleLine(true);
		csTitleEt.setTextColor(Color.BLACK);
		csTitleEt.setLayoutParams(csTitleEtParam);
		csTitleEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csTitleEt.setBackgroundColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csTitleEt, 54);
		
		ShapeDrawable csTitleDR = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
		csTitleDR.getPaint().setColor(Color.WHITE);
		csTitleDR.getPaint().setStyle(Style.FILL);
		csTitleEt.setBackgroundDrawable(csTitleDR);
	    csBodyLl.addView(csTitleEt);
		
		TextView csEmailTv = new TextView(getContext());
		LinearLayout.LayoutParams csEmailTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csEmailTvParam.bottomMargin = SizeSetter.calNormPixel(getContext(), 38, false);
		csEmailTv.setLayoutParams(csEmailTvParam);
		csEmailTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_email"));
		csEmailTv.setTextColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csEmailTv, 36);
	    csBodyLl.addView(csEmailTv);
	    
	    csEmailEt = new EditText(getContext());
		LinearLayout.LayoutParams csEmailEtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csEmailEtParam.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
		// Single-line email field. Its text is checked for emptiness and then against isValidEmail
		// when Send is pressed.
		csEmailEt.setSingleLine(true);
		csEmailEt.setTextColor(Color.BLACK);
		csEmailEt.setLayoutParams(csEmailEtParam);
		csEmailEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csEmailEt.setBackgroundColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csEmailEt, 54);
		
		ShapeDrawable csEmailEtDR = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
		csEmailEtDR.getPaint().setColor(Color.WHITE);
		csEmailEtDR.getPaint().setStyle(Style.FILL);
		csEmailEt.setBackgroundDrawable(csEmailEtDR);
	    csBodyLl.addView(csEmailEt);
	    
	    TextView csCouponTv = new TextView(getContext());
		LinearLayout.LayoutParams csCouponTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csCouponTvParam.bottomMargin = SizeSetter.calNormPixel(getContext(), 38, false);
		csCouponTv.setLayoutParams(csCouponTvParam);
		csCouponTv.setText(getLangInstance(getContext()).getMessageByLocale("input_coupon"));
		csCouponTv.setTextColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csCouponTv, 36);
	    csBodyLl.addView(csCouponTv);
	    
	    csCouponEt = new EditText(getContext());
		LinearLayout.LayoutParams csCouponEtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csCouponEtParam.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
		// The 30-character limit is installed after the prefill, so it governs typing and later
		// text changes. A longer couponText shows in full at first.
		csCouponEt.setText(couponText);
		csCouponEt.setSingleLine(true);
		csCouponEt.setTextColor(Color.BLACK);
		csCouponEt.setLayoutParams(csCouponEtParam);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(30);
		csCouponEt.setFilters(filters);
		csCouponEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csCouponEt.setBackgroundColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csCouponEt, 54);
		
		ShapeDrawable csCouponEtDR = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
		csCouponEtDR.getPaint().setColor(Color.WHITE);
		csCouponEtDR.getPaint().setStyle(Style.FILL);
		csCouponEt.setBackgroundDrawable(csCouponEtDR);
	    csBodyLl.addView(csCouponEt);
	    
	    TextView csMessageTv = new TextView(getContext());
		LinearLayout.LayoutParams csMessageTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		csMessageTvParam.bottomMargin = SizeSetter.calNormPixel(getContext(), 38, false);
		csMessageTv.setLayoutParams(csMessageTvParam);
		csMessageTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_content"));
		csMessageTv.setTextColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csMessageTv, 36);
	    csBodyLl.addView(csMessageTv);
		
		csMessageEt = new EditText(getContext());
		LinearLayout.LayoutParams csMessageEtParam;
		// The message box is 426 units tall in portrait and 176 in landscape. It is not
		// single-line, so it takes several lines, and TOP gravity starts the text at the top
		// instead of centering it vertically.
		if(isPortrait) 
			csMessageEtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeSetter.convertPixelToDP(getContext(), 426, true));
		else
			csMessageEtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeSetter.convertPixelToDP(getContext(), 176, true));
		csMessageEtParam.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
		csMessageEt.setTextColor(Color.BLACK);
		csMessageEt.setLayoutParams(csMessageEtParam);
		csMessageEt.setGravity(Gravity.TOP);
		csMessageEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csMessageEt.setBackgroundColor(Color.WHITE);
		SizeSetter.setTextViewSize(getContext(), csMessageEt, 54);
		
		ShapeDrawable csMessageEtDR = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius},null, null));
		csMessageEtDR.getPaint().setColor(Color.WHITE);
		csMessageEtDR.getPaint().setStyle(Style.FILL);
		csMessageEt.setBackgroundDrawable(csMessageEtDR);
	    csBodyLl.addView(csMessageEt);
	    
	    
	    sv.addView(csBodyLl);
		return sv;
	}
	
	/**
	 * Places a full-size overlay holding a centered ProgressBar on top of parent, after removing
	 * an overlay left from an earlier call. Any exception is swallowed, so a failure just means no
	 * spinner is shown.
	 */
	private void addProgressCircle(Context context, ViewGroup parent){
		try{
			if(progressCircle != null){
				if(root != null){
					((ViewGroup) progressCircle.getParent()).removeViewInLayout(progressCircle);
					progressCircle = null;
				}
			}
	
			progressCircle = new FrameLayout(context);
			ProgressBar progressCirclePb = new ProgressBar(context);
			
			LinearLayout.LayoutParams pcParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			FrameLayout.LayoutParams pcpbParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pcpbParam.gravity = Gravity.CENTER;
			pcParam.gravity = Gravity.CENTER;
			
			progressCirclePb.setLayoutParams(pcpbParam);
			progressCircle.setLayoutParams(pcParam);
			progressCircle.addView(progressCirclePb);
			parent.addView(progressCircle);
		}catch(Exception e){}
	}
	
	/**
	 * Returns the cached CouponLanguage, creating it from context only while lang is still null.
	 * Every localized string in the dialog goes through this method.
	 */
	private CouponLanguage getLangInstance(Context context){
		if(lang == null)
			lang = CouponLanguage.getInstance(context);
		
		return lang;
		
	}
	
	/**
	 * email valiation 체크
	 */
	private boolean isValidEmail(String email) {
	    boolean isValid = false;
	    String regex = "^[\\w+-]+(?:\\.[\\w+-]+)*@[\\w-]+(?:\\.[\\w-]+)+$";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(email);
	    if(m.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}
	
}
