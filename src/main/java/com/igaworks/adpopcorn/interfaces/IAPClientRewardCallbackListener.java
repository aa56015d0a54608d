package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

/**
 * Both callbacks report a success flag plus a message. The give-result callback also carries a
 * numeric code and the raw response text.
 */
public interface IAPClientRewardCallbackListener {
    /**
     * <p>보상아이템 조회기능이 호출되었을 때, 명시적으로 반환하는 callback listener 입니다.<br>
     * 데이터 조회가 완료된 후 데이터와 함께 호출됩니다.</p>
     *
     * @param success : 보상아이템 조회 성공 여부
     * @param message : 결과 메시지
     * @param items   : 보상정보 리스트
     */
    void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items);

    /**
     * 보상아이템 처리가 완료되었을 때, 명시적으로 반환하는 callback listener 입니다.<br>
     * 보상아이템 지급이 완료된 후 결과와 함께 호출됩니다.
     */
    void onDidGiveRewardItemResult(boolean success, String message, int resultCode, String rawResult);
}
