/*
 * Builds a full-screen coupon-entry dialog entirely in code: a top bar with a title and close
 * icon, a framed panel with a text field and cancel and confirm buttons, and a separate button
 * that opens a CSDialog with the typed text. onCreate sets up the window, records the orientation,
 * installs the root FrameLayout and then calls createView, which builds the view tree and starts
 * image loads that later set backgrounds on topbarLl, the close icon and contentsLL. Confirm
 * checks the input length, disables itself, sends the code through CouponHTTPManager.useCoupon and
 * overlays a spinner through addProgressCircle. The response is handled on the UI thread, where it
 * removes the spinner, parses the result, notifies the listener, optionally shows a toast, and
 * re-enables the button two seconds later. Images come through the shared static ImageDownloader
 * when CommonHelper.CheckPermissionForCommonSDK passes; otherwise a plain thread fetches them and
 * posts the result to the activity's main looper.
 */
package com.igaworks.coupon.dialog;

import android.app.Activity;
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
import android.text.InputFilter;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.core.IgawLogger;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;
import com.igaworks.util.image.ImageDownloader;

import java.util.List;

/**
 * The host Activity supplies resources, the main looper, runOnUiThread and the request parameters.
 * The window uses a device-default fullscreen theme without an action bar.
 */
public class CouponDialog_v2 extends Dialog {
	public static final String COUPON_INPUT_BG = "http://static.adbrix.igaworks.com/adbrix_res/sdk_res/coupon_input.png";
	/**
	 * The top bar, close icon and contents backgrounds are fetched from these addresses each time
	 * createView runs.
	 */
	public static final String TOPBAR_BG = "http://static.adbrix.igaworks.com/adpopcorn/2013/11/12/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png";
	public static final String CLOSE_BTN = "http://static.adbrix.igaworks.com/adpopcorn/2013/11/12/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png";
	public static final String CONTENTS_BG = "http://static.adbrix.igaworks.com/adpopcorn/2013/11/11/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png";
	
	private Activity activity;
	private CouponLanguage lang;
	/**
	 * Shared by every dialog instance. getImageDownloader creates it lazily with the first context
	 * it is given and reuses it after that.
	 */
	private static ImageDownloader imageDownloader;
	
	private String appKey;
	/**
	 * Inputs shorter than this are rejected with a toast. The same value fills the format
	 * placeholder of the minimum_input_length message.
	 */
	public static final int MINIMUM_INPUT_LENGTH = 4;
	private FrameLayout root;
	private CouponCallbackListener onResultListener;
	private LinearLayout topbarLl;
	private LinearLayout contentsLL;
	/**
	 * Holds the spinner overlay while a coupon request is pending, and is null when no spinner is
	 * attached. addProgressCircle sets it and the response handler clears it.
	 */
	private FrameLayout progressCircle;
	
	private EditText couponEt;
	/**
	 * When true, the message from the parsed result is shown as a short toast after the listener
	 * has run.
	 */
	private boolean showResultMsgToast;
	
	/**
	 * Only stores the arguments. No views exist until onCreate runs, so root, couponEt and the
	 * layout fields stay null until the dialog is shown.
	 */
	public CouponDialog_v2(Activity activity, String appKey, CouponCallbackListener onResultListener, boolean showResultMsgToast) {
		super(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		this.activity = activity;
		this.appKey = appKey;
		this.onResultListener = onResultListener;
		this.showResultMsgToast = showResultMsgToast;
	}
	
	/**
	 * Uses the cache name imagecache, the same name the download callbacks pass to
	 * ImageCacheFactory, so the downloader and the callbacks refer to one cache.
	 */
	public static ImageDownloader getImageDownloader(Context context){
		if(imageDownloader == null){
			imageDownloader = new ImageDownloader(context, "imagecache");
		}
		return imageDownloader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
        // Dithering and fullscreen are added back further down, after setAttributes has applied
        // this.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.gravity = Gravity.CENTER;
        getWindow().setAttributes(lpWindow);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the centred coupon
        // field is laid out within the space that remains.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent decor background lets the 0.7 dim show through everywhere the views built
        // in createView do not draw.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
		
        // The orientation is read from the activity, not the dialog. Any value other than
        // landscape, including an undefined orientation, counts as portrait.
        Configuration config = activity.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
        } else {
        	isPortrait = true;
        }
		
		// Loaded here because every label in createView is looked up through getLangInstance.
		lang = CouponLanguage.getInstance(activity);
		
		//TOPbar pixel 150
		//close btn pixel 80

        root = new FrameLayout(getContext());
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // root is both the content view and the parent that addProgressCircle stacks the spinner
        // onto, so it must exist before createView runs and before any confirm click.
        setContentView(root, rootParam);
        
        createView();
	}
	private boolean isPortrait;
	private int windowPadding;
	
