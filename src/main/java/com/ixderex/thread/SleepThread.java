package com.ixderex.thread;

import android.os.Handler;

/**
 * Waits for the machine to settle after a command, then sends message 9. A test cut (isTest) takes
 * longer than a force change.
 */
public class SleepThread implements Runnable {

    public static final long FORCE_SETTLE_TIME = 1000;
    public static final long TEST_SETTLE_TIME = 3000;

    private Handler mHandler;
    private boolean isTest;

    public SleepThread(Handler mHandler, boolean isTest) {
        this.mHandler = mHandler;
        this.isTest = isTest;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(isTest ? TEST_SETTLE_TIME : FORCE_SETTLE_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(9);
    }
}
