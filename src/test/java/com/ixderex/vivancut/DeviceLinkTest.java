/*
 * Exercises both ways the app links to a cutter. One is Wi-Fi to the StandIn machine on a loopback
 * port; the other is Bluetooth to a device bonded through Robolectric's shadow adapter. Each test
 * starts where a link is needed and follows the app to its connect screen. It then checks the link
 * flag and the stored port or address, sends the first command and reply, drops the link, and
 * checks the toast.
 */
package com.ixderex.vivancut;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixderex.thread.ConnectDevicesThread;
import com.ixderex.util.CommonTool;
import com.ixderex.util.ParmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    private final ParmUtil getParam = new ParmUtil();

    @Test
    public void wifiScreenConnectsToTheMachineThatAnswersAndTellsWhenItStops() throws Exception {
        Screens.settings("bleflag", "1");
        // isConnectWifi is static, so it is cleared before the test to start unlinked.
        ParmUtil.isConnectWifi = false;
        int deadPort;
        // Binds port 0 to get a free port and closes it at once, so a connection there is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            deadPort = free.getLocalPort();
        }
        try (StandIn machine = StandIn.machine()) {
            ActivityController<CircleActivity> circleScreen = Screens.openCircle(Screens.start());
            CircleActivity circle = circleScreen.get();
            ((EditText) circle.findViewById(R.id.ed_input)).setText("100");
            // Cutting with no link shows a toast and a dialog whose positive button opens the
            // Wi-Fi screen.
            circle.findViewById(R.id.bt_cut).performClick();
            assertEquals("Wi-Fi is not connected", Screens.toast());
            Screens.clickInDialog(R.id.bt_positive);
            WiFiConnectActivity wifi = Screens.next(circle, WiFiConnectActivity.class);

            // Connect with the IP and port left empty is refused by the input check.
            wifi.findViewById(R.id.bt_connect).performClick();
            assertEquals("The input is empty", Screens.toast());
            ((EditText) wifi.findViewById(R.id.ed_ip)).setText("127.0.0.1");
            ((EditText) wifi.findViewById(R.id.ed_port)).setText(String.valueOf(deadPort));
            // The closed port gives a failed connection, reported by a toast posted from another
            // thread.
            wifi.findViewById(R.id.bt_connect).performClick();
            Screens.waitFor(() -> "Connection failed".equals(Screens.toast()));

            ((EditText) wifi.findViewById(R.id.ed_port)).setText(String.valueOf(machine.port));
            wifi.findViewById(R.id.bt_connect).performClick();
            // A working port closes the Wi-Fi screen, sets the flag and stores the port.
            Screens.waitFor(wifi::isFinishing);
            assertTrue(ParmUtil.isConnectWifi);
            assertEquals(String.valueOf(machine.port), getParam.getSharedPreferences(wifi, "port"));

            // After pausing and resuming, the circle screen shows force 300 and speed 300 from the
            // machine.
            circleScreen.pause().resume();
            Screens.waitFor(() -> ((EditText) circle.findViewById(R.id.ed_force)).getText().toString().equals("300"));
            assertEquals("300", ParmUtil.nowSpeed);

            // Closing the machine ends the link; the app clears the flag and shows a toast.
            machine.close();
            Screens.waitFor(() -> !ParmUtil.isConnectWifi);
            assertEquals("Wi-Fi connection closed", Screens.toast());
        }
    }

    @Test
    public void pairedBluetoothDeviceConnectsAndCarriesCommandsBothWays() throws Exception {
        // Grants BLUETOOTH_CONNECT so the app can list and connect to the bonded device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Cutter");
        // The only bonded device, Cutter, becomes item 0 of the search list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // isConnectBle is static, so it is cleared before the test.
        ParmUtil.isConnectBle = false;

        SplashActivity home = Screens.start();
        // Shows the connect-device dialog, whose positive button opens the Bluetooth search
        // screen.
        new CommonTool(home).showConnDeviceDialog(true);
        Screens.clickInDialog(R.id.bt_positive);
        SearchBleActivity search = Screens.next(home, SearchBleActivity.class);
        ListView list = search.findViewById(R.id.list_view);
        assertEquals("Cutter\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Screens.waitFor(search::isFinishing);
        assertTrue(ParmUtil.isConnectBle);
        assertEquals("00:11:22:33:44:55", getParam.getSharedPreferences(search, "deviceAddress"));

        CircleActivity circle = Screens.openCircle(home).get();
        // bleSocket is a private static field of ConnectDevicesThread, so it is read by reflection
        // with a null target.
        Field field = ConnectDevicesThread.class.getDeclaredField("bleSocket");
        field.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) field.get(null);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[6];
        // read can return fewer bytes than asked, so the loop keeps reading until all 6 bytes of
        // GETVF; are in.
        for (int n = 0; n < sent.length; ) {
            n += sink.read(sent, n, sent.length - n);
        }
        assertEquals("GETVF;", new String(sent, "UTF-8"));
        // Feeds the reply into the socket; its F250 part then shows in the force field.
        shadowOf(socket).getInputStreamFeeder().write("V280;F250;".getBytes("UTF-8"));
        Screens.waitFor(() -> ((EditText) circle.findViewById(R.id.ed_force)).getText().toString().equals("250"));

        // Broadcasting the ACL-disconnected action makes the app clear isConnectBle and show a
        // toast.
        circle.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        Screens.idle();
        assertEquals(false, ParmUtil.isConnectBle);
        assertEquals("Bluetooth disconnected", Screens.toast());
    }
}
