/*
 * Plain holder that pairs a title and a subtitle with a count, with a getter and a setter for each
 * and no checks on the values.
 */
package com.fenvaro.musiclib.model.entity;

public class ItemSummary {
    public String title;
    public String subtitle;
    /**
     * No range rule applies here; the count stays zero until it is set.
     */
    public int count;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
