package com.ixderex.util;

import android.os.SystemClock;

/**
 * A time window that blocks repeated clicks: runWithTime starts it, isRuning tells whether it is
 * still open.
 */
public class ClickSleep {

    private long endTime = 0;

    public void runWithTime(long millis) {
        endTime = SystemClock.elapsedRealtime() + millis;
    }

    public boolean isRuning() {
        return SystemClock.elapsedRealtime() < endTime;
    }
}
