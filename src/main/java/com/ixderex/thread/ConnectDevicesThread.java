/*
 * Opens the link to the machine and reports the outcome to the handler. run picks the Bluetooth or
 * Wi-Fi path by ParmUtil's bleState. Each path closes the socket left from the previous connect,
 * clears its connected flag, connects, stores the output stream in ParmUtil for SendDataThread,
 * sets the flag and hands the input stream to the ReceiverDevicesThread singleton. Any IOException
 * or RuntimeException from either path ends in CONNECT_FAIL instead of CONNECT_SUCCESS.
 */
package com.ixderex.thread;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.ixderex.util.ParmUtil;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * Connects to the cutting machine by the link the user chose: Bluetooth (serial-port profile to the
 * stored device address) or Wi-Fi (TCP to the stored IP and port). The handler gets CONNECT_SUCCESS
 * or CONNECT_FAIL.
 */
public class ConnectDevicesThread implements Runnable {

    public static final int CONNECT_SUCCESS = 11;
    public static final int CONNECT_FAIL = 12;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int WIFI_CONNECT_TIMEOUT = 5000;

    /*上一次的连接，重新连接时关闭*/
    private static BluetoothSocket bleSocket;
    /**
     * Static so that each new instance can close the socket an earlier one opened before replacing
     * it.
     */
    private static Socket wifiSocket;

    private Handler mHandler;
    private ParmUtil getParam = new ParmUtil();

    public ConnectDevicesThread(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        try {
            if (getParam.getBleState()) {
                connectBle();
            } else {
                connectWifi();
            }
            // Reached only when the chosen path returned without throwing, so the stream is stored
            // and the reader is started.
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A null or non-numeric port also lands here, because Integer.parseInt throws
            // NumberFormatException.
            mHandler.sendEmptyMessage(CONNECT_FAIL);
        }
    }

    private void connectBle() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || getParam.getDeviceAddress() == null) {
            throw new IOException("no Bluetooth device");
        }
        BluetoothDevice device = adapter.getRemoteDevice(getParam.getDeviceAddress());
        closeQuietly(bleSocket);
        // Cleared before connecting so that a failed attempt does not leave it reporting the
        // socket just closed.
        ParmUtil.isConnectBle = false;
        bleSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        bleSocket.connect();
        ParmUtil.bleOs = bleSocket.getOutputStream();
        ParmUtil.isConnectBle = true;
        ReceiverDevicesThread.getInstance().startReading(bleSocket.getInputStream(), false);
    }

    private void connectWifi() throws IOException {
        closeQuietly(wifiSocket);
        ParmUtil.isConnectWifi = false;
        wifiSocket = new Socket();
        wifiSocket.connect(new InetSocketAddress(getParam.getIP(), Integer.parseInt(getParam.getPort())),
                WIFI_CONNECT_TIMEOUT);
        ParmUtil.wifiOs = wifiSocket.getOutputStream();
        ParmUtil.isConnectWifi = true;
        ReceiverDevicesThread.getInstance().startReading(wifiSocket.getInputStream(), true);
    }

    /**
     * Close errors are only logged, so a stale socket never stops the new connect.
     */
    private static void closeQuietly(Closeable socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
