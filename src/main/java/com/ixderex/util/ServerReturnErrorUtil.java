package com.ixderex.util;

import android.app.Activity;

/**
 * Holds the screen that server errors are reported on.
 */
public class ServerReturnErrorUtil {

    private Activity mActivity;

    public ServerReturnErrorUtil(Activity activity) {
        this.mActivity = activity;
    }
}
