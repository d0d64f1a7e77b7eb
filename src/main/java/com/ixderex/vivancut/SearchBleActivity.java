/*
 * Fills a list from the phone's paired Bluetooth devices, first asking for BLUETOOTH_CONNECT on
 * Android 12 and up. devices holds the device objects and deviceNames holds the rows the adapter
 * shows; both are filled in the same order, so one position indexes both. A tap stores the
 * device's address and name in ParmUtil and the preferences, then asks CommonTool to connect.
 * ConnectHandler brings the result back and closes the screen on success.
 */
package com.ixderex.vivancut;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paired Bluetooth devices; a tap keeps the device in the settings and connects to it.
 */
public class SearchBleActivity extends BaseActivity {

    /**
     * The result callback does not compare this code, since this screen makes no other request.
     */
    private static final int REQUEST_BLUETOOTH = 1;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final List<String> deviceNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ConnectHandler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.paired_devices));
        // Created before any tap, so every connectDevice call gets a handler bound to this screen.
        mHandler = new ConnectHandler(this);
        ListView listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // Kept both in memory and in the preferences under deviceAddress and deviceName,
                // so the choice persists beyond this process.
                getParam.setDeviceAddress(device.getAddress());
                getParam.setDeviceName(device.getName());
                getParam.setSharedPreferences(getApplicationContext(), "deviceAddress", device.getAddress());
                getParam.setSharedPreferences(getApplicationContext(), "deviceName", device.getName());
                getComm.connectDevice(mHandler);
            }
        });
        // Below API 31, or once the permission is already granted, the list is filled straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
        } else {
            showBondedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which is what an interrupted request returns, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showBondedDevices();
        } else {
            showNoDevice();
        }
    }

    private void showBondedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Both lists are cleared together so that their positions stay aligned.
        devices.clear();
        deviceNames.clear();
        // If there is no adapter, or it is switched off, the list stays empty and the no-device
        // tip is shown.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                devices.add(device);
                deviceNames.add(device.getName() + "\n" + device.getAddress());
            }
        }
        // The adapter wraps deviceNames itself, so changing that list and notifying is enough to
        // refresh the view.
        adapter.notifyDataSetChanged();
        if (devices.isEmpty()) {
            showNoDevice();
        }
    }

    private void showNoDevice() {
        TextView tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setText(R.string.no_paired_device);
        tv_empty.setVisibility(View.VISIBLE);
    }
}
