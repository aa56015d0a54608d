/*
 * Builds the top bar of the offer list: a centred title, a close button and an empty layout on the
 * right edge. The title is shown as a configured logo resource, a custom text, a bundled logo
 * asset or the localized default title. The constructor sizes and colours the bar from
 * OfferwallConfig and then calls buildTitleBar. That method settles the title first, preparing a
 * text view and possibly an image view, then adds exactly one of them, followed by the close
 * button (id 0) and the right-hand layout (id 1).
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.style.OfferwallConfig;

public class TopBar extends RelativeLayout {
	private Context context;
	private double widthScale;
	private double heightScale;
	/**
	 * Read once from TOP_BAR_HEIGHT in dp and used for both the bar height and the right-hand
	 * layout's height, so the two match.
	 */
	private float barHeight;

	public TopBar(Context context, double widthScale, double heightScale) {
		super(context);
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		this.barHeight = (float) OfferwallConfig.getInstance().getColor("TOP_BAR_HEIGHT");

		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) DisplayUtil.dpToPx(context, barHeight)));
		this.setBackgroundColor(OfferwallConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));

		buildTitleBar();
	}

	private void buildTitleBar() {
		LanguageResources languageResources = LanguageResources.getInstance(context);

		TextView titleText = new TextView(context);
		
		RelativeLayout.LayoutParams lpTitleText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lpTitleText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpTitleText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		// The size is applied in dp units, so it follows display density but not the user's font
		// scale.
		int titleFontSize =OfferwallConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
		titleText.setLayoutParams(lpTitleText);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
		titleText.setTypeface(Typeface.DEFAULT);
		titleText.setGravity(Gravity.CENTER);
		titleText.setBackgroundColor(Color.TRANSPARENT);
		
		if(OfferwallConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD"))
			titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		int titleBarResourceId = OfferwallConfig.getInstance().getColor("OFFERWALL_TITLE_LOGO_RESOURCE_ID");
		String customTitle = OfferwallConfig.getInstance().getColorHex("OFFERWALL_TITLE_TEXT");
		int titleTextColor = OfferwallConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");

		ImageView titleBarImage = null;
		// A configured logo id other than -100 is tried first at its intrinsic size. If
		// getDrawable throws, titleBarImage is never assigned, so the add step below falls back to
		// titleText, filled with the custom title or the localized default.
		if(titleBarResourceId != -100){
			try{
				// Custom title logo resource
				Drawable logoDrawable = getResources().getDrawable(titleBarResourceId);
				int logoWidth = logoDrawable.getIntrinsicWidth();
				int logoHeight= logoDrawable.getIntrinsicHeight();
				
				titleBarImage = new ImageView(context);
				RelativeLayout.LayoutParams lpTitleImageLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
				lpTitleImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lpTitleImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				
				titleBarImage.setLayoutParams(lpTitleImageLayoutParams);
				titleBarImage.setScaleType(ScaleType.FIT_XY);
				titleBarImage.setImageResource(titleBarResourceId);
			}catch (Exception e) {
				if (customTitle != null
						&& customTitle.length() > 0) {
					titleText.setText(customTitle);
				} else {
					titleText.setText(languageResources.offerwallTitle);
				}
				titleText.setTextColor(titleTextColor);
			}

		}else{
			
			// With a logo id of -100, a non-empty custom title takes precedence over the bundled
			// logo asset.
			if(customTitle != null && customTitle.length() > 0){				
				titleText.setText(customTitle);
			}
			else{
				// -- Top Image
				try{
					// The bundled logo is sized 197 by 35 scaled pixels, e.g. 394 by 70 at scale
					// 2.0.
					titleBarImage = new ImageView(context);
					RelativeLayout.LayoutParams lpTitleImageLayoutParams = new RelativeLayout.LayoutParams((int) (197 * widthScale),
							(int) (35 * heightScale));
					lpTitleImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					lpTitleImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					
					titleBarImage.setLayoutParams(lpTitleImageLayoutParams);
					titleBarImage.setScaleType(ScaleType.FIT_XY);
					
					ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/main_logo_android.png", titleBarImage, false);
				}catch (Exception e) {
					if (customTitle != null
							&& customTitle.length() > 0) {
						titleText.setText(customTitle);
					} else {
						titleText.setText(languageResources.offerwallTitle);
					}
					titleText.setTextColor(titleTextColor);
				}
			}
			// This is set in both sub-cases, so the text has its colour whenever it is the view
			// added below.
			titleText.setTextColor(titleTextColor);
		}

		ImageView closeBtnImage = new ImageView(context);
		
		RelativeLayout.LayoutParams lpCloseBtn;
		
		int titleBarCloseResourceId = OfferwallConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID");
		// The default close button is a bundled square of 28 scaled pixels, using widthScale for
		// both sides so it stays square; a configured resource instead takes its width and height
		// from config in dp.
		if(titleBarCloseResourceId == -100){
			lpCloseBtn = new RelativeLayout.LayoutParams((int) (28 * widthScale),
					(int) (28 * widthScale));
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/ic_close.png", closeBtnImage, false);
		}else{
			
			float titleBarCloseResourceWidthDP = OfferwallConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH");
			float titleBarCloseResourceHeightDP = OfferwallConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT");
			int titleBarCloseResourceWidth = (int)DisplayUtil.dpToPx(context, titleBarCloseResourceWidthDP);
			int titleBarCloseResourceHeight = (int)DisplayUtil.dpToPx(context, titleBarCloseResourceHeightDP);
			lpCloseBtn = new RelativeLayout.LayoutParams(titleBarCloseResourceWidth,
					titleBarCloseResourceHeight);
			
			closeBtnImage.setScaleType(ScaleType.FIT_XY);
			closeBtnImage.setImageResource(OfferwallConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		}
		// These margins and rules apply to either size and keep the button vertically centred at
		// the right edge, 20 scaled pixels in.
		lpCloseBtn.rightMargin = (int) (20 * widthScale);
		lpCloseBtn.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		closeBtnImage.setLayoutParams(lpCloseBtn);

		closeBtnImage.setScaleType(ScaleType.FIT_XY);
		closeBtnImage.setId(0);

		// Only one title view is added, chosen by the same conditions as above; titleBarImage is
		// non-null only when its construction got that far.
		if(titleBarResourceId != -100){
			// Custom title logo resource, or the fallback title text when it could not be loaded
			if(titleBarImage != null){
				this.addView(titleBarImage);
			}else{
				this.addView(titleText);
			}
		}else{
			if(customTitle != null && customTitle.length() > 0){
				this.addView(titleText);
			}else{
				if(titleBarImage != null){
					this.addView(titleBarImage);
				}else{
					this.addView(titleText);
				}
			}
		}
		this.addView(closeBtnImage);

		// This layout is 84 scaled pixels wide with id 1. It is added last and aligned right at
		// full bar height, so it lies over the close button's area, and it has no children here.
		LinearLayout customTopBannerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams lpTopCustomLayoutParams = new RelativeLayout.LayoutParams((int) (84 * widthScale),
				(int) DisplayUtil.dpToPx(context, barHeight));
		lpTopCustomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		lpTopCustomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		customTopBannerLayout.setLayoutParams(lpTopCustomLayoutParams);
		customTopBannerLayout.setId(1);

		this.addView(customTopBannerLayout);
	}

}
