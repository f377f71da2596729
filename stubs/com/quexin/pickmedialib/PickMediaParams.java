// Stand-in for the pickmedialib library (not served by any registry): only what this app calls.
package com.quexin.pickmedialib;

public class PickMediaParams {
    String mimeType = "image/*";
    int minCount = 1;
    int maxCount = 1;
    int requestCode;

    public PickMediaParams picture() {
        mimeType = "image/*";
        return this;
    }

    public PickMediaParams video() {
        mimeType = "video/*";
        return this;
    }

    public PickMediaParams audio() {
        mimeType = "audio/*";
        return this;
    }

    public PickMediaParams minCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public PickMediaParams maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickMediaParams requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
