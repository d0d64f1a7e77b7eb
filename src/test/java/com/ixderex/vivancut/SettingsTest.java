/*
 * Checks what ParmBaseUtil loads from stored settings and from the history and custom_size files.
 * It also checks how the stored line, bleflag and time values map to ParmUtil's line, Bluetooth
 * state, use-version state and token.
 */
package com.ixderex.vivancut;

import com.ixderex.util.ParmBaseUtil;
import com.ixderex.util.ParmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ParmUtil getParam = new ParmUtil();

    @Test
    public void storedSettingsAndRecordsComeBackAtTheStart() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().toString();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "history"))) {
            // Lines end in CRLF and the blank middle line is dropped, so history holds 2 entries
            // with c<d> second.
            out.write("a<b>\r\n\r\nc<d>\r\n".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "custom_size"))) {
            out.write("{\"name\":\"box\",\"x\":12.5}\r\n".getBytes("UTF-8"));
        }
        Screens.settings("line", "1", "bleflag", "1", "center_cut", "0", "user", "demo",
                "token", "count-token", "ytoken", "time-token", "server_address", "http://127.0.0.1:8090");
        // Set false before start to show that start turns it on again when no time is stored.
        getParam.setUseVersionState(false);
        Screens.start();

        assertEquals(1, getParam.getTypeLine());
        assertFalse(getParam.getBleState());
        // center_cut 0 reads back as true.
        assertTrue(getParam.getCentertShowState());
        assertEquals("demo", getParam.getUser());
        assertEquals("http://127.0.0.1:8090", getParam.getInputServerAddress());
        // With no stored "time", count mode is on and its token is used, whatever the state before.
        assertEquals("count-token", getParam.getToken());
        assertTrue(getParam.getUseVersionState());
        // The files are loaded outside the main thread's flow, so waitFor idles until both lists
        // are filled.
        Screens.waitFor(() -> getParam.getCutHistoryRecode().size() == 2
                && ParmUtil.customSizeMapList.size() == 1);
        assertEquals("c<d>", getParam.getCutHistoryRecode().get(1));
        assertEquals("12.5", ParmUtil.customSizeMapList.get(0).get("x"));
        assertTrue(getParam.getCutProduct().isEmpty());
    }

    @Test
    public void lineAndLinkSettingsFollowTheirRules() {
        String[][] cases = {{null, "0", "true"}, {"0", "0", "true"}, {"1", "1", "false"}, {"x", "2", "false"}};
        for (String[] c : cases) {
            // Clears every stored setting so each case starts from nothing.
            RuntimeEnvironment.getApplication().getSharedPreferences("vivancut_config", 0).edit().clear().commit();
            if (c[0] != null) {
                Screens.settings("line", c[0], "bleflag", c[0], "time", "1");
            }
            // Runs init again with a directory that does not exist, so the assertions depend on
            // the settings only.
            new ParmBaseUtil().init(RuntimeEnvironment.getApplication(), "/nonexistent");
            assertEquals(Integer.parseInt(c[1]), getParam.getTypeLine());
            assertEquals(Boolean.parseBoolean(c[2]), getParam.getBleState());
            // Use-version state is true only in the case with nothing stored; every other case
            // stores time as 1.
            assertEquals(c[0] == null, getParam.getUseVersionState());
        }
        // With "time" stored as 1, the time-mode token is used.
        Screens.settings("token", "count-token", "ytoken", "time-token");
        new ParmBaseUtil().init(RuntimeEnvironment.getApplication(), "/nonexistent");
        assertEquals("time-token", getParam.getToken());
    }
}
