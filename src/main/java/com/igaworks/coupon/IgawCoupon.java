/*
 * Static entry points for the coupon feature. Each one initializes the common SDK with the given
 * activity and then forwards the call to one shared coupon framework object. The framework comes
 * from the factory on first use and is kept in a static field for later calls. When the stored
 * GDPR forget-me flag is set, the forward is skipped: no dialog opens and the given listener is
 * not called from here.
 */
package com.igaworks.coupon;

import android.app.Activity;

import com.igaworks.IgawCommon;
import com.igaworks.coupon.core.CouponUpdateLog;
import com.igaworks.coupon.impl.CouponFrameworkFactory;
import com.igaworks.coupon.interfaces.ConnectSupportCenterEventListener;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.interfaces.CouponInterface;
import com.igaworks.dao.AppImpressionDAO;

public class IgawCoupon {
	/**
	 * Shared by every entry point, and null until the first call that passes the GDPR check.
	 */
	private static CouponInterface couponFrameWork;
	
	/**
	 * Logs the coupon version on every call, then asks the factory only when nothing is cached, so
	 * later calls reuse the same instance.
	 */
	private static CouponInterface framework() {
		CouponUpdateLog.updateVersion();
		if(couponFrameWork == null) {
			couponFrameWork = CouponFrameworkFactory.getFramework();
		}
		return couponFrameWork;
	}
	
	/**
	 * 쿠폰 다이얼로그 호출
	 * */
	public static void showCouponDialog(Activity activity , boolean showResultMsgToast  , CouponCallbackListener onResultListener) {
        // Initialization runs before the GDPR check, so it happens even when the coupon call is
        // then skipped.
        IgawCommon.initializeSdk(activity);
        if(!AppImpressionDAO.getGDPRForgetMe())
         framework().showCouponDialog(activity,showResultMsgToast, onResultListener);
	}
	
	
	/**
	 * 쿠폰 코드를 지정하여 쿠폰을 체크하는 함수
	 * 
	 * */
	public static void checkCoupon(Activity activity , String couponText , CouponCallbackListener onResultListener) {
        IgawCommon.initializeSdk(activity);
        if(!AppImpressionDAO.getGDPRForgetMe())
		 framework().checkCoupon(activity, couponText, onResultListener);
	}

	
	/**
	 * 
	 * 1:1문의 서비스 다이얼로그를 호출합니다. 
	 * 
	 * */
	public static void showCouponCustomerSupportService(Activity activity) {
        IgawCommon.initializeSdk(activity);
        if(!AppImpressionDAO.getGDPRForgetMe())
		framework().showCouponCustomerSupportService(activity);
	}
	
	/**
	 * 
	 * 1:1 문의 메일 접수 함수
	 * @deprecated 현재 사용되지 않는 메서드 입니다.
	 * */
	@Deprecated
	public static void connectSupportCenter(Activity activity , String email , String title , String contents ,String couponText, ConnectSupportCenterEventListener listener) {
        IgawCommon.initializeSdk(activity);
        if(!AppImpressionDAO.getGDPRForgetMe())
		framework().connectSupportCenter(activity, email, title, contents, couponText,listener);
	}

	
}
