package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

/**
 * This is Setting save Object Class Which Contain Main text Description Text and all boolean values
 */
public class SettingItem {

    /**
     * Each item has a title, a description, and three flags: chbox is the checked state, chk shows
     * the checkbox, and IstText shows the description.
     */
    String title;
    String disc;

    boolean chbox;
    boolean chk;
    boolean IstText;

    public SettingItem(String title, String disc, boolean chbox, boolean chk,
                       boolean istText) {
        super();
        this.title = title;
        IstText = istText;
        this.chbox = chbox;
        this.chk = chk;
        this.disc = disc;

    }

}
