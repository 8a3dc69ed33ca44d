/*
 * Holds one appwall offer, filled field by field through setters. The package name is the only
 * value read back in the code shown here.
 */
package com.tallelio.wallpapers.hd.appwall;

/**
 * One offer of the appwall, from an entry of its "campaings" array.
 */
public class AppwallItem {
    private String title;
    private String icon;
    private String link;
    private String packageName;
    private String description;
    private String type;
    /**
     * Kept as a double, exactly as given to setPayout; no rounding or unit is applied here.
     */
    private double payout;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayout(double payout) {
        this.payout = payout;
    }
}
