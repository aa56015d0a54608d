package com.igaworks.adpopcorn.cores.model;

/**
 * Mutable per-campaign record. Every string starts empty and every flag false, so a fresh instance
 * reads as not completed, not rewarded, not dismissed, not paused and not ready.
 */
public class CampaignDetail {
    private String campaignKey = "";
    private String campaignTitle = "";
    private String itemKey = "";
    private String itemName = "";
    private String rewardCode = "";
    private String rewardText = "";
    /**
     * The setter takes an int, so a caller holding a long quantity has to narrow it before storing
     * it here.
     */
    private int rewardQuantity = 0;
    private String rewardTypeId = "";
    private String conversionValue = "";
    private String rewardUrl = "";
    private boolean completed = false;
    private boolean rewarded = false;
    private String extraInfo = "";
    private boolean dismissed = false;
    private boolean paused = false;
    /**
     * Starts at zero. The setter stores any int, including negatives, without bounds.
     */
    private int retryCount = 0;
    private boolean ready = false;
    /**
     * Defaults to zero. Nothing in this class orders or compares instances by it.
     */
    private int priority = 0;
    private String memo = "";

    public String getCampaignKey() {
        return campaignKey;
    }

    public void setRewardQuantity(int rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getItemName() {
        return itemName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getRewardQuantity() {
        return rewardQuantity;
    }

    public void setConversionValue(String conversionValue) {
        this.conversionValue = conversionValue;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setRewardTypeId(String rewardTypeId) {
        this.rewardTypeId = rewardTypeId;
    }

    public String getConversionValue() {
        return conversionValue;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRewardTypeId() {
        return rewardTypeId;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isReady() {
        return ready;
    }

    public int getPriority() {
        return priority;
    }

    public String getMemo() {
        return memo;
    }
}
