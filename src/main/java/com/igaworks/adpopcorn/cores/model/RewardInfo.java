/*
 * Holds a reward's name, title, subtitle and integer count; the strings start empty, the count
 * starts at zero, and the setters store values unchanged.
 */
package com.igaworks.adpopcorn.cores.model;

public class RewardInfo {
    private String name = "";
    private String title = "";
    private String subtitle = "";
    /**
     * An int, so counts above 2,147,483,647 cannot be held, unlike the long quantity in
     * APClientRewardItem.
     */
    private int count = 0;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
