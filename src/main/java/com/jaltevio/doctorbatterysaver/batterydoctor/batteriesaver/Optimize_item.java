package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.graphics.drawable.Drawable;

/**
 * One row of the Optimize list: a drain that is active now, or the running apps. chk is whether
 * the Optimize button acts on the row, subtxt shows the running-app count and switchable shows the
 * checkbox (false for rows the app cannot switch itself).
 */
public class Optimize_item {
    private String title;
    private String disc;
    private Drawable icon;
    /**
     * chk is the only field that can change after construction.
     */
    private boolean chk;
    private boolean subtxt;
    private boolean switchable;

    /**
     * loadDrains passes chk true for every row. subtxt is true only for the running-apps row, and
     * switchable is false only for the GPS row.
     */
    public Optimize_item(String title, String disc, Drawable icon, boolean chk, boolean subtxt,
                         boolean switchable) {
        this.title = title;
        this.disc = disc;
        this.icon = icon;
        this.chk = chk;
        this.subtxt = subtxt;
        this.switchable = switchable;
    }

    public String getTitle() {
        return title;
    }

    public String getDisc() {
        return disc;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean getChk() {
        return chk;
    }

    public void setChk(boolean chk) {
        this.chk = chk;
    }

    public boolean isSubtxt() {
        return subtxt;
    }

    public boolean isSwitchable() {
        return switchable;
    }
}
