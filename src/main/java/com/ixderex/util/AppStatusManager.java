package com.ixderex.util;

/**
 * -1 until SplashActivity has rebuilt the shared state; the start then sets 1. A process that the
 * system restarts on another screen therefore still reports -1, and that screen restarts the app.
 */
public class AppStatusManager {

    private static AppStatusManager instance = new AppStatusManager();
    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