	/**
	 * Returns the cached CouponLanguage and loads it on first use, so label lookups still work if
	 * called before onCreate has assigned lang.
	 */
	private CouponLanguage getLangInstance(Context context){
		if(lang == null) lang = CouponLanguage.getInstance(context);
		return lang;
	}
	
	/**
	 * Builds the whole tree under root. baseLl stacks the top bar above contentsLL, and contentsLL
	 * centres mainLl (title frame plus input panel) above the customer-service button. Every
	 * dimension comes from SizeSetter.convertPixelToDP applied to a raw design value, so all sizes
	 * scale the same way.
	 */
	private void createView(){
		int basePadding = SizeSetter.convertPixelToDP(getContext(), 12, true);
		int topbarHeight = SizeSetter.convertPixelToDP(getContext(), 150, true);
		int closeBtnSize = SizeSetter.convertPixelToDP(getContext(), 80, true);
		int mainContentsWidth = SizeSetter.convertPixelToDP(getContext(), 880, true);
		SizeSetter.convertPixelToDP(getContext(), 6, true);
		int bottomDividerHeight = SizeSetter.convertPixelToDP(getContext(), 2, true);
		int borderRadius = SizeSetter.convertPixelToDP(getContext(), 10, true);
		int btnRadius = SizeSetter.convertPixelToDP(getContext(), 9, true);
		SizeSetter.convertPixelToDP(getContext(), 25, true);
		int borderSize = SizeSetter.convertPixelToDP(getContext(), 6, true);
		int mainPadding = SizeSetter.convertPixelToDP(getContext(), 24, true);
		int bDividerSize = SizeSetter.convertPixelToDP(getContext(), 4, true);
		int btnWidth = SizeSetter.convertPixelToDP(getContext(), 345, true);
		int btnHeight = SizeSetter.convertPixelToDP(getContext(), 111, true);
		SizeSetter.convertPixelToDP(getContext(), 375, true);
		
        LinearLayout baseLl = new LinearLayout(getContext());
        FrameLayout.LayoutParams baseLlParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        baseLl.setLayoutParams(baseLlParam);
        baseLl.setOrientation(LinearLayout.VERTICAL);
        
        //TOP
        {
	        // Fixed at topbarHeight with basePadding on every side. The title and the close icon
	        // share its width horizontally.
	        topbarLl = new LinearLayout(getContext());
	        FrameLayout.LayoutParams topbarLlParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarHeight, Gravity.CENTER);
	        topbarLl.setLayoutParams(topbarLlParam);
	        topbarLl.setOrientation(LinearLayout.HORIZONTAL);
	        topbarLl.setGravity(Gravity.CENTER_VERTICAL);
	        topbarLl.setPadding(basePadding, basePadding, basePadding, basePadding);
	        
	        // With permission, the shared downloader fetches the image and its callback applies
	        // it. Without permission, a raw thread downloads it and posts back to the main looper,
	        // because views may only be changed on the UI thread.
	        if(CommonHelper.CheckPermissionForCommonSDK(getContext())){
		        getImageDownloader(getContext()).download(TOPBAR_BG, null, null, null, new ImageDownloadAsyncCallback(TOPBAR_BG, null, ImageCacheFactory.getInstance().get("imagecache"), null) {
		 			@Override
		 			public void onResultCustom(Bitmap bitmap) {
		 				try {
		 					// Keeps the bitmap's width but forces its height to topbarHeight. For
		 					// example, a 1080x300 image with a topbarHeight of 225 becomes
		 					// 1080x225 before it is set as the bar background.
		 					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
		 					topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
		 				} catch (Exception e) {
		 					e.printStackTrace();
		 				}
		 			}
		 		});
 			}else {
 				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = CommonHelper.getBitmapFromURL(TOPBAR_BG);
						// If no bitmap comes back, nothing is posted and the bar keeps no
						// background image.
						if(bitmap != null){
							Handler handler = new Handler(activity.getMainLooper());
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
										// The null check guards the posted runnable, which runs
										// later than the view construction.
										if(topbarLl != null) {
											topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						
					}
				}).start();;
	 			
 			}
	        
