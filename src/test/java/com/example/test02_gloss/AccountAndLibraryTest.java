/*
 * Robolectric tests that drive the account pages and the colour-library tab against a local HTTP
 * server started for each test from a stub file. They cover log-out, registration and log-in,
 * favourites, shared libraries with paging, and an unreachable server. Several tests press back
 * while a request is pending and then check the app, using stall() for a server that accepts
 * connections but never answers. HTTP runs on real threads while the main looper is paused, so the
 * helpers alternate real sleeps with looper time. setUp must point HttpClient at the server before
 * it starts and connects the app.
 */
package com.example.test02_gloss;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.test02_gloss.server.StandInServer;
import com.example.test02_gloss.utils.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** Jobs 16 (colour-library tab) and 24 (log out, register, log in) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndLibraryTest {
    private MainActivity a;

    @Before public void setUp() throws Exception {
        // StandInServer.start is given 0 and its return value is used as the port; serverUrl is
        // set before the activity starts, so the app's requests go to that server.
        HttpClient.serverUrl = "http://127.0.0.1:" + StandInServer.start(0, "stubs/host/com/example/test02_gloss/server/libraries.txt") + "/";
        a = AppDriver.start();
        AppDriver.connect(a);
    }

    @After public void tearDown() {
        StandInServer.stop();
        // The URL is static, so it is cleared here rather than carried into the next test.
        HttpClient.serverUrl = null;
    }

    /** HTTP runs on a real thread: short real sleeps while the main looper runs, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up without failing after 250 rounds (5 s of sleeping plus 12.5 s of looper time);
        // the assertion after the call reports a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppDriver.idle(50);
        }
    }

    private void type(String id, String text) {
        ((EditText) AppDriver.view(a, id)).setText(text);
    }

    private boolean shown(String id) {
        // AppDriver.view signals a missing visible view with AssertionError, which is turned into
        // false here.
        try {
            AppDriver.view(a, id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private View tabbar() {
        return a.findViewById(R.id.tabbar);
    }

    /** The row names of the list on top. */
    private List<String> rows() {
        ListView lv = (ListView) AppDriver.view(a, "lv_history_filter");
        List<String> names = new ArrayList<>();
        // getView with a null convertView builds each row from the adapter, so rows that are not
        // laid out on screen are read too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_filter_name)).getText().toString());
        return names;
    }

    private void tapRow(String listId, int position) {
        ListView lv = (ListView) AppDriver.view(a, listId);
        // performItemClick with a null view still calls the list's item-click listener with the
        // position and its id.
        lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
        AppDriver.idle(300);
    }

    /** A finger dragging the list on top upwards past its end: load-more. */
    private void pullUp() {
        View v = AppDriver.view(a, "refreshlayout_history_filter");
        long t = SystemClock.uptimeMillis();
        // Down at y 300, then moves in 10 px steps up to y 10 and an up at y 0; each event's time
        // grows as y falls, e.g. the move to y 290 is 10 ms after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 290; y > 0; y -= 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** Waits until no request is in flight, then runs what its reply posted. */
    private static void replies() throws InterruptedException {
        // A request counts as in flight while any thread's stack trace mentions HttpClient; the
        // idle that follows runs the callbacks the finished threads posted.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("HttpClient")));
        AppDriver.idle(100);
    }

    /** Taps the button that sends a request and goes back at once; the reply comes after. */
    private void leaveBeforeReply(String button) throws InterruptedException {
        AppDriver.view(a, button).performClick();
        // Back is pressed before the looper runs, so the reply arrives after the page is already
        // gone.
        a.onBackPressed();
        AppDriver.idle(300);
        replies();
        // The latest dialog must be dismissed even though its page closed before the reply came.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A server that takes the app's requests and never answers; closing it fails them. */
    private static ServerSocket stall() throws IOException {
        // With a backlog of 50 on loopback, the app's connections can queue, but nothing accepts
        // or reads them, so each request waits until close.
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Only the app's URL moves; the server from setUp keeps running until tearDown stops it.
        HttpClient.serverUrl = "http://127.0.0.1:" + s.getLocalPort() + "/";
        return s;
    }

    private void logOut() {
        AppDriver.click(a, "setting");
        AppDriver.click(a, "imageButton_logout_setting");
    }

    /** Issue 14.22: log-in refused after the user left the page. */
    @Test public void loginRefusedAfterLeaving() throws Exception {
        logOut();
        type("et_username", "13800000000");
        type("et_password", "pw1");
        leaveBeforeReply("btn_login");
    }

    /** Issue 14.9: registration answered (accepted, then refused for the same phone) after back. */
    @Test public void registrationAnsweredAfterLeaving() throws Exception {
        logOut();
        for (int i = 0; i < 2; i++) {
            AppDriver.click(a, "btn_register");
            type("et_username", "Ann");
            type("et_phone", "13800000000");
            type("et_password", "pw1");
            leaveBeforeReply("btn_register");
        }
        assertTrue(shown("btn_login"));
    }

    /** Issue 14.28: the shared libraries' request fails after the user went back. */
    @Test public void sharedLibrariesAnsweredAfterLeaving() throws Exception {
        ServerSocket s = stall();
        AppDriver.click(a, "colorlib");
        tapRow("lv_colorlib", 1);
        a.onBackPressed();
        // Looper time after back lets the page change finish while the request still hangs.
        AppDriver.idle(500);
        s.close();
        replies();
        assertTrue(shown("lv_colorlib"));
    }

    /** Issue 14.20: a library's colours fail to load after the user went back to the libraries. */
    @Test public void libraryColoursAnsweredAfterLeaving() throws Exception {
        AppDriver.click(a, "colorlib");
        tapRow("lv_colorlib", 1);
        // The libraries load from the working server first; only the colour request that follows
        // is stalled.
        await(() -> rows().size() > 0);
        ServerSocket s = stall();
        tapRow("lv_history_filter", 0);
        a.onBackPressed();
        AppDriver.idle(500);
        s.close();
        replies();
        // After the colour request fails, the list still shows the three libraries from the stub
        // file.
        assertEquals(Arrays.asList("Wall paints", "Signal colours", "Gloss coatings"), rows());
    }

    /** Job 24. */
    @Test public void logOutRegisterLogIn() throws Exception {
        AppDriver.click(a, "setting");
        AppDriver.click(a, "imageButton_logout_setting");
        // After log-out the tab bar is hidden.
        assertEquals(View.GONE, tabbar().getVisibility());
        type("et_username", "13800000000");
        // A password of only spaces is refused with a toast that is checked without any await.
        type("et_password", "  ");
        AppDriver.click(a, "btn_login");
        assertEquals("请填写完整信息", AppDriver.lastToast());

        AppDriver.click(a, "btn_register");
        type("et_username", "Ann");
        type("et_phone", "13800000000");
        type("et_password", "pw1");
        AppDriver.click(a, "btn_register");
        // Once registration is accepted, the phone field is no longer visible.
        await(() -> !shown("et_phone"));
        assertFalse(shown("et_phone"));

        type("et_username", "13800000000");
        type("et_password", "pw2");
        AppDriver.click(a, "btn_login");
        // pw2 differs from the registered pw1, so log-in is refused and the tab bar stays hidden.
        await(() -> AppDriver.lastToast().startsWith("Wrong"));
        assertEquals("Wrong phone number or password", AppDriver.lastToast());
        assertEquals(View.GONE, tabbar().getVisibility());

        type("et_password", "pw1");
        AppDriver.click(a, "btn_login");
        await(() -> tabbar().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabbar().getVisibility());
        assertFalse(shown("btn_login"));
        AppDriver.click(a, "setting");
        assertEquals("13800000000", AppDriver.text(a, "setting_textView_username"));
    }

    /** Job 16, favourites: marked in colour detail, listed, opened, un-favourited. */
    @Test public void favourites() throws Exception {
        AppDriver.click(a, "imgbtn_test_standard");
        // The name of the standard just measured is read from MainActivity.g_standard, and the
        // favourites list must later show that same name.
        String name = MainActivity.g_standard._name;
        AppDriver.click(a, "imgbtn_test_history");
        ListView history = (ListView) AppDriver.view(a, "lv_history_standard");
        // Calls the long-click listener directly on the first laid-out row to open that colour's
        // detail.
        history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(0), 0, 0);
        AppDriver.idle(300);
        AppDriver.click(a, "imgv_favorite");
        assertEquals("已加入收藏", AppDriver.lastToast());
        a.onBackPressed();
        AppDriver.idle(300);
        // Two backs leave the detail and the history page before the tab is switched.
        a.onBackPressed();
        AppDriver.idle(300);

        AppDriver.click(a, "colorlib");
        tapRow("lv_colorlib", 0);
        await(() -> rows().size() > 0);
        assertEquals("我的收藏", AppDriver.text(a, "textView_meterhistory_title"));
        assertEquals(Arrays.asList(name), rows());
        tapRow("lv_history_filter", 0);
        assertEquals(name, AppDriver.text(a, "tv_colordetail_colorname"));
        AppDriver.click(a, "imgv_favorite");
        assertEquals("已移出收藏", AppDriver.lastToast());
        a.onBackPressed();
        AppDriver.idle(300);
        // After un-favouriting, the favourites list is empty once shown again, and the empty-state
        // image appears.
        assertEquals(0, rows().size());
        assertTrue(shown("iv_database"));
    }

    /** Job 16, shared libraries: the list and a library's colours from the server, with load-more. */
    @Test public void sharedLibraries() throws Exception {
        AppDriver.click(a, "colorlib");
        tapRow("lv_colorlib", 1);
        await(() -> rows().size() > 0);
        assertEquals(Arrays.asList("Wall paints", "Signal colours", "Gloss coatings"), rows());
        // Load-more appends a fourth library after the first three.
        pullUp();
        await(() -> rows().size() > 3);
        assertEquals("Textiles", rows().get(3));

        tapRow("lv_history_filter", 3);
        // Waits until the library rows are replaced by that library's colours, not merely until
        // the list is non-empty.
        await(() -> rows().size() > 0 && !rows().contains("Wall paints"));
        assertEquals(Arrays.asList("Coral", "Navy", "Olive"), rows());
        pullUp();
        await(() -> rows().size() > 3);
        assertEquals(Arrays.asList("Coral", "Navy", "Olive", "Lavender", "Teal"), rows());
        tapRow("lv_history_filter", 1);
        // A colour opened from a shared library shows both its name and the library it came from.
        assertEquals("Navy", AppDriver.text(a, "tv_colordetail_colorname"));
        assertEquals("Textiles", AppDriver.text(a, "tv_colordetail_colorlib"));
    }

    /** Server down: the request fails into onFailed, the user sees the error and the empty list. */
    @Test public void serverDown() throws Exception {
        // The server is stopped before the first request, so the connection is refused.
        StandInServer.stop();
        AppDriver.click(a, "colorlib");
        tapRow("lv_colorlib", 1);
        // String.valueOf keeps the check from throwing while no toast has appeared yet.
        await(() -> String.valueOf(AppDriver.lastToast()).contains("ConnectException"));
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().contains("ConnectException"));
        assertTrue(shown("iv_database"));
        assertEquals(0, rows().size());
    }
}
