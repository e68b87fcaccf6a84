/*
 * Plain holder for one drawer row: its title text, icon resource id and checked flag.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

public class Item {
    String title;
    int iconId;
    boolean checked;

}