	        TextView topbarTitleTv = new TextView(getContext());
	        // A width of 0 with weight 1 lets the title take all the width the fixed-size close
	        // icon leaves.
	        LinearLayout.LayoutParams topbarTitleTvParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
	        topbarTitleTv.setLayoutParams(topbarTitleTvParam);
	        topbarTitleTv.setGravity(Gravity.CENTER_VERTICAL);
	        topbarTitleTv.setTypeface(null, Typeface.BOLD);
	        topbarTitleTv.setTextColor(Color.rgb(44, 167, 252));
	        topbarTitleTv.setText(this.getLangInstance(this.getContext()).getMessageByLocale("input_coupon_title"));
	        
	        SizeSetter.setTextViewSize(getContext(), topbarTitleTv, 42);
	        
	        ImageView topbarCloseIv = new ImageView(getContext());
	        LinearLayout.LayoutParams topbarCloseIvParam = new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize);
	        topbarCloseIv.setLayoutParams(topbarCloseIvParam);
	        topbarCloseIv.setScaleType(ScaleType.FIT_XY);
	        
	        // Closing only dismisses the dialog. The listener is not called.
	        topbarCloseIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
	        
	        if(CommonHelper.CheckPermissionForCommonSDK(getContext())){
		        getImageDownloader(getContext()).download(CLOSE_BTN, null, null, null, new ImageDownloadAsyncCallback(CLOSE_BTN, null, ImageCacheFactory.getInstance().get("imagecache"), null) {
					
					@Override
					public void onResultCustom(Bitmap bitmap) {
						topbarCloseIv.setImageBitmap(bitmap);
					}
				});
	        }else {
	        	new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = CommonHelper.getBitmapFromURL(CLOSE_BTN);
						if(bitmap != null) {
							Handler handler = new Handler(activity.getMainLooper());
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										topbarCloseIv.setImageBitmap(bitmap);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							});
						}
					}
				}).start();;
			}
	        
	        topbarLl.addView(topbarTitleTv);
	        // The icon is added after the title, so it sits at the right end of the bar.
	        topbarLl.addView(topbarCloseIv);
	        
	        baseLl.addView(topbarLl);
        }
        
        //contents
        {
        	contentsLL = new LinearLayout(getContext());
        	LinearLayout.LayoutParams contentsLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	contentsLL.setLayoutParams(contentsLLParam);
        	contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
        	contentsLL.setOrientation(LinearLayout.VERTICAL);
        	// Top padding pushes the framed panel down from the top bar. contentsLL fills the rest
        	// of baseLl below the bar.
        	contentsLL.setPadding(0, SizeSetter.convertPixelToDP(getContext(), 90, true), 0, 0);
        	
        	if(CommonHelper.CheckPermissionForCommonSDK(getContext())){
	        	getImageDownloader(getContext()).download(CONTENTS_BG, null, null, null, new ImageDownloadAsyncCallback(CONTENTS_BG, null, ImageCacheFactory.getInstance().get("imagecache"), null) {
					
					@Override
					public void onResultCustom(Bitmap bitmap) {
						try {
							// All eight radii are zero, so the shape is a plain rectangle. The
							// downloaded bitmap and white are handed to RoundedRepeatShapDrawable,
							// which becomes the contents background.
							Shape roundedCornerShape = new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null);
					        ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);
					        contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);
						} catch (Exception e) {
							e.printStackTrace();
						}
				        
					}
				});
        	}else {
        		new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = CommonHelper.getBitmapFromURL(CONTENTS_BG);
						if(bitmap != null) {
							Handler handler = new Handler(activity.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										Shape roundedCornerShape = new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null);
								        ShapeDrawable roundedCornerRepeatSd = new RoundedRepeatShapDrawable(roundedCornerShape, Color.WHITE, 0, 0, bitmap);
								        contentsLL.setBackgroundDrawable(roundedCornerRepeatSd);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}).start();;
			}
        	
        	LinearLayout mainLl = new LinearLayout(getContext());
	        // The panel has the fixed width mainContentsWidth, and contentsLL's CENTER_HORIZONTAL
	        // gravity centres it.
	        LinearLayout.LayoutParams mainLlLLParam = new LinearLayout.LayoutParams(mainContentsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	        mainLl.setLayoutParams(mainLlLLParam);
	        mainLl.setOrientation(LinearLayout.VERTICAL);
			
	        // A two-layer frame: the white layer fills the drawable and the dark layer is inset by
	        // borderSize on the left, top and right, leaving a white border on those sides only.
	        // The first four radii round the two top corners, and the bottom corners stay square
	        // so the frame joins middleLl's frame below.
	        Drawable[] topLayers = new Drawable[2];
	        ShapeDrawable topSD1 = new ShapeDrawable(new RoundRectShape(new float[] { borderRadius, borderRadius, borderRadius, borderRadius, 0, 0, 0, 0 }, null, null));
	        topSD1.getPaint().setColor(0xFF232323);
	        topSD1.getPaint().setStyle(Paint.Style.FILL);

	        ShapeDrawable topSD2 = new ShapeDrawable(new RoundRectShape(new float[] { borderRadius, borderRadius, borderRadius, borderRadius, 0, 0, 0, 0 }, null, null));
	        topSD2.getPaint().setColor(Color.WHITE);
	        topSD2.getPaint().setStyle(Paint.Style.FILL);
	        
	        topLayers[0] = topSD2;
	        topLayers[1] = topSD1;
	        
	        LayerDrawable topComposite = new LayerDrawable(topLayers);
	        // LayerDrawable draws later layers on top, so index 1, the dark fill, is the one inset
	        // to expose the white border.
	        topComposite.setLayerInset(1, borderSize, borderSize, borderSize, 0);
	        
	        LinearLayout titleLL = new LinearLayout(getContext());
	        LinearLayout.LayoutParams titleLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        titleLL.setLayoutParams(titleLLParam);
	        titleLL.setOrientation(LinearLayout.VERTICAL);
	        titleLL.setBackgroundDrawable(topComposite);
	        // The padding matches the layer inset, so the title text sits inside the dark area and
	        // not over the white border.
	        titleLL.setPadding(borderSize, borderSize, borderSize, 0);
	        
	        TextView titleTv = new TextView(getContext());
	        LinearLayout.LayoutParams titleTvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        titleTv.setLayoutParams(titleTvParam);
	        titleTv.setText(this.getLangInstance(this.getContext()).getMessageByLocale("input_coupon"));
	        titleTv.setTypeface(null, Typeface.BOLD);
	        titleTv.setTextColor(Color.WHITE);
	        titleTv.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
	        
	        titleLL.addView(titleTv);
	        
	        SizeSetter.setTextViewSize(getContext(), titleTv, 48);
	        
	        
	        // Mirrors the title frame: the last four radii round only the bottom corners, and the
	        // dark layer has no top inset, so the two frames meet with no white line between them.
	        Drawable[] bLayers = new Drawable[2];
	        ShapeDrawable bSD1 = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, borderRadius, borderRadius, borderRadius, borderRadius }, null, null));
	        bSD1.getPaint().setColor(0xFF38393B);
	        bSD1.getPaint().setStyle(Paint.Style.FILL);

	        ShapeDrawable bSD2 = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, borderRadius, borderRadius, borderRadius, borderRadius }, null, null));
	        bSD2.getPaint().setColor(Color.WHITE);
	        bSD2.getPaint().setStyle(Paint.Style.FILL);
	        
	        bLayers[0] = bSD2;
	        bLayers[1] = bSD1;
	        
	        LayerDrawable bComposite = new LayerDrawable(bLayers);
	        bComposite.setLayerInset(1, borderSize, 0, borderSize, borderSize);

	        LinearLayout middleLl = new LinearLayout(getContext());
	        LinearLayout.LayoutParams middleLlParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        middleLl.setLayoutParams(middleLlParam);
	        middleLl.setOrientation(LinearLayout.VERTICAL);
	        middleLl.setBackgroundDrawable(bComposite);
	        // The padding equals borderSize, keeping the children inside the white border drawn by
	        // bComposite.
	        middleLl.setPadding(borderSize, borderSize, borderSize, borderSize);
	        
	        
	        LinearLayout middleInnerLl = new LinearLayout(getContext());
	        LinearLayout.LayoutParams middleInnerLlParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        middleInnerLl.setLayoutParams(middleInnerLlParam);
	        middleInnerLl.setOrientation(LinearLayout.VERTICAL);
	        middleInnerLl.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
	        
	        TextView descTv = new TextView(getContext());
	        LinearLayout.LayoutParams descTvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        descTvParam.bottomMargin = SizeSetter.calNormPixel(getContext(), 38, false);
	        descTv.setLayoutParams(descTvParam);
	        descTv.setText(this.getLangInstance(this.getContext()).getMessageByLocale("input_coupon_detail"));
	        descTv.setTextColor(Color.WHITE);
	        descTv.setGravity(Gravity.CENTER);
	        
	        SizeSetter.setTextViewSize(getContext(), descTv, 36);
	        
	        couponEt = new EditText(getContext());
	        LinearLayout.LayoutParams couponEtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // The 22 design units also appear on bDivider2, giving the same gap above the dividers
	        // as below them.
	        couponEtParam.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
	        
	        couponEt.setSingleLine(true);
	        couponEt.setTextColor(Color.BLACK);
	        couponEt.setLayoutParams(couponEtParam);
	        couponEt.setBackgroundColor(Color.WHITE);
	        
	        // A rounded white background replaces the plain white colour set just above, with all
	        // four corners at btnRadius.
	        ShapeDrawable cpShapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
	        cpShapeDrawable.getPaint().setColor(Color.WHITE);
	        cpShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
	        
	        couponEt.setBackgroundDrawable(cpShapeDrawable);
	        // Input is capped at 30 characters. Together with MINIMUM_INPUT_LENGTH, only codes of
	        // 4 to 30 characters are ever sent.
	        couponEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
	        couponEt.setGravity(Gravity.CENTER);
	        couponEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
	        
	        SizeSetter.setTextViewSize(getContext(), couponEt, 54);
			
	        //divider
	        ImageView bDivider1 = new ImageView(getContext());
	        // The two dividers are bDividerSize thick each and are stacked directly: the darker
	        // one above the lighter one.
	        LinearLayout.LayoutParams bDivider1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bDividerSize);
	        bDivider1.setLayoutParams(bDivider1Param);
	        bDivider1.setScaleType(ScaleType.FIT_XY);
	        bDivider1.setImageDrawable(new ColorDrawable(Color.parseColor("#252627")));
	        
	        ImageView bDivider2 = new ImageView(getContext());
	        LinearLayout.LayoutParams bDivider2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bDividerSize);
	        bDivider2Param.bottomMargin = SizeSetter.convertPixelToDP(getContext(), 22, false);
	        bDivider2.setLayoutParams(bDivider2Param);
	        bDivider2.setScaleType(ScaleType.FIT_XY);
	        bDivider2.setImageDrawable(new ColorDrawable(Color.parseColor("#48494a")));
	        
	        
	        LinearLayout middleButtonLl = new LinearLayout(getContext());
	        LinearLayout.LayoutParams middleButtonLlParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        middleButtonLl.setLayoutParams(middleButtonLlParam);
	        
	        middleButtonLl.setOrientation(LinearLayout.HORIZONTAL);
	        middleButtonLl.setGravity(Gravity.CENTER);
	        middleButtonLl.setPadding(mainPadding, 0, mainPadding, mainPadding);
	        
	        // Button background: a translucent white layer (alpha 33 of 255) fills the shape, and
	        // the blue layer is inset by bottomDividerHeight on the left and top only. A thin
	        // light edge therefore shows along those two sides, while the blue reaches the right
	        // and bottom edges.
	        Drawable[] cBtnLayers = new Drawable[2];
	        ShapeDrawable cBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
	        cBtnSD1.getPaint().setColor(0xFF3A8BCD);
	        cBtnSD1.getPaint().setStyle(Paint.Style.FILL);

	        ShapeDrawable cBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius }, null, null));
	        cBtnSD2.getPaint().setColor(Color.argb(33, 255, 255, 255));
	        cBtnSD2.getPaint().setStyle(Paint.Style.FILL);
	        
	        cBtnLayers[0] = cBtnSD2;
	        cBtnLayers[1] = cBtnSD1;
	        
	        LayerDrawable cBtnComposite = new LayerDrawable(cBtnLayers);
	        cBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);
	        
	        
	        Button confirmBtn = new Button(getContext());
	        LinearLayout.LayoutParams confirmBtnParam = new LinearLayout.LayoutParams(btnWidth, btnHeight);
	        confirmBtn.setLayoutParams(confirmBtnParam);
	        confirmBtn.setText(this.getLangInstance(this.getContext()).getMessageByLocale("confirm"));
	        confirmBtn.setTypeface(null, Typeface.BOLD);
	        confirmBtn.setTextColor(Color.WHITE);
	        confirmBtn.setBackgroundDrawable(cBtnComposite);
	        
	        SizeSetter.setTextViewSize(getContext(), confirmBtn, 40);
			
	        // Builds the request only from couponEt's current text. The dialog stays open whatever
	        // the result; only the listener or the user can close it.
	        confirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					try {
						String couponText = couponEt.getText().toString();
						// For example, "AB12" has 4 characters and is sent, while "AB1" only
						// triggers the minimum-length toast.
						if(couponText != null && couponText.length() >= MINIMUM_INPUT_LENGTH){
							// Disabling blocks a second submission while the request is pending.
							// The button is turned back on by the delayed thread after the
							// response, or at once if building or sending the request throws.
							v.setEnabled(false);
						
							try{
								CouponHTTPManager httpManager = new CouponHTTPManager();
								RequestParameter parameter = RequestParameter.getATRequestParameter(activity);
								
								// user id from the stored demographic info, if any
								String usn = null;
								// Takes the first pair keyed userId. If the list is null or has no
								// such pair, usn stays null and is passed as null.
								List<Pair<String, String>> demoList = parameter.getPersistantDemoInfo_v2();
								if(demoList != null) {
									for(Pair<String, String> item : demoList) {
										if(item.first.equals("userId")) {
											usn = item.second;
											break;
										}
									}
								}
								
								// The current language string goes along with the code. All view
								// work in the callback is posted through runOnUiThread, so it runs
								// on the UI thread whichever thread delivers the response.
								httpManager.useCoupon(parameter, activity, couponText, usn, getLangInstance(activity).getLangStr(), new HttpCallbackListener() {
									
									@Override
									public void callback(final String result) {
										IgawLogger.Logging(activity, "IGAW_QA", result, Log.DEBUG, true);
										
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try{
													try {
														// The spinner is removed before parsing, so it
														// disappears even if the result cannot be parsed.
														// Nulling the field lets the next addProgressCircle
														// build a fresh one.
														if(progressCircle != null && progressCircle.getParent() != null){
															ViewParent cParent = progressCircle.getParent();
															((ViewGroup)cParent).removeViewInLayout(progressCircle); 
															progressCircle = null;
															((View)cParent).invalidate();
														}
													} catch (Exception e2) {
														e2.printStackTrace();
													}
													try{
														// A successful result clears the field. The listener
														// receives this dialog so it can dismiss it, and the
														// toast shows only after the listener returns.
														ValidationResultModel resultModel = ValidationResultModel.parse(result);
														if(resultModel.getResult()) couponEt.setText("");
														if(onResultListener != null){
															onResultListener.run(CouponDialog_v2.this, resultModel);
														}
														if(showResultMsgToast) Toast.makeText(getContext(), resultModel.getMessage(), Toast.LENGTH_SHORT).show();
													}catch(Exception e){
														e.printStackTrace();
													}
												}
												finally{
												
													// re-enable the button after a short delay
													new Thread(new Runnable() {
														
														@Override
														public void run() {
															try{
																// Sleeping on a worker thread keeps the UI
																// responsive. The finally block posts the re-enable
																// even when the sleep is interrupted and the catch
																// returns, so the button always comes back two
																// seconds after the response is handled.
																Thread.sleep(2000);
															}catch(Exception e){
																return;
															}
															finally{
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
								
								// The spinner is attached after useCoupon returns.
								// addProgressCircle first detaches any earlier spinner, so at most
								// one is attached at a time.
								addProgressCircle(getContext(), root);	
							}catch(Exception e){
								e.printStackTrace();
								// Building or sending the request failed and no response will
								// come, so the button is re-enabled here.
								v.setEnabled(true);
								
							}
							
						}else{
							// The localized message is used as a format string with
							// MINIMUM_INPUT_LENGTH filling its placeholder. The button stays
							// enabled on this path.
							Toast.makeText(getContext(), String.format(getLangInstance(getContext()).getMessageByLocale("minimum_input_length"), MINIMUM_INPUT_LENGTH), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						v.setEnabled(true);
					}
					
				}
			});
	        
	        
	        // Same layering as the confirm button, but with a near-black fill.
	        Drawable[] ccBtnLayers = new Drawable[2];
	        ShapeDrawable ccBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
	        ccBtnSD1.getPaint().setColor(0xFF1C1C1C);
	        ccBtnSD1.getPaint().setStyle(Paint.Style.FILL);

	        ShapeDrawable ccBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius }, null, null));
	        ccBtnSD2.getPaint().setColor(Color.argb(33, 255, 255, 255));
	        ccBtnSD2.getPaint().setStyle(Paint.Style.FILL);
	        
	        ccBtnLayers[0] = ccBtnSD2;
	        ccBtnLayers[1] = ccBtnSD1;
	        
	        LayerDrawable ccBtnComposite = new LayerDrawable(ccBtnLayers);
	        ccBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);
	        
	        
	        Button cancelBtn = new Button(getContext());
	        LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(btnWidth, btnHeight);
	        // The right margin makes the gap between the two buttons, because cancel is added
	        // first and sits on the left.
	        cancelBtnParam.rightMargin = mainPadding;
	        cancelBtn.setLayoutParams(cancelBtnParam);
	        cancelBtn.setText(this.getLangInstance(this.getContext()).getMessageByLocale("cancel"));
	        cancelBtn.setTextColor(Color.WHITE);
	        cancelBtn.setTypeface(null, Typeface.BOLD);
	        cancelBtn.setBackgroundDrawable(ccBtnComposite);
	        
	        SizeSetter.setTextViewSize(getContext(), cancelBtn, 40);
			
	        cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses without calling the listener, and any pending request callback
					// still runs afterwards.
					CouponDialog_v2.this.dismiss();
				}
			});
	        
	        middleButtonLl.addView(cancelBtn);
	        middleButtonLl.addView(confirmBtn);
	        
	        middleInnerLl.addView(descTv);
	        middleInnerLl.addView(couponEt);
	        
	        middleLl.addView(middleInnerLl);
	        middleLl.addView(bDivider1);
	        middleLl.addView(bDivider2);
	        middleLl.addView(middleButtonLl);

	        mainLl.addView(titleLL);
	        mainLl.addView(middleLl);
	        
	        
	        Drawable[] csBtnLayers = new Drawable[2];
	        ShapeDrawable csBtnSD1 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
	        // Same layered scheme as the other buttons, with a green fill.
	        csBtnSD1.getPaint().setColor(0xFF84AD00);
	        csBtnSD1.getPaint().setStyle(Paint.Style.FILL);

	        ShapeDrawable csBtnSD2 = new ShapeDrawable(new RoundRectShape(new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius }, null, null));
	        csBtnSD2.getPaint().setColor(Color.argb(33, 255, 255, 255));
	        csBtnSD2.getPaint().setStyle(Paint.Style.FILL);
	        
	        csBtnLayers[0] = csBtnSD2;
	        csBtnLayers[1] = csBtnSD1;
	        
	        LayerDrawable csBtnComposite = new LayerDrawable(csBtnLayers);
	        csBtnComposite.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

	        Button csBtn = new Button(getContext());
	        // WRAP_CONTENT width, unlike the fixed btnWidth of the other buttons, so the localized
	        // label sets the width. The height stays btnHeight.
	        LinearLayout.LayoutParams csBtnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight);
	        csBtnParam.rightMargin = mainPadding;
	        csBtnParam.topMargin = SizeSetter.calNormPixel(getContext(), 38, false);
	        csBtn.setLayoutParams(csBtnParam);
	        csBtn.setText(this.getLangInstance(this.getContext()).getMessageByLocale("customer_service"));
	        csBtn.setTextColor(Color.WHITE);
	        csBtn.setTypeface(null, Typeface.BOLD);
	        csBtn.setBackgroundDrawable(csBtnComposite);
	        
	        SizeSetter.setTextViewSize(getContext(), csBtn, 40);
			
	        csBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The text is passed along unchecked, so it may be empty or shorter than
					// MINIMUM_INPUT_LENGTH.
					String couponText = couponEt.getText().toString();
					
					// CSDialog is shown before this dialog is dismissed, so the activity always
					// has one of the two dialogs on screen.
					Dialog csDialog = new CSDialog(activity, couponText);
					csDialog.show();
					
					CouponDialog_v2.this.dismiss();
					
					
				}
			});
	        
	        contentsLL.addView(mainLl);
	        // Added after mainLl, so the customer-service button sits below the framed panel with
	        // its top margin as the gap.
	        contentsLL.addView(csBtn);

	        baseLl.addView(contentsLL);
	        
        }
        
        // baseLl is root's first child, so anything added to root later, such as the spinner,
        // draws above it.
        root.addView(baseLl);
        
	}
	
	/**
	 * Wraps a centred ProgressBar in a FrameLayout that fills the parent, then adds it as parent's
	 * last child so it covers the dialog content. Any exception is swallowed, which leaves the
	 * request running with no spinner.
	 */
	private void addProgressCircle(Context context, ViewGroup parent) {
	
		try {
			// Detaches the previous spinner first, so repeated confirms never stack several
			// overlays on root.
			if( progressCircle != null && root != null){
				((ViewGroup)progressCircle.getParent()).removeViewInLayout(progressCircle); 
				progressCircle = null;
			}

			progressCircle = new FrameLayout(context);
			ProgressBar progressCirclePb = new ProgressBar(context);
			LinearLayout.LayoutParams pcParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			FrameLayout.LayoutParams pcpbParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pcpbParam.gravity = Gravity.CENTER;
			pcParam.gravity = Gravity.CENTER;
			progressCirclePb.setLayoutParams(pcpbParam);
			progressCircle.setLayoutParams(pcParam);
			progressCircle.addView(progressCirclePb);
			// parent receives the overlay. The response handler later finds it through
			// progressCircle.getParent() rather than through root directly.
			parent.addView(progressCircle);
		} catch (Exception e) {}
	}
}
