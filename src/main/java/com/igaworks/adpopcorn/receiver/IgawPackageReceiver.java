/*
 * Reacts to package-install broadcasts by looking up conversion JSON cached for the newly
 * installed package. When that JSON holds a non-empty authkey and sign, it posts them, along with
 * the network type and the installer package name, to a conversion endpoint under request code 13.
 * The response arrives in onNetResponseListener, which only logs the returned message. Nested
 * catch-all handlers print and drop any failure, so nothing is thrown out of onReceive.
 */
package com.igaworks.adpopcorn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.adpopcorn.cores.net.NetRequest;

import org.json.JSONObject;

/**
 * 패키지 설치(PACKAGE_ADDED) 시, 저장된 인증정보로 설치 완료를 서버에 알리는 리시버입니다.<br>
 * 해당 리시버는 AndroidManifest.xml 에 등록되어야 합니다.
 */

public class IgawPackageReceiver extends BroadcastReceiver implements NetRequest.NetListener {

    public final String TAG = "IgawPackageReceiver";
    /**
     * Created on the first qualifying install and reused afterwards by this receiver instance.
     */
    private NetRequest netRequest;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(TAG, "Intent action : " + intent.getAction());
            String action = intent.getAction();
            // A null action throws here and is caught by the outer handler, so such intents end
            // with a printed stack trace.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Stays empty when the intent carries no data URI, and the cache lookup below then
                // runs with an empty name.
                String installedPackageName = "";
                if (intent.getData() != null)
                {
                    // For a package: URI the scheme-specific part is the bare name; for example,
                    // package:com.example.app gives com.example.app.
                    installedPackageName = intent.getData().getSchemeSpecificPart();
                    Log.d(TAG, "installedPackageName : " + installedPackageName);
                }

                try{
                    //installedPackageName 을 이용해서 저장된 정보 추출
                    String callbackAuthKey = "";
                    String signValue = "";
                    // A null or empty result means nothing was cached for this package, and
                    // handling stops without a request.
                    String resultString = ConversionCache.getInstance().getPackageConversionInfo(context, installedPackageName);
                    if(resultString != null && resultString.length() > 0){
                        JSONObject jsonObject = new JSONObject(resultString);
                        // A missing key leaves the empty default, which fails the non-empty check
                        // below and skips the request.
                        if(jsonObject.has("authkey")){
                            callbackAuthKey = jsonObject.getString("authkey");
                        }
                        if(jsonObject.has("sign")){
                            signValue = jsonObject.getString("sign");
                        }
                        // getInstallerPackageName throws IllegalArgumentException for a package
                        // the PackageManager does not know; the middle catch then ends handling
                        // before any request.
                        String installerPackage = context.getPackageManager()
                                .getInstallerPackageName(installedPackageName);

                        //설치 완료 캠페인 리스너 API 호출
                        if((callbackAuthKey != null && callbackAuthKey.length() > 0) && (signValue != null && signValue.length() > 0) ){
                            if(netRequest == null )
                                netRequest = new NetRequest(context);
                            // AdConfig.testMode selects the staging host; both URLs use the same
                            // path.
                            String requestUrl = (AdConfig.testMode)? "https://rpi-staging.reward-service.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaignlistener" : "https://rpi.reward-service.example/ap/v3/cmm/conversion/conversionservice.svc/completeinstallcampaignlistener";

                            try{
                                JSONObject requestParam = new JSONObject();
                                requestParam.put("auth", callbackAuthKey);
                                requestParam.put("network", CommonUtils.getNetworkType(context));
                                requestParam.put("sign",signValue);
                                // When no installer is recorded, the value is null, and org.json
                                // put then leaves the installer key out.
                                requestParam.put("installer",installerPackage);

                                // onNetResponseListener filters on this same request code 13, so
                                // changing one requires changing the other.
                                netRequest.request(13, requestUrl, requestParam, this);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onNetResponseListener(int requestCode, ConversionStatus conversionModel) {
        // Responses carrying any other request code are ignored.
        if (requestCode == 13) {
            logAutoCompleteReward(conversionModel);
        }
    }

    /**
     * Only logs: a null status or an empty message produces no output, and nothing is stored or
     * returned.
     */
    private void logAutoCompleteReward(ConversionStatus status) {
        String message = null;

        if (status != null) {
            message = status.getMessage();
            try {
                if (message != null && message.length() > 0) {
                    Log.d(TAG, "callbackAutoCompleteRewardCPI string = " + message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
