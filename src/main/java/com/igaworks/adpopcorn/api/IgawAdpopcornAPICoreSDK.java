/*
 * Runs an offerwall from a host app. It loads the campaign list from a server, and on a click it
 * walks a chain of requests: a participation check, an installation check for some types, a join,
 * and then either a completion request or a video-detail request. Every reply comes back through
 * onNetResponseListener, which dispatches on the mode number the request was sent with. The later
 * callbacks read state set by clickCampaign and the earlier callbacks: the selected campaign, its
 * partiType, the auth token, the server status, the redirect URL and the install flag. A click
 * therefore needs a prior successful list load, and starting a new click resets that state.
 * Results reach the host only through the listener registered by getOfferwallCampaignList, as
 * APIResultModel objects.
 */
package com.igaworks.adpopcorn.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.DeviceStatus;
import com.igaworks.adpopcorn.cores.common.ApLogger;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.adpopcorn.cores.model.OfferDetail;
import com.igaworks.adpopcorn.cores.net.NetRequest;
import com.igaworks.adpopcorn.cores.parser.CampaignListParser;
import com.igaworks.adpopcorn.cores.parser.VideoAdDetailParser;
import com.igaworks.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

  /**
   * The Class IgawAdpopcornAPICoreSDK.
   */
  public class IgawAdpopcornAPICoreSDK implements NetRequest.NetListener {
      /**
       * Tag passed to ApLogger for the debug traces of server replies and permission checks.
       */
      private final String TAG = "IgawAdpopcornAPICoreSDK";
      /** The context. */
      private Context context;

      /** The controller. */
      private NetRequest controller;

      /** The is test mode. */
      private boolean isTestMode = false;

      /** The instance. */
      private static IgawAdpopcornAPICoreSDK apiCoreSDKInstance;

      /** The offerwall campaign model list. */
      private List<CampaignDetail> offerwallCampaignModelList;

      /** The ap language. */
      private LanguageResources apLanguage;

      // 실제 클릭한 캠페인 정보를 저장하는 변수
      private CampaignDetail selectedCampaign;

      // 클릭한 캠페인의 partiType을 저장해둘 변수
      private int partiType = 0;

      // 광고 클릭 시 광고에 대한 상태값을 받을 변수
      private int userStatus = 0;

      // 실제 클릭한 캠페인 일련번호
      private String campaignKey = "";

      // Click Request 하고 응답으로 받은 Auth값을 저장해둘 변수
      private String campaignAuth = "";

      // 참여 응답으로 받은 RedirectURL 정보를 저장할 변수
      private String redirectURL = "";

      // App Install 일 경우 실제 설치후 완료 API Call 할 때 Install Flag.
      private boolean isInstallSuccess = false;

      /**
       * 생성자.
       *
       * @param context the context
       */
      public IgawAdpopcornAPICoreSDK(Context context) {
          // Each public entry point replaces this context, so later callbacks start activities and
          // read settings through the most recent caller's context.
          this.context = context;
          // Touches AdConfig with this context before any request is built; the returned value is
          // discarded here.
          AdConfig.getInstance(context);
          // Starts empty, so clickCampaign finds no campaign and reports an invalid list until
          // callbackGetCampaignList stores a parsed list.
          offerwallCampaignModelList = new ArrayList();

          // Loaded once per instance; its appLaunchMessage is shown as a toast when partiType 23
          // launches an already installed app.
          apLanguage = LanguageResources.getInstance(context);
          apLanguage.load();
      }

      /**
       * 패키지 설치 여부 확인 CallBack 처리 메소드.
       *
       * @param responseCode the response code
       * @param result the result
       */
      private void callbackCheckPackageName(int responseCode, ConversionStatus result) {
          try {
              // Only an installed package enters the partiType and userStatus branches; a null
              // result or a package that is not installed goes straight to joinCampaign.
              if (result != null && result.isInstalled()) {
                  // For partiType 6, userStatus 0 is refused as already installed, while status 50
                  // or 125 joins with isInstallSuccess still false, so the join reply takes the
                  // normal per-type path.
                  if (partiType == 6) {
                      if (userStatus == 0) {
                          sendOnClickCallback(false, APIResult.Code.ALREADY_INSTALLED_APP, "Already installed app");
                      } else if (userStatus == 50 || userStatus == 125) {
                          // Call Join Campaign API
                          joinCampaign();
                      }
                  } else if (partiType == 7 || partiType == 23) {
                      // For partiType 7 and 23, status 0 is refused, status 50 sends the install
                      // completion without joining, and status 125 joins first with
                      // isInstallSuccess set, so the join reply sends the completion.
                      if (userStatus == 0) {
                          sendOnClickCallback(false, APIResult.Code.ALREADY_INSTALLED_APP, "Already installed app");
                      } else if (userStatus == 50) {
                          if (partiType == 23) {
                              try {
                                  PackageManager pm = context.getPackageManager();
                                  // getLaunchIntentForPackage gives null for a package without a
                                  // launcher entry; setFlags then throws and the catch skips both
                                  // the completion and the toast.
                                  Intent intent = pm.getLaunchIntentForPackage(selectedCampaign.getPackageName());
                                  // FLAG_ACTIVITY_NEW_TASK lets the launch start from the stored
                                  // context even when it is not an Activity.
                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  context.startActivity(intent);
                                  // The install-type completion (mode 5) is sent only after
                                  // startActivity returned, and its reply produces the click
                                  // callback in callbackCompleteReward.
                                  completeCampaign(true, selectedCampaign.getPackageName());
                                  Toast.makeText(context, apLanguage.appLaunchMessage, Toast.LENGTH_LONG).show();
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          } else {
                              // partiType 7 completes the install without launching the app.
                              completeCampaign(true, selectedCampaign.getPackageName());
                          }
                      } else if (userStatus == 125) {
                          // Tells callbackParticipateCampaign to send the install completion
                          // instead of opening a URL. That method clears the flag after use, and
                          // clickCampaign also resets it.
                          isInstallSuccess = true;

                          // Call Join Campaign API
                          joinCampaign();
                      }
                  }
              } else {
                  // Not installed: join, and the join reply opens the landing or redirect URL
                  // through the generic branch because isInstallSuccess is false.
                  joinCampaign();
              }
          } catch (Exception e) {

          }
      }

      /**
       * Callback check participate.
       *
       * @param responseCode the response code
       * @param result the result
       */
      private void callbackCheckParticipate(int responseCode, ConversionStatus result) {
          try {
              // A timeout is tested first, and a reply is parsed only when its message is
              // non-empty; every other case reports an unknown server error.
              if (result != null && result.isTimedOut()) {
                  sendOnClickCallback(false, APIResult.Code.TIMEOUT, "Server Timeout");
              } else if (result != null && result.getMessage().length() > 0) {
                  try {
                      ApLogger.logDebug(context, TAG, "callbackCheckParticipate result = " + result.getMessage(), ApLogger.LOG_LEVEL_DEBUG);

                      // ResultCode and Result are read before branching, so a reply missing either
                      // key throws and ends in the unknown-error callback even if the check
                      // passed.
                      JSONObject jObject = new JSONObject(result.getMessage());
                      int resultCode = jObject.getInt("ResultCode");
                      boolean resultValue = jObject.getBoolean("Result");
                      if (resultValue) {
                          // The Auth from this reply replaces the auth taken from the list entry,
                          // and every later join and completion request of this click sends it.
                          campaignAuth = jObject.getString("Auth");
                          // Status is what callbackCheckPackageName compares against 0, 50 and
                          // 125.
                          userStatus = jObject.getInt("Status");

                          // Only partiTypes 6, 7 and 23 go through the installation check, whose
                          // mode 4 reply lands in callbackCheckPackageName; all other types join
                          // at once.
                          if (partiType == 6 || partiType == 7 || partiType == 23) {
                              // 설치 여부 확인 요청
                              controller.checkInstallation(4, selectedCampaign.getPackageName(), "", this);

                          } else {
                              // Call Join Campaign API
                              joinCampaign();
                          }
                      } else {
                          // A refused check with ResultCode 2000 is reported as already
                          // participated; any other code becomes an unknown server error.
                          if (resultCode == 2000) {
                              sendOnClickCallback(false, APIResult.Code.ALREADY_PARTICIPATED_CAMPAIGN, "You have already participated in this campaign.");
                          } else {
                              sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
                          }
                      }
                  } catch (Exception e) {
                      sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
                  }
              } else {
                  sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
              }

          } catch (Exception e) {

          }
      }

      /**
       * Handles the replies to both completion requests, install (mode 5) and execute (mode 19),
       * and turns the server verdict into one click callback.
       */
      private void callbackCompleteReward(ConversionStatus result) {
          try {
              if (result != null && result.isTimedOut()) {
                  sendOnClickCallback(false, APIResult.Code.TIMEOUT, "Server Timeout");
              } else if (result != null && result.getMessage().length() > 0) {
                  try {
                      ApLogger.logDebug(context, TAG, "callbackCompleteReward result = " + result.getMessage(), ApLogger.LOG_LEVEL_DEBUG);

                      JSONObject jObject = new JSONObject(result.getMessage());

                      // All three keys must be present even on success; for example, a success
                      // reply lacking ResultMsg throws and is reported as an unknown server error.
                      boolean returnResult = jObject.getBoolean("Result");
                      int resultCode = jObject.getInt("ResultCode");
                      String resultMsg = jObject.getString("ResultMsg");

                      if (returnResult) {
                          sendOnClickCallback(true, APIResult.Code.REWARD_PAYMENT_SUCCESS,
                                  "Your reward was delivered successfully. It may take up to 5 minutes to receive your reward depending on the network conditions.");
                      } else {
                          // Codes 2000 and 2050 get fixed messages, while any other failure code
                          // passes the server's ResultMsg to the host unchanged.
                          if (resultCode == 2000) {
                              sendOnClickCallback(false, APIResult.Code.ALREADY_PARTICIPATED_CAMPAIGN, "You have already participated in this campaign.");
                          } else if (resultCode == 2050) {
                              sendOnClickCallback(false, APIResult.Code.REWARD_PAYMENT_FAILED, "invalid installer.");
                          } else {
                              sendOnClickCallback(false, APIResult.Code.REWARD_PAYMENT_FAILED, resultMsg);
                          }
                      }
                  } catch (Exception e) {
                      sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
                  }
              } else {
                  sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
              }
          } catch (Exception e) {

          }
      }

      /**
       * Callback get campaign list.
       *
       * @param result the result
       */
      private void callbackGetCampaignList(ConversionStatus result) {
          try {
              // getMessage is called here before the null checks below, so a null result throws
              // and the catch reports an unknown server error.
              ApLogger.logDebug(context, TAG, "callbackGetCampaignList : " + result.getMessage(), ApLogger.LOG_LEVEL_DEBUG);

              // The emulator or rooted check comes first and rejects the list even when the server
              // replied successfully; a null DeviceStatus skips it.
              DeviceStatus env = AdConfig.getInstance(context).getDeviceStatus();
              if (env != null && (env.isEmulator() || env.isRooted())) {
                  sendOnGetOfferwallListCallback(false, APIResult.Code.EMULATOR_OR_ROOTING_DEVICE, "Emulator or Rooting device", "");
              } else if (result != null && result.isTimedOut()) {
                  sendOnGetOfferwallListCallback(false, APIResult.Code.TIMEOUT, "Server Timeout", "");
              } else if (result != null && result.getMessage() != null && result.getMessage().length() > 0) {
                  JSONObject jObject = new JSONObject(result.getMessage());
                  boolean resultValue = jObject.getBoolean("Result");

                  if(resultValue){
                      // The host gets the raw JSON before the list is parsed and stored, so a
                      // click made from inside this callback still sees the previous list.
                      sendOnGetOfferwallListCallback(true, APIResult.Code.SUCCESS, "Success", result.getMessage());

                      // CoreSDK 에서 사용할 Offerwall List 저장
                      offerwallCampaignModelList = CampaignListParser.parse(context, result.getMessage());
                  } else {
                      // On failure the server's ResultMsg becomes the callback message; if that
                      // key is missing, the catch reports an unknown server error instead.
                      String resultMsg = jObject.getString("ResultMsg");
                      sendOnGetOfferwallListCallback(false, APIResult.Code.GET_OFFER_LIST_FAILED, resultMsg, "");
                  }
              } else {
                  sendOnGetOfferwallListCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error", "");
              }

          } catch (Exception e) {
              // A malformed body or a parser failure still yields one list callback, with an empty
              // JSON string.
              sendOnGetOfferwallListCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error", "");
          }
      }

      /**
       * Callback participate campaign.
       *
       * @param result the result
       */
      private void callbackParticipateCampaign(ConversionStatus result) {
          try {
              // Same gating as the check reply: timeout, then a non-empty message, with anything
              // else reported as an unknown server error.
              if (result != null && result.isTimedOut()) {
                  sendOnClickCallback(false, APIResult.Code.TIMEOUT, "Server Timeout");
              } else if (result != null && result.getMessage().length() > 0) {
                  try {

                      ApLogger.logDebug(context, TAG, "callbackParticipateCampaign result = " + result.getMessage(), ApLogger.LOG_LEVEL_DEBUG);

                      JSONObject jObject = new JSONObject(result.getMessage());

                      boolean returnResult = jObject.getBoolean("Result");
                      String resultMsg = jObject.getString("ResultMsg");
                      int resultCode = jObject.getInt("ResultCode");

                      // 광고 클릭 캠페인일 경우 실제 이동 할 RedirectURL 별도로 저장
                      if (jObject.has("RedirectURL") && !jObject.isNull("RedirectURL")) {
                          // redirectURL is refreshed on every join reply and cleared when the key
                          // is absent or JSON null, so a URL from an earlier click never carries
                          // over.
                          redirectURL = jObject.getString("RedirectURL");
                      } else {
                          redirectURL = "";
                      }

                      if (returnResult) {
                          ApLogger.logDebug(context, TAG, "callbackParticipateCampaign success, redirectURL = " + redirectURL, ApLogger.LOG_LEVEL_DEBUG);
                          // The join reply's Auth replaces the check reply's before any completion
                          // or video request reads campaignAuth.
                          campaignAuth = jObject.getString("Auth");

                          // Set only for partiType 7 or 23 with status 125. Here the install
                          // completion is sent and no click callback is made; the completion reply
                          // supplies it.
                          if (isInstallSuccess) {
                            completeCampaign(true, selectedCampaign.getPackageName());
                            isInstallSuccess = false;

                          } else {

                            // Branches on partiType: 10 goes through executeApplication with
                            // redirectURL, 16, 26 and 27 fetch video details (that reply sends the
                            // click callback), 25 tries the package, and all others open a
                            // browser.
                            if (partiType == 10) {
                                // Success is reported whatever executeApplication returns.
                                executeApplication(redirectURL);
                                sendOnClickCallback(true, APIResult.Code.PARTICIPATE_SUCCESS, "Participate Success");

                            } else if (partiType == 16 || partiType == 26 || partiType == 27) {
                                // Video Ad 타입
                                getVideoLandingInfoRequest();

                            } else if (partiType == 25) {
                                try {
                                    // If the package launches, the execute completion (mode 19) is
                                    // sent; otherwise redirectURL opens in a browser and nothing
                                    // is completed. The success callback below fires either way,
                                    // so a launch yields two click callbacks: this one and the
                                    // completion's.
                                    if (executeApplication(selectedCampaign.getPackageName())) {
                                        completeCampaign(false, selectedCampaign.getPackageName());
                                    } else {
                                        // 실행에 실패하면 RedirectURL 을 브라우저로 연다.
                                        openWebBrowser(redirectURL);}
                                } catch (Exception e) {}
                                sendOnClickCallback(true, APIResult.Code.PARTICIPATE_SUCCESS, "Participate Success");

                            } else {
                                // Campaigns flagged for open landing use the landing URL from the
                                // list entry, and others use the redirect URL from the join reply.
                                if (selectedCampaign.isOpenLanding()) {
                                    openWebBrowser(selectedCampaign.getLandingUrl());
                                } else {
                                    openWebBrowser(redirectURL);
                                }

                                // Callback 처리
                                sendOnClickCallback(true, APIResult.Code.PARTICIPATE_SUCCESS, "Participate Success");
                            }
                        }
                    } else {
                        // ResultCode값이 999 또는 1000 이라면 Daily Cap Limit 도달 및 유효성 부적합으로 인한 Fail
                        if (resultCode == 999 || resultCode == 1000) {
                            sendOnClickCallback(false, APIResult.Code.DAILY_CAP_EXCEEDED, "Daily Cap has been reached or the offer is no longer valid.");
                        } else {
                            // Any failure code other than 999 or 1000 passes the server's
                            // ResultMsg through.
                            sendOnClickCallback(false, APIResult.Code.PARTICIPATED_FAILED, resultMsg);
                        }
                    }
                } catch (Exception e) {

                    // Covers JSON errors, missing keys and a null selectedCampaign, so a bad reply
                    // still gives the host a click callback.
                    sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
                }
            } else {
                sendOnClickCallback(false, APIResult.Code.UNKNOWN_SERVER_ERROR, "Unknown Server Error");
            }
        } catch (Exception e) {
        }
      }

      // Find READ_PHONE_STATE Permission, if it is required.
      private boolean checkPUIDPermission() {
        boolean returnBool = false;

        try {
          // READ_PHONE_STATE is checked only when AdConfig marks it as required; otherwise the
          // check passes. An exception leaves the result false.
          returnBool = ((!AdConfig.getInstance(context).isPhoneStateRequired() ? true : checkPermission(Manifest.permission.READ_PHONE_STATE)));

        } catch (Exception e) {
        }
        return returnBool;
      }

      // Find GET_ACCOUNT Permission
      private boolean checkGetAccountPermission() {
        boolean returnBool = false;

        try {
          returnBool = checkPermission(Manifest.permission.GET_ACCOUNTS);
        } catch (Exception e) {
          return false;
        }

        // A denied GET_ACCOUNTS can still pass when bit 0x1 of AdConfig's exception permission
        // list is set. For example, a value of 9 (0x1 | 0x8) waives both this check and the
        // storage check, while 8 waives only storage.
        if (!returnBool) {
          try {
            int exceptionPermissionList = AdConfig.getInstance(context).getExceptionPermissionList();
            ApLogger.logDebug(context, TAG, "exceptionPermissionList : " + exceptionPermissionList,
                ApLogger.LOG_LEVEL_DEBUG);
            // Masking with 0x1 gives 0 or 1, so ">= 1" simply tests that the bit is set.
            if ((exceptionPermissionList & 0x1) >= 1) {
              ApLogger.logDebug(context, TAG, "ExceptionPermissionList has GET_ACCOUNT",
                  ApLogger.LOG_LEVEL_DEBUG);
              returnBool = true;
            }
          } catch (Exception ignored) {}
        }

        return returnBool;

      }

      // Find WRITE_EXTERNAL_STORAGE Permission
      private boolean checkWriteExternalPermission() {
        boolean returnBool = false;

        try {
          returnBool = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
          return false;
        }
        if (!returnBool) {
          try {
            int exceptionPermissionList = AdConfig.getInstance(context).getExceptionPermissionList();
            ApLogger.logDebug(context, TAG, "exceptionPermissionList : " + exceptionPermissionList,
                ApLogger.LOG_LEVEL_DEBUG);
            // Same waiver on bit 0x8: a list value of 1 waives only GET_ACCOUNTS, so storage must
            // then really be granted.
            if ((exceptionPermissionList & 0x8) >= 1) {
              ApLogger.logDebug(context, TAG,
                  "ExceptionPermissionList has WRITE_EXTERNAL_STORAGE", ApLogger.LOG_LEVEL_DEBUG);
              returnBool = true;
            }
          } catch (Exception ignored) {}
        }

        return returnBool;

      }

      /**
       * 해당 퍼미션이 있는지 체크 한다.
       *
       * @param permission the permission
       * @return true, if check permission
       */
      private boolean checkPermission(String permission) {
        boolean returnBool = false;
        // Starts as PackageManager.PERMISSION_DENIED, so an exception before the lookup reads as
        // denied.
        int permissionState = PackageManager.PERMISSION_DENIED;

        try {
          // From API 23 the context's own checkSelfPermission is used; older versions ask
          // PackageManager about this app's package. Both return PERMISSION_GRANTED or
          // PERMISSION_DENIED.
          if (Build.VERSION.SDK_INT >= 23) {
            permissionState = context.checkSelfPermission(permission);
          } else {
            permissionState = context.getPackageManager()
                .checkPermission(permission, context.getPackageName());
          }

          if (permissionState == PackageManager.PERMISSION_GRANTED) {
            ApLogger.logDebug(context, TAG, "checkPermission <" + permission + "> : GRANTED",
                ApLogger.LOG_LEVEL_DEBUG);
            returnBool = true;
          } else {
            ApLogger.logDebug(context, TAG, "checkPermission : <" + permission + "> : DENIED",
                ApLogger.LOG_LEVEL_DEBUG);
          }
        } catch (Exception e) {}


        return returnBool;
      }

      /**
       * APPLICATION 을 실행한다.
       *
       * @param applicationIdentifier the identifier
       * @return true, if the application was started
       */
      private boolean executeApplication(String applicationIdentifier) {
        boolean returnBool = false;

        try {
          Intent resultIntent = null;

          // A package without a launch intent gives null; setFlags then throws, the catch prints
          // it, and false is returned for the caller to treat as a launch failure.
          resultIntent = context.getPackageManager().getLaunchIntentForPackage(applicationIdentifier);
          resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(resultIntent);

          returnBool = true;
        } catch (Exception e) {
          e.printStackTrace();
        }

        return returnBool;
      }

      /**
       * Gets the instance.
       *
       * @param context the context
       * @return the instance
       */
      public static IgawAdpopcornAPICoreSDK getInstance(Context context) {
          // Creates the shared instance lazily. The context from the first call is kept until a
          // public method replaces it; later calls ignore their argument.
          if (apiCoreSDKInstance == null) apiCoreSDKInstance = new IgawAdpopcornAPICoreSDK(context);

          return apiCoreSDKInstance;
      }

      /**
       * Complete campaign.
       */
    private void completeCampaign(boolean isCPIType, String identifier) {
      // Creates the NetRequest lazily like the other request methods; one controller serves every
      // request and reports each reply to onNetResponseListener.
      if (controller == null) controller = new NetRequest(context);
      // Reads the current click's auth and key; the signature is built from the campaign key and
      // the latest auth from the join or check reply.
      String auth = campaignAuth;
      String key = campaignKey;

      String installer = null;
      try {
        PackageManager pm = context.getPackageManager();
        // If the lookup fails, installer stays null; org.json's put with a null value removes the
        // key, so the request then carries no installer field.
        installer = pm.getInstallerPackageName(identifier);
      } catch (Exception e) {
      }

      try {
        JSONObject jObject = new JSONObject();
        jObject.put("auth", auth);
        jObject.put("network", CommonUtils.getNetworkType(context));
        jObject.put("sign", CommonUtils.makeSignature(key, auth));
        jObject.put("installer", installer);

        // isCPIType picks mode 5 (install) or 19 (execute), and test mode only swaps the host.
        // Both modes are answered in callbackCompleteReward.
        if (isTestMode) {
            if (isCPIType) {
                controller.request(5, "https://test-api.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaign", jObject, this);
            } else {
                controller.request(19, "https://test-api.example/ap/v3/cmm/conversion/conversionservice.svc/completeexecutecampaign", jObject, this);
            }
        } else {
            if (isCPIType) {
                controller.request(5, "https://api.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaign", jObject, this);
            } else {
                controller.request(19, "https://api.example/ap/v3/cmm/conversion/conversionservice.svc/completeexecutecampaign", jObject, this);
            }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

      /**
       * Video Ad 상세 정보 요청.
       */
      private void getVideoLandingInfoRequest() {
          try {
              // Sends only the auth and network type; mode 11 routes the reply to
              // callbackVideoAdDetailInfoRequest.
              if (controller == null) controller = new NetRequest(context);
              JSONObject jObject = new JSONObject();
              jObject.put("auth", campaignAuth);
              jObject.put("network", CommonUtils.getNetworkType(context));

              if (isTestMode) {
                  controller.request(11, "https://test-api.example/ap/v3/sdk/video/videoservice.svc/getrewardvideodetail", jObject, this);
              } else {
                  controller.request(11, "https://api.example/ap/v3/sdk/video/videoservice.svc/getrewardvideodetail", jObject, this);
              }

          } catch (Exception e) {

          }
      }

      /**
       * 캠페인 요청 메소드.
       *
       * @param context the context
       * @param callbackListener the callback listener
       */
      public void getOfferwallCampaignList(Context context, APICallbackListener callbackListener) {
          try {
              // Registers the listener that every later result uses, click results included, so
              // this must run before clickCampaign; calling it again replaces the listener.
              this.context = context;
              apiCallbackListener = callbackListener;
              // All three checks must pass, and && stops at the first failure; for example, a
              // refused GET_ACCOUNTS skips the storage and phone-state checks.
              if (checkGetAccountPermission() && checkWriteExternalPermission() &&
                      checkPUIDPermission()) {
                  if (controller == null) {
                      controller = new NetRequest(context);
                  }
                  // The reply returns through onNetResponseListener, where mode 6 goes to
                  // callbackGetCampaignList.
                  controller.requestCampaignList(true, context, 0, "", this);
              } else {
                  sendOnGetOfferwallListCallback(false, APIResult.Code.NO_REQUIRED_PERMISSION, "No required permission", "");
              }
          } catch (Exception e) {}

      }

      public void impressionOfferwall(Context context) {
          try {
              this.context = context;

              ApLogger.log(context, "AP_OFFER", "Called Offerwall Impression using API Integration", ApLogger.LOG_LEVEL_ERROR);
              // Reports the offerwall opening as the open_offerwall event with an empty second
              // argument; no callback to the host follows from here.
              AdConfig.getInstance(context).trackEvent("open_offerwall", "");

          } catch (Exception e) {
            e.printStackTrace();
          }
      }


      /**
       * AP 데이터 수신.
       *
       * @param mode the mode
       * @param result the result
       */
    @Override
    public void onNetResponseListener(int mode, ConversionStatus result) {
        // Routes each reply by the mode its request was sent with: 6 list, 2 check, 1 join, 5 and
        // 19 completion, 4 installation check, 11 video detail. Any other mode is ignored.
        switch (mode) {
          // 캠페인 리스트 받아오는 콜백
        case 6:
            callbackGetCampaignList(result);
            break;
          // 참여 가능 여부 체크 콜백
        case 2:
            callbackCheckParticipate(mode, result);
            break;
        case 1:
            callbackParticipateCampaign(result);
            break;
        // Mode 5 has no statements and falls through, so install and execute completions share
        // callbackCompleteReward.
        case 5:
          // 전환 API 종료 처리 콜백
        case 19:
          callbackCompleteReward(result);
          break;
          // 전환 API  > 팩키지명 확인 콜백
        case 4:
            callbackCheckPackageName(mode, result);
            break;
        case 11:
            callbackVideoAdDetailInfoRequest(result);
            break;
        default:
            break;
        }
      }

      /**
       * getOfferwallCampaignList 메소드로 등록한 Listener.
       */
      private APICallbackListener apiCallbackListener;

      /**
       * Send on click callback.
       *
       * @param result the result
       * @param resultCode the result code
       * @param resultMsg the result msg
       */
      public void sendOnClickCallback(boolean result, int resultCode, String resultMsg) {
          try {
              // With no listener registered, the result is built and dropped.
              APIResultModel apiResultModel = new APIResultModel(result, resultCode, resultMsg);
              if (apiCallbackListener != null)
                  apiCallbackListener.onClickCampaignResult(apiResultModel);
          } catch (Exception e) {

          }
      }

      /**
       * Send on get offerwall list callback.
       *
       * @param result the result
       * @param resultCode the result code
       * @param resultMsg the result msg
       * @param resultJson the result json
       */
      private void sendOnGetOfferwallListCallback(boolean result, int resultCode, String resultMsg,
          String resultJson) {
          try {
              APIResultModel apiResultModel = new APIResultModel(result, resultCode, resultMsg);
              // JSON is attached only for a non-empty string; each failure path here passes an
              // empty string, so the host sees offerwall JSON only on success.
              if (resultJson != null && resultJson.length() > 0) {
                  apiResultModel.setOfferwallJsonResult(resultJson);
              }
              if (apiCallbackListener != null) {
                apiCallbackListener.onGetOfferwallListResult(apiResultModel);
              }
          } catch (Exception e) {}
      }

      public void showCSPage(Activity activity, String userId) {
          // Delegates to AdConfig, using the activity both as the context for getInstance and as
          // the host for the page.
          AdConfig.getInstance(activity).showCSPage(activity, userId);
      }

    /**
     * Turns the mode 11 reply into the video ad screen. A timeout reports TIMEOUT; a null result,
     * an empty message, a parse error, a false Result or a null parsed detail all reach the
     * GET_VIDEO_INFO_FAILED callback at the end.
     */
    private void callbackVideoAdDetailInfoRequest(ConversionStatus result) {

        try {
            if (result != null && result.isTimedOut()) {
                sendOnClickCallback(false, APIResult.Code.TIMEOUT, "Server Timeout");
                // The early returns after the timeout and after success keep the shared failure
                // callback below from firing a second time.
                return;
            } else if (result != null && result.getMessage().length() > 0) {
                try {
                    ApLogger.logDebug(context, TAG, "callbackVideoAdDetailInfoRequest result = " + result.getMessage(), ApLogger.LOG_LEVEL_DEBUG);
                    JSONObject jObject = new JSONObject(result.getMessage());

                    boolean resultValue = jObject.getBoolean("Result");

                    if (resultValue) {
                        // The same body is parsed again by VideoAdDetailParser; a null detail
                        // falls through to the failure callback.
                        OfferDetail detail = VideoAdDetailParser.parse(result.getMessage());

                        if (detail != null) {
                            // The campaign key and reward name come from the clicked list entry,
                            // the auth from the join reply, and everything else from the parsed
                            // video detail.
                            showVideoRewardAdActivity(
                                    selectedCampaign.getCampaignKey(),                                                          // cKey
                                    campaignAuth,                                                                       // Auth
                                    detail.getAverageRating(),                                                                       // AverageRating
                                    detail.getLandscapeImageUrl(),                                                                     // LandscapeImageURL
                                    detail.getClickAction(),                                                                    // ClickAction
                                    detail.getDescription(),                                                                 // CampaignDescription
                                    detail.getIconImageUrl(),                                                             // IconImageURL1
                                    detail.getCampaignName(),                                                             // CampaignName
                                    detail.getNumberOfDownloads(),                                                                    // NumberOfDownloads
                                    detail.getRedirectUrl(),                                                                       // RedirectURL
                                    detail.getVideoUrl(),                                                    // VideoURL
                                    detail.getAdType(),                                                                       // ADType
                                    detail.isAutoRedirect(),                                                                                              // AutoRedirect
                                    selectedCampaign.getRewardName(),                                                 // RewardName
                                    detail.getVideoSkipAllowSeconds(),                                                                            // VideoSkipAllowSeconds
                                    detail.getVideoImpressionUrl(), // VideoImpressionOfferWallURL
                                    detail.getMoreClickReportUrl(),            // MoreClickReportURL
                                    detail.getDownloadUrl()
                            );

                            // Success is reported once the start is attempted; a failure inside
                            // showVideoRewardAdActivity is swallowed there and does not change
                            // this result.
                            sendOnClickCallback(true, APIResult.Code.PARTICIPATE_SUCCESS, "Participate Success");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sendOnClickCallback(false, APIResult.Code.GET_VIDEO_INFO_FAILED, "Failed to get video info");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the video campaign into extras for ApVideoAdActivity, with the auth under ptid,
     * fromVideoAPI false and fromClickAPI true, plus the current partiType, then starts it.
     */
    private void showVideoRewardAdActivity(String cKey, String ptid, double averageRating, String landscapeImageURL, String clickAction,
                                           String campaignDescription, String iconImageURL1, String campaignName, String numberOfDownloads, String redirectURL,
                                           String videoURL, int ADType, boolean autoRedirect, String rewardName, int videoSkipAllowSeconds, String videoImpressionURL,
                                           String moreClickReportURL, String downloadURL) {

        try {
            // No FLAG_ACTIVITY_NEW_TASK is set here, so starting from a non-Activity context can
            // throw; that exception is swallowed below and nothing is shown.
            Intent restartVideoTypeIntent = new Intent(context, ApVideoAdActivity.class);
            restartVideoTypeIntent.putExtra("cKey", cKey);
            restartVideoTypeIntent.putExtra("ptid", ptid);
            restartVideoTypeIntent.putExtra("averageRating", averageRating);
            restartVideoTypeIntent.putExtra("landscapeImageURL", landscapeImageURL);
            restartVideoTypeIntent.putExtra("clickAction", clickAction);
            restartVideoTypeIntent.putExtra("campaignDescription", campaignDescription);
            restartVideoTypeIntent.putExtra("iconImageURL", iconImageURL1);
            restartVideoTypeIntent.putExtra("campaignName", campaignName);
            restartVideoTypeIntent.putExtra("numberOfDownloads", numberOfDownloads);
            restartVideoTypeIntent.putExtra("redirectURL", redirectURL);
            restartVideoTypeIntent.putExtra("videoURL", videoURL);
            restartVideoTypeIntent.putExtra("ADType", ADType);
            restartVideoTypeIntent.putExtra("AutoRedirect", autoRedirect);
            restartVideoTypeIntent.putExtra("fromVideoAPI", false);
            restartVideoTypeIntent.putExtra("rewardName", rewardName);
            restartVideoTypeIntent.putExtra("fromClickAPI", true);

            restartVideoTypeIntent.putExtra("skipAllowSeconds", videoSkipAllowSeconds);
            restartVideoTypeIntent.putExtra("videoImpressionURL", videoImpressionURL);
            restartVideoTypeIntent.putExtra("moreClickReportURL", moreClickReportURL);
            restartVideoTypeIntent.putExtra("PartiTypeCode", partiType);

            restartVideoTypeIntent.putExtra("campaignCondition", downloadURL);

            context.startActivity(restartVideoTypeIntent);
        } catch (Exception e) {

        }
    }

    private void openWebBrowser(String landingURL) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // The URL passes through CommonHelper.resolveUrl first; if no activity can be started,
          // the exception is swallowed and the caller still reports success.
          intent.setData(Uri.parse(CommonHelper.resolveUrl(landingURL)));
          context.startActivity(intent);
        } catch (Exception e) {

        }
    }


    /**
     * 참여 API 호출 메소드.
     *
     * @param context the context
     * @param campaignIdentifier the campaign identifier
     */
    public void clickCampaign(Context context, String campaignIdentifier) {
        // 현재 CampaignKey값 저장
        this.campaignKey = campaignIdentifier;
        // Resets the per-click state; partiType, selectedCampaign and auth are set below, and
        // redirectURL by the join reply.
        this.userStatus = 0;
        this.isInstallSuccess = false;
        // Test mode is read fresh on each click and decides the host for every request in this
        // click's chain, up to the completion.
        this.isTestMode = AdConfig.testMode;
        this.context = context;

        try {
            boolean isFindCampaign = false;

            // First campaign whose key equals the identifier wins. An empty list, as before
            // any successful list load, gives 111.
            for (int i=0; i<offerwallCampaignModelList.size(); i++) {
                // Matching uses equals on the list entry's key, so the identifier must match
                // exactly, including case.
                if (offerwallCampaignModelList.get(i).getCampaignKey().equals(campaignIdentifier)) {
                    selectedCampaign = offerwallCampaignModelList.get(i);
                    isFindCampaign = true;
                    break;
                }
            }

            if (!isFindCampaign) {
                sendOnClickCallback(false, APIResult.Code.INVALID_CAMPAIGN_LIST, "Invalid campaign list. Please refresh campaign list.");
                return;
            } else {
                // Auth of the clicked campaign.
                campaignAuth = selectedCampaign.getAuth();
                // 이 변수가 Campaign Parti Type
                partiType = selectedCampaign.getPartiType();

                // The controller may already exist from the list request; reusing it keeps one
                // listener path for all modes.
                if (controller == null) {
                  controller = new NetRequest(context);
                }

                // For a coming-soon campaign the click is refused with 110 before any request is made.
                if (selectedCampaign.isComingSoon()) {
                    sendOnClickCallback(false, APIResult.Code.UPCOMING_CAMPAIGN, "Upcoming or closed Campaign");
                    return;
                }

                // The check request carries the auth from the list entry; its mode 2 reply arrives
                // in callbackCheckParticipate, which drives the rest of the chain.
                JSONObject jObject = new JSONObject();
                jObject.put("auth", campaignAuth);
                jObject.put("network", CommonUtils.getNetworkType(context));

              // 테스트 모드 실행 해야 할 경우
              if (isTestMode) {
                  controller.request(2, "https://test-api.example/ap/v3/sdk/media/MediaService.svc/checkcampaign", jObject, this);
              } else {
                  controller.request(2, "https://api.example/ap/v3/sdk/media/MediaService.svc/checkcampaign", jObject, this);
              }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 캠페인 참여하는 메소드.
     */
    private void joinCampaign() {
      // Callers run after a check reply, so the controller normally exists already; the lazy
      // creation only guards the call.
      if (controller == null) {
        controller = new NetRequest(context);
      }

      try {
        JSONObject jObject = new JSONObject();
        // campaignAuth here holds the Auth from the check reply, and mode 1 routes the answer to
        // callbackParticipateCampaign.
        jObject.put("auth", campaignAuth);
        jObject.put("network", CommonUtils.getNetworkType(context));

        if (isTestMode) {
          controller.request(1, "https://test-api.example/ap/v3/sdk/media/MediaService.svc/joincampaign", jObject, this);
        } else {
          controller.request(1, "https://api.example/ap/v3/sdk/media/MediaService.svc/joincampaign", jObject, this);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
