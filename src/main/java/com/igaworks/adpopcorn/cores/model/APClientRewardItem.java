package com.igaworks.adpopcorn.cores.model;

/**
 * Read-only view of one reward item and the campaign it came from. didGiveRewardItem is the only
 * member that acts rather than reads.
 */
public interface APClientRewardItem {
    /**
     * 보상아이템의 구분값(code) 을 리턴합니다.
     *
     * @return 아이템의 구분값(code)
     */
    String getItemKey();

    /**
     * 보상아이템의 이름을 리턴합니다.
     *
     * @return 아이템의 이름
     */
    String getItemName();

    /**
     * 보상아이템의 수량을 리턴합니다.
     *
     * @return 아이템의 수량
     */
    long getRewardQuantity();

    /**
     * 보상아이템의 RTID 를 리턴합니다.
     *
     * @return RTID
     */
    String getRTID();

    /**
     * 보상아이템의 CV 값을 리턴합니다.
     *
     * @return CV
     */
    String getCV();

    /**
     * 보상아이템이 적용된 캠페인의 구분값(code) 을 리턴합니다.
     *
     * @return 캠페인의 구분값(code)
     */
    String getCampaignKey();

    /**
     * 보상아이템이 적용된 캠페인의 이름을 리턴합니다.
     *
     * @return 캠페인의 이름
     */
    String getCampaignTitle();

    /**
     * 보상아이템을 지급합니다.
     */
    void didGiveRewardItem();
}
