package com.ixderex.thread;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the machine's replies and posts the text of each read to the current handler as message 6.
 * When a Wi-Fi link ends it posts "BREAK;" the same way.
 */
public class ReceiverDevicesThread {

    private static ReceiverDevicesThread instance = new ReceiverDevicesThread();
    private volatile Handler mHandler;

    public static ReceiverDevicesThread getInstance() {
        return instance;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void startReading(final InputStream in, final boolean isWifi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        post(new String(buffer, 0, length, "UTF-8"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isWifi) {
                    post("BREAK;");
                }
            }
        }).start();
    }

    private void post(String text) {
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 6;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }
}
