package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

/**
 * This is Setting save Object Class Which Contain Main text Description Text and all boolean values
 */
public class SettingItem {

    /**
     * Each item has a title, a description, and three flags: checked is the checked state,
     * showCheckbox shows the checkbox, and showText shows the description.
     */
    String title;
    String disc;

    boolean checked;
    boolean showCheckbox;
    boolean showText;

    public SettingItem(String title, String disc, boolean checked, boolean showCheckbox,
                       boolean showText) {
        super();
        this.title = title;
        this.showText = showText;
        this.checked = checked;
        this.showCheckbox = showCheckbox;
        this.disc = disc;

    }

}
