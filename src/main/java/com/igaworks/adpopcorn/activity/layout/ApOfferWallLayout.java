/*
 * Shows an offer wall that builds its own views (top bar, banner header, campaign grid, bottom
 * bar, loading row, sticky card), pages campaigns in from the server and leads the user through
 * joining one with a chain of dialogs. The host sets the mode flags, calls initOfferwallLayout,
 * then resume, pause and destroy, and forwards configuration, permission and activity results.
 * Every server reply enters onNetResponseListener and is routed by request type: check (0, or 2
 * from the choice dialog), installation check (3, 4), join (1), then a page or app launch, video
 * detail (11) or a completion report (5, 19). These handlers share currentCampaign, campaignType,
 * campaignKey, participateAuth, participateStatus and channelCode as fields.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.ApDialog;
import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.ChoiceCampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.HelpDialog;
import com.igaworks.adpopcorn.activity.list.item.CampaignListAdapter;
import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.activity.widget.HeaderGridView;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.DeviceStatus;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ApLogger;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.common.SignatureChecker;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.adpopcorn.cores.model.OfferDetail;
import com.igaworks.adpopcorn.cores.net.NetRequest;
import com.igaworks.adpopcorn.cores.parser.CampaignListParser;
import com.igaworks.adpopcorn.cores.parser.VideoAdDetailParser;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;
import com.igaworks.adpopcorn.style.OfferwallConfig;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.RecycleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApOfferWallLayout extends FrameLayout implements NetRequest.NetListener {
   private final String TAG = "ApOfferWallLayout";
   /**
    * Orientation the host sets through setApOfferWallOrientation. isLandscapeMode with
    * isActivityMode false returns this flag, so buildLayout, refreshCampaigns and most dialogs
    * follow it rather than the device's actual orientation.
    */
   private boolean landscapeFlag;
   private FrameLayout rootLayout;
   private LinearLayout contentLayout;
   /**
    * Pinned copy of the choice campaign laid over the grid in portrait. onScroll shows it once the
    * grid has scrolled past its first item, and showChoiceAd binds it and sets its click handler.
    */
   private RewardCard stickyCard;
   private AdConfig adConfig;
   private Activity offerwallActivity;
   /**
    * Multipliers from DisplayUtil that turn the fixed design sizes used throughout into pixels,
    * for example 17.0 * widthScale for the grid's side padding, which is 34 px when widthScale is
    * 2.0. onCustomConfigurationChanged recomputes both before rebuilding the layout.
    */
   private double widthScale;
   private double heightScale;
   private NetRequest apiClient;
   /**
    * Cleared when onScroll requests a page or loadCampaigns starts over, and set again once
    * handleCampaignListResponse has processed a reply. onScroll only starts another page while it
    * is true, so scrolling cannot send a second page request before the first reply is handled.
    */
   private boolean campaignLoaded;
   /**
    * Set once a reply's pageIndex reaches maxPage. While it is true onScroll hides the loading row
    * and stops requesting pages; loadCampaigns and onCustomConfigurationChanged clear it when
    * paging starts over.
    */
   private boolean listExhausted;
   /**
    * Main-thread handler that runs flipTask. It is kept in a field together with flipTask so
    * removeCallbacks in scheduleFlip and cancelFlip can find the same Runnable that was posted.
    */
   private Handler mainHandler;
   private Runnable flipTask;
   private Context context;
   private Context appContext;
   private TextView testModeLabel;
   /**
    * Status value from the last check reply. The handlers compare it with statusNotStarted,
    * statusStarted and statusDone; any other value leads to the 1004 notice for types 1 and 2 and
    * to no further step in most branches of handleInstallationCheck.
    */
   private int participateStatus;
   /**
    * PartiType of currentCampaign, set on every click and again from the check reply. Most
    * branching in the reply handlers is by this value, and launchVideoAd passes it on as
    * PartiTypeCode.
    */
   private int campaignType = 0;
   /**
    * Endpoint URLs for the check, join, completion and video detail requests; initServerUrls fills
    * all five from AdConfig.testMode.
    */
   private String campaignCheckUrl;
   private String joinCampaignUrl;
   private String completeInstallUrl;
   private String completeExecuteUrl;
   private String videoDetailUrl;
   /**
    * Auth of the clicked campaign as listed; it is sent only in check requests.
    */
   private String campaignAuth;
   /**
    * Auth returned by the check reply and then replaced by the join reply's Auth. It is sent in
    * join, completion and video detail requests and is part of the completion signature, so each
    * step uses the value from the reply before it.
    */
   private String participateAuth;
   /**
    * Key of the campaign being joined, used for tracked events, participateFlag entries and the
    * completion signature.
    */
   private String campaignKey;
   /**
    * Copy of currentCampaign.isAskFirst() taken in handleParticipateResult; dialogButtonListener
    * reads it to decide whether to confirm before joining.
    */
   private boolean needsConfirm;

   /**
    * Centered status text created lazily by showCenterMessage, and only in customViewMode.
    */
   private TextView centerMessage;
   private LinearLayout loadingView;
   private WebView browserView;
   /**
    * The single loading dialog. showProgressDialog dismisses any previous one before creating
    * another, so at most one is tracked here.
    */
   private ApDialog.LoadingDialog progressDialog;
   /**
    * The single slot for message dialogs. Every show path calls dismissActiveDialog first and then
    * stores its new dialog here, so a newer dialog takes the place of an older one on screen.
    */
   private ApDialog.MessageDialog activeDialog;
   /**
    * The campaign detail dialog; its dismiss listener sets this field back to null.
    */
   private Dialog campaignDialog;
   private Dialog helpDialog;
   /**
    * Daily choice campaign dialog created by showChoiceAd; destroy and configuration changes
    * dismiss it.
    */
   private ChoiceCampaignDialog choiceDialog;
   /**
    * Dialog theme from ApDialog.getTheme, passed to every dialog; showHelpDialog compares it with
    * the translucent fullscreen theme.
    */
   private int themeId;
   /**
    * When true, buildLayout adds no top bar and moves the sticky card up accordingly, and
    * finishOfferwall leaves the activity open.
    */
   private boolean standaloneMode;
   /**
    * When true, the top bar's close and back buttons are made invisible.
    */
   private boolean hideNavigation;
   /**
    * Intent action that opens this app's details screen in system settings, used by both
    * permission dialogs.
    */
   private final String appSettingsAction;
   /**
    * Request code for the account chooser started from resume; onActivityResult acts only on
    * results that carry it.
    */
   private final int accountPickRequestCode;
   /**
    * Banner rotator inside the header. refreshCampaigns adds one page per entry of
    * specialCampaigns in the same order, and specialIndex tracks which entry is on screen.
    */
   private ViewFlipper specialOfferFlipper;
   /**
    * Header view of the grid, built by createSpecialOfferView; in landscape it also shows
    * landscapeCampaigns through setRewards.
    */
   private RewardListView specialOfferView;
   /**
    * First flipper page when an unshown choice campaign leads the banners in portrait; its image
    * is downloaded only after the choice dialog is dismissed or skipped.
    */
   private ImageView specialOfferImage;
   /**
    * Header child whose visibility refreshCampaignView sets from whether any special campaign
    * exists.
    */
   private LinearLayout specialOfferContainer;
   /**
    * Adapter built over visibleCampaigns. refreshCampaigns clears and refills that same list
    * object instead of assigning a new one, so notifyDataSetChanged shows the new content.
    */
   private CampaignListAdapter campaignAdapter;
   /**
    * Each buildLayout creates only one of the two grids, chosen by isLandscapeMode; the other
    * stays null or keeps the instance from an earlier build.
    */
   private HeaderGridView portraitGrid;
   private HeaderGridView landscapeGrid;
   /**
    * Every campaign parsed so far across all loaded pages, before any filtering; refreshCampaigns
    * derives all the display lists from it.
    */
   private List campaignList;
   /**
    * What the grid shows, in display order, rebuilt by refreshCampaigns from campaignList on every
    * refresh.
    */
   private ArrayList<CampaignDetail> visibleCampaigns;
   /**
    * Coming-soon campaigns gathered during refreshCampaigns and appended after all others in
    * visibleCampaigns.
    */
   private ArrayList<CampaignDetail> comingSoonCampaigns;
   /**
    * Campaigns rotated in the banner: the choice campaign first when there is one, then the
    * specials in list order.
    */
   private ArrayList<CampaignDetail> specialCampaigns;
   /**
    * Campaign of the banner on screen. refreshCampaigns sets it to the choice campaign or the
    * first special, or leaves it null when there is none, and showNextSpecialAd moves it along
    * with the flipper.
    */
   private CampaignDetail specialCampaign;
   /**
    * The choice campaign found by refreshCampaigns, or null; it drives the choice dialog, the
    * sticky card and the sticky card's scroll handling.
    */
   private CampaignDetail choiceCampaign;
   /**
    * Up to two campaigns moved out of the grid into the landscape header. A header click with tag
    * n greater than 0 takes entry n - 1.
    */
   private ArrayList landscapeCampaigns;
   /**
    * Keys whose banner impression event has been sent during this layout's life, so scheduleFlip
    * reports each special once.
    */
   private ArrayList shownSpecialKeys;
   /**
    * Keys whose banner click event has been sent, so each special's click is reported once.
    */
   private ArrayList clickedSpecialKeys;
   private boolean stickyCardVisible;
   /**
    * Set once the choice campaign has been handled for this load, by showChoiceAd or because there
    * is none. refreshCampaigns then stops reserving a blank first banner page, and later refreshes
    * only rotate banners.
    */
   private boolean choiceShown;
   /**
    * Index into specialCampaigns of the banner on screen; refreshCampaigns resets it to 0 when it
    * rebuilds the flipper pages.
    */
   private int specialIndex = 0;
   /**
    * Next page to request, starting at 1. handleCampaignListResponse increments it only after a
    * reply is processed, so while the reply is handled it still names the page just received.
    */
   private int pageIndex;
   /**
    * totalPage from the latest list reply; it starts at 1, so a single page is assumed before the
    * first reply arrives.
    */
   private int maxPage;
   /**
    * campaignKeys string from the latest list reply, added to the cached key list so
    * refreshCampaigns filters those campaigns out.
    */
   private String doneCampaignKeys;
   /**
    * Set when a later page fails or the network is missing while paging; onScroll stops paging
    * while it is true, and only initFields clears it.
    */
   private boolean loadFailed;
   private boolean pendingAppExecute = false;
   /**
    * Participation Status values of the check reply, which the response handlers compare
    * participateStatus against.
    */
   private final int statusNotStarted = 0;
   private final int statusStarted = 50;
   private final int statusDone = 125;
   /**
    * HideBrowser from the join reply: when true, pages open in the hidden in-app WebView instead
    * of an external browser.
    */
   private boolean hideBrowser = false;
   /**
    * RedirectURL from the join reply, or an empty string when the reply lacks it or holds null.
    */
   private String redirectUrl;
   /**
    * Campaign the current flow is about. Each click replaces it, so later replies act on whichever
    * campaign was clicked last.
    */
   private CampaignDetail currentCampaign;
   /**
    * Localized strings for every label and dialog, loaded in initFields.
    */
   private LanguageResources textResources;
   /**
    * Device flags from AdConfig that gate loading: blocked, suspended, request blocked and
    * signature required.
    */
   private DeviceStatus deviceStatus;
   /**
    * Set through setDialogMode before initOfferwallLayout. It adds outer padding and a dimmed
    * backdrop, narrows screenWidth and is passed to the adapter and the header view.
    */
   private boolean dialogMode;
   /**
    * Set through setCustomViewMode. It enables showCenterMessage and makes list replies rescale
    * from rootLayout's width instead of resetting DisplayUtil.
    */
   private boolean customViewMode;
   /**
    * Keys already placed during the current refreshCampaigns pass, used by registerShownCampaign
    * to drop duplicates; cleared at the start of each pass.
    */
   private HashMap shownCampaignKeys;
   /**
    * Sent as channel_code in every join request; each entry point sets it before sending its check
    * request.
    */
   private int channelCode;
   /**
    * Display width in pixels passed to the header view and the choice dialog; dialog mode
    * subtracts its side padding.
    */
   private int screenWidth;

   /**
    * Constructor for code use. It keeps the context, which later code casts to Activity, and makes
    * the view fill its parent.
    */
   public ApOfferWallLayout(Context context) {
      super(context);
      this.appSettingsAction = "android.settings.APPLICATION_DETAILS_SETTINGS";
      this.accountPickRequestCode = 10026;
      this.currentCampaign = new CampaignDetail();
      this.shownCampaignKeys = new HashMap();
      this.maxPage = 1;
      this.doneCampaignKeys = "";
      this.themeId = 0;
      this.standaloneMode = false;
      this.hideNavigation = false;
      this.channelCode = 1;
      this.dialogMode = false;
      this.customViewMode = false;
      this.context = context;
      // Views are built on the application context, while dialogs, permission checks and activity
      // starts use context.
      this.appContext = this.context.getApplicationContext();
      this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
   }

   public ApOfferWallLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.appSettingsAction = "android.settings.APPLICATION_DETAILS_SETTINGS";
      this.accountPickRequestCode = 10026;
      this.currentCampaign = new CampaignDetail();
      this.shownCampaignKeys = new HashMap();
      this.maxPage = 1;
      this.doneCampaignKeys = "";
      this.themeId = 0;
      this.standaloneMode = false;
      this.hideNavigation = false;
      this.channelCode = 1;
      this.dialogMode = false;
      this.customViewMode = false;
   }

   /**
    * Runs setup in the order later steps depend on: initFields provides adConfig, scales, strings
    * and apiClient, initServerUrls the endpoints, and buildLayout uses all of them. An exception
    * at any step skips the rest and is swallowed, leaving the view without content.
    */
   private void initialize() {
      try {
         this.initFields();
         this.initServerUrls();
         this.buildLayout();
      } catch (Exception e) {
      }

   }

   /**
    * Fetches shared singletons, computes scales and resets paging and display state for a fresh
    * load. It reads dialogMode, so setDialogMode must be called before initOfferwallLayout.
    */
   private void initFields() {
      this.adConfig = AdConfig.getInstance(this.context);
      this.deviceStatus = this.adConfig.getDeviceStatus();
      ImageDownloader2.init(this.context);
      // DisplayUtil takes an Activity, so context must be one; otherwise the cast throws and
      // initialize stops here.
      DisplayUtil.init((Activity) this.context);
      this.widthScale = DisplayUtil.getWidthScale();
      this.heightScale = DisplayUtil.getHeightScale();
      this.textResources = LanguageResources.getInstance(this.context);
      this.textResources.load();
      // Paging starts from page 1 with no failure recorded and nothing exhausted.
      this.pageIndex = 1;
      this.listExhausted = false;
      this.needsConfirm = false;
      this.loadFailed = false;
      this.choiceShown = false;
      this.channelCode = 1;
      this.visibleCampaigns = new ArrayList<>();
      this.comingSoonCampaigns = new ArrayList<>();
      this.specialCampaigns = new ArrayList<>();
      this.specialCampaign = new CampaignDetail();
      this.landscapeCampaigns = new ArrayList();
      this.shownSpecialKeys = new ArrayList();
      this.clickedSpecialKeys = new ArrayList();
      // screenWidth is in pixels and is handed to the special
      // offer view and to the choice dialog.
      this.screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getWidth();
      // Dialog mode pads 18 units per side horizontally and 30 vertically, and the usable width
      // drops by both side paddings. With widthScale 1.5 and a 1080 px display: 27 px per side and
      // screenWidth 1080 - 54 = 1026.
      if (this.dialogMode) {
         this.setPadding((int) (this.widthScale * 18.0D),
               (int) (this.heightScale * 30.0D), (int) (this.widthScale * 18.0D),
               (int) (this.heightScale * 30.0D));
         this.screenWidth -= (int) (36.0D * this.widthScale);
      }

      if (this.apiClient == null) {
         this.apiClient = new NetRequest(this.context);
      }

      this.themeId = ApDialog.getTheme(this.context);
      // Records in the sdk flag store that the offer wall has been opened on this device.
      ConversionCache.getInstance().putBoolean(this.context, "adpopcorn_sdk_flag",
            "isAdPopcornUser", true);
      this.initFlipTask();

      // Once per calendar day the stored choice impressions are wiped, so showChoiceAd may show
      // each choice campaign again. If day 40 is stored and today is day 41, the store is cleared
      // and 41 is saved; a second open on day 41 leaves it alone. A first run, with no stored day,
      // also clears.
      try {
         int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
         if (today != ConversionCache.getInstance().getInt(this.context,
               "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
            ConversionCache.getInstance().clearPreferences(this.context,
                  "adpopcorn_choice_impression_sp");
            ConversionCache.getInstance().putInt(this.context, "adpopcorn_sdk_flag",
                  "adpopcorn_last_visit_day", today);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Picks the test or live endpoint set from AdConfig.testMode. It runs again after each list
    * reply, so the endpoints follow the flag as it stands at that moment.
    */
   private void initServerUrls() {
      if (AdConfig.testMode) {
         this.campaignCheckUrl = "https://api-staging.offerwall.example/ap/v3/sdk/media/MediaService.svc/checkcampaign";
         this.joinCampaignUrl = "https://api-staging.offerwall.example/ap/v3/sdk/media/MediaService.svc/joincampaign";
         this.completeInstallUrl = "https://api-staging.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaign";
         this.videoDetailUrl = "https://api-staging.offerwall.example/ap/v3/sdk/video/videoservice.svc/getrewardvideodetail";
         this.completeExecuteUrl = "https://api-staging.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/completeexecutecampaign";
      } else {
         this.campaignCheckUrl = "https://api.offerwall.example/ap/v3/sdk/media/MediaService.svc/checkcampaign";
         this.joinCampaignUrl = "https://api.offerwall.example/ap/v3/sdk/media/MediaService.svc/joincampaign";
         this.completeInstallUrl = "https://api.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaign";
         this.videoDetailUrl = "https://api.offerwall.example/ap/v3/sdk/video/videoservice.svc/getrewardvideodetail";
         this.completeExecuteUrl = "https://api.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/completeexecutecampaign";
      }

   }

   /**
    * Builds the view tree into rootLayout and adds it to this view; initialize calls it once and
    * onCustomConfigurationChanged again after removing all views. In a FrameLayout later children
    * draw on top, so the loading row, sticky card and bottom bar are added after contentLayout to
    * sit above the grid.
    */
   private void buildLayout() {
      if (this.dialogMode) {
         // The padding set in initFields lets this translucent black show around the wall in
         // dialog mode.
         this.setBackgroundColor(Color.parseColor("#a6000000"));
      }

      this.rootLayout = new FrameLayout(this.appContext);
      LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.rootLayout.setLayoutParams(rootLayoutParams);
      this.rootLayout.setBackgroundColor(Color.parseColor(OfferwallConfig.getInstance().getColorHex("OFFERWALL_THEME_COLOR")));
      this.contentLayout = new LinearLayout(this.appContext);
      LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
      this.contentLayout.setLayoutParams(layoutParams2);
      // Bottom padding equal to the bottom bar's height keeps the last grid rows from ending under
      // the bar, which overlays contentLayout.
      float bottomBarHeight = OfferwallConfig.getInstance().getColor("BOTTOM_BAR_HEIGHT");
      this.contentLayout.setPadding(0, 0, 0, (int) DisplayUtil.dpToPx(this.context, Float.valueOf(bottomBarHeight)));
      this.rootLayout.addView(this.contentLayout);
      this.rootLayout.addView(this.createLoadingRow());
      boolean showTopShadow = OfferwallConfig.getInstance().getBoolean("TOP_BAR_SHADOW");
      // The sticky reward card exists only in portrait without a custom layout resource. Otherwise
      // stickyCard stays null, which is why every later use checks it for null.
      if (!this.isLandscapeMode(this.context, false) && APCustomOfferwallLayout.layoutResId == 0) {
         // Top offset of the sticky card: it must clear the top bar, which standalone mode lacks,
         // and the optional shadow, plus a margin. With density 2, TOP_BAR_HEIGHT 50 dp, the
         // shadow on and heightScale 1.0 the offset is 100 + 10 + 15 = 125 px.
         if (this.standaloneMode) {
            if (showTopShadow) {
               this.stickyCard = RewardCard.create(this.context,
                     (int) DisplayUtil.dpToPx(this.context, Float.valueOf(5.0F))
                     + (int) (16.0D * this.heightScale));
            } else {
               this.stickyCard = RewardCard.create(this.context, (int) (16.0D * this.heightScale));
            }
         } else {
            float topBarHeight = OfferwallConfig.getInstance().getColor("TOP_BAR_HEIGHT");
            if (showTopShadow) {
               int shadowHeight = (int) DisplayUtil.dpToPx(this.context, Float.valueOf(5.0F));
               this.stickyCard = RewardCard.create(this.context,
                     (int) DisplayUtil.dpToPx(this.context, Float.valueOf(topBarHeight)) + shadowHeight
                     + (int) (15.0D * this.heightScale));
            } else {
               this.stickyCard = RewardCard.create(this.context,
                     (int) DisplayUtil.dpToPx(this.context, Float.valueOf(topBarHeight))
                     + (int) (15.0D * this.heightScale));
            }
         }

         this.stickyCard.setPadding((int) (17.0D * this.widthScale), 0, (int) (17.0D * this.widthScale), 0);
         // Hidden until onScroll sees the grid scrolled past its first item.
         this.stickyCard.setVisibility(View.GONE);
         this.rootLayout.addView(this.stickyCard);
      }

      // Added after contentLayout so the bar overlays the padding reserved for it above.
      this.rootLayout.addView(this.buildBottomBar());
      // Standalone mode has no top bar, and so no close or back button either.
      if (!this.standaloneMode) {
         this.contentLayout.addView(this.createHeaderView());
      }

      if (showTopShadow) {
         this.contentLayout.addView(this.createShadowView());
      }

      // Whichever grid is built fills the rest of contentLayout below the top bar and shadow.
      layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      if (this.isLandscapeMode(this.context, false)) {
         this.landscapeGrid = new HeaderGridView(this.appContext);
         this.landscapeGrid.setLayoutParams(layoutParams2);
         this.landscapeGrid.setSelector(new StateListDrawable());
         this.landscapeGrid.setPadding((int) (15.0D * this.widthScale), (int) (15.0D * this.heightScale), (int) (15.0D * this.widthScale), 0);
         // With a custom layout resource the host's column count and spacings apply, with a floor
         // and defaults: landscape uses at least 2 columns (landscapeNumColumns 3 gives 3, 1 gives
         // 2), and a spacing of 0 falls back to the built-in value.
         if (APCustomOfferwallLayout.layoutResId != 0) {
            if (APCustomOfferwallLayout.landscapeNumColumns > 2) {
               this.landscapeGrid.setNumColumns(APCustomOfferwallLayout.landscapeNumColumns);
            } else {
               this.landscapeGrid.setNumColumns(2);
            }

            if (APCustomOfferwallLayout.landscapeHorizontalSpacing != 0) {
               this.landscapeGrid
                     .setHorizontalSpacing(APCustomOfferwallLayout.landscapeHorizontalSpacing);
            } else {
               this.landscapeGrid
                     .setHorizontalSpacing((int) (15.0D * this.widthScale));
            }

            if (APCustomOfferwallLayout.landscapeVerticalSpacing != 0) {
               this.landscapeGrid
                     .setVerticalSpacing(APCustomOfferwallLayout.landscapeVerticalSpacing);
            } else {
               this.landscapeGrid.setVerticalSpacing(0);
            }
         } else {
            this.landscapeGrid.setNumColumns(2);
            this.landscapeGrid.setHorizontalSpacing((int) (15.0D * this.widthScale));
            this.landscapeGrid.setVerticalSpacing(0);
         }

         // The header holds the banner rotator and, in landscape, the two campaigns
         // refreshCampaigns moves out of the grid.
         this.landscapeGrid.setHeaderView(this.createSpecialOfferView());
         this.contentLayout.addView(this.landscapeGrid);
         // The adapter is created here but attached to the grid only when refreshCampaignView
         // handles the first page.
         this.campaignAdapter = new CampaignListAdapter(this.appContext, this.visibleCampaigns, this.textResources, true, this.dialogMode);
         this.landscapeGrid.setOnItemClickListener(this.itemClickListener);
         this.landscapeGrid.setOnScrollListener(this.scrollListener);
      } else {
         this.portraitGrid = new HeaderGridView(this.appContext);
         this.portraitGrid.setVerticalScrollBarEnabled(false);
         this.portraitGrid.setLayoutParams(layoutParams2);
         this.portraitGrid.setSelector(new StateListDrawable());
         // Portrait uses at least 1 column, so a custom count of 0 or below becomes 1; zero
         // spacings stay zero.
         if (APCustomOfferwallLayout.layoutResId != 0) {
            if (APCustomOfferwallLayout.portraitNumColumns > 1) {
               this.portraitGrid.setNumColumns(APCustomOfferwallLayout.portraitNumColumns);
            } else {
               this.portraitGrid.setNumColumns(1);
            }

            if (APCustomOfferwallLayout.portraitHorizontalSpacing != 0) {
               this.portraitGrid
                     .setHorizontalSpacing(APCustomOfferwallLayout.portraitHorizontalSpacing);
            } else {
               this.portraitGrid.setHorizontalSpacing(0);
            }

            if (APCustomOfferwallLayout.portraitVerticalSpacing != 0) {
               this.portraitGrid
                     .setVerticalSpacing(APCustomOfferwallLayout.portraitVerticalSpacing);
            } else {
               this.portraitGrid.setVerticalSpacing(0);
            }
         } else {
            this.portraitGrid.setNumColumns(1);
            this.portraitGrid.setHorizontalSpacing(0);
            this.portraitGrid.setVerticalSpacing(0);
         }

         this.portraitGrid.setHeaderView(this.createSpecialOfferView());
         this.contentLayout.addView(this.portraitGrid);
         this.campaignAdapter = new CampaignListAdapter(this.appContext, this.visibleCampaigns, this.textResources, false, this.dialogMode);
         this.portraitGrid.setSelector(new StateListDrawable());
         this.portraitGrid.setOnItemClickListener(this.itemClickListener);
         this.portraitGrid.setOnScrollListener(this.scrollListener);
         this.portraitGrid.setPadding((int) (17.0D * this.widthScale), (int) (16.0D * this.heightScale), (int) (17.0D * this.widthScale), 0);
      }

      this.addView(this.rootLayout);
   }

   /**
    * Builds the bottom strip, which sits at the bottom of the layout with gravity
    * BOTTOM. The row holds, in order: help icon, help label, divider, lock icon, terms label, and
    * the information label. The information label takes all remaining width (weight 1) and is
    * right-aligned (gravity 21 = RIGHT|CENTER_VERTICAL).
    */
   private LinearLayout buildBottomBar() {
      // Language code of the default locale, used below to shrink two labels.
      String language = Locale.getDefault().getLanguage();
      int textColor = OfferwallConfig.getInstance().getColor("BOTTOM_BAR_TEXT_COLOR");
      int iconColor = OfferwallConfig.getInstance().getColor("BOTTOM_BAR_ICON_COLOR");
      LinearLayout bottomBar = new LinearLayout(this.appContext);
      float bottomBarHeight = OfferwallConfig.getInstance().getColor("BOTTOM_BAR_HEIGHT");
      // The bar's height is BOTTOM_BAR_HEIGHT in dp, the same value buildLayout uses for
      // contentLayout's bottom padding.
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(this.appContext, Float.valueOf(bottomBarHeight)));
      params.gravity = Gravity.BOTTOM;
      bottomBar.setLayoutParams(params);
      bottomBar.setBackgroundColor(OfferwallConfig.getInstance().getColor("BOTTOM_BAR_BG_COLOR"));
      if (this.isLandscapeMode(this.context, false)) {
         bottomBar.setPadding((int) (25.0D * this.widthScale), 0, (int) (27.0D * this.widthScale), 0);
      } else {
         bottomBar.setPadding((int) (26.0D * this.widthScale), 0, (int) (26.0D * this.widthScale), 0);
      }

      bottomBar.setOrientation(LinearLayout.HORIZONTAL);
      bottomBar.setGravity(Gravity.CENTER_VERTICAL);
      // The help icon and its label both open the help dialog.
      ImageView question = new ImageView(this.context);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (21.0D * this.widthScale), (int) (21.0D * this.widthScale));
      layoutParams.rightMargin = (int) (7.0D * this.widthScale);
      question.setLayoutParams(layoutParams);
      question.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            ApOfferWallLayout.this.showHelpDialog();
         }
      });
      ImageLoader.loadAsset(this.context, "igaworks/adpopcorn/res/ic_ques.png", question, false);
      // MULTIPLY tints the asset's light parts toward the configured icon color.
      question.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
      TextView questionText = new TextView(this.appContext);
      layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      layoutParams.rightMargin = (int) (17.0D * this.widthScale);
      questionText.setLayoutParams(layoutParams);
      questionText.setGravity(Gravity.CENTER);
      TextStyler.applyStyle(questionText, this.textResources.help, 19, 0, textColor, null, 0, 1, TextUtils.TruncateAt.END, true, this.heightScale);
      questionText.setIncludeFontPadding(false);
      // For Japanese or English locales the label size set by the styler is replaced by 16 *
      // heightScale px.
      if (language.contains("ja") || language.contains("en")) {
         questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16.0D * this.heightScale));
      }

      questionText.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ApOfferWallLayout.this.showHelpDialog();
         }
      });
      // A 2-unit-wide white divider between the help group and the terms group.
      TextView line = new TextView(this.appContext);
      layoutParams = new LinearLayout.LayoutParams((int) (2.0D * this.widthScale), (int) (17.0D * this.heightScale));
      line.setLayoutParams(layoutParams);
      line.setBackgroundColor(Color.parseColor("#ffffff"));
      ImageView lock = new ImageView(this.appContext);
      layoutParams = new LinearLayout.LayoutParams((int) (21.0D * this.widthScale), (int) (21.0D * this.widthScale));
      layoutParams.leftMargin = (int) (14.0D * this.widthScale);
      layoutParams.rightMargin = (int) (9.0D * this.widthScale);
      lock.setLayoutParams(layoutParams);
      // The lock icon and its label both open the same terms page in an external browser.
      lock.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ApOfferWallLayout.this.openUrl("http://www.offerwall.example/ko/rule_member.html");
         }
      });
      ImageLoader.loadAsset(this.context, "igaworks/adpopcorn/res/ic_lock.png", lock, false);
      lock.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
      TextView lockText = new TextView(this.appContext);
      layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      lockText.setLayoutParams(layoutParams);
      lockText.setGravity(Gravity.CENTER);
      TextStyler.applyStyle(lockText, this.textResources.terms, 19, 0, textColor, null, 0, 1, TextUtils.TruncateAt.END, true, this.heightScale);
      if (language.contains("ja") || language.contains("en")) {
         lockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16.0D * this.heightScale));
      }

      lockText.setIncludeFontPadding(false);
      lockText.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            ApOfferWallLayout.this.openUrl("http://www.offerwall.example/ko/rule_member.html");
         }
      });
      TextView informationText = new TextView(this.appContext);
      layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      informationText.setLayoutParams(layoutParams);
      informationText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      // Shows a notice with a Close button and a button that opens the site through openUrl;
      // unlike most dialogs here it can be cancelled with back.
      informationText.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            try {
               ApOfferWallLayout.this.dismissActiveDialog();
               String title = ApOfferWallLayout.this.textResources.notice;
               String message = ApOfferWallLayout.this.textResources.informationMessage;
               String buttonText1 = ApOfferWallLayout.this.textResources.close;
               String buttonText2 = ApOfferWallLayout.this.textResources.visitSite;
               ApOfferWallLayout.this.activeDialog = new ApDialog.MessageDialog(ApOfferWallLayout.this.context
                     , ApOfferWallLayout.this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     ApOfferWallLayout.this.dismissActiveDialog();
                  }
               }, buttonText2, new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     ApOfferWallLayout.this.dismissActiveDialog();
                     ApOfferWallLayout.this.openUrl("http://www.offerwall.example");
                  }
               }, ApOfferWallLayout.this.isLandscapeMode(ApOfferWallLayout.this.context, false));
               ApOfferWallLayout.this.activeDialog.setCancelable(true);
               ApOfferWallLayout.this.activeDialog.show();
            } catch (Exception e) {
            }

         }
      });
      TextStyler.applyStyle(informationText, this.textResources.information, 19, 0, textColor, null, 0, 1, TextUtils.TruncateAt.END, true, this.heightScale);
      informationText.setIncludeFontPadding(false);
      bottomBar.addView(question);
      bottomBar.addView(questionText);
      bottomBar.addView(line);
      bottomBar.addView(lock);
      bottomBar.addView(lockText);
      bottomBar.addView(informationText);
      return bottomBar;
   }

   /**
    * fullscreen is true only for the translucent fullscreen theme. Banner rotation stops while help
    * is open. Dismissing help advances to the next banner and restarts the 5 s timer.
    */
   private void showHelpDialog() {
      try {
         boolean fullscreen = false;
         if (this.themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            fullscreen = true;
         }

         this.helpDialog = new HelpDialog(this.context, this.themeId, this.isLandscapeMode(this.context, false), this.textResources, this.widthScale, this.heightScale, fullscreen);
         this.helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               ApOfferWallLayout.this.showNextSpecialAd();
            }
         });
         this.helpDialog.show();
         this.cancelFlip();
      } catch (Exception e) {
      }

   }

   /**
    * Returns the loading row: a BottomBar with child id 0 for the container
    * and id 1 for the label. loadingView starts GONE and is toggled by setLoadingVisible while
    * further pages load.
    */
   private BottomBar createLoadingRow() {
      BottomBar bottomBar = new BottomBar(this.appContext, this.widthScale, this.heightScale);
      this.loadingView = (LinearLayout) bottomBar.findViewById(0);
      TextView textView = (TextView) bottomBar.findViewById(1);
      this.loadingView.setVisibility(View.GONE);
      textView.setText(this.textResources.loadingMore);
      return bottomBar;
   }

   /**
    * Top bar whose children are looked up by the ids TopBar assigns: 0 for the close icon and 1
    * for the back button. Both close the wall through finishOfferwall.
    */
   private RelativeLayout createHeaderView() {
      TopBar topBar = new TopBar(this.appContext, this.widthScale, this.heightScale);
      ImageView closeBtn = (ImageView) topBar.findViewById(0);
      LinearLayout backBtn = (LinearLayout) topBar.findViewById(1);
      closeBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            ApOfferWallLayout.this.finishOfferwall();
         }
      });
      backBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            ApOfferWallLayout.this.finishOfferwall();
         }
      });
      // INVISIBLE rather than GONE keeps the buttons' space, so the bar's layout does not shift.
      if (this.hideNavigation) {
         closeBtn.setVisibility(View.INVISIBLE);
         backBtn.setVisibility(View.INVISIBLE);
      }

      return topBar;
   }

   /**
    * A 5 dp shadow strip below the top bar, stretched with FIT_XY; if the asset fails to load the
    * error is only printed and the blank view is still returned.
    */
   private View createShadowView() {
      ImageView shadow = new ImageView(this.context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(this.context, Float.valueOf(5.0F)));
      shadow.setLayoutParams(params);

      try {
         ImageLoader.loadAsset(this.context, "igaworks/adpopcorn/res/shadow.png", shadow, true);
         shadow.setScaleType(ImageView.ScaleType.FIT_XY);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return shadow;
   }

   /**
    * Advances the banner rotation one step and wraps at the end. With three specials and
    * specialIndex 2 it becomes 3, wraps to 0, and the flipper moves to its next page, which
    * refreshCampaigns built in the same order. With one special or none the index still grows but
    * nothing flips and no new timer is posted, so rotation stops.
    */
   private void showNextSpecialAd() {
      try {
         ++this.specialIndex;
         if (this.specialCampaigns != null && this.specialCampaigns.size() > 1) {
            if (this.specialIndex >= this.specialCampaigns.size()) {
               this.specialIndex = 0;
            }

            this.specialCampaign = this.specialCampaigns.get(this.specialIndex);
            if (this.specialCampaign != null) {
               this.specialOfferFlipper.showNext();
               this.scheduleFlip();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Creates the handler and task once; the same Runnable must be reused so removeCallbacks can
    * cancel what was posted.
    */
   private void initFlipTask() {
      if (this.mainHandler == null) {
         this.mainHandler = new Handler(Looper.getMainLooper());
      }

      if (this.flipTask == null) {
         this.flipTask = new Runnable() {
            @Override
            public void run() {
               ApOfferWallLayout.this.showNextSpecialAd();
            }
         };
      }

   }

   /**
    * Reports the current banner's impression once per key while the view is on screen, then
    * replaces any pending flip with one 5 seconds out, so repeated calls never stack timers.
    */
   private void scheduleFlip() {
      try {
         if (this.mainHandler != null) {
            if (this.isShown() && this.shownSpecialKeys != null
                  && !this.shownSpecialKeys
                        .contains(this.specialCampaign.getCampaignKey())) {
               this.adConfig.trackEvent("impression_special_campaign",
                     this.specialCampaign.getCampaignKey());
               this.shownSpecialKeys.add(this.specialCampaign.getCampaignKey());
            }

            this.mainHandler.removeCallbacks(this.flipTask);
            this.mainHandler.postDelayed(this.flipTask, 5000L);
         }
      } catch (Exception e) {
      }

   }

   private void cancelFlip() {
      if (this.mainHandler != null) {
         this.mainHandler.removeCallbacks(this.flipTask);
      }

   }

   /**
    * Builds the grid header. Any previous container is emptied and dropped first, since
    * buildLayout calls this again after a configuration change. If construction throws, a
    * zero-height view is returned so the grid still gets a header.
    */
   private View createSpecialOfferView() {
      View headerView;
      try {
         if (this.specialOfferContainer != null) {
            this.specialOfferContainer.removeAllViews();
            this.specialOfferContainer = null;
         }

         this.specialOfferView = new RewardListView(this.appContext, this.screenWidth, this.widthScale, this.heightScale, this.isLandscapeMode(this.context, false), this.dialogMode, this.textResources, new OnClickListener() {
            public void onClick(View view) {
               try {
                  // The clicked view's tag is its header position: 0 is the banner, whose campaign
                  // is specialCampaign, and n above 0 is landscapeCampaigns entry n - 1, so tag 2
                  // picks landscapeCampaigns.get(1).
                  int position = ((Integer) view.getTag()).intValue();
                  if (CommonUtils.isNetworkAvailable(ApOfferWallLayout.this.context)) {
                     if (position == 0) {
                        ApOfferWallLayout.this.currentCampaign = ApOfferWallLayout.this.specialCampaign;
                     } else {
                        ApOfferWallLayout.this.currentCampaign = (CampaignDetail) ApOfferWallLayout.this.landscapeCampaigns.get(position - 1);
                     }

                     ApOfferWallLayout.this.campaignType = ApOfferWallLayout.this.currentCampaign.getPartiType();
                     ApOfferWallLayout.this.campaignAuth = ApOfferWallLayout.this.currentCampaign.getAuth();
                     ApOfferWallLayout.this.campaignKey = ApOfferWallLayout.this.currentCampaign.getCampaignKey();
                     ApOfferWallLayout.this.showProgressDialog(ApOfferWallLayout.this.textResources.checkingCampaign, false);
                     // Channel 3 marks a header click. The check request goes out as type 0, so
                     // the reply follows the same path as a grid click.
                     ApOfferWallLayout.this.channelCode = 3;
                     JSONObject jsonObj = new JSONObject();
                     jsonObj.put("auth", ApOfferWallLayout.this.campaignAuth);
                     jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
                     ApOfferWallLayout.this.apiClient.request(0, ApOfferWallLayout.this.campaignCheckUrl, jsonObj, ApOfferWallLayout.this);
                     // Each key's banner click event is sent once per layout.
                     if (ApOfferWallLayout.this.clickedSpecialKeys != null && !ApOfferWallLayout.this.clickedSpecialKeys.contains(ApOfferWallLayout.this.campaignKey)) {
                        ApOfferWallLayout.this.adConfig.trackEvent("click_special_campaign", ApOfferWallLayout.this.campaignKey);
                        ApOfferWallLayout.this.clickedSpecialKeys.add(ApOfferWallLayout.this.campaignKey);
                     }
                  } else {
                     // Without network no check is sent and no progress dialog appears.
                     ApOfferWallLayout.this.showNoticeDialog(ApOfferWallLayout.this.textResources.networkError, ApOfferWallLayout.this.textResources.ok, false);
                  }
               } catch (Exception e) {
               }

            }
         });
         // Both orientations find the container as id 0 and the flipper as id 1 inside the header
         // view.
         if (this.isLandscapeMode(this.context, false)) {
            this.specialOfferContainer = (LinearLayout) this.specialOfferView.findViewById(0);
            this.specialOfferFlipper = (ViewFlipper) this.specialOfferView.findViewById(1);
         } else {
            this.specialOfferContainer = (LinearLayout) this.specialOfferView.findViewById(0);
            this.specialOfferFlipper = (ViewFlipper) this.specialOfferView.findViewById(1);
         }

         // A new banner slides in from the right while the old one slides out to the left, each
         // over 1 second, well inside the 5 second interval between flips.
         TranslateAnimation inFromRightAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
         inFromRightAnim.setFillAfter(true);
         inFromRightAnim.setDuration(1000L);
         TranslateAnimation outToLeftAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
         outToLeftAnim.setFillAfter(false);
         outToLeftAnim.setDuration(1000L);
         this.specialOfferFlipper.setInAnimation(inFromRightAnim);
         this.specialOfferFlipper.setOutAnimation(outToLeftAnim);
         headerView = this.specialOfferView;
      } catch (Exception e) {
         e.printStackTrace();
         headerView = new View(this.appContext);
         headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
      }

      return headerView;
   }

   /**
    * Single-button alert titled by the caller. It first closes any loading and message dialog,
    * cannot be cancelled by back or an outside touch, and its button only closes it.
    */
   private void showAlertDialog(String title, String message, final boolean hasBackBtn) {
      this.dismissProgressDialog();
      this.dismissActiveDialog();
      String buttonText = this.textResources.ok;
      boolean cancelable = false;

      try {
         this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, -1, 0.4F, buttonText, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
            }
         }, this.isLandscapeMode(this.context, false), cancelable);
         this.activeDialog.setCancelable(false);
         this.activeDialog.setCanceledOnTouchOutside(false);
         this.activeDialog.show();
      } catch (Exception e) {
      }

   }

   /**
    * Single-button notice with the shared alert title. With finishOnClose true the button also
    * closes the wall, which the loading errors use when nothing can be shown.
    */
   private void showNoticeDialog(String message, String buttonText, final boolean finishOnClose) {
      try {
         this.dismissProgressDialog();
         this.dismissActiveDialog();
         String title = this.textResources.alertTitle;
         this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 1, 0.4F, buttonText, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
               if (finishOnClose) {
                  ApOfferWallLayout.this.finishOfferwall();
               }
            }
         }, this.isLandscapeMode(this.context, false), false);
         this.activeDialog.setCancelable(false);
         this.activeDialog.show();
      } catch (Exception e) {
      }

   }

   /**
    * Adds a centered "Test Mode" label to rootLayout the first time, then shows or hides it from
    * AdConfig.testMode; INVISIBLE keeps it attached for later calls. Gravity 17 is CENTER.
    */
   private void showTestModeLabel() {
      try {
         if (this.testModeLabel == null) {
            this.testModeLabel = new TextView(this.appContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = 17;
            this.testModeLabel.setLayoutParams(params);
            this.testModeLabel.setGravity(17);
            this.testModeLabel.setText("Test Mode");
            this.testModeLabel.setTextColor(OfferwallConfig.getInstance().getColor("OFFERWALL_THEME_COLOR"));
            this.testModeLabel.setTextSize(20.0F);
            this.rootLayout.addView(this.testModeLabel);
         }

         if (AdConfig.testMode) {
            this.testModeLabel.setVisibility(View.VISIBLE);
         } else {
            this.testModeLabel.setVisibility(View.INVISIBLE);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Centered status text, only in customViewMode; elsewhere the call does nothing. The view is
    * created on first use and reused afterwards with new text.
    */
   private void showCenterMessage(String text, boolean visible) {
      try {
         if (this.customViewMode) {
            if (this.centerMessage == null) {
               this.centerMessage = new TextView(this.appContext);
               FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
               params.gravity = 17;
               this.centerMessage.setLayoutParams(params);
               this.centerMessage.setGravity(17);
               this.centerMessage.setText(text);
               this.centerMessage.setTextColor(Color.parseColor("#000000"));
               this.centerMessage.setTextSize(15.0F);
               this.rootLayout.addView(this.centerMessage);
            } else {
               this.centerMessage.setText(text);
            }

            if (visible) {
               this.centerMessage.setVisibility(View.VISIBLE);
            } else {
               this.centerMessage.setVisibility(View.INVISIBLE);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Returns true the first time a key is seen since shownCampaignKeys was last cleared and
    * records it; later calls return false, so keys A, B, A give true, true, false. If the map is
    * null every key counts as new and nothing is recorded.
    */
   private boolean registerShownCampaign(String key) {
      boolean isNew = false;
      if (this.shownCampaignKeys != null && this.shownCampaignKeys.containsKey(key)) {
         isNew = false;
      } else {
         if (this.shownCampaignKeys != null) {
            this.shownCampaignKeys.put(key, key);
         }

         isNew = true;
      }

      return isNew;
   }

   /**
    * True when GET_ACCOUNTS is granted, or when it is not but bit 1 of the exception permission
    * list is set: a list value of 9 gives 9 & 1 = 1 and allows. If the grant check itself throws,
    * the result is false.
    */
   private boolean hasAccountPermission() {
      boolean allow = true;

      try {
         allow = this.isPermissionGranted("android.permission.GET_ACCOUNTS");
      } catch (Exception e) {
         return false;
      }

      if (!allow) {
         try {
            int exceptionPermissionList = AdConfig.getInstance(this.context).getExceptionPermissionList();
            ApLogger.logDebug(this.context, TAG,
                  "exceptionPermissionList : " + exceptionPermissionList, ApLogger.LOG_LEVEL_DEBUG);
            int flag = exceptionPermissionList & 1;
            if (flag >= 1) {
               ApLogger.logDebug(this.context, TAG, "ExceptionPermissionList has GET_ACCOUNT", ApLogger.LOG_LEVEL_DEBUG);
               allow = true;
            }
         } catch (Exception e) {
            return allow;
         }
      }

      return allow;
   }

   /**
    * Same scheme for WRITE_EXTERNAL_STORAGE with mask 8: a list value of 9 gives 9 & 8 = 8 and
    * allows, while a value of 1 gives 0 and leaves it denied.
    */
   private boolean hasStoragePermission() {
      boolean allow = true;

      try {
         allow = this.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
      } catch (Exception e) {
         return false;
      }

      if (!allow) {
         try {
            int exceptionPermissionList = AdConfig.getInstance(this.context).getExceptionPermissionList();
            ApLogger.logDebug(this.context, TAG, "exceptionPermissionList : " + exceptionPermissionList, ApLogger.LOG_LEVEL_DEBUG);
            int flag = exceptionPermissionList & 8;
            if (flag >= 1) {
               ApLogger.logDebug(this.context, TAG, "ExceptionPermissionList has WRITE_EXTERNAL_STORAGE", ApLogger.LOG_LEVEL_DEBUG);
               allow = true;
            }
         } catch (Exception e) {
            return allow;
         }
      }

      return allow;
   }

   /**
    * READ_PHONE_STATE matters only when AdConfig says it is required; otherwise the result is
    * true. Any exception leaves the result false.
    */
   private boolean hasPhoneStatePermission() {
      boolean allow = false;

      try {
         if (!this.adConfig.isPhoneStateRequired()) {
            allow = true;
         } else {
            allow = this.isPermissionGranted("android.permission.READ_PHONE_STATE");
         }
      } catch (Exception e) {
      }

      return allow;
   }

   /**
    * Starts over from page 1 and runs on every resume that passes all gates. Without network the
    * notice closes the activity. No request is sent while deviceStatus.isRequestBlocked() is true.
    */
   private void loadCampaigns() {
      this.campaignLoaded = false;
      this.listExhausted = false;
      this.pageIndex = 1;
      if (!this.listExhausted && this.pageIndex <= this.maxPage) {
         ApLogger.logDebug(this.context, TAG, "initCampaignLoading", ApLogger.LOG_LEVEL_DEBUG);
         if (CommonUtils.isNetworkAvailable(this.context)) {
            this.showProgressDialog(this.textResources.loadingCampaigns, false);
            if (!this.deviceStatus.isRequestBlocked()) {
               // The cached campaign keys go out with page 1; the reply handler then clears them
               // and stores the keys from the reply.
               this.apiClient.requestCampaignList(true, this.context, this.pageIndex, ConversionCache.getInstance().getCampaignKeys(this.context), this);
            }
         } else {
            this.showNoticeDialog(this.textResources.networkError, this.textResources.ok, true);
         }
      } else {
         this.setLoadingVisible(true);
      }

   }

   /**
    * The flag hides when true: true sets GONE, false makes the loading row visible.
    */
   private void setLoadingVisible(boolean hidden) {
      if (hidden) {
         this.loadingView.setVisibility(View.GONE);
      } else {
         this.loadingView.setVisibility(View.VISIBLE);
      }

   }

   private void onEmptyHook() {
   }

   /**
    * Handles a campaign list reply. For page 1 the cached campaign keys are cleared first, since
    * they were already sent with the request and the reply's keys replace them. All view work is
    * posted to the main looper.
    */
   private void handleCampaignListResponse(final ConversionStatus status) {
      if (this.pageIndex == 1) {
         ConversionCache.getInstance().clearCampaignKeys(this.context);
      }

      (new Handler(Looper.getMainLooper())).post(new Runnable() {
         @Override
         public void run() {
            ApOfferWallLayout.this.showCenterMessage("", false);
            // In customViewMode the scales are recomputed from rootLayout's actual width;
            // otherwise DisplayUtil is reset.
            if (ApOfferWallLayout.this.customViewMode) {
               DisplayUtil.initWithWidth((Activity) ApOfferWallLayout.this.context, ApOfferWallLayout.this.rootLayout.getWidth());
            } else {
               DisplayUtil.reset();
            }

            // A blocked or suspended device gets a closing notice plus the same text in the
            // center, and the reply is not parsed.
            if (ApOfferWallLayout.this.deviceStatus != null && (ApOfferWallLayout.this.deviceStatus.isBlocked() || ApOfferWallLayout.this.deviceStatus.isSuspended())) {
               ApOfferWallLayout.this.showNoticeDialog(ApOfferWallLayout.this.textResources.blockedMessage, ApOfferWallLayout.this.textResources.ok, true);
               ApOfferWallLayout.this.showCenterMessage(ApOfferWallLayout.this.textResources.blockedMessage, true);
            } else {
               boolean error;
               // A timed-out reply is handled as a failed reply here. Page 1 gets a closing notice;
               // later pages get only an alert. error stays false, so loadFailed is not set on
               // this path.
               if (status != null && status.isTimedOut()) {
                  if (ApOfferWallLayout.this.pageIndex == 1) {
                     ApOfferWallLayout.this.showNoticeDialog(ApOfferWallLayout.this.textResources.loadFailedMessage, ApOfferWallLayout.this.textResources.ok, true);
                     if (ApOfferWallLayout.this.campaignList == null || ApOfferWallLayout.this.campaignList != null && ApOfferWallLayout.this.campaignList.size() == 0) {
                        ApOfferWallLayout.this.showCenterMessage(ApOfferWallLayout.this.textResources.loadFailedMessage, true);
                     }
                  } else {
                     ApOfferWallLayout.this.showAlertDialog(ApOfferWallLayout.this.textResources.errorTitle, ApOfferWallLayout.this.textResources.serverError, false);
                     if (ApOfferWallLayout.this.campaignList == null || ApOfferWallLayout.this.campaignList != null && ApOfferWallLayout.this.campaignList.size() == 0) {
                        ApOfferWallLayout.this.showCenterMessage(ApOfferWallLayout.this.textResources.loadFailedMessage, true);
                     }
                  }

                  error = false;
               } else if (status != null && status.getMessage() != null && status.getMessage().length() > 0) {
                  try {
                     // updateCampaignList merges the parsed page while pageIndex still names it.
                     // The parser leaves the result code, page count and keys in static fields,
                     // which are read right after.
                     ApOfferWallLayout.this.updateCampaignList(CampaignListParser.parse(ApOfferWallLayout.this.context, status.getMessage()), ApOfferWallLayout.this.pageIndex);
                     int resultCode = CampaignListParser.resultCode;
                     ApOfferWallLayout.this.maxPage = CampaignListParser.totalPage;
                     ApOfferWallLayout.this.doneCampaignKeys = CampaignListParser.campaignKeys;
                     ApLogger.log(ApOfferWallLayout.this.context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, ApLogger.LOG_LEVEL_DEBUG);
                     // With maxPage 3, the page 1 reply leaves paging open and pageIndex becomes
                     // 2; the page 3 reply sets listExhausted and pageIndex becomes 4.
                     if (ApOfferWallLayout.this.pageIndex >= ApOfferWallLayout.this.maxPage) {
                        ApOfferWallLayout.this.listExhausted = true;
                     }

                     ApOfferWallLayout.this.initServerUrls();
                     ApOfferWallLayout.this.showTestModeLabel();
                     // Keys from the reply go into the cache before refreshCampaignView, so
                     // refreshCampaigns already filters those campaigns out.
                     ConversionCache.getInstance().addCampaignKey(ApOfferWallLayout.this.context, ApOfferWallLayout.this.doneCampaignKeys);
                     // A result code of 500 selects the default wording of the no-campaigns dialog
                     // if the list turns out empty.
                     if (resultCode == 500) {
                        ApOfferWallLayout.this.refreshCampaignView(true);
                     } else {
                        ApOfferWallLayout.this.refreshCampaignView(false);
                     }

                     // Incremented only after refreshCampaignView, so that call still sees
                     // pageIndex 1 for the first page and attaches the adapter and the choice
                     // dialog.
                     ++ApOfferWallLayout.this.pageIndex;
                     ApOfferWallLayout.this.dismissProgressDialog();
                     error = false;
                  } catch (Exception e) {
                     e.printStackTrace();
                     error = true;
                  }
               } else {
                  error = true;
               }

               // Marks the reply handled on every path except the blocked one, letting onScroll
               // consider the next page.
               ApOfferWallLayout.this.campaignLoaded = true;
               if (error) {
                  // A failed first page leaves nothing to show, so the notice closes the wall; a
                  // failed later page only hides the loading row, and loadFailed then stops
                  // further paging.
                  if (ApOfferWallLayout.this.pageIndex == 1) {
                     ApOfferWallLayout.this.showNoticeDialog(ApOfferWallLayout.this.textResources.loadFailedMessage, ApOfferWallLayout.this.textResources.ok, true);
                     if (ApOfferWallLayout.this.campaignList == null || ApOfferWallLayout.this.campaignList != null && ApOfferWallLayout.this.campaignList.size() == 0) {
                        ApOfferWallLayout.this.showCenterMessage(ApOfferWallLayout.this.textResources.loadFailedMessage, true);
                     }
                  } else {
                     (new Handler()).post(new Runnable() {
                        public void run() {
                           ApOfferWallLayout.this.setLoadingVisible(true);
                        }
                     });
                  }

                  ApOfferWallLayout.this.loadFailed = true;
                  ApOfferWallLayout.this.dismissProgressDialog();
               }
            }

         }
      });
   }

   /**
    * Handles the check reply; type 0 comes from grid, header and sticky card clicks and type 2
    * from the choice dialog. A successful reply stores its Auth and Status. On the choice path the
    * campaign dialog is skipped: the join is sent at once, or for types 6, 7 and 23 an
    * installation check goes out as type 4. A timeout, empty reply or bad JSON ends in an alert.
    */
   private void handleParticipateResult(final int type, final ConversionStatus status) {
      if (status != null && status.isTimedOut()) {
         this.dismissProgressDialog();
         this.showAlertDialog(this.textResources.errorTitle, this.textResources.serverError, true);
      } else if (status != null && status.getMessage().length() > 0) {
         try {
            ApLogger.logDebug(this.context, TAG, "callbackParticipate result = " + status.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
            JSONObject jsonObj = new JSONObject(status.getMessage());
            int resultCode = jsonObj.getInt("ResultCode");
            boolean resultFlag = jsonObj.getBoolean("Result");
            // Read before branching so the campaign dialog's button knows whether to confirm
            // first.
            this.needsConfirm = this.currentCampaign.isAskFirst();
            if (resultFlag) {
               this.participateAuth = jsonObj.getString("Auth");
               this.participateStatus = jsonObj.getInt("Status");
               this.campaignType = this.currentCampaign.getPartiType();
               if (type == 2) {
                  if (this.campaignType != 6 && this.campaignType != 7 && this.campaignType != 23) {
                     this.adConfig.trackEvent("click_participate_campaign", this.campaignKey);

                     try {
                        JSONObject joinRequest = new JSONObject();
                        joinRequest.put("auth", this.participateAuth);
                        joinRequest.put("network", CommonUtils.getNetworkType(this.context));
                        joinRequest.put("channel_code", this.channelCode);
                        this.apiClient.request(1, this.joinCampaignUrl, joinRequest, this);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else {
                     // The reply returns as type 4, which handleInstallationCheck treats as the
                     // choice path.
                     this.apiClient.checkInstallation(4, this.currentCampaign.getPackageName(), "", this);
                  }
               } else {
                  // On the list path, types 1 and 2 show the campaign dialog only for Status 0, 50
                  // or 125; any other Status shows the 1004 notice. Types 6, 7 and 23 check
                  // installation first (reply type 3), and handleInstallationCheck decides what
                  // follows.
                  switch (this.campaignType) {
                     case 1:
                     case 2:
                        this.dismissProgressDialog();
                        if (this.participateStatus != this.statusNotStarted && this.participateStatus != this.statusStarted && this.participateStatus != this.statusDone) {
                           this.showStatusDialog(1004);
                           break;
                        }
                        this.showCampaignDialog();
                        break;
                     case 6:
                     case 7:
                     case 23:
                        this.apiClient.checkInstallation(3, this.currentCampaign.getPackageName(), "", this);
                        break;
                     default:
                        // Any other type shows the campaign dialog whatever its Status.
                        this.showCampaignDialog();
                        break;
                  }
               }
            } else {
               this.dismissProgressDialog();
               // ResultCode 2000 shows the already-participated text. Except for types 24 and 25,
               // the item name is stored, so refreshCampaigns filters this campaign out on the
               // refresh that follows.
               if (resultCode == 2000) {
                  if (this.campaignType != 25 && this.campaignType != 24) {
                     ConversionCache.getInstance().addCampaignKey(this.context, this.currentCampaign.getCampaignKey());
                  }

                  this.showAlertDialog(this.textResources.notice, this.textResources.alreadyParticipated, true);
                  this.refreshCampaignView(false);
               } else {
                  // Any other failure code shows the generic participation-failed text; the
                  // reply's own message is not used here.
                  this.showAlertDialog(this.textResources.errorTitle, this.textResources.participateFailed, true);
               }
            }
         } catch (JSONException e) {
            // A reply that is not the expected JSON shows an error alert.
            this.dismissProgressDialog();
            this.showAlertDialog(this.textResources.alertTitle, this.textResources.errorTitle, true);
            e.printStackTrace();
         }
      } else {
         // A reply with no text is treated as a network error.
         this.dismissProgressDialog();
         this.showAlertDialog(this.textResources.alertTitle, this.textResources.networkError, true);
      }
   }

   /**
    * Handles the join reply. It records RedirectURL and HideBrowser, then on success takes the new
    * Auth and picks one outcome in this order: a pending completion report, type 10, type 25, the
    * video types 16, 26 and 27 with a detail request, or opening a page for all others. On
    * failure, codes 999 and 1000 show a fixed localized text and other codes show the server's
    * ResultMsg.
    */
   private void handleParticipateCampaignResult(final ConversionStatus status) {
      if (status != null && status.isTimedOut()) {
         this.dismissProgressDialog();
         this.showAlertDialog(this.textResources.errorTitle, this.textResources.serverError, false);
      } else if (status != null && status.getMessage().length() > 0) {
         try {
            ApLogger.logDebug(this.context, TAG, "callbackParticipateCampaign result = " + status.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
            JSONObject jsonObj = new JSONObject(status.getMessage());
            boolean resultFlag = jsonObj.getBoolean("Result");
            String resultMsg = jsonObj.getString("ResultMsg");
            int resultCode = jsonObj.getInt("ResultCode");
            if (jsonObj.has("RedirectURL") && !jsonObj.isNull("RedirectURL")) {
               this.redirectUrl = jsonObj.getString("RedirectURL");
            } else {
               this.redirectUrl = "";
            }

            if (jsonObj.has("HideBrowser") && !jsonObj.isNull("HideBrowser")) {
               this.hideBrowser = jsonObj.getBoolean("HideBrowser");
            } else {
               this.hideBrowser = false;
            }

            if (resultFlag) {
               this.onEmptyHook();
               ApLogger.logDebug(this.context, TAG, "callbackParticipateCampaign success, useHiddenBrowser = " + this.hideBrowser + ", redirectURL = " + this.redirectUrl, ApLogger.LOG_LEVEL_DEBUG);
               this.participateAuth = jsonObj.getString("Auth");
               // handleInstallationCheck sets this flag for an installed app with Status 125. The join
               // is needed only for a fresh Auth; completion is then reported right away. The flag
               // is cleared so the next join takes the normal path.
               if (this.pendingAppExecute) {
                  this.sendCompleteRewardRequest(true, this.currentCampaign.getPackageName());
                  this.pendingAppExecute = false;
               } else if (this.campaignType == 10) {
                  this.dismissProgressDialog();
                  this.launchApp(this.redirectUrl);
               } else if (this.campaignType != 16 && this.campaignType != 26 && this.campaignType != 27) {
                  // Type 25 launches the installed app and, if that worked, reports execution as
                  // type 19. If the app cannot be launched, participateFlag is stored for the key
                  // and a dialog offers to open RedirectURL, in the WebView or an external browser
                  // depending on HideBrowser.
                  if (this.campaignType == 25) {
                     this.dismissProgressDialog();

                     try {
                        boolean launchResult = this.launchApp(this.currentCampaign.getPackageName());
                        if (launchResult) {
                           this.sendCompleteRewardRequest(false, this.currentCampaign.getPackageName());
                        } else {
                           this.dismissActiveDialog();
                           ConversionCache.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, true);
                           String title = this.textResources.alertTitle;
                           String message = this.textResources.appNotInstalled;
                           String buttonText1 = this.textResources.cancel;
                           String buttonText2 = this.textResources.participate;
                           this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                 ApOfferWallLayout.this.dismissActiveDialog();
                              }
                           }, buttonText2, new OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                 try {
                                    if (ApOfferWallLayout.this.hideBrowser) {
                                       ApOfferWallLayout.this.openWebViewBrowser(ApOfferWallLayout.this.redirectUrl);
                                    } else {
                                       Intent intentUrl = new Intent("android.intent.action.VIEW");
                                       intentUrl.setData(Uri.parse(CommonHelper.resolveUrl(ApOfferWallLayout.this.redirectUrl)));
                                       ApOfferWallLayout.this.context.startActivity(intentUrl);
                                    }
                                 } catch (Exception e) {
                                 }

                              }
                           }, this.isLandscapeMode(this.context, false));
                           this.activeDialog.setCancelable(false);
                           this.activeDialog.show();
                        }
                     } catch (Exception e) {
                     }
                  } else {
                     this.dismissProgressDialog();

                     try {
                        // Type 7 stores the package, Auth, signature and key as a pending
                        // conversion before the page opens.
                        if (this.campaignType == 7) {
                           String auth = this.participateAuth;
                           String sign = CommonUtils.makeSignature(this.campaignKey, auth);
                           ConversionCache.getInstance().savePendingConversion(this.context, this.currentCampaign.getPackageName(), this.participateAuth, sign, this.campaignKey);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     // Campaigns with isOpenLanding() open their landing URL instead of the redirect.
                     // With HideBrowser the page loads in the hidden in-app WebView; otherwise an
                     // external VIEW intent is used.
                     if (this.hideBrowser) {
                        if (this.currentCampaign.isOpenLanding()) {
                           this.openWebViewBrowser(this.currentCampaign.getLandingUrl());
                        } else {
                           this.openWebViewBrowser(this.redirectUrl);
                        }
                     } else {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        if (this.currentCampaign.isOpenLanding()) {
                           intent.setData(Uri.parse(CommonHelper.resolveUrl(this.currentCampaign.getLandingUrl())));
                        } else {
                           intent.setData(Uri.parse(CommonHelper.resolveUrl(this.redirectUrl)));
                        }

                        try {
                           // The launched campaign is saved before startActivity; if no activity
                           // can handle the URL, the alert says the link cannot be opened.
                           ConversionCache.getInstance().saveLaunchedCampaign(this.context, this.currentCampaign.getCampaignKey());
                           this.context.startActivity(intent);
                        } catch (Exception e) {
                           this.showAlertDialog(this.textResources.failure, this.textResources.cannotOpenLink, true);
                           e.printStackTrace();
                        }
                     }
                  }
               } else {
                  // Video types fetch detail from the server before ApVideoAdActivity can start;
                  // no new progress dialog is shown for this request.
                  this.requestRewardVideoDetail(false);
               }
            } else {
               this.dismissProgressDialog();
               if (resultCode != 999 && resultCode != 1000) {
                  this.showAlertDialog(this.textResources.failure, resultMsg, true);
               } else {
                  this.showAlertDialog(this.textResources.failure, this.textResources.participateUnavailable, true);
               }
            }
         } catch (JSONException e) {
            this.dismissProgressDialog();
            this.showAlertDialog(this.textResources.errorTitle, this.textResources.serverError, false);
            e.printStackTrace();
         }
      } else {
         this.dismissProgressDialog();
         this.showAlertDialog(this.textResources.notice, this.textResources.networkError, false);
      }

   }

   /**
    * Handles the video detail reply. A usable detail starts the video activity and returns; a
    * timeout shows the retry dialog with the load-failed text, while Result false, a null detail,
    * bad JSON or an empty reply show it with the server-error text.
    */
   private void handleVideoAdDetailResponse(final ConversionStatus status) {
      if (status != null && status.isTimedOut()) {
         this.showRetryDialog(true);
      } else if (status != null && status.getMessage().length() > 0) {
         try {
            ApLogger.logDebug(this.context, TAG, "callbackVideoAdDetailInfoRequest result = " + status.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
            JSONObject jsonObj = new JSONObject(status.getMessage());
            boolean resultFlag = jsonObj.getBoolean("Result");
            if (resultFlag) {
               OfferDetail detail = VideoAdDetailParser.parse(status.getMessage());
               if (detail != null) {
                  // Campaign key, reward name and condition come from currentCampaign, and the
                  // Auth from the join reply; everything else comes from the parsed detail.
                  this.launchVideoAd(this.currentCampaign.getCampaignKey(), this.participateAuth, detail.getAverageRating(), detail.getLandscapeImageUrl(), detail.getClickAction(), detail.getDescription(), detail.getIconImageUrl(), detail.getCampaignName(), detail.getNumberOfDownloads(), detail.getRedirectUrl(), detail.getVideoUrl(), detail.getAdType(), detail.isAutoRedirect(), this.currentCampaign.getRewardName(), detail.getVideoSkipAllowSeconds(), detail.getVideoImpressionUrl(), detail.getMoreClickReportUrl(), this.currentCampaign.getCondition());
                  return;
               }
            }
         } catch (JSONException e) {
         }

         this.showRetryDialog(false);
      } else {
         this.showRetryDialog(false);
      }

   }

   /**
    * Handles the installation check; type 3 is the list path and type 4 the choice path. Installed
    * type 6: Status 0 shows notice 1002, and 50 or 125 joins on type 4 or shows the campaign
    * dialog on type 3. Installed types 7 and 23: Status 0 gives 1002, 50 reports install
    * completion for 7 or offers to open the app for 23, and 125 sets pendingAppExecute and joins.
    * Not installed: type 4 always joins; type 3 shows the campaign dialog, or notice 1003 for 7
    * and 23 with Status 50 or 125.
    */
   private void handleInstallationCheck(int type, ConversionStatus status) {
      try {
         if (status != null && status.isInstalled()) {
            if (this.campaignType == 6) {
               this.dismissProgressDialog();
               if (this.participateStatus == this.statusNotStarted) {
                  this.showStatusDialog(1002);
               } else if (this.participateStatus == this.statusStarted || this.participateStatus == this.statusDone) {
                  if (type == 4) {
                     this.adConfig.trackEvent("click_participate_campaign", this.campaignKey);

                     try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("auth", this.participateAuth);
                        jsonObj.put("network", CommonUtils.getNetworkType(this.context));
                        jsonObj.put("channel_code", this.channelCode);
                        this.apiClient.request(1, this.joinCampaignUrl, jsonObj, this);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else {
                     this.showCampaignDialog();
                  }
               }
            } else if (this.campaignType == 7 || this.campaignType == 23) {
               if (this.participateStatus == this.statusNotStarted) {
                  this.dismissProgressDialog();
                  this.showStatusDialog(1002);
               } else if (this.participateStatus == this.statusStarted) {
                  if (this.campaignType == 23) {
                     this.dismissProgressDialog();
                     this.showStatusDialog(1013);
                  } else {
                     // The progress dialog stays up until handleRewardAppInstall handles this
                     // report.
                     this.sendCompleteRewardRequest(true, this.currentCampaign.getPackageName());
                  }
               } else if (this.participateStatus == this.statusDone) {
                  // Set before the join is sent, so the join reply goes straight to the completion
                  // report instead of opening a page.
                  this.pendingAppExecute = true;
                  this.adConfig.trackEvent("click_participate_campaign", this.campaignKey);

                  try {
                     JSONObject jsonObj = new JSONObject();
                     jsonObj.put("auth", this.participateAuth);
                     jsonObj.put("network", CommonUtils.getNetworkType(this.context));
                     jsonObj.put("channel_code", this.channelCode);
                     this.apiClient.request(1, this.joinCampaignUrl, jsonObj, this);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            }
         } else if (type == 4) {
            this.adConfig.trackEvent("click_participate_campaign", this.campaignKey);

            try {
               JSONObject jsonObj = new JSONObject();
               jsonObj.put("auth", this.participateAuth);
               jsonObj.put("network", CommonUtils.getNetworkType(this.context));
               jsonObj.put("channel_code", this.channelCode);
               this.apiClient.request(1, this.joinCampaignUrl, jsonObj, this);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            this.dismissProgressDialog();
            if (this.campaignType == 6) {
               if (this.participateStatus == this.statusNotStarted || this.participateStatus == this.statusStarted || this.participateStatus == this.statusDone) {
                  this.showCampaignDialog();
               }
            } else if (this.campaignType == 7 || this.campaignType == 23) {
               if (this.participateStatus == this.statusNotStarted) {
                  this.showCampaignDialog();
               } else if (this.participateStatus == this.statusStarted || this.participateStatus == this.statusDone) {
                  // showStatusDialog turns 1003 into the campaign dialog again rather than a text
                  // notice.
                  this.showStatusDialog(1003);
               }
            }
         }
      } catch (Exception e) {
         // Any exception here only removes the progress dialog.
         this.dismissProgressDialog();
      }

   }

   /**
    * Handles the execution report (type 19), which only type 25 sends. Success shows notice 1004,
    * whose OK reloads the list; code 2000 shows 1005; code 2050 clears participateFlag for the key
    * and refreshes without a dialog; other failures show the server's ResultMsg.
    */
   private void handleRewardAppExecute(final ConversionStatus status) {
      this.dismissProgressDialog();
      if (status != null && status.isTimedOut()) {
         this.showAlertDialog(this.textResources.errorTitle, this.textResources.serverError, false);
      } else if (status != null && status.getMessage().length() > 0) {
         try {
            ApLogger.logDebug(this.context, TAG, "callbackRewardAppExecute result = " + status.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
            JSONObject jsonobj = new JSONObject(status.getMessage());
            boolean success = jsonobj.getBoolean("Result");
            int resultCode = jsonobj.getInt("ResultCode");
            String resultMessage = jsonobj.getString("ResultMsg");
            if (success) {
               this.showStatusDialog(1004);
               this.refreshCampaignView(false);
            } else if (resultCode == 2000) {
               this.showStatusDialog(1005);
               this.refreshCampaignView(false);
            } else if (resultCode == 2050) {
               ConversionCache.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
               this.refreshCampaignView(false);
            } else {
               this.showAlertDialog(this.textResources.failure, resultMessage, true);
            }
         } catch (JSONException e) {
            this.showAlertDialog(this.textResources.alertTitle, this.textResources.errorTitle, true);
            e.printStackTrace();
         }
      } else {
         this.showAlertDialog(this.textResources.alertTitle, this.textResources.networkError, false);
      }

   }

   /**
    * Handles the install completion report (type 5). For type 23 it works silently: no dialog on
    * any outcome, success and code 2000 add the key to the cache without refreshing, and 2050
    * clears participateFlag. Other types show notice 1004 or 1005, add the key and refresh the
    * grid, or for 2050 clear the flag and refresh.
    */
   private void handleRewardAppInstall(final ConversionStatus status) {
      this.dismissProgressDialog();
      if (status != null && status.isTimedOut()) {
         if (this.campaignType != 23) {
            this.showAlertDialog(this.textResources.errorTitle, this.textResources.serverError, false);
         }
      } else if (status != null && status.getMessage().length() > 0) {
         try {
            ApLogger.logDebug(this.context, TAG, "callbackRewardAppInstall result = " + status.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
            JSONObject jsonobj = new JSONObject(status.getMessage());
            boolean success = jsonobj.getBoolean("Result");
            int resultCode = jsonobj.getInt("ResultCode");
            String resultMessage = jsonobj.getString("ResultMsg");
            if (success) {
               if (this.campaignType == 23) {
                  ConversionCache.getInstance().addCampaignKey(this.context, this.currentCampaign.getCampaignKey());
               } else {
                  this.showStatusDialog(1004);
                  // Storing the key makes refreshCampaigns drop this campaign from the grid on the
                  // refresh that follows.
                  ConversionCache.getInstance().addCampaignKey(this.context, this.currentCampaign.getCampaignKey());
                  this.refreshCampaignView(false);
               }
            } else if (this.campaignType == 23) {
               if (resultCode == 2000) {
                  ConversionCache.getInstance().addCampaignKey(this.context, this.currentCampaign.getCampaignKey());
               } else if (resultCode == 2050) {
                  ConversionCache.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
               }
            } else if (resultCode == 2000) {
               this.showStatusDialog(1005);
               ConversionCache.getInstance().addCampaignKey(this.context, this.currentCampaign.getCampaignKey());
               this.refreshCampaignView(false);
            } else if (resultCode == 2050) {
               ConversionCache.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
               this.refreshCampaignView(false);
            } else {
               this.showAlertDialog(this.textResources.failure, resultMessage, true);
            }
         } catch (JSONException e) {
            if (this.campaignType != 23) {
               this.showAlertDialog(this.textResources.alertTitle, this.textResources.errorTitle, true);
            }

            e.printStackTrace();
         }
      } else if (this.campaignType != 23) {
         this.showAlertDialog(this.textResources.alertTitle, this.textResources.networkError, false);
      }

   }

   /**
    * Rebuilds the display after a list or participation change. An empty campaignList shows the
    * no-campaigns dialog and center text and stops before touching the grids. Otherwise it
    * rebuilds the derived lists, handles the choice campaign or starts rotation, sets the header's
    * visibility and refreshes the grid. The adapter is attached only when pageIndex is 1; after
    * one page has loaded pageIndex is 2, so later calls from the participation handlers only
    * notify.
    */
   private void refreshCampaignView(boolean isDefault) {
      try {
         this.dismissProgressDialog();
         if (this.campaignList == null || this.campaignList != null && this.campaignList.size() == 0) {
            this.showCampaignInfoDialog(isDefault);
            this.showCenterMessage(this.textResources.noCampaigns, true);
            return;
         }

         this.showCenterMessage("", false);
         // When deviceStatus asks for it, SignatureChecker runs before the lists are rebuilt.
         if (this.deviceStatus != null && this.deviceStatus.isSignRequired()) {
            ApLogger.logDebug(this.context, TAG, "sign1 : true", ApLogger.LOG_LEVEL_DEBUG);
            SignatureChecker.check(this.context);
         }

         this.refreshCampaigns();
         // The choice dialog is shown only for the first page, in portrait and once per load; in
         // landscape banner rotation starts instead.
         if (this.choiceCampaign != null) {
            if (this.pageIndex == 1 && !this.choiceShown && !this.isLandscapeMode(this.context, false)) {
               this.showChoiceAd();
            } else if (this.isLandscapeMode(this.context, false)) {
               this.scheduleFlip();
            }
         } else {
            // With no choice campaign there is nothing to wait for, so rotation starts at once.
            this.choiceShown = true;
            this.scheduleFlip();
         }

         if (this.specialCampaign != null) {
            // A custom layout can hide the banner through specialOfferVisibility even when
            // specials exist.
            if (APCustomOfferwallLayout.layoutResId != 0) {
               if (APCustomOfferwallLayout.specialOfferVisibility) {
                  this.specialOfferContainer.setVisibility(View.VISIBLE);
               } else {
                  this.specialOfferContainer.setVisibility(View.GONE);
               }
            } else {
               this.specialOfferContainer.setVisibility(View.VISIBLE);
            }
         } else {
            this.specialOfferContainer.setVisibility(View.GONE);
         }

         if (this.isLandscapeMode(this.context, false)) {
            if (this.pageIndex == 1) {
               this.landscapeGrid.setAdapter(this.campaignAdapter);
            }

            if (this.campaignAdapter != null) {
               this.campaignAdapter.notifyDataSetChanged();
            }
         } else {
            if (this.pageIndex == 1) {
               this.portraitGrid.setAdapter(this.campaignAdapter);
            }

            if (this.campaignAdapter != null) {
               this.campaignAdapter.notifyDataSetChanged();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.dismissProgressDialog();
      }

   }

   /**
    * Recomputes specialCampaigns, choiceCampaign, specialCampaign, visibleCampaigns and the banner
    * pages from campaignList, skipping keys already in the cache. The choice campaign goes to the
    * front, the first special goes to the front when no choice exists and later ones are appended,
    * and coming-soon items go last. Example: [N1, S1, C, S2, X coming soon, N2] gives visible [C,
    * S1, N1, S2, N2, X] and specials [C, S1, S2].
    */
   private void refreshCampaigns() {
      try {
         if (this.specialCampaign != null) {
            this.specialCampaign = null;
         }

         if (this.choiceCampaign != null) {
            this.choiceCampaign = null;
         }

         if (this.specialCampaigns != null) {
            this.specialCampaigns.clear();
         }

         if (this.visibleCampaigns.size() != 0) {
            this.visibleCampaigns.clear();
         }

         if (this.comingSoonCampaigns.size() != 0) {
            this.comingSoonCampaigns.clear();
         }

         if (this.shownCampaignKeys != null) {
            this.shownCampaignKeys.clear();
         }

         CampaignDetail info;
         for (int index = 0; index < this.campaignList.size(); ++index) {
            info = (CampaignDetail) this.campaignList.get(index);
            if (!ConversionCache.getInstance().hasCampaignKey(this.context, info.getCampaignKey())) {
               if (info.isComingSoon()) {
                  if (this.registerShownCampaign(info.getCampaignKey())) {
                     this.comingSoonCampaigns.add(info);
                  }
               } else if (info.isChoice()) {
                  if (this.registerShownCampaign(info.getCampaignKey())) {
                     this.specialCampaigns.add(0, info);
                     this.choiceCampaign = info;
                     this.specialCampaign = info;
                     this.visibleCampaigns.add(0, info);
                  }
               } else if (info.isSpecial()) {
                  // A special enters specialCampaigns before the duplicate check, so a repeated
                  // key gets another banner page but not another grid item.
                  this.specialCampaigns.add(info);
                  if (this.specialCampaigns == null || this.specialCampaigns.size() > 1) {
                     if (this.registerShownCampaign(info.getCampaignKey())) {
                        this.visibleCampaigns.add(info);
                     }
                  } else if (this.registerShownCampaign(info.getCampaignKey())) {
                     if (this.choiceCampaign == null) {
                        this.specialCampaign = info;
                        this.visibleCampaigns.add(0, info);
                     } else {
                        this.visibleCampaigns.add(info);
                     }
                  }
               } else if (this.registerShownCampaign(info.getCampaignKey())) {
                  this.visibleCampaigns.add(info);
               }
            }
         }

         if (this.comingSoonCampaigns != null && this.comingSoonCampaigns.size() > 0) {
            this.visibleCampaigns.addAll(this.comingSoonCampaigns);
         }

         // In landscape with a banner, the first two grid items move into the header's side slots.
         // Example: visible [C, S1, N1, N2] becomes [N1, N2] in the grid and [C, S1] in
         // landscapeCampaigns.
         if (this.isLandscapeMode(this.context, false)) {
            if (this.landscapeCampaigns != null) {
               this.landscapeCampaigns.clear();
            }

            if (this.specialCampaign != null) {
               if (this.visibleCampaigns != null && this.visibleCampaigns.size() > 0) {
                  this.landscapeCampaigns.add(this.visibleCampaigns.get(0));
                  this.visibleCampaigns.remove(0);
               }

               if (this.visibleCampaigns != null && this.visibleCampaigns.size() > 0) {
                  this.landscapeCampaigns.add(this.visibleCampaigns.get(0));
                  this.visibleCampaigns.remove(0);
               }

               this.specialOfferView.setRewards(this.landscapeCampaigns);
            }
         }

         // The flipper is rebuilt with one image page per special in order, and the index goes
         // back to 0 to match.
         if (this.specialCampaigns != null) {
            this.specialIndex = 0;
            if (this.specialOfferFlipper != null) {
               this.specialOfferFlipper.removeAllViews();
            }

            for (int index = 0; index < this.specialCampaigns.size(); ++index) {
               // For an unshown choice campaign in portrait the first page stays blank;
               // showChoiceAd fills it after the dialog is dismissed or skipped.
               if (index == 0 && this.choiceCampaign != null && !this.isLandscapeMode(this.context, false) && !this.choiceShown) {
                  this.specialOfferImage = new ImageView(this.context);
                  LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                  this.specialOfferImage.setScaleType(ImageView.ScaleType.FIT_XY);
                  this.specialOfferImage.setLayoutParams(params);
                  this.specialOfferFlipper.addView(this.specialOfferImage);
               } else {
                  ImageView slideImg = new ImageView(this.context);
                  LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                  slideImg.setScaleType(ImageView.ScaleType.FIT_XY);
                  slideImg.setLayoutParams(params);
                  this.specialOfferFlipper.addView(slideImg);
                  ImageDownloader2.download(this.context, this.specialCampaigns.get(index).getBannerImageUrl(), slideImg, 0, 0, null);
               }
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Merges a parsed page into campaignList. Page 1 replaces the list and later pages append to
    * it. A null or empty result clears the list on page 1 and leaves it unchanged on later pages.
    */
   private void updateCampaignList(List list, int pageIndex) {
      try {
         if (list == null) {
            if (this.campaignList != null && pageIndex == 1) {
               this.campaignList.clear();
            }
         } else if (list != null && list.size() > 0) {
            if (pageIndex == 1) {
               if (this.campaignList != null) {
                  this.campaignList.clear();
               }

               this.campaignList = list;
            } else {
               this.campaignList.addAll(list);
            }
         } else if (pageIndex == 1 && this.campaignList != null) {
            this.campaignList.clear();
         }
      } catch (Exception e) {
      }

   }

   /**
    * Shows the choice campaign dialog at most once per key per calendar day by comparing the day
    * of year stored for the key with today: day 120 stored and today 120 skips it, day 119 shows
    * it. Either right away or when the dialog is dismissed, rotation starts, the blank first
    * banner page gets its image and the sticky card is refreshed; then today is stored and the
    * sticky card is bound.
    */
   private void showChoiceAd() {
      try {
         if (this.choiceDialog != null) {
            this.choiceDialog.dismiss();
         }

         String choiceKey = this.choiceCampaign.getCampaignKey();
         int todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
         if (ConversionCache.getInstance().getInt(this.context, "adpopcorn_choice_impression_sp", choiceKey, -1) != todayIndex) {
            this.choiceDialog = new ChoiceCampaignDialog(this.context, this.themeId, this.screenWidth, this.choiceCampaign, this.standaloneMode, new OnClickListener() {
               public void onClick(View view) {
                  try {
                     if (ApOfferWallLayout.this.choiceDialog != null) {
                        ApOfferWallLayout.this.choiceDialog.dismiss();
                     }

                     ApOfferWallLayout.this.currentCampaign = ApOfferWallLayout.this.choiceCampaign;
                     ApOfferWallLayout.this.campaignType = ApOfferWallLayout.this.currentCampaign.getPartiType();
                     ApOfferWallLayout.this.campaignAuth = ApOfferWallLayout.this.currentCampaign.getAuth();
                     ApOfferWallLayout.this.campaignKey = ApOfferWallLayout.this.currentCampaign.getCampaignKey();
                     ApOfferWallLayout.this.showProgressDialog(ApOfferWallLayout.this.textResources.checkingCampaign, false);
                     ApOfferWallLayout.this.adConfig.trackEvent("click_adpopcorn_choice_campaign", ApOfferWallLayout.this.campaignKey);
                     // Channel 2 with request type 2 sends the reply down the choice path, which
                     // joins without the campaign dialog.
                     ApOfferWallLayout.this.channelCode = 2;
                     JSONObject jsonObj = new JSONObject();
                     jsonObj.put("auth", ApOfferWallLayout.this.campaignAuth);
                     jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
                     ApOfferWallLayout.this.apiClient.request(2, ApOfferWallLayout.this.campaignCheckUrl, jsonObj, ApOfferWallLayout.this);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
            this.choiceDialog.show();
            // The impression is recorded after show returns, so a dialog that fails to show is not
            // counted.
            this.adConfig.trackEvent("impression_adpopcorn_choice_campaign", choiceKey);
            this.choiceDialog.setCancelable(true);
            this.choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               public void onDismiss(DialogInterface dialog) {
                  try {
                     if (ApOfferWallLayout.this.specialCampaigns != null && ApOfferWallLayout.this.specialCampaigns.size() > 0) {
                        ApOfferWallLayout.this.scheduleFlip();
                        if (ApOfferWallLayout.this.specialOfferImage != null) {
                           ImageDownloader2.download(ApOfferWallLayout.this.context
                                 , ApOfferWallLayout.this.specialCampaigns.get(0).getBannerImageUrl()
                                 , ApOfferWallLayout.this.specialOfferImage
                                 , 0
                                 , 0
                                 , null);
                        }

                        if (ApOfferWallLayout.this.stickyCard != null) {
                           ApOfferWallLayout.this.stickyCard.refresh(ApOfferWallLayout.this.stickyCard, ApOfferWallLayout.this.choiceCampaign);
                        }
                     }

                     if (ApOfferWallLayout.this.campaignAdapter != null) {
                        ApOfferWallLayout.this.campaignAdapter.notifyDataSetInvalidated();
                     }
                  } catch (Exception e) {
                  }

               }
            });
         } else {
            ApLogger.logDebug(this.context, TAG, "Today OfferwallChoiceAd already showed", ApLogger.LOG_LEVEL_DEBUG);

            try {
               if (this.specialCampaigns != null && this.specialCampaigns.size() > 0) {
                  this.scheduleFlip();
                  if (this.specialOfferImage != null) {
                     ImageDownloader2.download(this.context, this.specialCampaigns.get(0).getBannerImageUrl(), this.specialOfferImage, 0, 0, null);
                  }

                  if (this.stickyCard != null) {
                     this.stickyCard.refresh(this.stickyCard, this.choiceCampaign);
                  }
               }

               if (this.campaignAdapter != null) {
                  this.campaignAdapter.notifyDataSetInvalidated();
               }
            } catch (Exception e) {
            }
         }

         this.choiceShown = true;
         ConversionCache.getInstance().putInt(this.context, "adpopcorn_choice_impression_sp", choiceKey, todayIndex);
         // The sticky card's click uses request type 0 with channel 2, so it goes through the
         // campaign dialog like a grid click but is still reported as coming from the choice
         // campaign.
         if (this.stickyCard != null && !this.isLandscapeMode(this.context, false)) {
            this.stickyCard.bind(this.stickyCard, this.context, this.choiceCampaign, false);
            this.stickyCard.setOnClickListener(new OnClickListener() {
               public void onClick(View view) {
                  try {
                     ApOfferWallLayout.this.currentCampaign = ApOfferWallLayout.this.choiceCampaign;
                     ApOfferWallLayout.this.campaignType = ApOfferWallLayout.this.currentCampaign.getPartiType();
                     ApOfferWallLayout.this.campaignAuth = ApOfferWallLayout.this.currentCampaign.getAuth();
                     ApOfferWallLayout.this.campaignKey = ApOfferWallLayout.this.currentCampaign.getCampaignKey();
                     ApOfferWallLayout.this.showProgressDialog(ApOfferWallLayout.this.textResources.checkingCampaign, false);
                     ApOfferWallLayout.this.adConfig.trackEvent("click_campaign", ApOfferWallLayout.this.campaignKey);
                     ApOfferWallLayout.this.channelCode = 2;
                     JSONObject jsonObj = new JSONObject();
                     jsonObj.put("auth", ApOfferWallLayout.this.campaignAuth);
                     jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
                     ApOfferWallLayout.this.apiClient.request(0, ApOfferWallLayout.this.campaignCheckUrl, jsonObj, ApOfferWallLayout.this);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
         }
      } catch (Exception e) {
      }

   }

   /**
    * Two-button dialog after a failed video detail request: OK closes it and Retry sends the
    * request again with a progress dialog. isVideoDetail only picks the message text.
    */
   private void showRetryDialog(final boolean isVideoDetail) {
      try {
         this.dismissProgressDialog();
         this.dismissActiveDialog();
         String title = this.textResources.alertTitle;
         String buttonText1 = this.textResources.ok;
         String buttonText2 = this.textResources.retry;
         String message = "";
         if (isVideoDetail) {
            message = this.textResources.loadFailedMessage;
         } else {
            message = this.textResources.serverError;
         }

         this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
            }
         }, buttonText2, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.requestRewardVideoDetail(true);
               ApOfferWallLayout.this.dismissActiveDialog();
            }
         }, this.isLandscapeMode(this.context, false));
         this.activeDialog.setCancelable(false);
         this.activeDialog.setCanceledOnTouchOutside(false);
         this.activeDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Asks for video detail with the current participateAuth; the reply arrives as type 11. The
    * client is created if missing, and an exception only dismisses the progress dialog.
    */
   private void requestRewardVideoDetail(boolean showProgress) {
      try {
         if (showProgress) {
            this.showProgressDialog(this.textResources.checkingCampaign, false);
         }

         if (this.apiClient == null) {
            this.apiClient = new NetRequest(this.context);
         }

         JSONObject jsonObj = new JSONObject();
         jsonObj.put("auth", this.participateAuth);
         jsonObj.put("network", CommonUtils.getNetworkType(this.context));
         this.apiClient.request(11, this.videoDetailUrl, jsonObj, this);
      } catch (Exception e) {
         this.dismissProgressDialog();
      }

   }

   /**
    * getLaunchIntentForPackage returns null when the package is not installed or has no launch
    * activity. The resulting exception is caught and reported as false.
    */
   private boolean launchApp(String packageName) {
      boolean resultFlag = false;

      try {
         Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
         // NEW_TASK lets the launch start from any context, including a non-activity one.
         launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.context.startActivity(launchIntent);
         resultFlag = true;
      } catch (Exception e) {
         e.printStackTrace();
         resultFlag = false;
      }

      return resultFlag;
   }

   /**
    * Starts ApVideoAdActivity with every detail as an extra; fromVideoAPI is always false from
    * here and PartiTypeCode carries the current campaignType.
    */
   private void launchVideoAd(String cKey, String ptid, double averageRating, String landscapeImageURL, String clickAction, String campaignDescription, String iconImageURL, String campaignName, String numberOfDownloads, String redirectURL, String videoURL, int ADType, boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpressionURL, String moreClickReportURL, String campaignCondition) {
      try {
         Intent intent = (new Intent(this.context, ApVideoAdActivity.class)).putExtra("cKey", cKey).putExtra("ptid", ptid).putExtra("averageRating", averageRating).putExtra("landscapeImageURL", landscapeImageURL).putExtra("clickAction", clickAction).putExtra("campaignDescription", campaignDescription).putExtra("iconImageURL", iconImageURL).putExtra("campaignName", campaignName).putExtra("numberOfDownloads", numberOfDownloads).putExtra("redirectURL", redirectURL).putExtra("videoURL", videoURL).putExtra("ADType", ADType).putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false).putExtra("rewardName", rewardName).putExtra("skipAllowSeconds", skipAllowSeconds).putExtra("videoImpressionURL", videoImpressionURL).putExtra("moreClickReportURL", moreClickReportURL).putExtra("PartiTypeCode", this.campaignType).putExtra("campaignCondition", campaignCondition);
         this.context.startActivity(intent);
      } catch (Exception e) {
      }

   }

   /**
    * No-campaigns dialog; isDefault picks the default wording. OK closes the wall, and the FAQ
    * button opens the stored no_ad_landingurl, falling back to the built-in page when it is
    * missing or empty.
    */
   private void showCampaignInfoDialog(final boolean isDefault) {
      try {
         this.dismissProgressDialog();
         this.dismissActiveDialog();
         String title = this.textResources.alertTitle;
         String defaultMessage = this.textResources.noCampaigns + "\n" + this.textResources.noCampaignsHelp;
         String buttonText1 = this.textResources.ok;
         String buttonText2 = this.textResources.faq;
         String message = defaultMessage;
         if (isDefault) {
            message = this.textResources.noCampaignsDefault + "\n" + this.textResources.noCampaignsHelp;
         }

         this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
               ApOfferWallLayout.this.finishOfferwall();
            }
         }, buttonText2, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
               String faqUrl = ConversionCache.getInstance().getString(ApOfferWallLayout.this.context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://static.offerwall.example/faq.html?v=1");
               if (faqUrl == null || faqUrl.length() <= 0) {
                  faqUrl = "https://static.offerwall.example/faq.html?v=1";
               }
               ApOfferWallLayout.this.openUrl(faqUrl);
            }
         }, this.isLandscapeMode(this.context, false));
         this.activeDialog.setCancelable(false);
         this.activeDialog.show();
      } catch (Exception e) {
      }

   }

   /**
    * Opens the resolved URL in whatever activity handles VIEW; any failure, such as no handler, is
    * swallowed.
    */
   private void openUrl(String url) {
      try {
         Intent intentUrl = new Intent("android.intent.action.VIEW");
         intentUrl.setData(Uri.parse(CommonHelper.resolveUrl(url)));
         this.context.startActivity(intentUrl);
      } catch (Exception e) {
      }

   }

   private void openWebViewBrowser(String url) {
      try {
         if (this.browserView == null) {
            this.browserView = new WebView(this.appContext);
            this.browserView.getSettings().setJavaScriptEnabled(true);
            this.browserView.setWebChromeClient(new WebChromeClient());
            this.addView(this.browserView);
            this.browserView.setVisibility(View.INVISIBLE);
            this.browserView.setWebViewClient(new WebViewClient() {
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  try {
                     ApLogger.logDebug(ApOfferWallLayout.this.context, TAG, "shouldOverrideUrlLoading = " + url, ApLogger.LOG_LEVEL_DEBUG);
                     if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
                        url = url.replace("http://play.google.com/store/apps/", "market://");
                     } else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
                        url = url.replace("https://play.google.com/store/apps/", "market://");
                     }

                     if (url != null && url.contains("market://")) {
                        ApOfferWallLayout.this.openUrl(url);
                        return false;
                     }

                     view.loadUrl(CommonHelper.resolveUrl(url));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  return true;
               }
            });
         }

         ApLogger.logDebug(this.context, TAG, "openWebViewBrowser = " + url, ApLogger.LOG_LEVEL_DEBUG);
         this.browserView.loadUrl(CommonHelper.resolveUrl(url));
      } catch (Exception e) {
      }

   }

   /**
    * Reports completion: type 5 to the install URL when isInstall, type 19 to the execute URL
    * otherwise. The body carries participateAuth, the network type, a signature of campaignKey and
    * participateAuth, and the installer package. If the installer cannot be found it stays null,
    * and JSONObject.put with a null value leaves the key out.
    */
   private void sendCompleteRewardRequest(boolean isInstall, String packageName) {
      String auth = this.participateAuth;
      String key = this.campaignKey;
      String installer = null;

      try {
         installer = this.context.getPackageManager().getInstallerPackageName(packageName);
      } catch (Exception e) {
      }

      try {
         ApLogger.logDebug(this.context, TAG, "sendCompleteRewardRequest installer = " + installer, ApLogger.LOG_LEVEL_DEBUG);
         JSONObject jsonObj = new JSONObject();
         jsonObj.put("auth", this.participateAuth);
         jsonObj.put("network", CommonUtils.getNetworkType(this.context));
         jsonObj.put("sign", CommonUtils.makeSignature(key, auth));
         jsonObj.put("installer", installer);
         if (isInstall) {
            this.apiClient.request(5, this.completeInstallUrl, jsonObj, this);
         } else {
            this.apiClient.request(19, this.completeExecuteUrl, jsonObj, this);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shows currentCampaign's detail dialog; unlike the other dialogs its orientation comes from
    * the activity's real configuration. Its participate button is dialogButtonListener, and
    * dismissal clears the field so destroy and configuration changes skip it.
    */
   private void showCampaignDialog() {
      this.dismissProgressDialog();

      try {
         if (this.isLandscapeMode(this.context, true)) {
            this.campaignDialog = new CampaignDialog(this.context, this.themeId, this.currentCampaign, this.textResources, this.dialogButtonListener, true);
            this.campaignDialog.show();
            this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  if (ApOfferWallLayout.this.campaignDialog != null) {
                     ApOfferWallLayout.this.campaignDialog = null;
                  }

               }
            });
         } else {
            this.campaignDialog = new CampaignDialog(this.context, this.themeId, this.currentCampaign, this.textResources, this.dialogButtonListener, false);
            this.campaignDialog.show();
            this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  if (ApOfferWallLayout.this.campaignDialog != null) {
                     ApOfferWallLayout.this.campaignDialog = null;
                  }

               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Replaces any loading dialog with a new one, skipping creation while the activity is
    * finishing.
    */
   public void showProgressDialog(String createStr, boolean cancelable) {
      try {
         this.dismissProgressDialog();
         Activity activity = (Activity) this.context;
         if (!activity.isFinishing()) {
            this.progressDialog = new ApDialog.LoadingDialog(this.context, this.themeId);
            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only a dialog still showing is dismissed and forgotten; one already closed keeps its
    * reference until replaced.
    */
   private void dismissActiveDialog() {
      if (this.activeDialog != null && this.activeDialog.isShowing()) {
         this.activeDialog.dismiss();
         this.activeDialog = null;
      }

   }

   private void dismissProgressDialog() {
      try {
         if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Tears down in order: loading dialog, banner timer, the campaign, help and choice dialogs, the
    * key map, adapter, WebView, image caches and ad config, and finally recycles the whole view
    * tree. Every step runs inside one try, so an exception skips the steps after it.
    */
   public void destroy() {
      try {
         this.dismissProgressDialog();
         this.cancelFlip();
         if (this.flipTask != null) {
            this.flipTask = null;
         }

         if (this.campaignDialog != null && this.campaignDialog.isShowing()) {
            this.campaignDialog.dismiss();
            this.campaignDialog = null;
         }

         if (this.helpDialog != null && this.helpDialog.isShowing()) {
            this.helpDialog.dismiss();
            this.helpDialog = null;
         }

         if (this.choiceDialog != null && this.choiceDialog.isShowing()) {
            this.choiceDialog.dismiss();
            this.choiceDialog = null;
         }

         if (this.shownCampaignKeys != null && this.shownCampaignKeys.size() > 0) {
            this.shownCampaignKeys.clear();
            this.shownCampaignKeys = null;
         }

         if (this.campaignAdapter != null) {
            this.campaignAdapter.release();
         }

         if (this.browserView != null) {
            this.browserView.destroy();
            this.browserView = null;
         }

         ImageLoader.clear();
         ImageDownloader2.release(this.context);
         this.adConfig.release();
         RecycleUtils.recursiveRecycle(this);
      } catch (Exception e) {
      }

   }

   /**
    * Must be called before initOfferwallLayout, since buildLayout reads it to choose the grid and
    * header layout.
    */
   public void setApOfferWallOrientation(boolean landscapeFlag) {
      this.landscapeFlag = landscapeFlag;
   }

   /**
    * Activity that finishOfferwall closes and that starts the account chooser; without it the
    * chooser starts from context and finishOfferwall does nothing.
    */
   public void setOfferwallActivity(Activity offerwallActivity) {
      this.offerwallActivity = offerwallActivity;
   }

   /**
    * With isActivityMode true it reads the actual orientation of the given activity; otherwise it
    * returns landscapeFlag and ignores context.
    */
   public boolean isLandscapeMode(Context context, boolean isActivityMode) {
      boolean resultFlag = false;
      if (isActivityMode) {
         Activity activity = (Activity) context;
         Configuration config = activity.getResources().getConfiguration();
         if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resultFlag = true;
         }
      } else {
         resultFlag = this.landscapeFlag;
      }

      return resultFlag;
   }

   /**
    * Checks the results of the permission request made in resume. A denial of GET_ACCOUNTS or
    * WRITE_EXTERNAL_STORAGE, or of READ_PHONE_STATE when it is required, shows a dialog whose OK
    * closes the wall and whose second button opens app settings, or the FAQ page before Android 6
    * or when settings cannot open. Other permissions are ignored; when all are granted nothing is
    * shown and resume is not called from here. The request code is not checked.
    */
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      try {
         boolean isGranted = true;

         for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals("android.permission.GET_ACCOUNTS") || permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
               ApLogger.logDebug(this.context, TAG, "onRequestPermissionsResult >> " + permissions[i] + " : " + grantResults[i], ApLogger.LOG_LEVEL_DEBUG);
               if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                  isGranted = false;
                  break;
               }
            }

            if (this.adConfig.isPhoneStateRequired() && permissions[i].equals("android.permission.READ_PHONE_STATE")) {
               ApLogger.logDebug(this.context, TAG, "onRequestPermissionsResult >> " + permissions[i] + " : " + grantResults[i], ApLogger.LOG_LEVEL_DEBUG);
               if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                  isGranted = false;
                  break;
               }
            }
         }

         if (!isGranted) {
            this.dismissActiveDialog();
            String title = this.textResources.permissionTitle;
            String message = this.textResources.permissionMessage;
            String buttonText1 = this.textResources.ok;
            String buttonText2 = this.textResources.settings;
            this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
               @Override
               public void onClick(View v) {
                  ApOfferWallLayout.this.dismissActiveDialog();
                  ApOfferWallLayout.this.finishOfferwall();
               }
            }, buttonText2, new OnClickListener() {
               @Override
               public void onClick(View v) {
                  ApOfferWallLayout.this.dismissActiveDialog();

                  try {
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent appSetting = new Intent(ApOfferWallLayout.this.appSettingsAction, Uri.parse("package:" + ApOfferWallLayout.this.context.getPackageName()));
                        appSetting.addCategory(Intent.CATEGORY_DEFAULT);
                        appSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApOfferWallLayout.this.context.startActivity(appSetting);
                     } else {
                        ApOfferWallLayout.this.openUrl("https://static.offerwall.example/faq.html?v=1");
                     }
                  } catch (Exception e) {
                     ApOfferWallLayout.this.openUrl("https://static.offerwall.example/faq.html?v=1");
                  }

               }
            }, this.isLandscapeMode(this.context, false));
            this.activeDialog.setCancelable(false);
            this.activeDialog.show();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Acts only on the account chooser's result; on success it writes the Google accounts to the
    * debug log and does nothing else.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      try {
         if (requestCode == this.accountPickRequestCode) {
            ApLogger.logDebug(this.context, TAG, "onActivityResult REQUEST_CODE_PICK_ACCOUNT", ApLogger.LOG_LEVEL_DEBUG);
            if (resultCode == Activity.RESULT_OK) {
               try {
                  AccountManager accountManager = AccountManager.get(this.context);
                  Account[] accountArray = accountManager.getAccountsByType("com.google");

                  for (int i = 0; i < accountArray.length; ++i) {
                     Account account = accountArray[i];
                     ApLogger.logDebug(this.context, TAG, "onActivityResult >> name : " + account.name + ", type : " + account.type, ApLogger.LOG_LEVEL_DEBUG);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (resultCode == 0) {
               ApLogger.logDebug(this.context, TAG, "onActivityResult >> RESULT_CANCELED", ApLogger.LOG_LEVEL_DEBUG);
            }
         }
      } catch (SecurityException e) {
      }

   }

   /**
    * Pauses ad config work and stops banner rotation; it restarts when a later load schedules a
    * flip.
    */
   public void pause() {
      try {
         if (this.adConfig != null) {
            this.adConfig.pause();
         }

         this.cancelFlip();
      } catch (Exception e) {
      }

   }

   /**
    * Gates run in this order: terms agreement, permissions, then (on API 26+) a visible Google
    * account, then loadCampaigns. Each failing gate shows a dialog and stops. configurationChanged is only
    * passed on to the recursive calls.
    */
   public void resume(final boolean configurationChanged) {
      try {
         ConversionCache conversionCache = ConversionCache.getInstance();
         boolean isAgreed = conversionCache.getBoolean(this.context, "adpopcorn_parameter", "check_user_agreement", false);

         if (!isAgreed) {
            this.dismissActiveDialog();
            String termsOfUseTitle = this.textResources.termsTitle;
            // A configured TERMS_OF_USE_OFFERWALL text takes the place of the built-in terms;
            // which built-in text is used depends on whether phone state is required.
            String termsOfUseMessage = OfferwallConfig.getInstance().getColorHex("TERMS_OF_USE_OFFERWALL");
            if (termsOfUseMessage == null || termsOfUseMessage.length() <= 0) {
               if (!this.adConfig.isPhoneStateRequired()) {
                  termsOfUseMessage = this.textResources.termsMessage;
               } else {
                  termsOfUseMessage = this.textResources.termsMessageWithPhone;
               }
            }

            String notAgreed = this.textResources.disagree;
            String agreed = this.textResources.agree;
            this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, termsOfUseTitle, termsOfUseMessage, 0.4F, notAgreed, new OnClickListener() {
               @Override
               public void onClick(View v) {
                  ApOfferWallLayout.this.dismissActiveDialog();
                  ApOfferWallLayout.this.finishOfferwall();
               }
            }, agreed, new OnClickListener() {
               @Override
               public void onClick(View v) {
                  try {
                     // Agree counts only when the button view is selected; otherwise a notice asks
                     // for agreement and its button runs resume again. After agreeing, resume
                     // reruns and moves on to the permission gate.
                     if (v != null && v.isSelected()) {
                        ApOfferWallLayout.this.dismissActiveDialog();
                        ConversionCache.getInstance().putBoolean(ApOfferWallLayout.this.context, "adpopcorn_parameter", "check_user_agreement", true);
                        ApOfferWallLayout.this.resume(configurationChanged);
                     } else {
                        ApOfferWallLayout.this.dismissActiveDialog();
                        String noticeTitle = ApOfferWallLayout.this.textResources.notice;
                        String noticeMessage = ApOfferWallLayout.this.textResources.agreementRequired;
                        String noticeButtonText = ApOfferWallLayout.this.textResources.alertTitle;
                        ApOfferWallLayout.this.activeDialog = new ApDialog.MessageDialog(ApOfferWallLayout.this.context, ApOfferWallLayout.this.themeId, noticeTitle
                              , noticeMessage, -1, 0.4F, noticeButtonText, new OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              ApOfferWallLayout.this.dismissActiveDialog();
                              ApOfferWallLayout.this.resume(configurationChanged);
                           }
                        }, ApOfferWallLayout.this.isLandscapeMode(ApOfferWallLayout.this.context, false), false);
                        ApOfferWallLayout.this.activeDialog.setCancelable(true);
                        ApOfferWallLayout.this.activeDialog.show();
                     }
                  } catch (Exception e) {
                  }

               }
            }, this.isLandscapeMode(this.context, false), true);
            this.activeDialog.setCancelable(false);
            this.activeDialog.show();
         } else if (this.hasAccountPermission() && this.hasStoragePermission() && this.hasPhoneStatePermission()) {
            if (this.activeDialog != null && this.activeDialog.isShowing()) {
               this.activeDialog.dismiss();
            }

            // From Android 8 on a Google account must be visible before loading; otherwise a
            // dialog offers OK, which closes the wall, or adding an account through the system
            // chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               AccountManager accountManager = AccountManager.get(this.context);
               Account[] accounts = accountManager.getAccountsByType("com.google");
               if (accounts != null && accounts.length > 0) {
                  this.loadCampaigns();
               } else {
                  this.dismissActiveDialog();
                  String title = this.textResources.alertTitle;
                  String message = this.textResources.accountRequired;
                  String buttonText1 = this.textResources.ok;
                  String buttonText2 = this.textResources.addAccount;
                  this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        ApOfferWallLayout.this.dismissActiveDialog();
                        ApOfferWallLayout.this.finishOfferwall();
                     }
                  }, buttonText2, new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        ApOfferWallLayout.this.dismissActiveDialog();
                        Intent accountIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                        if (ApOfferWallLayout.this.offerwallActivity != null) {
                           // accountPickRequestCode is the code that
                           // onActivityResult checks. The result goes to offerwallActivity when it
                           // is set, otherwise to the context activity.
                           ApOfferWallLayout.this.offerwallActivity.startActivityForResult(accountIntent, ApOfferWallLayout.this.accountPickRequestCode);
                        } else {
                           ((Activity) ApOfferWallLayout.this.context).startActivityForResult(accountIntent, ApOfferWallLayout.this.accountPickRequestCode);
                        }

                     }
                  }, this.isLandscapeMode(this.context, false));
                  this.activeDialog.setCancelable(false);
                  this.activeDialog.show();
               }
            } else {
               this.loadCampaigns();
            }
         } else {
            try {
               // On Android 6 and later the permissions are requested at runtime only once,
               // remembered under asked_get_account_permission; later resumes show a dialog
               // pointing to app settings. Before Android 6 the legacy message is shown and OK
               // closes the wall.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  boolean askedPermission = conversionCache.getBoolean(this.context, "adpopcorn_parameter", "asked_get_account_permission", false);
                  Activity activity = (Activity) this.context;
                  if (!askedPermission) {
                     conversionCache.putBoolean(this.context, "adpopcorn_parameter", "asked_get_account_permission", true);
                     if (this.adConfig.isPhoneStateRequired()) {
                        activity.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 0);
                     } else {
                        activity.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                     }
                  } else {
                     this.dismissActiveDialog();
                     String title = this.textResources.permissionTitle;
                     String message = this.textResources.permissionMessage;
                     String buttonText1 = this.textResources.ok;
                     String buttonText2 = this.textResources.settings;
                     this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           ApOfferWallLayout.this.dismissActiveDialog();
                           ApOfferWallLayout.this.finishOfferwall();
                        }
                     }, buttonText2, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           ApOfferWallLayout.this.dismissActiveDialog();

                           try {
                              Intent appSetting = new Intent(ApOfferWallLayout.this.appSettingsAction, Uri.parse("package:" + ApOfferWallLayout.this.context.getPackageName()));
                              appSetting.addCategory(Intent.CATEGORY_DEFAULT);
                              appSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              ApOfferWallLayout.this.context.startActivity(appSetting);
                           } catch (ActivityNotFoundException e) {
                              ApOfferWallLayout.this.openUrl("https://static.offerwall.example/faq.html?v=1");
                           } catch (Exception e) {
                              ApOfferWallLayout.this.openUrl("https://static.offerwall.example/faq.html?v=1");
                           }

                        }
                     }, this.isLandscapeMode(this.context, false));
                     this.activeDialog.setCancelable(false);
                     this.activeDialog.show();
                  }
               } else {
                  this.dismissActiveDialog();
                  String title = this.textResources.permissionTitle;
                  String message = this.textResources.permissionMessageLegacy;
                  String buttonText1 = this.textResources.ok;
                  this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, -1, 0.4F, buttonText1, new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        ApOfferWallLayout.this.dismissActiveDialog();
                        ApOfferWallLayout.this.finishOfferwall();
                     }
                  }, this.isLandscapeMode(this.context, false), false);
                  this.activeDialog.setCancelable(false);
                  this.activeDialog.show();
               }
            } catch (Exception e) {
            }
         }
      } catch (Exception e) {
      }

   }

   public void resume() {
      this.resume(false);
   }

   /**
    * Closes the host activity, except in standalone mode or when no activity was set.
    */
   private void finishOfferwall() {
      try {
         if (!this.standaloneMode && this.offerwallActivity != null) {
            this.offerwallActivity.finish();
         }
      } catch (Exception e) {
      }

   }

   /**
    * Entry point after construction: stores the two flags and builds everything. setDialogMode and
    * setApOfferWallOrientation must be called first, because initFields and buildLayout read them.
    */
   public void initOfferwallLayout(boolean standaloneMode, boolean hideNavigationUI) {
      this.standaloneMode = standaloneMode;
      this.hideNavigation = hideNavigationUI;
      this.initialize();
   }

   public void setDialogMode(boolean dialogMode) {
      this.dialogMode = dialogMode;
   }

   public void setCustomViewMode(boolean customViewMode) {
      this.customViewMode = customViewMode;
   }

   /**
    * Rebuilds the wall for a new configuration: recomputes width and scales, resets paging and
    * choice state, closes the campaign, choice and help dialogs, stops rotation, removes every
    * child and calls buildLayout, then resume(true), which reloads from page 1 once the gates
    * pass.
    */
   public void onCustomConfigurationChanged(Configuration newConfig) {
      try {
         this.screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
         DisplayUtil.init((Activity) this.context);
         this.widthScale = DisplayUtil.getWidthScale();
         this.heightScale = DisplayUtil.getHeightScale();
         if (this.dialogMode) {
            this.setPadding((int) (this.widthScale * 18.0D), (int) (this.heightScale * 30.0D), (int) (this.widthScale * 18.0D),
                  (int) (this.heightScale * 30.0D));
            this.screenWidth -= (int) (this.widthScale * 36.0D);
         }

         this.pageIndex = 1;
         this.listExhausted = false;
         this.choiceShown = false;
         this.stickyCardVisible = false;
         this.channelCode = 1;
         this.initServerUrls();
         if (this.campaignDialog != null && this.campaignDialog.isShowing()) {
            this.campaignDialog.dismiss();
            this.campaignDialog = null;
         }

         if (this.choiceDialog != null && this.choiceDialog.isShowing()) {
            this.choiceDialog.dismiss();
            this.choiceDialog = null;
         }

         if (this.helpDialog != null && this.helpDialog.isShowing()) {
            this.helpDialog.dismiss();
            this.helpDialog = null;
         }

         this.cancelFlip();
         this.removeAllViewsInLayout();
         this.removeAllViews();
         this.invalidate();
         this.buildLayout();
         this.resume(true);
      } catch (Exception e) {
      }

   }

   /**
    * Uses checkSelfPermission on Android 6 and later and the package manager's check before that;
    * 0 is PERMISSION_GRANTED. Any exception counts as not granted.
    */
   private boolean isPermissionGranted(String permission) {
      boolean isGranted = false;

      try {
         int checkResult = -1;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkResult = this.context.checkSelfPermission(permission);
         } else {
            checkResult = this.context.getPackageManager().checkPermission(permission, this.context.getPackageName());
         }

         if (checkResult == 0) {
            ApLogger.logDebug(this.context, TAG, "checkPermission <" + permission + "> : GRANTED", ApLogger.LOG_LEVEL_DEBUG);
            isGranted = true;
         } else {
            ApLogger.logDebug(this.context, TAG, "checkPermission : <" + permission + "> : DENIED", ApLogger.LOG_LEVEL_DEBUG);
         }
      } catch (Exception e) {
      }

      return isGranted;
   }

   /**
    * Participate button of the campaign dialog. Campaigns with isAskFirst() ask for confirmation
    * first. For types 7 and 23, participateFlag is stored before the join so the adapter can
    * redraw the item at once. channelCode records where the campaign was opened: 1 list, 2 choice,
    * 3 special.
    */
   OnClickListener dialogButtonListener = new OnClickListener() {
      public void onClick(View view) {
         if (ApOfferWallLayout.this.needsConfirm) {
            ApOfferWallLayout.this.showParticipateDialog();
         } else {
            if (ApOfferWallLayout.this.campaignType == 7 || ApOfferWallLayout.this.campaignType == 23) {
               ConversionCache.getInstance().putBoolean(ApOfferWallLayout.this.appContext
                     , "participateFlag"
                     , ApOfferWallLayout.this.campaignKey
                     , true);
               if (ApOfferWallLayout.this.campaignAdapter != null) {
                  ApOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
               }
            }

            ApOfferWallLayout.this.adConfig.trackEvent("click_participate_campaign", ApOfferWallLayout.this.campaignKey);

            try {
               JSONObject jsonObj = new JSONObject();
               jsonObj.put("auth", ApOfferWallLayout.this.participateAuth);
               jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
               jsonObj.put("channel_code", ApOfferWallLayout.this.channelCode);
               ApOfferWallLayout.this.apiClient.request(1, ApOfferWallLayout.this.joinCampaignUrl, jsonObj, ApOfferWallLayout.this);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            // The campaign dialog closes after the join request is sent; the join reply then
            // decides what opens next.
            if (ApOfferWallLayout.this.campaignDialog != null) {
               ApOfferWallLayout.this.campaignDialog.dismiss();
               ApOfferWallLayout.this.campaignDialog = null;
            }
         }

      }
   };
   /**
    * Grid item click. Coming-soon items do nothing here. position indexes visibleCampaigns directly.
    */
   AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView parent, View view, int position, long id) {
         try {
            ApOfferWallLayout.this.currentCampaign = ApOfferWallLayout.this.visibleCampaigns.get(position);
            if (!ApOfferWallLayout.this.currentCampaign.isComingSoon()) {
               ApOfferWallLayout.this.campaignType = ApOfferWallLayout.this.currentCampaign.getPartiType();
               ApOfferWallLayout.this.campaignAuth = ApOfferWallLayout.this.visibleCampaigns.get(position).getAuth();
               ApOfferWallLayout.this.campaignKey = ApOfferWallLayout.this.visibleCampaigns.get(position).getCampaignKey();
               ApOfferWallLayout.this.showProgressDialog(ApOfferWallLayout.this.textResources.checkingCampaign, false);
               ApOfferWallLayout.this.adConfig.trackEvent("click_campaign", ApOfferWallLayout.this.campaignKey);
               ApOfferWallLayout.this.channelCode = 1;
               JSONObject jsonObj = new JSONObject();
               jsonObj.put("auth", ApOfferWallLayout.this.campaignAuth);
               jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
               ApOfferWallLayout.this.apiClient.request(0, ApOfferWallLayout.this.campaignCheckUrl, jsonObj, ApOfferWallLayout.this);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   };
   AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      // The sticky card shows once the first visible item index is 1 or more and hides at 0.
      // stickyCardVisible avoids repeating the show on every scroll event.
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         // Only the choice campaign has a sticky card, so without one scrolling leaves it alone.
         if (ApOfferWallLayout.this.choiceCampaign != null) {
            if (firstVisibleItem < 1 && !ApOfferWallLayout.this.isLandscapeMode(ApOfferWallLayout.this.context, false)) {
               ApOfferWallLayout.this.stickyCardVisible = false;
               if (ApOfferWallLayout.this.stickyCard != null) {
                  ApOfferWallLayout.this.stickyCard.setVisibility(View.GONE);
               }
            } else if (firstVisibleItem >= 1 && !ApOfferWallLayout.this.stickyCardVisible && !ApOfferWallLayout.this.isLandscapeMode(ApOfferWallLayout.this.context, false)) {
               ApOfferWallLayout.this.stickyCardVisible = true;
               if (ApOfferWallLayout.this.stickyCard != null) {
                  ApOfferWallLayout.this.stickyCard.setVisibility(View.VISIBLE);
               }
            }
         }

         // Paging runs only after a reply has been handled and while no load has failed.
         if (ApOfferWallLayout.this.campaignLoaded && !ApOfferWallLayout.this.loadFailed) {
            // When no pages remain, the loading row is hidden and nothing is requested.
            if (ApOfferWallLayout.this.listExhausted || ApOfferWallLayout.this.pageIndex > ApOfferWallLayout.this.maxPage) {
               (new Handler()).post(new Runnable() {
                  public void run() {
                     ApOfferWallLayout.this.setLoadingVisible(true);
                  }
               });
               return;
            }

            // Last item reached: load the next page
            if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
               (new Handler()).post(new Runnable() {
                  public void run() {
                     ApOfferWallLayout.this.setLoadingVisible(false);
                     if (CommonUtils.isNetworkAvailable(ApOfferWallLayout.this.context)) {
                        // Clearing campaignLoaded blocks further page requests from scrolling
                        // until this reply is handled. Example: first visible 10, 5 visible and 15
                        // in total gives 10 + 5 = 15, so this request goes out once even though
                        // later scroll events repeat the check.
                        ApOfferWallLayout.this.campaignLoaded = false;
                        ApOfferWallLayout.this.listExhausted = false;
                        ApOfferWallLayout.this.adConfig.trackEvent("load_mediation_campaign", ApOfferWallLayout.this.campaignKey);
                        ApOfferWallLayout.this.apiClient.requestCampaignList(true, ApOfferWallLayout.this.context, ApOfferWallLayout.this.pageIndex, ConversionCache.getInstance().getCampaignKeys(ApOfferWallLayout.this.context), ApOfferWallLayout.this);
                     } else {
                        // Without network, loadFailed stops paging and the loading row hides
                        // again.
                        ApOfferWallLayout.this.loadFailed = true;
                        ApOfferWallLayout.this.setLoadingVisible(true);
                     }

                  }
               });
            }
         }

      }
   };

   // 1000-1005 show a single-button notice, 1003/1012 reopen the campaign dialog, 1013 offers to open the app
   private void showStatusDialog(final int type) {
      try {
         this.dismissActiveDialog();
         this.dismissProgressDialog();
         String title = this.textResources.notice;
         String message = "";
         if (type == 1000) {
            message = this.textResources.statusHoldOn;
         } else if (type == 1001) {
            message = this.textResources.statusRewardHoldOn;
         } else if (type == 1002) {
            message = this.textResources.statusAlreadyInstalled;
         } else if (type == 1004) {
            message = this.textResources.statusRewarded;
         } else if (type == 1003) {
            message = this.textResources.statusCompleted;
         } else if (type == 1005) {
            message = this.textResources.alreadyParticipated;
         } else if (type == 1012) {
            message = this.textResources.statusIneligible;
         } else if (type == 1013) {
            message = this.textResources.statusOpenApp;
         }

         if (type != 1000 && type != 1001 && type != 1002 && type != 1004 && type != 1005) {
            if (type != 1003 && type != 1012) {
               // 1013 launches currentCampaign's app and then reports install completion as type
               // 5; if the app cannot be launched the exception is printed and nothing is
               // reported.
               if (type == 1013) {
                  try {
                     String buttonText1 = this.textResources.cancel;
                     String buttonText2 = this.textResources.openApp;
                     this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           ApOfferWallLayout.this.dismissActiveDialog();
                        }
                     }, buttonText2, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           try {
                              Intent launchIntent = ApOfferWallLayout.this.context.getPackageManager().getLaunchIntentForPackage(ApOfferWallLayout.this.currentCampaign.getPackageName());
                              launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              ApOfferWallLayout.this.context.startActivity(launchIntent);
                              ApOfferWallLayout.this.sendCompleteRewardRequest(true, ApOfferWallLayout.this.currentCampaign.getPackageName());
                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           ApOfferWallLayout.this.dismissActiveDialog();
                        }
                     }, this.isLandscapeMode(this.context, false));
                     this.activeDialog.setCancelable(false);
                     this.activeDialog.show();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } else {
               try {
                  this.showCampaignDialog();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } else {
            String buttonText1 = this.textResources.ok;
            // 1002 also sends a tracking event with the campaign key before the notice shows.
            if (type == 1002) {
               this.adConfig.trackEvent("click_already_installed_application_ok_btn", this.campaignKey);
            }

            try {
               this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, -1, 0.4F, buttonText1, new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     try {
                        // OK on 1004 requests the list page at the current pageIndex, and the
                        // result comes back through handleCampaignListResponse; without network a
                        // notice is shown instead.
                        if (type == 1004) {
                           if (CommonUtils.isNetworkAvailable(ApOfferWallLayout.this.context)) {
                              ApOfferWallLayout.this.showProgressDialog(ApOfferWallLayout.this.textResources.loadingCampaigns, false);
                              ApOfferWallLayout.this.apiClient.requestCampaignList(true, ApOfferWallLayout.this.context, ApOfferWallLayout.this.pageIndex, ConversionCache.getInstance().getCampaignKeys(ApOfferWallLayout.this.context), ApOfferWallLayout.this);
                           } else {
                              ApOfferWallLayout.this.showNoticeDialog(ApOfferWallLayout.this.textResources.networkError, ApOfferWallLayout.this.textResources.ok, false);
                           }
                        }

                        if (ApOfferWallLayout.this.campaignAdapter != null) {
                           ApOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
                        }

                        ApOfferWallLayout.this.dismissActiveDialog();
                     } catch (Exception e) {
                     }

                  }
               }, this.isLandscapeMode(this.context, false), false);
               this.activeDialog.setCancelable(false);
               this.activeDialog.show();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Confirmation before joining a campaign with isAskFirst(). Both buttons record
    * confirm_mediation_campaign. Only Participate joins, and it also closes the campaign dialog.
    */
   private void showParticipateDialog() {
      try {
         this.dismissActiveDialog();
         String title = this.textResources.alertTitle;
         String message = this.textResources.mediationNotice;
         String buttonText1 = this.textResources.cancel;
         String buttonText2 = this.textResources.participate;
         this.activeDialog = new ApDialog.MessageDialog(this.context, this.themeId, title, message, 0.4F, buttonText1, new OnClickListener() {
            @Override
            public void onClick(View v) {
               ApOfferWallLayout.this.dismissActiveDialog();
               ApOfferWallLayout.this.adConfig.trackEvent("confirm_mediation_campaign", ApOfferWallLayout.this.campaignKey);
            }
         }, buttonText2, new OnClickListener() {
            @Override
            public void onClick(View v) {
               // The flag is stored before the join request, so the grid redraws the item while
               // the request is under way.
               if (ApOfferWallLayout.this.campaignType == 7 || ApOfferWallLayout.this.campaignType == 23) {
                  ConversionCache.getInstance().putBoolean(ApOfferWallLayout.this.appContext, "participateFlag", ApOfferWallLayout.this.campaignKey, true);
                  if (ApOfferWallLayout.this.campaignAdapter != null) {
                     ApOfferWallLayout.this.campaignAdapter.notifyDataSetChanged();
                  }
               }

               ApOfferWallLayout.this.adConfig.trackEvent("confirm_mediation_campaign", ApOfferWallLayout.this.campaignKey);

               try {
                  JSONObject jsonObj = new JSONObject();
                  jsonObj.put("auth", ApOfferWallLayout.this.participateAuth);
                  jsonObj.put("network", CommonUtils.getNetworkType(ApOfferWallLayout.this.context));
                  jsonObj.put("channel_code", ApOfferWallLayout.this.channelCode);
                  ApOfferWallLayout.this.apiClient.request(1, ApOfferWallLayout.this.joinCampaignUrl, jsonObj, ApOfferWallLayout.this);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               if (ApOfferWallLayout.this.campaignDialog != null) {
                  ApOfferWallLayout.this.campaignDialog.dismiss();
                  ApOfferWallLayout.this.campaignDialog = null;
               }

               ApOfferWallLayout.this.dismissActiveDialog();
            }
         }, this.isLandscapeMode(this.context, false));
         this.activeDialog.setCancelable(false);
         this.activeDialog.show();
      } catch (Exception e) {
      }

   }

   /**
    * Routes every reply by the request type its sender passed to apiClient: 0 and 2 to the check
    * handler, 1 to the join handler, 3 and 4 to the installation handler, 5 and 19 to the
    * completion handlers, 6 to the list handler and 11 to the video handler. Any other type is
    * ignored.
    */
   @Override
   public void onNetResponseListener(int type, ConversionStatus conversionStatus) {
      switch (type) {
         case 0:
            this.handleParticipateResult(type, conversionStatus);
            break;
         case 1:
            this.handleParticipateCampaignResult(conversionStatus);
            break;
         case 2:
            this.handleParticipateResult(type, conversionStatus);
            break;
         case 3:
            this.handleInstallationCheck(type, conversionStatus);
            break;
         case 4:
            this.handleInstallationCheck(type, conversionStatus);
            break;
         case 5:
            this.handleRewardAppInstall(conversionStatus);
            break;
         case 6:
            this.handleCampaignListResponse(conversionStatus);
            break;
         case 11:
            this.handleVideoAdDetailResponse(conversionStatus);
            break;
         case 19:
            this.handleRewardAppExecute(conversionStatus);
            break;
         default:
            break;
      }

   }
}
