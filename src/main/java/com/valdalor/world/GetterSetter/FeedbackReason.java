package com.valdalor.world.GetterSetter;

/**
 * One feedback reason: the title shown, the value sent to the server as "reason", and its icon.
 */
public class FeedbackReason {
    /**
     * title only drives what is shown; changing it leaves the value the server receives untouched.
     */
    String title, value;
    int imgId;

    public FeedbackReason(String title, String value, int imgId) {
        this.title = title;
        this.value = value;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getImgId() {
        return imgId;
    }
}
