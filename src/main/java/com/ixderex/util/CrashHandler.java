/*
 * Records the screen that last called init and, on the first call, installs itself as the
 * process-wide default handler while keeping the handler it replaced. Later calls only update the
 * context and screen name, because the check against the current default keeps it from saving
 * itself as its own predecessor.
 */
package com.ixderex.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it on to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private String activityName;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
        mContext = context;
        activityName = activity.getClass().getSimpleName();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The saved handler runs afterwards, so whatever handled crashes before still does.
        Log.e("CrashHandler", mContext.getPackageName() + " " + activityName + " on " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
