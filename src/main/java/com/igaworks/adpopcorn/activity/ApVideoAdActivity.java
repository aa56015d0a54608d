/*
 * Plays a rewarded video ad in either a full-screen landscape layout or a portrait layout, counts
 * down to an optional skip point, claims a reward from a completion endpoint and sends the user to
 * a landing page. onCreate loads settings and intent extras, builds one of the two layouts and
 * gives the player its video source. From then on the player's prepared listener starts playback
 * and a self-reposting tick that drives the countdown, the progress bar and the bottom bar's
 * overlay state. Completion or a tap on the bottom bar sends a signed reward request, whose answer
 * returns through onNetResponseListener as request code 12 and decides which toasts, dialogs,
 * redirect and finish follow. The flags skipRequested, rewardGranted, skipAvailable, overlayState
 * and playing tie these paths together, so the order in which callbacks set and clear them
 * matters.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.dialog.ApDialog;
import com.igaworks.adpopcorn.activity.widget.ApVideoView;
import com.igaworks.adpopcorn.activity.widget.CustomToast;
import com.igaworks.adpopcorn.api.APIResult;
import com.igaworks.adpopcorn.api.IgawAdpopcornAPICoreSDK;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ApLogger;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.adpopcorn.cores.net.NetRequest;
import com.igaworks.adpopcorn.style.OfferwallConfig;
import com.igaworks.util.CommonHelper;

import org.json.JSONObject;

/**
 * Registers itself as the NetRequest listener for every request it sends, so reward claims
 * (request code 12) and report requests (code 14) both come back through onNetResponseListener,
 * which acts only on code 12.
 */
public class ApVideoAdActivity extends Activity implements NetRequest.NetListener {
    private final String logTag = "ApVideoAdActivity";
    private AdConfig adConfig;
    private Context activityContext;
    private Context appContext;

    /**
     * String fields start empty, but readIntentExtras overwrites most of them with getStringExtra,
     * which returns null for an absent extra; that is why later code checks for null before
     * length.
     */
    private String videoUrl = "";
    private String campaignKey = "";
    private String participantId = "";
    private String landscapeImageUrl = "";
    private String clickAction = "";
    private String iconImageUrl = "";
    private String campaignName = "";
    private String redirectUrl = "";
    private String completeUrl = "";
    private String videoImpressionUrl = "";
    private String moreClickReportUrl = "";
    private String rewardName = "";

    /**
     * Default 1 here and in readIntentExtras; setupBottomBar shows defaultActionLabel for 1 and
     * alternateActionLabel for any other value, and a non-empty clickAction extra replaces either.
     */
    private int adType = 1;
    /**
     * Campaign type, default 16. The code treats 16 (logged as VIDEO_AD_VC_TYPE) as reward on
     * completion, 26 (logged as VIDEO_AD_CLICK_TYPE) as reward then redirect, and 27 as redirect
     * without a reward claim; readIntentExtras logs every value other than 16 and 26 under the web
     * CPA label, but only 27 takes that path in onLandingButtonClicked.
     */
    private int partiType;
    /**
     * Seconds of playback before a tap on the bottom bar counts as a skip. The intent default of
     * -1 disables skipping: the tick keeps the bar hidden during playback, and a tap before
     * completion only shows skipUnavailableMessage.
     */
    private int skipAllowSeconds;
    /**
     * Length in milliseconds as reported by the player in onPrepared and again in onResume; the
     * tick subtracts the position from it, and the portrait progress bar uses it as its maximum.
     */
    private int videoDuration;
    private int screenWidth;
    /**
     * Starts at -1, a value no state constant has, so the first setOverlayState call always
     * applies, even when it asks for stateIdle.
     */
    private int overlayState = -1;

    private boolean landscapeMode = false;
    /**
     * True from onPrepared until onCompletion. onResume restarts the player and the tick only when
     * it is set, so a video that has finished or never prepared is not restarted on return.
     */
    private boolean playing = false;
    private boolean fromVideoApi = false;
    private boolean fromClickApi = false;
    /**
     * Set by a tap after the skip point and read by handleRewardResponse, which then opens
     * redirectUrl and finishes on a success or already-participated answer. Cleared in
     * readIntentExtras, after that redirect, and in onCompletion before the automatic claim.
     */
    private boolean skipRequested = false;
    /**
     * Becomes true when any reward response is parsed, whatever its result, or when no participant
     * id was supplied. Once set, onCompletion sends no claim, and a tap in the completed state
     * redirects without claiming.
     */
    private boolean rewardGranted;
    /**
     * Latched true by the tick once elapsed seconds reach skipAllowSeconds. Nothing clears it, so
     * it stays true after completion, and onLandingButtonClicked also checks overlayState to tell
     * a skip from a tap after completion.
     */
    private boolean skipAvailable;
    /**
     * Read from the saved-instance bundle; when true, onResume finishes the activity instead of
     * showing the ad again.
     */
    private boolean appRestarted;
    /**
     * True when the intent carried no video URL; startVideoPlayback then does nothing, and
     * onResume shows invalidVideoMessage with a button that closes the screen.
     */
    private boolean videoMissing;
    /**
     * True only when landscapeImageUrl is non-empty and not the text "null"; it gates the
     * thumbnail download and the swap from video to thumbnail at completion.
     */
    private boolean hasThumbnail;

    // States of the bottom landing bar
    private final int stateIdle = 0;
    /**
     * Counting shows the seconds left before a skip. Skippable and completed look identical and
     * differ only in how onLandingButtonClicked, onBackPressed and showExitDialog treat them.
     */
    private final int stateCounting = 1;
    private final int stateSkippable = 2;
    private final int stateCompleted = 3;

    /**
     * Scale factors from DisplayUtil; every layout size is a design constant times one of them,
     * truncated to int. With widthScale 1.5 the 44.0 close button becomes 66 pixels.
     */
    private double widthScale;
    private double heightScale;

    private FrameLayout rootLayout;
    private ApVideoView videoView;
    private ImageView thumbnailView;
    private ImageView closeButton;
    private ImageView logoView;
    private LinearLayout bottomBar;
    private ImageView arrowIcon;
    private TextView skipLabel;
    private TextView clickLabel;
    private TextView skipCountText;
    /**
     * countdownView and logoView are created only in landscape and progressBar only in portrait,
     * so code shared by both layouts null-checks them.
     */
    private TextView countdownView;
    private ProgressBar progressBar;

    private ApDialog.MessageDialog dialog;
    private ApDialog.LoadingDialog progressDialog;
    private NetRequest requestHelper;
    /**
     * The tick task that currently posts itself on videoView. It reposts only while this field is
     * non-null, so onPause stops the loop by clearing it, and startProgressUpdates replaces it
     * with a fresh instance.
     */
    private Runnable progressRunnable;
    private GradientDrawable countdownBackground;
    private GradientDrawable skipButtonBackground;
    /**
     * Condition text from the intent; readIntentExtras turns newlines into <br>, and the portrait
     * layout renders the result with Html.fromHtml.
     */
    private String campaignCondition = "";
    private LanguageResources textResources;

    /**
     * Must run before readIntentExtras and the layout builders, which read textResources, adConfig
     * and the scale factors set here. It also resets videoMissing, which readIntentExtras may then
     * set.
     */
    private void initAdSettings() {
        textResources = LanguageResources.getInstance(activityContext);
        textResources.load();
        videoMissing = false;
        adConfig = AdConfig.getInstance(activityContext);

        skipButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[2]);
        skipButtonBackground.setShape(GradientDrawable.RECTANGLE);
        skipButtonBackground.setCornerRadius(8.0F);
        skipButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        skipButtonBackground.setStroke(2, Color.parseColor("#ffffffff"));

