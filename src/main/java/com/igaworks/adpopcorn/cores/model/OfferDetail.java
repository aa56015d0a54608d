/*
 * Plain get/set holder for one offer's display and tracking data: texts, image and video URLs,
 * rating, ad type, position, and click and redirect settings. Setters store values as given
 * without checks, so a null passed to a string setter replaces its empty default. Several values
 * that look numeric, such as the download count and the end date, are held as strings and returned
 * exactly as set.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * Display data for one offer. Strings default to empty except downloadUrl, and numbers default to
 * zero except videoSkipAllowSeconds.
 */
public class OfferDetail {
    private boolean enabled;
    private int level;
    private String label = "";
    /**
     * Stays 0 until set, like level and position, so an unset ad type reads the same as a type
     * explicitly set to 0.
     */
    private int adType;
    /**
     * Stays 0.0 until set, so an unrated offer cannot be told apart from one rated 0.
     */
    private double averageRating;
    private String clickAction = "";
    private String description = "";
    private String iconImageUrl = "";
    private String landscapeImageUrl = "";
    private String campaignName = "";
    /**
     * Held as text, not a number: no parsing or formatting is done, so getNumberOfDownloads
     * returns whatever the setter received.
     */
    private String numberOfDownloads = "";
    private String redirectUrl = "";
    private String videoUrl = "";
    /**
     * Also plain text; no date parsing happens here, so an unparseable value is stored without
     * complaint.
     */
    private String endDate = "";
    private String buttonText = "";
    /**
     * Independent of redirectUrl, so true can be stored while redirectUrl is still empty.
     */
    private boolean autoRedirect = false;
    private String badge = "";
    private String videoImpressionUrl = "";
    /**
     * Starts at -1, not zero, so an instance whose videoSkipAllowSeconds was never set can be told apart
     * from one set to 0.
     */
    private int videoSkipAllowSeconds = -1;
    private String moreClickReportUrl = "";
    /**
     * An unset position reads 0, the same as a position explicitly set to 0.
     */
    private int position;
    /**
     * The only reference field without a default. getDownloadUrl returns null until setDownloadUrl
     * is called.
     */
    private String downloadUrl;

    public int getAdType() {
        return adType;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public String getClickAction() {
        return clickAction;
    }

    /**
     * Passing -1 puts the instance back in the never-set state, since the getter has no other way
     * to signal it.
     */
    public void setVideoSkipAllowSeconds(int videoSkipAllowSeconds) {
        this.videoSkipAllowSeconds = videoSkipAllowSeconds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setNumberOfDownloads(String numberOfDownloads) {
        this.numberOfDownloads = numberOfDownloads;
    }

    public String getNumberOfDownloads() {
        return numberOfDownloads;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setVideoImpressionUrl(String videoImpressionUrl) {
        this.videoImpressionUrl = videoImpressionUrl;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public String getVideoImpressionUrl() {
        return videoImpressionUrl;
    }

    public void setMoreClickReportUrl(String moreClickReportUrl) {
        this.moreClickReportUrl = moreClickReportUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns -1 on a fresh instance; 0 appears only after setVideoSkipAllowSeconds(0) has been
     * called.
     */
    public int getVideoSkipAllowSeconds() {
        return videoSkipAllowSeconds;
    }

    public String getMoreClickReportUrl() {
        return moreClickReportUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
