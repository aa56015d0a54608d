package com.igaworks.adpopcorn.cores.model;

/**
 * Display data for one offer. Strings default to empty except landingUrl, and numbers default to
 * zero except rank.
 */
public class OfferDetail {
    private boolean enabled;
    private int level;
    private String label = "";
    private int count;
    /**
     * Stored as a double, so amounts carry binary rounding; 0.1 + 0.2 gives 0.30000000000000004,
     * not 0.3.
     */
    private double price;
    private String subtitle = "";
    private String description = "";
    private String thumbnailUrl = "";
    private String iconUrl = "";
    private String bannerUrl = "";
    private String category = "";
    private String status = "";
    private String startDate = "";
    private String endDate = "";
    private String buttonText = "";
    private boolean featured = false;
    private String badge = "";
    private String note = "";
    /**
     * Starts at -1, not zero, so an instance whose rank was never set can be told apart from one
     * set to 0.
     */
    private int rank = -1;
    private String extra = "";
    private int position;
    /**
     * The only reference field without a default. getLandingUrl returns null until setLandingUrl
     * is called.
     */
    private String landingUrl;

    public int getCount() {
        return count;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public double getPrice() {
        return price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getNote() {
        return note;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getBadge() {
        return badge;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getRank() {
        return rank;
    }

    public String getExtra() {
        return extra;
    }

    public int getPosition() {
        return position;
    }

    public String getLandingUrl() {
        return landingUrl;
    }
}