        // Oval with a 3-pixel white outline, used as the background of the landscape countdown
        // number.
        countdownBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 1711276032, 1711276032 });
        countdownBackground.setShape(GradientDrawable.OVAL);
        countdownBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        countdownBackground.setStroke(3, Color.parseColor("#ffffffff"));

        // DisplayUtil is initialised with this activity before its scale getters are read.
        DisplayUtil.init(this);
        widthScale = DisplayUtil.getWidthScale();
        heightScale = DisplayUtil.getHeightScale();
        if (AdConfig.testMode) {
            // Reward completion goes to the staging or production endpoint according to
            // AdConfig.testMode.
            completeUrl = "https://rpi-staging.ads.example/ap/v3/cmm/conversion/conversionservice.svc/completerewardvideocampaign";
        } else {
            completeUrl = "https://rpi.ads.example/ap/v3/cmm/conversion/conversionservice.svc/completerewardvideocampaign";
        }
    }

    /**
     * Restyles the bottom bar for a state, but only on a change, so the tick can call it every 100
     * or 500 ms without rebuilding layout parameters each time. Counting shows a transparent bar
     * with the skip countdown, skip label and action label. Skippable and completed show a
     * translucent dark bar with a bold yellow action label and the arrow. Any other value,
     * stateIdle included, hides the bar.
     */
    private void setOverlayState(int newState) {
        if (overlayState != newState) {
            if (newState == stateCounting) {
                bottomBar.setVisibility(View.VISIBLE);
                // Brought to front because views added after the bar, such as the landscape
                // thumbnail that covers the video at completion, would otherwise draw over it.
                bottomBar.bringToFront();
                bottomBar.setBackgroundColor(Color.parseColor("#00000000"));
                // Landscape uses larger margins and text than portrait; with heightScale 1.0 the
                // label is 40 pixels here against 26 in portrait. This branch sets no colour, so
                // the label keeps whatever colour it last had.
                if (landscapeMode) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    params.leftMargin = (int) (22.0 * widthScale);
                    params.rightMargin = (int) (70.0 * widthScale);
                    clickLabel.setLayoutParams(params);
                    clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScale * 40.0));
                    clickLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    params.leftMargin = (int) (13.0 * widthScale);
                    params.rightMargin = (int) (widthScale * 40.0);
                    clickLabel.setLayoutParams(params);
                    clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
                    clickLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }

                skipCountText.setVisibility(View.VISIBLE);
                skipLabel.setVisibility(View.VISIBLE);
                clickLabel.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
            } else if (newState == stateSkippable || newState == stateCompleted) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.bringToFront();
                // Semi-transparent black keeps the highlighted label readable over the video or
                // thumbnail behind it.
                bottomBar.setBackgroundColor(Color.parseColor("#99000000"));
                if (landscapeMode) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    params.leftMargin = (int) (68.0 * widthScale);
                    params.rightMargin = (int) (45.0 * widthScale);
                    clickLabel.setLayoutParams(params);
                    clickLabel.setTextColor(Color.parseColor("#ffe066"));
                    clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45.0 * heightScale));
                    clickLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    params.leftMargin = (int) (widthScale * 40.0);
                    params.rightMargin = (int) (27.0 * widthScale);
                    clickLabel.setLayoutParams(params);
                    clickLabel.setTextColor(Color.parseColor("#ffe066"));
                    clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30.0 * heightScale));
                    clickLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                }
                // Once skipping is possible, the countdown number and skip label are hidden,
                // leaving only the action label and the arrow.
                skipCountText.setVisibility(View.GONE);
                skipLabel.setVisibility(View.GONE);
                clickLabel.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
            // Recorded only after the restyle, so a repeated request for the same state does
            // nothing.
            overlayState = newState;
        }
    }

    /**
     * Offers retry or cancel after a reward claim fails. Retry closes the dialog, shows a loading
     * dialog that back cannot cancel and sends the same signed request again, which leads back to
     * handleRewardResponse. Cancel only closes the dialog, and when the activity was opened from
     * the click API it also reports failure with the code and message passed in. The dialog text
     * is rewardRetryMessage, not that message.
     */
    private void showResultDialog(final int code, final String message) {
        try {
            dismissAlertDialog();
            String title = textResources.rewardErrorTitle;
            String retryMessage = textResources.rewardRetryMessage;
            String retryLabel = textResources.retryButton;
            String cancelLabel = textResources.cancelButton;

            dialog = new ApDialog.MessageDialog(activityContext, ApDialog.getTheme(activityContext),
                    title, retryMessage, 0.7F, retryLabel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                            showProgressDialog(false);
                            sendRewardRequest();
                        }
                    }, cancelLabel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                            if (fromClickApi) {
                                IgawAdpopcornAPICoreSDK.getInstance(activityContext).sendOnClickCallback(
                                        false, code, message);
                            }
                        }
                    }, true);
            // Not cancelable, so the user has to pick retry or cancel.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Turns the completion endpoint's answer into UI and callbacks. A timeout leads to the retry
     * dialog with TIMEOUT. A null response, an empty body, or a body that does not parse as JSON
     * with Result, ResultCode and ResultMsg leads to it with UNKNOWN_SERVER_ERROR. Parsed answers
     * split into success, ResultCode 2000, ResultCode 999 or 1000, and every other code.
     */
    private void handleRewardResponse(ConversionStatus response) {
        // Closes the loading dialog opened before the request, whichever branch follows.
        dismissProgressDialog();
        if (response != null && response.isTimedOut()) {
            showResultDialog(APIResult.Code.TIMEOUT, "Server Timeout");
        } else if (response != null && response.getMessage().length() > 0) {
            try {
                ApLogger.logDebug(activityContext, logTag,
                        "callbackRewardRequest return = " + response.getMessage(),
                        ApLogger.LOG_LEVEL_DEBUG);
                // getBoolean, getInt and getString throw on a missing key, so an incomplete body
                // ends in the catch below and gets the same retry dialog as an empty response.
                JSONObject json = new JSONObject(response.getMessage());
                boolean success = json.getBoolean("Result");
                int resultCode = json.getInt("ResultCode");
                String resultMsg = json.getString("ResultMsg");
                // On success, the reward toast appears only when rewardName is non-empty, with
                // rewardName as the format argument.
                if (success) {
                    rewardGranted = true;
                    String rewardText;
                    if (rewardName != null && rewardName.length() > 0) {
                        rewardText = String.format(textResources.rewardSuccessFormat, rewardName);
                        new CustomToast(activityContext).show(rewardText, Toast.LENGTH_LONG, heightScale, Gravity.BOTTOM);
                    }
                    // After a skip the user is always sent to the landing page and the screen
                    // closes. skipRequested is cleared so a later response cannot redirect a second
                    // time.
                    if (skipRequested) {
                        ApLogger.logDebug(
                                activityContext, logTag,
                                "callbackRewardRequest skipEnable redirectURL = " + redirectUrl,
                                ApLogger.LOG_LEVEL_DEBUG);
                        openLandingUrl(redirectUrl, true);
                        finish();
                        skipRequested = false;
                    } else if (partiType == 26) {
                        // Without a skip, only partiType 26 redirects after a successful claim;
                        // for other types the screen stays open on its completed state.
                        ApLogger.logDebug(
                                activityContext,
                                logTag,
                                "callbackRewardRequest success, VIDEO_AD_CLICK_TYPE = "
                                        + redirectUrl, ApLogger.LOG_LEVEL_DEBUG);
                        openLandingUrl(redirectUrl, true);
                        finish();
                    }
                    // finish() only schedules the close, so the click-API caller is still told of
                    // success after a redirect has started.
                    if (fromClickApi) {
                        IgawAdpopcornAPICoreSDK.getInstance(activityContext)
                                .sendOnClickCallback(true, APIResult.Code.REWARD_PAYMENT_SUCCESS,
                                        "Your reward was delivered successfully. It may take up to 5 minutes to receive your reward depending on the network conditions.");
                    }
                } else if (resultCode == 2000) {
                    // ResultCode 2000 is handled like success for the user (toast, same redirect
                    // rules) but is reported to the click-API caller as
                    // ALREADY_PARTICIPATED_CAMPAIGN with a false result.
                    rewardGranted = true;
                    // Only the toast is guarded, so a failure while showing it still lets the
                    // redirect and the callback run.
                    try {
                        new CustomToast(activityContext).show(textResources.alreadyParticipatedMessage, Toast.LENGTH_LONG, heightScale, Gravity.BOTTOM);
                    } catch (Exception e) {
                    }
                    if (skipRequested) {
                        ApLogger.logDebug(
                                activityContext, logTag,
                                "callbackRewardRequest skipEnable redirectURL = " + redirectUrl,
                                ApLogger.LOG_LEVEL_DEBUG);
                        openLandingUrl(redirectUrl, true);
                        finish();
                        skipRequested = false;
                    } else if (partiType == 26) {
                        ApLogger.logDebug(
                                activityContext,
                                logTag,
                                "callbackRewardRequest Already Participate, VIDEO_AD_CLICK_TYPE = "
                                        + redirectUrl, ApLogger.LOG_LEVEL_DEBUG);
                        openLandingUrl(redirectUrl, true);
                        finish();
                    }
                    if (fromClickApi) {
                        IgawAdpopcornAPICoreSDK.getInstance(activityContext)
                                .sendOnClickCallback(false, APIResult.Code.ALREADY_PARTICIPATED_CAMPAIGN,
                                        "You have already participated in this campaign.");
                    }
                } else if (resultCode == 999 || resultCode == 1000) {
                    // ResultCode 999 or 1000 shows the server's ResultMsg in a dialog without
                    // retry and does not redirect, even when skipRequested is set; the flag stays
                    // set.
                    rewardGranted = true;
                    showMessageDialog(textResources.rewardErrorTitle, resultMsg);
                    if (fromClickApi) {
                        IgawAdpopcornAPICoreSDK.getInstance(activityContext)
                                .sendOnClickCallback(false, APIResult.Code.REWARD_PAYMENT_FAILED, resultMsg);
                    }
                } else {
                    // Any other code still marks the reward as handled but offers retry, passing
                    // ResultMsg along so that cancel can report it to the click-API caller.
                    rewardGranted = true;
                    showResultDialog(APIResult.Code.REWARD_PAYMENT_FAILED, resultMsg);
                }
            } catch (Exception e) {
                showResultDialog(APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
                e.printStackTrace();
            }
        } else {
            showResultDialog(APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
        }
    }

    /**
     * Single-button notice whose confirm closes the activity. The player's error listener uses it,
     * so a playback error ends the screen once the user confirms.
     */
    private void showAlertDialog(String message) {
        try {
            dismissAlertDialog();
            String title = textResources.noticeTitle;
            String buttonLabel = textResources.confirmButton;
            dialog = new ApDialog.MessageDialog(activityContext, ApDialog.getTheme(activityContext),
                    title, message, -1,
                    0.7F, buttonLabel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                            finish();
                        }
                    }, true, false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The same single-button notice, but confirming only closes the dialog and leaves the activity
     * running; used for the 999 and 1000 server results.
     */
    private void showMessageDialog(String title, String message) {
        try {
            dismissAlertDialog();
            String buttonLabel = textResources.confirmButton;
            dialog = new ApDialog.MessageDialog(activityContext, ApDialog.getTheme(activityContext),
                    title, message, -1,
                    0.7F, buttonLabel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                        }
                    }, true, false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the click when a report URL was supplied, then opens url in whichever app handles
     * ACTION_VIEW. The report goes out as request code 14, which onNetResponseListener ignores,
     * with click_skip=true or click_skip=false appended. skipped is true only on the calls from
     * handleRewardResponse. Every caller finishes the activity right after this returns.
     */
    private void openLandingUrl(String url, boolean skipped) {
        try {
            if (moreClickReportUrl != null && moreClickReportUrl.length() > 0) {
                // readIntentExtras normally creates the helper, but an exception earlier in its
                // try block skips that step, so it is created here if needed.
                if (requestHelper == null) {
                    requestHelper = new NetRequest(activityContext);
                }
                if (skipped) {
                    requestHelper.sendRequest(14, moreClickReportUrl, "&click_skip=true", this);
                } else {
                    requestHelper.sendRequest(14, moreClickReportUrl, "&click_skip=false", this);
                }
            }
            ApLogger.logDebug(activityContext, logTag, "landingByBrowser url = " + url, ApLogger.LOG_LEVEL_DEBUG);
            // CommonHelper.resolveUrl is applied before parsing, the same treatment the streamed
            // video URL gets in startVideoPlayback.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(CommonHelper.resolveUrl(url)));
            // If the handling activity already exists in its task, these flags reuse it rather
            // than stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Any failure while checking counts as not granted.
     */
    private boolean hasPermission(Context context, String permission) {
        boolean allowed = false;
        try {
            // checkPermission reports what is recorded for this package; on Android versions with
            // runtime permissions, a permission that is declared but not yet granted reads as
            // denied.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                allowed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * Copies the launch extras into fields and derives the flags the rest of the screen relies on.
     * Missing string extras become null, while missing int and boolean extras take the defaults
     * given here. The whole body shares one try block, so an exception part way through leaves the
     * later fields as they were and is only printed.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            campaignKey = intent.getStringExtra("cKey");
            participantId = intent.getStringExtra("ptid");
            landscapeImageUrl = intent.getStringExtra("landscapeImageURL");
            clickAction = intent.getStringExtra("clickAction");
            iconImageUrl = intent.getStringExtra("iconImageURL");
            campaignName = intent.getStringExtra("campaignName");
            redirectUrl = intent.getStringExtra("redirectURL");
            videoUrl = intent.getStringExtra("videoURL");
            adType = intent.getIntExtra("ADType", 1);
            fromVideoApi = intent.getBooleanExtra("fromVideoAPI", false);
            rewardName = intent.getStringExtra("rewardName");
            fromClickApi = intent.getBooleanExtra("fromClickAPI", false);
            skipAllowSeconds = intent.getIntExtra("skipAllowSeconds", -1);
            // Reset so a fresh launch never starts on the skip-redirect path.
            skipRequested = false;
            videoImpressionUrl = intent.getStringExtra("videoImpressionURL");
            moreClickReportUrl = intent.getStringExtra("moreClickReportURL");
            partiType = intent.getIntExtra("PartiTypeCode", 16);
            campaignCondition = intent.getStringExtra("campaignCondition");

            // A null or empty URL marks the video as missing instead of failing later in the
            // player.
            if (videoUrl != null && videoUrl.length() >= 1) {
                // Below API 14 the video is loaded over plain http
                if (Build.VERSION.SDK_INT < 14 && videoUrl.contains("https://")) {
                    videoUrl = videoUrl.replace("https://", "http://");
                }
            } else {
                videoMissing = true;
            }
            // Without a participant id there is nobody to credit, so rewardGranted is set up
            // front: completion sends no claim, and a tap in the completed state redirects
            // directly.
            if (participantId == null || participantId.length() < 1) {
                rewardGranted = true;
            }
            // Created here so that onPrepared can send the impression report and sendRewardRequest
            // can claim the reward.
            if (requestHelper == null) {
                requestHelper = new NetRequest(activityContext);
            }
            // The string is Context.WINDOW_SERVICE. Display.getWidth gives the width in pixels for
            // the display's rotation at this moment, and every portrait size derives from it.
            WindowManager wm = (WindowManager) activityContext.getSystemService("window");
            screenWidth = wm.getDefaultDisplay().getWidth();

            // HTML ignores raw newlines, so each one becomes <br> before Html.fromHtml renders the
            // text in the portrait layout.
            if (campaignCondition != null) {
                campaignCondition = campaignCondition.replaceAll("\n", "<br>");
            }
            // The literal text "null" counts as no image, just like a null or empty value.
            if (landscapeImageUrl != null && landscapeImageUrl.length() > 0
                    && !landscapeImageUrl.contentEquals("null")) {
                hasThumbnail = true;
            }
            // Logging only; the branches that change behaviour are in onLandingButtonClicked,
            // onCompletion and handleRewardResponse.
            if (partiType == 16) {
                ApLogger.logDebug(activityContext, logTag,
                        "partiType : " + partiType + ", VIDEO_AD_VC_TYPE", ApLogger.LOG_LEVEL_DEBUG);
            } else if (partiType == 26) {
                ApLogger.logDebug(activityContext, logTag,
                        "partiType : " + partiType + ", VIDEO_AD_CLICK_TYPE", ApLogger.LOG_LEVEL_DEBUG);
            } else {
                ApLogger.logDebug(activityContext, logTag,
                        "partiType : " + partiType + ", VIDEO_AD_WEB_CPA_TYPE", ApLogger.LOG_LEVEL_DEBUG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reward request is signed from campaignKey and participantId. It relies on requestHelper, which
     * readIntentExtras creates, and its response arrives as request code 12.
     */
    private void sendRewardRequest() {
        try {
            // Body fields: auth carries participantId, network carries
            // CommonUtils.getNetworkType's value, and sign carries what CommonUtils.makeSignature
            // computes from campaignKey and participantId.
            JSONObject payload = new JSONObject();
            payload.put("auth", participantId);
            payload.put("network", CommonUtils.getNetworkType(activityContext));
            payload.put("sign", CommonUtils.makeSignature(campaignKey, participantId));
            // Any exception while building or sending is only printed, so no response arrives for
            // that attempt and handleRewardResponse is not called.
            requestHelper.request(12, completeUrl, payload, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the theme is set before any view exists, initAdSettings must precede
     * readIntentExtras, both must precede the layout builders, and startVideoPlayback needs the
     * videoView those builders create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        activityContext = this;
        appContext = getApplicationContext();
        appRestarted = false;
        playing = false;
        skipAvailable = false;
        hasThumbnail = false;
        // landscapeMode is decided once, here, and picks the layout, the orientation lock and the
        // sizes used in setOverlayState and setupBottomBar.
        landscapeMode = AdConfig.getInstance(activityContext).isLandscapeMode(this);
        ApLogger.logDebug(activityContext, logTag, "landscapeMode : " + landscapeMode, ApLogger.LOG_LEVEL_DEBUG);

        // onSaveInstanceState always stores app_restart as true, so any recreated instance, for
        // example after a configuration change or process death, finishes in onResume instead of
        // replaying the ad.
        if (savedInstanceState != null) {
            appRestarted = savedInstanceState.getBoolean("app_restart", false);
        }
        // Showing over the lock screen is opt-in through a cached SDK flag that defaults to false.
        if (ConversionCache.getInstance().getBoolean(activityContext,
                "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        initAdSettings();
        readIntentExtras();

        if (landscapeMode) {
            setupLandscapeLayout();
        } else {
            setupPortraitLayout();
        }
        // The player's prepared listener, attached by the layout builders, takes over from here;
        // if the video is missing, this call does nothing.
        startVideoPlayback();
    }

    /**
     * Landscape build: a transparent full-window FrameLayout that setupVideoViews fills with the
     * video, the overlays and the top bar. The loading dialog shown last can be cancelled by back
     * and is closed by onPrepared or onError.
     */
    private void setupLandscapeLayout() {
        rootLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundResource(android.R.color.transparent);
        // Orientation and full-screen flags are applied before setContentView attaches the layout.
        applyOrientation();
        setContentView(rootLayout);
        setupVideoViews();
        showProgressDialog(true);
    }

    /**
     * Portrait build: the same transparent root holds the vertical content from
     * buildPortraitContent, and the loading dialog behaves as it does in landscape.
     */
    private void setupPortraitLayout() {
        rootLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundResource(android.R.color.transparent);
        applyOrientation();
        setContentView(rootLayout);
        buildPortraitContent();
        showProgressDialog(true);
    }

    /**
     * Landscape goes full screen and locks to sensor landscape, which lets the device flip between
     * the two landscape sides, when the cached landscape_sensor flag (default true) allows it and
     * the API level is at least 9. Otherwise, or if reading the flag throws, it locks to fixed
     * landscape. Portrait always locks to portrait.
     */
    private void applyOrientation() {
        if (landscapeMode) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {
                boolean sensorLandscape = ConversionCache.getInstance().getBoolean(activityContext,
                        "adpopcorn_sdk_flag", "landscape_sensor", true);
                if (sensorLandscape) {
                    if (Build.VERSION.SDK_INT >= 9) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception e) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape only. Children stack in the order they are added: video, countdown, logo, then the
     * bottom bar, the full-screen thumbnail and the top bar. Later children draw on top, so the
     * thumbnail covers the video at completion while the close button stays above it.
     */
    private void setupVideoViews() {
        videoView = new ApVideoView(appContext, null);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.addView(videoView);

        countdownView = new TextView(appContext);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setBackgroundDrawable(countdownBackground);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24.0 * heightScale));
        // Stays invisible until the tick sees a positive playback position.
        countdownView.setVisibility(View.INVISIBLE);

        logoView = new ImageView(appContext);
        ImageLoader.loadAsset(appContext, "igaworks/adpopcorn/res/logo_adpopcorn_video.png",
                logoView, false);
        rootLayout.addView(countdownView);
        rootLayout.addView(logoView);

        setupBottomBar();
        // Sizes the countdown and logo now; the landscape tick calls this again every time it
        // runs.
        layoutCornerViews();
        setupTopBar();
        // Listeners are attached last; they reference thumbnailView, which setupTopBar has just
        // created.
        setVideoListeners();
    }

    /**
     * The countdown uses 44 * widthScale for both sides so its oval stays a circle, while the logo
     * is 127 by 44 in width and height scale. Both sit 10 * heightScale above the bottom edge, one
     * in each lower corner.
     */
    private void layoutCornerViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (44.0 * widthScale), (int) (44.0 * widthScale));
        params.leftMargin = (int) (15.0 * widthScale);
        params.bottomMargin = (int) (10.0 * heightScale);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        countdownView.setLayoutParams(params);

        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                (int) (127.0 * widthScale), (int) (44.0 * heightScale));
        logoParams.rightMargin = (int) (15.0 * widthScale);
        logoParams.bottomMargin = (int) (10.0 * heightScale);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoView.setLayoutParams(logoParams);
    }

    /**
     * Adds the full-screen thumbnail, hidden until onCompletion shows it, and a top row whose
     * weighted spacer pushes the close button to the right edge.
     */
    private void setupTopBar() {
        thumbnailView = new ImageView(appContext);
        thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnailView.setScaleType(ScaleType.FIT_START);
        thumbnailView.setBackgroundColor(Color.BLACK);
        thumbnailView.setVisibility(View.INVISIBLE);
        // The download starts only when readIntentExtras found a usable image URL; otherwise the
        // thumbnail stays an empty black view.
        if (hasThumbnail) {
            ImageDownloader2.download(activityContext, landscapeImageUrl,
                    thumbnailView, 0, 0,
                    new ImageLoader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            thumbnailView.setImageBitmap(bitmap);
                        }
                    });
        }
        rootLayout.addView(thumbnailView);

        LinearLayout topBar = new LinearLayout(appContext);
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBar.setPadding((int) (10.0 * widthScale), (int) (10.0 * heightScale),
                (int) (15.0 * widthScale), (int) (10.0 * heightScale));
        topBar.setLayoutParams(topBarParams);
        topBar.setOrientation(LinearLayout.HORIZONTAL);

        // Zero width with weight 1 makes the spacer take all the free width in the row.
        TextView spacer = new TextView(appContext);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                0, (int) (44.0 * heightScale), 1.0F));

        closeButton = new ImageView(appContext);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                (int) (44.0 * widthScale), (int) (44.0 * widthScale));
        closeParams.gravity = Gravity.CENTER_VERTICAL;
        closeButton.setLayoutParams(closeParams);
        ImageLoader.loadAsset(activityContext, "igaworks/adpopcorn/res/ic_close_video.png",
                closeButton, false);
        // Close goes through onBackPressed, so it follows the same exit-dialog rules as the back
        // key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        topBar.addView(spacer);
        topBar.addView(closeButton);
        rootLayout.addView(topBar);
    }

    /**
     * Portrait build: a vertical column with a header row (icon, campaign title, close), the video
     * sized to the screen width, a progress bar, the condition text and the notice text. The
     * thumbnail and the bottom bar are added to the root afterwards, so they float over the video
     * area.
     */
    private void buildPortraitContent() {
        LinearLayout rootColumn = new LinearLayout(activityContext);
        rootColumn.setOrientation(LinearLayout.VERTICAL);
        rootColumn.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout headerRow = new LinearLayout(activityContext);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        // The header is 100 * widthScale tall, the same value used for the icon, with vertical
        // margins of 40 and 17 in height scale; the thumbnail's top margin below repeats these
        // numbers.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (100.0 * widthScale));
        headerParams.topMargin = (int) (40.0 * heightScale);
        headerParams.bottomMargin = (int) (17.0 * heightScale);
        headerParams.leftMargin = (int) (40.0 * widthScale);
        headerParams.rightMargin = (int) (40.0 * widthScale);
        headerRow.setLayoutParams(headerParams);
        headerRow.setGravity(Gravity.CENTER);
        rootColumn.addView(headerRow);

        final ImageView icon = new ImageView(activityContext);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                (int) (100.0 * widthScale), (int) (100.0 * widthScale));
        iconParams.rightMargin = (int) (25.0 * widthScale);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ScaleType.FIT_XY);
        // Only a non-empty icon URL is downloaded; a null bitmap from the callback leaves the view
        // blank.
        if (iconImageUrl != null && iconImageUrl.length() > 0) {
            ImageDownloader2.download(activityContext, iconImageUrl, icon,
                    (int) (100.0 * widthScale), (int) (100.0 * widthScale),
                    new ImageLoader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
        headerRow.addView(icon);

        LinearLayout titleColumn = new LinearLayout(activityContext);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                0, (int) (100.0 * heightScale), 1.0F);
        titleParams.rightMargin = (int) (25.0 * widthScale);
        titleColumn.setLayoutParams(titleParams);
        titleColumn.setGravity(Gravity.CENTER);
        TextView titleText = new TextView(activityContext);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        titleText.setText(campaignName);
        titleText.setSingleLine();
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32.0 * heightScale));
        titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleColumn.addView(titleText);
        headerRow.addView(titleColumn);

        ImageView closeIcon = new ImageView(activityContext);
        LinearLayout.LayoutParams closeIconParams = new LinearLayout.LayoutParams(
                (int) (50.0 * widthScale), (int) (50.0 * widthScale));
        closeIconParams.gravity = Gravity.CENTER;
        closeIcon.setLayoutParams(closeIconParams);
        ImageLoader.loadAsset(activityContext, "igaworks/adpopcorn/res/ic_close.png",
                closeIcon, false);
        // MULTIPLY tints the close icon with the offerwall theme colour.
        closeIcon.setColorFilter(OfferwallConfig.getInstance()
                .getColor("OFFERWALL_THEME_COLOR"), PorterDuff.Mode.MULTIPLY);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headerRow.addView(closeIcon);

        // The player gets its width and height both in its constructor and in its layout params.
        // setVideoListeners runs before the view is added, which only needs videoView to be
        // assigned.
        videoView = new ApVideoView(appContext, screenWidth, getPortraitVideoHeight());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, getPortraitVideoHeight()));
        setVideoListeners();
        rootColumn.addView(videoView);

        // Horizontal progress bar counted in milliseconds: onPrepared sets its maximum to the
        // duration, the tick sets the position, and onCompletion fills it.
        progressBar = new ProgressBar(activityContext, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (10.0 * heightScale));
        progressParams.bottomMargin = (int) (17.0 * heightScale);
        progressBar.setLayoutParams(progressParams);
        progressBar.setBackgroundColor(Color.WHITE);
        progressBar.setProgressDrawable(buildRatingBarDrawables());
        progressBar.setProgress(0);
        rootColumn.addView(progressBar);

        TextView conditionLabel = new TextView(activityContext);
        LinearLayout.LayoutParams condParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        condParams.leftMargin = (int) (40.0 * widthScale);
        condParams.rightMargin = (int) (25.0 * widthScale);
        conditionLabel.setLayoutParams(condParams);
        conditionLabel.setTextColor(Color.parseColor(
                OfferwallConfig.getInstance().getColorHex("OFFERWALL_THEME_COLOR")));
        conditionLabel.setGravity(Gravity.CENTER_VERTICAL);
        conditionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (28.0 * heightScale));
        conditionLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        // If parsing the HTML fails, the label is left empty and the layout is still built.
        try {
            if (campaignCondition != null) {
                conditionLabel.setText(Html.fromHtml(campaignCondition));
            }
        } catch (Exception e) {
        }
        rootColumn.addView(conditionLabel);

        TextView restrictionLabel = new TextView(activityContext);
        LinearLayout.LayoutParams resParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resParams.topMargin = (int) (10.0 * heightScale);
        resParams.leftMargin = (int) (40.0 * widthScale);
        resParams.rightMargin = (int) (25.0 * widthScale);
        restrictionLabel.setLayoutParams(resParams);
        restrictionLabel.setTextColor(Color.parseColor("#ffffff"));
        restrictionLabel.setGravity(Gravity.CENTER_VERTICAL);
        restrictionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
        restrictionLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        restrictionLabel.setText(textResources.videoNoticeText);
        rootColumn.addView(restrictionLabel);

        rootLayout.addView(rootColumn);

        thumbnailView = new ImageView(activityContext);
        // The thumbnail is 376/720 of the screen width tall, a little shorter than the 405/720
        // video: on a 720-pixel-wide screen that is 376 against 405 pixels.
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(screenWidth,
                getPortraitImageHeight());
        thumbParams.gravity = Gravity.TOP;
        // Places the thumbnail where the video starts: the header height 100 * widthScale plus its
        // 40 + 17 = 57 vertical margins in height scale. With both scales at 1.0 that is 157
        // pixels.
        thumbParams.topMargin = (int) (100.0 * widthScale) + (int) (57.0 * heightScale);
        thumbnailView.setLayoutParams(thumbParams);
        thumbnailView.setScaleType(ScaleType.FIT_START);
        thumbnailView.setBackgroundColor(Color.BLACK);
        thumbnailView.setVisibility(View.INVISIBLE);
        if (hasThumbnail) {
            ImageDownloader2.download(activityContext, landscapeImageUrl,
                    thumbnailView, (int) (100.0 * widthScale),
                    (int) (100.0 * widthScale),
                    new ImageLoader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                thumbnailView.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
        rootLayout.addView(thumbnailView);
        // Added last, so the bar draws above the thumbnail as well as the video.
        setupBottomBar();
    }

    /**
     * Chooses the video source. With storage permission, a file already cached for the URL is
     * played from disk; otherwise the URL is streamed and ImageDownloader2 is also asked to
     * download the file. Without the permission the URL is streamed. A missing video skips all of
     * this, and any exception is ignored, leaving the player without a source.
     */
    private void startVideoPlayback() {
        try {
            if (!videoMissing) {
                if (hasPermission(activityContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String localPath = ImageDownloader2.getCachedFilePath(activityContext, videoUrl, true);
                    if (localPath != null) {
                        ApLogger.logDebug(activityContext, logTag,
                                "isLocalFileExist path : " + localPath, ApLogger.LOG_LEVEL_DEBUG);
                        videoView.setVideoPath(localPath);
                    } else {
                        ApLogger.logDebug(activityContext, logTag,
                                "isLocalFileExist : FALSE", ApLogger.LOG_LEVEL_DEBUG);
                        videoView.setVideoURI(Uri.parse(CommonHelper.resolveUrl(videoUrl)));
                        ImageDownloader2.downloadFile(activityContext, videoUrl);
                    }
                } else {
                    ApLogger.logDebug(activityContext, logTag,
                            "checkPermission : FALSE", ApLogger.LOG_LEVEL_DEBUG);
                    videoView.setVideoURI(Uri.parse(CommonHelper.resolveUrl(videoUrl)));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Attaches the prepared, completion and error listeners that drive the rest of the screen;
     * both layout builders call it once videoView exists.
     */
    private void setVideoListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // On prepare: the loading dialog closes, the bar is hidden, the impression report
                // goes out as request code 14, playback starts and the tick loop begins. Any
                // exception here is ignored.
                try {
                    dismissProgressDialog();
                    setOverlayState(stateIdle);
                    if (videoImpressionUrl != null && videoImpressionUrl.length() > 0) {
                        requestHelper.sendRequest(14, videoImpressionUrl, "", ApVideoAdActivity.this);
                    }
                    // Read after preparation, when the player can report the length, and before
                    // the tick, which needs it.
                    videoDuration = videoView.getDuration();
                    thumbnailView.setVisibility(View.INVISIBLE);
                    videoView.start();
                    // Started right after start() so that the first synchronous tick already sees
                    // the player running.
                    startProgressUpdates();
                    playing = true;
                    if (progressBar != null) {
                        progressBar.setMax(videoDuration);
                    }
                } catch (Exception e) {
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // On completion: any open dialog is closed, and the bar switches to the completed
            // look. If no reward has been handled yet, only partiType 16 claims it automatically;
            // the other types wait for a tap on the bar.
            @Override
            public void onCompletion(MediaPlayer player) {
                try {
                    dismissAlertDialog();
                    playing = false;
                    setOverlayState(stateCompleted);
                    if (rewardGranted) {
                        ApLogger.logDebug(activityContext, logTag,
                                "onCompletion Already participated", ApLogger.LOG_LEVEL_DEBUG);
                    } else {
                        // skipRequested is cleared so that the reward response for a full watch does
                        // not take the skip-redirect path.
                        skipRequested = false;
                        ApLogger.logDebug(activityContext, logTag,
                                "onCompletion video ad type : " + partiType, ApLogger.LOG_LEVEL_DEBUG);
                        // For partiType 26 the claim happens in onLandingButtonClicked when the
                        // user taps; partiType 27 never sends a claim.
                        if (partiType == 16) {
                            showProgressDialog(false);
                            sendRewardRequest();
                        }
                    }
                    // With a thumbnail, the video is hidden and the image is shown in its place.
                    if (hasThumbnail) {
                        videoView.setVisibility(View.INVISIBLE);
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(videoDuration);
                    }
                } catch (Exception e) {
                    // If anything above throws, the loading dialog opened for the claim is closed
                    // so that it does not stay on screen.
                    dismissProgressDialog();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Maps the error's extra code to a message and shows an alert whose confirm closes the
            // activity. Returning true marks the error as handled, which stops MediaPlayer from
            // also calling the completion listener and so from claiming a reward.
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                ApLogger.logDebug(activityContext, logTag,
                        "onError : what : " + what + ", extra : " + extra, ApLogger.LOG_LEVEL_DEBUG);
                dismissProgressDialog();
                // The landscape countdown is hidden while the alert is up; portrait has no
                // countdown view.
                if (landscapeMode && countdownView != null) {
                    countdownView.setVisibility(View.GONE);
                }
                String message = textResources.videoErrorMessage;
                if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    message = textResources.videoIoErrorMessage;
                } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                    // Malformed media gets the same text as the generic default.
                    message = textResources.videoErrorMessage;
                } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                    message = textResources.videoUnsupportedMessage;
                } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    message = textResources.videoTimeoutMessage;
                }
                showAlertDialog(message);
                return true;
            }
        });
    }

    /**
     * Builds the tappable bar: skip countdown, skip label, action label and arrow, in that order.
     * It is added invisible and left to setOverlayState. Every tap goes to onLandingButtonClicked,
     * whatever the state.
     */
    private void setupBottomBar() {
        bottomBar = new LinearLayout(activityContext);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams barParams;

        if (landscapeMode) {
            // Landscape: 140 * heightScale tall, 70 * heightScale above the bottom edge, against
            // the right side.
            barParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (140.0 * heightScale));
            barParams.bottomMargin = (int) (70.0 * heightScale);
            barParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            bottomBar.setLayoutParams(barParams);
        } else {
            barParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (84.0 * heightScale));
            // Portrait: the top margin is 100 * heightScale plus the video height minus 54 *
            // heightScale. On a 720-pixel-wide screen with heightScale 1.0 that is 100 + 405 - 54
            // = 451, so the 84-pixel bar spans 451 to 535 and lies over the lower part of the
            // video.
            barParams.topMargin = (int) (100.0 * heightScale) + getPortraitVideoHeight()
                    - (int) (54.0 * heightScale);
            barParams.gravity = Gravity.RIGHT;
            bottomBar.setLayoutParams(barParams);
        }
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLandingButtonClicked();
            }
        });

        skipCountText = new TextView(activityContext);
        skipCountText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        skipCountText.setTextColor(Color.parseColor("#ffe066"));
        skipCountText.setGravity(Gravity.CENTER_VERTICAL);
        if (landscapeMode) {
            skipCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50.0 * heightScale));
        } else {
            skipCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (36.0 * heightScale));
        }
        skipCountText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        skipCountText.setGravity(Gravity.CENTER_VERTICAL);
        skipCountText.setIncludeFontPadding(false);
        skipCountText.setSingleLine();
        // Shows the full skip delay before the first tick; with -1 the text stays empty.
        if (skipAllowSeconds > -1) {
            skipCountText.setText(skipAllowSeconds + "");
        }

        skipLabel = new TextView(activityContext);
        skipLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        skipLabel.setTextColor(Color.parseColor("#ffffff"));
        skipLabel.setGravity(Gravity.CENTER_VERTICAL);
        if (landscapeMode) {
            skipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (45.0 * heightScale));
        } else {
            skipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30.0 * heightScale));
        }
        skipLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        skipLabel.setGravity(Gravity.CENTER_VERTICAL);
        skipLabel.setSingleLine();
        skipLabel.setTextColor(Color.parseColor("#ffffff"));
        skipLabel.setIncludeFontPadding(false);
        skipLabel.setText(textResources.skipCountLabel);

        clickLabel = new TextView(activityContext);
        LinearLayout.LayoutParams clickParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        clickParams.leftMargin = (int) (13.0 * widthScale);
        clickParams.rightMargin = (int) (widthScale * 40.0);
        clickLabel.setLayoutParams(clickParams);
        clickLabel.setTextColor(Color.parseColor("#999999"));
        clickLabel.setGravity(Gravity.CENTER_VERTICAL);
        clickLabel.setSingleLine();
        clickLabel.setIncludeFontPadding(false);
        if (landscapeMode) {
            clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScale * 40.0));
        } else {
            clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
        }
        clickLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        // Label priority: a non-empty clickAction extra wins; otherwise adType 1 picks
        // defaultActionLabel and any other value picks alternateActionLabel.
        if (adType == 1) {
            clickLabel.setText(textResources.defaultActionLabel);
        } else {
            clickLabel.setText(textResources.alternateActionLabel);
        }
        if (clickAction != null && clickAction.length() > 0) {
            clickLabel.setText(clickAction);
        }

        LinearLayout.LayoutParams arrowParams;
        arrowIcon = new ImageView(activityContext);
        // Landscape uses the larger arrow image and a wider right margin.
        if (landscapeMode) {
            arrowParams = new LinearLayout.LayoutParams(
                    (int) (24.0 * widthScale), (int) (41.0 * heightScale));
            ImageLoader.loadAsset(activityContext, "igaworks/adpopcorn/res/btn_clamp_big.png",
                    arrowIcon, false);
            arrowParams.rightMargin = (int) (75.0 * widthScale);
        } else {
            arrowParams = new LinearLayout.LayoutParams(
                    (int) (17.0 * widthScale), (int) (29.0 * heightScale));
            ImageLoader.loadAsset(activityContext, "igaworks/adpopcorn/res/btn_clamp.png",
                    arrowIcon, false);
            arrowParams.rightMargin = (int) (widthScale * 40.0);
        }
        arrowParams.gravity = Gravity.CENTER;
        arrowIcon.setLayoutParams(arrowParams);

        bottomBar.addView(skipCountText);
        bottomBar.addView(skipLabel);
        bottomBar.addView(clickLabel);
        bottomBar.addView(arrowIcon);
        rootLayout.addView(bottomBar);
        // Invisible rather than gone until the first setOverlayState call; onPrepared then passes
        // stateIdle, which sets it to gone.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Height of a 9:16 video area across the full width: 405/720 is 0.5625, so a 1080-pixel-wide
     * screen gives (int)(1.5 * 405) = 607.
     */
    private int getPortraitVideoHeight() {
        return (int) (screenWidth / 720.0 * 405.0);
    }

    /**
     * Thumbnail height, 376/720 of the width; a 1080-pixel-wide screen gives 1.5 * 376 = 564.
     */
    private int getPortraitImageHeight() {
        return (int) (screenWidth / 720.0 * 376.0);
    }

    /**
     * Replaces the tick task and runs the first tick at once on the calling thread. Each tick
     * updates the landscape countdown or the portrait progress, sets the bar's state from the
     * elapsed playback, and reposts itself on videoView every 500 ms in landscape or every 100 ms
     * in portrait. Reposting stops once less than a whole second remains or when progressRunnable
     * has been cleared; a tick that is already posted still runs once.
     */
    private void startProgressUpdates() {
        if (progressRunnable != null) {
            progressRunnable = null;
        }
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int positionMs = videoView.getCurrentPosition();
                    // Integer division truncates: with a 30,500 ms video at position 12,000 ms,
                    // remaining is 18,500 / 1000 = 18, elapsed is 12, and a 15-second skip delay
                    // leaves 3.
                    int videoRemainingSec = (videoDuration - positionMs) / 1000;
                    int elapsedSec = positionMs / 1000;
                    int skipRemaining = skipAllowSeconds - elapsedSec;

                    if (landscapeMode) {
                        if (countdownView != null) {
                            // The countdown appears only once playback has moved and while at
                            // least one whole second remains; the logo is brought up with it.
                            if (videoRemainingSec > 0 && positionMs > 0) {
                                countdownView.setText(String.valueOf(videoRemainingSec));
                                countdownView.setVisibility(View.VISIBLE);
                                countdownView.bringToFront();
                                logoView.setVisibility(View.VISIBLE);
                                logoView.bringToFront();
                            } else {
                                countdownView.setVisibility(View.GONE);
                            }
                            layoutCornerViews();
                        }
                        // When less than a second remains the loop stops, and onCompletion takes
                        // over the bar.
                        if (progressRunnable != null && videoRemainingSec > 0) {
                            videoView.postDelayed(progressRunnable, 500L);
                        }
                    } else {
                        // Portrait reads the position again for the bar and applies only positive
                        // positions.
                        if (progressBar != null && videoView.getCurrentPosition() > 0) {
                            progressBar.setProgress(videoView.getCurrentPosition());
                        }
                        if (progressRunnable != null && videoRemainingSec > 0) {
                            videoView.postDelayed(progressRunnable, 100L);
                        }
                    }

                    // Clamped so the countdown never shows a negative number.
                    if (skipRemaining <= 0) {
                        skipRemaining = 0;
                    }
                    // With a 5-second delay, at elapsed 4 the bar is in the counting state showing
                    // 1; at elapsed 5 skipAvailable latches and the bar turns skippable. Without a
                    // delay the bar stays hidden during playback.
                    if (skipAllowSeconds > -1) {
                        if (elapsedSec >= skipAllowSeconds) {
                            skipAvailable = true;
                            setOverlayState(stateSkippable);
                        } else {
                            skipCountText.setText(String.valueOf(skipRemaining));
                            setOverlayState(stateCounting);
                        }
                    } else {
                        setOverlayState(stateIdle);
                    }
                } catch (Exception e) {
                }
            }
        };
        progressRunnable.run();
    }

    /**
     * Handles every tap on the bottom bar in three cases: a skip during playback after the skip
     * point, a tap after completion, and a tap before the skip point, which only shows a toast.
     * Any exception closes the activity.
     */
    private void onLandingButtonClicked() {
        try {
            // A tap during playback after the skip point counts as a skip. partiType 27 goes
            // straight to the landing page. The other types first claim the reward, and the
            // response handler then redirects because skipRequested is set.
            if (skipAvailable && overlayState != stateCompleted) {
                skipRequested = true;
                if (partiType == 27) {
                    ApLogger.logDebug(activityContext, logTag,
                            "clickLandingBtn VIDEO_AD_WEB_CPA_TYPE", ApLogger.LOG_LEVEL_DEBUG);
                    openLandingUrl(redirectUrl, false);
                    finish();
                } else {
                    showProgressDialog(true);
                    sendRewardRequest();
                }
            } else if (overlayState == stateCompleted) {
                // After completion, partiType 16 redirects at once because onCompletion has
                // already sent its claim or found it handled. Any other type redirects if the
                // reward was handled or the type is 27, and otherwise claims first;
                // handleRewardResponse then redirects only for partiType 26, since skipRequested
                // was cleared at completion.
                if (partiType == 16) {
                    ApLogger.logDebug(activityContext, logTag,
                            "clickLandingBtn VIDEO_AD_VC_TYPE = " + redirectUrl, ApLogger.LOG_LEVEL_DEBUG);
                    openLandingUrl(redirectUrl, false);
                    finish();
                } else if (rewardGranted) {
                    ApLogger.logDebug(activityContext, logTag,
                            "clickLandingBtn VIDEO_AD_CLICK_TYPE = " + redirectUrl, ApLogger.LOG_LEVEL_DEBUG);
                    openLandingUrl(redirectUrl, false);
                    finish();
                } else if (partiType == 27) {
                    ApLogger.logDebug(activityContext, logTag,
                            "clickLandingBtn VIDEO_AD_WEB_CPA_TYPE", ApLogger.LOG_LEVEL_DEBUG);
                    openLandingUrl(redirectUrl, false);
                    finish();
                } else {
                    ApLogger.logDebug(activityContext, logTag,
                            "clickLandingBtn VIDEO_AD_CLICK_TYPE sendRewardRequest", ApLogger.LOG_LEVEL_DEBUG);
                    showProgressDialog(true);
                    sendRewardRequest();
                }
            } else {
                // Before the skip point the toast states the seconds left. A tap just after the
                // threshold, before the tick has switched state, would compute 0, so remaining is
                // raised to 1: with a 10-second delay and position 10.2 s, elapsed is 10 and the
                // toast says 1.
                if (skipAllowSeconds > -1) {
                    int elapsed = videoView.getCurrentPosition() / 1000;
                    int remaining = skipAllowSeconds - elapsed;
                    if (remaining <= 0) {
                        remaining = 1;
                    }
                    String remainingText = String.format(textResources.skipRemainingFormat, remaining);
                    new CustomToast(activityContext).show(remainingText, Toast.LENGTH_LONG, heightScale, Gravity.BOTTOM);
                } else {
                    // With skipping disabled, the toast says so whatever the position.
                    new CustomToast(activityContext).show(textResources.skipUnavailableMessage, Toast.LENGTH_LONG, heightScale, Gravity.BOTTOM);
                }
            }
        } catch (Exception e) {
            // Any failure in these paths closes the screen.
            finish();
        }
    }

    /**
     * Asks whether to leave. Exit closes the activity without claiming anything, and continue only
     * closes the dialog. After completion, partiType 26 gets exitAfterVideoMessage because its
     * reward is claimed only on a tap; every other case gets exitConfirmMessage.
     */
    private void showExitDialog() {
        try {
            dismissAlertDialog();
            String title = textResources.noticeTitle;
            String exitLabel = textResources.exitButton;
            String continueLabel = textResources.continueButton;
            String message;
            if (overlayState == stateCompleted && partiType == 26) {
                message = textResources.exitAfterVideoMessage;
            } else {
                message = textResources.exitConfirmMessage;
            }
            dialog = new ApDialog.MessageDialog(activityContext, ApDialog.getTheme(activityContext),
                    title, message, 0.7F, exitLabel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                            finish();
                        }
                    }, continueLabel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                        }
                    }, true);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when there is no loading dialog; clearing the field lets showProgressDialog
     * create a new one each time.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The field is cleared even when the dialog was not showing, so each dialog helper can call
     * this first and keep at most one message dialog.
     */
    private void dismissAlertDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Builds the portrait progress drawable from three layers tagged with the ids ProgressBar
     * looks up. Background and secondary progress are white, and progress is the offerwall theme
     * colour. Each layer is a ClipDrawable clipped from the left, so the bar fills left to right
     * as the level grows.
     */
    public Drawable buildRatingBarDrawables() {
        int[] ids = {
                android.R.id.background,
                android.R.id.secondaryProgress,
                android.R.id.progress
        };
        Drawable[] drawables = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                ShapeDrawable shape = new ShapeDrawable();
                shape.getPaint().setColor(Color.WHITE);
                drawables[i] = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else if (i == 1) {
                ShapeDrawable shape = new ShapeDrawable();
                shape.getPaint().setColor(Color.WHITE);
                drawables[i] = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else if (i == 2) {
                ShapeDrawable shape = new ShapeDrawable();
                shape.getPaint().setColor(
                        Color.parseColor(OfferwallConfig.getInstance()
                                .getColorHex("OFFERWALL_THEME_COLOR")));
                drawables[i] = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        for (int i = 0; i < ids.length; i++) {
            // Index i gets ids[i], so layer 2 is the one ProgressBar treats as progress.
            layerDrawable.setId(i, ids[i]);
        }
        return layerDrawable;
    }

    /**
     * Leaves directly only for partiType 16 after completion with the reward handled; every other
     * case, playback included, asks through showExitDialog. super.onBackPressed is never called,
     * so back never closes the screen on its own.
     */
    @Override
    public void onBackPressed() {
        if (overlayState == stateCompleted) {
            if (partiType == 16 && rewardGranted) {
                finish();
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes both dialogs, stops the player and empties the layout. When the ad was started
        // through the video API, adConfig is also told that the ad has closed.
        super.onDestroy();
        dismissAlertDialog();
        dismissProgressDialog();
        if (videoView != null) {
            // stopPlayback releases the player, and the field is then cleared.
            videoView.stopPlayback();
            videoView = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.removeAllViewsInLayout();
        }
        if (fromVideoApi && adConfig != null) {
            adConfig.onVideoAdClosed();
        }
    }

    @Override
    public void onNetResponseListener(int requestCode, ConversionStatus response) {
        // Only request code 12, the reward claim, is handled; responses to code 14 reports are
        // ignored.
        switch (requestCode) {
        case 12:
            handleRewardResponse(response);
            break;
        default:
            break;
        }
    }

    /**
     * Closes any message dialog, pauses the player, stops the tick loop, tells adConfig the
     * activity is no longer in front and turns off the transition animation. Everything after
     * super runs in one try block, so an error only skips the remaining steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            dismissAlertDialog();
            if (videoView != null) {
                videoView.pause();
            }
            // countdownView exists only in landscape; in portrait the loop stops because the field
            // below is cleared, after at most one more tick.
            if (countdownView != null) {
                countdownView.removeCallbacks(progressRunnable);
            }
            if (progressRunnable != null) {
                progressRunnable = null;
            }
            // adConfig is assigned in onCreate. If it were missing, the catch would swallow the
            // error here.
            adConfig.setActivityResumed(false);
            // Zero for both animation resources turns off the transition animation for this pause.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * A recreated instance finishes at once. Otherwise a missing video shows the invalid-video
     * dialog, whose confirm closes the screen, adConfig is told the activity is in front, and a
     * video that was playing before onPause restarts together with the tick loop that onPause
     * stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (appRestarted) {
                finish();
            } else {
                if (videoMissing) {
                    dismissAlertDialog();
                    String title = textResources.noticeTitle;
                    String missingVideoMsg = textResources.invalidVideoMessage;
                    String buttonLabel = textResources.confirmButton;
                    dialog = new ApDialog.MessageDialog(activityContext, ApDialog.getTheme(activityContext),
                            title, missingVideoMsg, -1,
                            0.7F, buttonLabel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissAlertDialog();
                                    finish();
                                }
                            }, true, false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                adConfig.setActivityResumed(true);
                if (playing && videoView != null) {
                    // The duration is read again before the tick restarts, because the tick
                    // computes the remaining time from it.
                    videoDuration = videoView.getDuration();
                    videoView.start();
                    startProgressUpdates();
                    playing = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks any later recreation from this bundle; onCreate reads the flag, and onResume then
        // finishes.
        outState.putBoolean("app_restart", true);
    }

    /**
     * Replaces any loading dialog with a new one. cancelable decides whether back dismisses it:
     * the initial buffering and the tap-driven claims pass true, while the automatic claim after
     * completion and the retry pass false. No dialog is created once the activity is finishing.
     */
    public void showProgressDialog(boolean cancelable) {
        try {
            dismissProgressDialog();
            // activityContext is this activity, so the cast holds.
            if (!((Activity) activityContext).isFinishing()) {
                progressDialog = new ApDialog.LoadingDialog(activityContext, ApDialog.getTheme(activityContext));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }
}
