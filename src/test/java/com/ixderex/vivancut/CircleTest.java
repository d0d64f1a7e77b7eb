package com.ixderex.vivancut;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixderex.util.CommonTool;
import com.ixderex.util.ParmUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signed in and linked over Wi-Fi to the stand-in machine, with the stand-in server as line 2.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Reads and sets the app's parameters, such as the usable count, user and token, through
     * ParmUtil's accessors.
     */
    private final ParmUtil getParam = new ParmUtil();
    private StandIn machine, server;
    private ActivityController<CircleActivity> screen;
    private CircleActivity circle;

    @Before
    public void setUp() throws Exception {
        machine = StandIn.machine();
        server = StandIn.server();
        Screens.settings("bleflag", "1", "ip", "127.0.0.1", "port", String.valueOf(machine.port),
                "line", "2", "server_address", "http://127.0.0.1:" + server.port,
                "user", "demo", "token", "abc123", "ytoken", "abc123");
        SplashActivity home = Screens.start();
        // What the sign-in service sets for a signed-in user who owns the machine.
        ParmUtil.isNowMatchUser = true;
        // Starts each test with a usable count of 3: one cut lowers it to 2, and refused cuts
        // leave it at 3.
        getParam.setUsable("3");
        // The connection completes off the main thread, so waitFor keeps idling the looper until
        // isConnectWifi turns true.
        new CommonTool(home).connectDevice(new Handler(Looper.getMainLooper()));
        Screens.waitFor(() -> ParmUtil.isConnectWifi);
        screen = Screens.openCircle(home);
        circle = screen.get();
        // Opening the screen sends GETVF to the machine; the force test relies on its reply having
        // filled the force field.
        Screens.waitFor(() -> machine.saw("< GETVF;"));
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so both ports are closed after every test.
        machine.close();
        server.close();
    }

    /**
     * Taps cut, then confirms with the positive button of the dialog that tap shows; clickInDialog
     * idles the looper afterwards.
     */
    private void cut() {
        circle.findViewById(R.id.bt_cut).performClick();
        Screens.clickInDialog(R.id.bt_positive);
    }

    /**
     * Returns the file's lines from the app's own files directory, one entry per line.
     */
    private List<String> file(String name) throws Exception {
        return Files.readAllLines(new File(circle.getFilesDir(), name).toPath());
    }

    @Test
    public void cutStreamsTheCircleAndSavesItsRecord() throws Exception {
        EditText ed_input = circle.findViewById(R.id.ed_input);
        // The diameter label follows the input at once, before any cut.
        ed_input.setText("100");
        assertEquals("D = 100 mm", ((TextView) circle.findViewById(R.id.tv_show_diameter)).getText().toString());
        cut();
        // Waits for the machine to report the job finished; the files and count below are only
        // final after that.
        Screens.waitFor(() -> machine.saw("job done"));
        assertTrue(machine.saw("< GETVER;"));
        // Moved to the centre, 100 mm across.
        assertTrue(machine.saw("x -2000..2000, y -2000..2000 (100.0 x 100.0 mm)"));
        // One cut writes this line first in statistics and exactly one line to cut_time.
        assertEquals("150-80-A<DIY>", file("statistics").get(0));
        assertEquals(1, file("cut_time").size());
        assertEquals("2", getParam.getUsable());
        String job = file("file1").get(0);
        assertTrue(job.startsWith("IN;SP1;PU") && job.endsWith("SP0;"));

        // The save-record prompt appears on its own after the cut, so waitFor idles until a dialog
        // with a positive button is showing.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Save this size as a record?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // Yes opens a name dialog; lid is typed in and bt_sure stores it as a circle record.
        Screens.clickInDialog(R.id.bt_positive);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_text)).setText("lid");
        Screens.clickInDialog(R.id.bt_sure);
        // Adds an entry of another type straight to the list, so the clear below can be shown to
        // keep it.
        getParam.getCustomNameInfo().add("{\"type\":2,\"name\":\"other shape\"}");

        // Clearing the input lets the test show that picking a record fills it again.
        ed_input.setText("");
        circle.findViewById(R.id.layout_record).performClick();
        AlertDialog records = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("lid", records.getListView().getAdapter().getItem(0));
        // Picking lid writes its diameter back as 100.0, the stored decimal form of the 100 typed.
        records.getListView().performItemClick(null, 0, 0);
        assertEquals("100.0", ed_input.getText().toString());

        circle.findViewById(R.id.layout_record).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals("[{\"type\":2,\"name\":\"other shape\"}]", file("custom_name").toString());
    }

    @Test
    public void serverRepliesThatRefuseTheCutShowTheirTips() throws Exception {
        EditText ed_input = circle.findViewById(R.id.ed_input);
        ed_input.setText("60");
        // Typing and then clearing leaves the field empty, so the cut tap is refused with a toast
        // before any confirm dialog.
        ed_input.setText("");
        circle.findViewById(R.id.bt_cut).performClick();
        assertEquals("The input is empty", Screens.toast());
        ed_input.setText("60");

        // The server does not accept this token and answers that the login has expired.
        getParam.setToken("stolen");
        cut();
        Screens.waitFor(() -> "Login expired, please sign in again".equals(Screens.toast()));
        // A second cut straight after is refused at once with a wait message, read without
        // waitFor.
        cut();
        assertEquals("Please wait before trying again", Screens.toast());

        // Moves the main looper clock 6 seconds ahead so the wait period is over before the next
        // cut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // User empty with a valid token gets the server's insufficient-count reply.
        getParam.setUser("empty");
        getParam.setToken("def456");
        cut();
        Screens.waitFor(() -> "Insufficient cutting count".equals(Screens.toast()));

        // With the server closed the request cannot connect, and the app says so.
        server.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        cut();
        Screens.waitFor(() -> "Cannot connect to the server".equals(Screens.toast()));
        // None of the refused cuts wrote statistics or spent a use, so the count is still 3.
        assertTrue(!new File(circle.getFilesDir(), "statistics").exists());
        assertEquals("3", getParam.getUsable());
        // The server's answer is waited for 30 seconds, no longer.
        assertEquals(30000, ClassifyModelShowActivity.getOkHttpClient().readTimeoutMillis());
    }

    /** Waits for message 9, which closes the loading dialog. */
    private static void settle() throws Exception {
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forceStepsWithinItsBoundsAndEachCommandWaitsToSettle() throws Exception {
        EditText ed_force = circle.findViewById(R.id.ed_force);
        // The machine's reply to GETVF puts 300 into the force field once the looper has run.
        Screens.waitFor(() -> ed_force.getText().toString().equals("300"));
        circle.findViewById(R.id.bt_force_add).performClick();
        // Two taps give 310, not 320: the second tap lands while the first command is still
        // settling and is dropped.
        circle.findViewById(R.id.bt_force_add).performClick();
        assertEquals("310", ed_force.getText().toString());
        settle();
        circle.findViewById(R.id.bt_force_less).performClick();
        assertEquals("300", ed_force.getText().toString());
        settle();
        // At the bounds the field does not move: add at 1000 stays 1000 and less at 10 stays 10,
        // yet both commands are still sent.
        ParmUtil.nowForce = "1000";
        circle.findViewById(R.id.bt_force_add).performClick();
        assertEquals("1000", ed_force.getText().toString());
        settle();
        ParmUtil.nowForce = "10";
        circle.findViewById(R.id.bt_force_less).performClick();
        assertEquals("10", ed_force.getText().toString());
        settle();

        // Tapping the force field opens an entry dialog; 150 confirmed with OK becomes the force
        // the test cut uses.
        ed_force.performClick();
        Dialog forceDialog = ShadowDialog.getLatestDialog();
        ((EditText) forceDialog.findViewById(R.id.ed_in_force)).setText("150");
        forceDialog.findViewById(R.id.bt_ok).performClick();
        settle();
        circle.findViewById(R.id.bt_test).performClick();
        settle();
        Screens.waitFor(() -> machine.saw("test cut at force 150"));

        // Leaving the screen while it settles still ends the period, so a test runs on return.
        circle.findViewById(R.id.bt_test).performClick();
        screen.pause().stop();
        settle();
        screen.restart().resume();
        circle.findViewById(R.id.bt_test).performClick();
        // The loading dialog showing again proves the tap after the return was accepted.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // Each force sent, 310, 300, 1000 and 10, is in the machine's log and 320 is not, which
        // confirms the dropped tap.
        assertTrue(machine.saw("< THCF310;") && machine.saw("< THCF300;") && machine.saw("< THCF1000;")
                && machine.saw("< THCF10;") && !machine.saw("< THCF320;"));
    }
}
