/*
 * Connect trims both fields and stops with a tip if either one is empty. Otherwise the values go
 * into ParmUtil and the preferences before connectDevice runs, and ConnectHandler closes the
 * screen once the machine is connected.
 */
package com.ixderex.vivancut;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The machine's IP and port, shown as last stored; connect keeps them in the settings and
 * connects.
 */
public class WiFiConnectActivity extends BaseActivity {

    private EditText ed_ip, ed_port;
    private ConnectHandler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_connect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.wifi_connect));
        mHandler = new ConnectHandler(this);
        ed_ip = findViewById(R.id.ed_ip);
        ed_port = findViewById(R.id.ed_port);
        ed_ip.setText(getParam.getIP());
        ed_port.setText(getParam.getPort());
        Button bt_connect = findViewById(R.id.bt_connect);
        bt_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ed_ip.getText().toString().trim();
                String port = ed_port.getText().toString().trim();
                // A field holding only spaces becomes empty after trim and is rejected the same
                // way as a blank one.
                if (ip.isEmpty() || port.isEmpty()) {
                    getComm.showText(getString(R.string.tip_input_empty));
                    return;
                }
                // The values are saved before the attempt, so they stay stored even if the
                // connection fails.
                getParam.setIP(ip);
                getParam.setPort(port);
                getParam.setSharedPreferences(getApplicationContext(), "ip", ip);
                getParam.setSharedPreferences(getApplicationContext(), "port", port);
                getComm.connectDevice(mHandler);
            }
        });
    }
}
