/*
 * Carries the result of a conversion request: whether it timed out or found the app installed,
 * plus message, detail and icon strings, all null or false until set.
 */
package com.igaworks.adpopcorn.cores.model;

public class ConversionStatus {
    private boolean timedOut;
    private boolean installed;
    /**
     * Null until setMessage is called, unlike the empty-string defaults elsewhere;
     * IgawPackageReceiver checks for null before reading it.
     */
    private String message;
    private String detail;
    private String icon;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public String getMessage() {
        return message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getIcon() {
        return icon;
    }
}
