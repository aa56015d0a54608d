/*
 * Holds an offer's title, link URL and image URL; each starts empty, and the setters store
 * whatever they get, null included.
 */
package com.igaworks.adpopcorn.cores.model;

public class OfferInfo {
    private String title = "";
    private String url = "";
    private String imageUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
