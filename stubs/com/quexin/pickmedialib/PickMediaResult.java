// Stand-in for the pickmedialib library (not served by any registry): only what this app calls.
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class PickMediaResult {
    private final int requestCode;
    private final boolean success;
    private final ArrayList<MediaModel> data;

    PickMediaResult(int requestCode, boolean success, ArrayList<MediaModel> data) {
        this.requestCode = requestCode;
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
