/*
 * Writes one command's UTF-8 bytes to the stream that ConnectDevicesThread stored in ParmUtil,
 * choosing Bluetooth or Wi-Fi by bleState at the time it runs; when that link has no stream yet it
 * sends nothing, and a write failure is only logged.
 */
package com.ixderex.thread;

import com.ixderex.util.ParmUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one command to the link in use.
 */
public class SendDataThread implements Runnable {

    private String cmd;
    private ParmUtil getParam = new ParmUtil();

    public SendDataThread(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public void run() {
        OutputStream os = getParam.getBleState() ? ParmUtil.bleOs : ParmUtil.wifiOs;
        if (os == null) {
            return;
        }
        try {
            os.write(cmd.getBytes("UTF-8"));
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
