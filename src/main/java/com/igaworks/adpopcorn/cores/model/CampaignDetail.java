/*
 * Plain data holder for one campaign's display and behaviour settings, read and written through
 * paired getters and setters. Setters store their argument unchanged with no checks. Passing null
 * to a string setter replaces its empty default with null, so callers that use a getter's string
 * result must then handle null.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * Mutable per-campaign record. Every string starts empty and every flag false, so a fresh instance
 * reads as no choice campaign, not opening its landing URL, not special, not asking first and not
 * coming soon.
 */
public class CampaignDetail {
    private String auth = "";
    private String campaignTitle = "";
    private String iconUrl = "";
    private String campaignKey = "";
    private String packageName = "";
    private String rewardText = "";
    /** The participation type code, which picks the badge text and colours. */
    private int partiType = 0;
    private String rewardName = "";
    private String condition = "";
    private String bannerImageUrl = "";
    /**
     * choice, special and askFirst are independent flags, and nothing here stops several of them
     * from being true at once.
     */
    private boolean choice = false;
    /**
     * openLanding and landingUrl are not tied together, so openLanding can be true while
     * landingUrl is still empty; code that opens the URL has to check both.
     */
    private boolean openLanding = false;
    private String landingUrl = "";
    private boolean special = false;
    private boolean askFirst = false;
    /** 1 new, 2 hot, 3 end; any other value shows no badge. */
    private int badgeType = 0;
    /**
     * comingSoonTextType is kept whatever comingSoon holds, so a type set on a campaign that is
     * not coming soon is simply stored.
     */
    private boolean comingSoon = false;
    /** 1 for the primary coming-soon text, any other value for the secondary one. */
    private int comingSoonTextType = 0;
    private String memo = "";

    public String getAuth() {
        return auth;
    }

    /**
     * Accepts any int, including negatives; no range check is done when storing the code.
     */
    public void setPartiType(int partiType) {
        this.partiType = partiType;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Stores out-of-range values as given. For example, 7 is kept and later reads back as 7, which
     * the field rule treats as no badge.
     */
    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    /**
     * The default 0 already counts as "any other value", so an unset type selects the secondary
     * text, not the primary one.
     */
    public void setComingSoonTextType(int comingSoonTextType) {
        this.comingSoonTextType = comingSoonTextType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOpenLanding(boolean openLanding) {
        this.openLanding = openLanding;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    public void setAskFirst(boolean askFirst) {
        this.askFirst = askFirst;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public boolean isChoice() {
        return choice;
    }

    public int getPartiType() {
        return partiType;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getCondition() {
        return condition;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRewardName() {
        return rewardName;
    }

    public boolean isOpenLanding() {
        return openLanding;
    }

    public boolean isAskFirst() {
        return askFirst;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public int getComingSoonTextType() {
        return comingSoonTextType;
    }

    public String getMemo() {
        return memo;
    }
}
