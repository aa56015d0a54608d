package com.igaworks.adpopcorn.cores.model;

/**
 * Result of a conversion request. Unlike the other models, no field has a default: flags start
 * false and strings start null, so callers must null-check message.
 */
public class ConversionStatus {
    private boolean enabled;
    private boolean checked;
    private String message;
    private String detail;
    private String icon;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getIcon() {
        return icon;
    }
}
