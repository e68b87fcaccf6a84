package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

/**
 * One row of the custom mode screen: the setting's title and its value text ("ON", "OFF",
 * "20%", "1 Min" ...).
 */
public class SaveMode_custom_item {
    private String title;
    private String value;

    public SaveMode_custom_item(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only the value text changes after construction; the title stays as given.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
