/*
 * Test helper that resets the app's static state, launches MainActivity under Robolectric, and
 * finds views by resource id name among visible views so that tests can click them and read their
 * text and toasts. start must come first, because it clears singletons and globals before building
 * the activity. idle advances the paused main looper's clock. connect then pairs with the meter
 * through the Home page's device list.
 */
package com.example.test02_gloss;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.meter.StandInMeter;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.models.ConfigTolerance;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLChart;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: starts MainActivity fresh (Robolectric keeps the
 * app's static fields between tests, so the ones the app starts from are put back), clicks views by
 * id name, lets time pass, and connects to the stand-in meter through the Home page.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static MainActivity start() {
        try {
            // Each named static field is set to null by reflection; a renamed or missing field
            // raises NoSuchFieldException, which is reported as an AssertionError.
            setStatic(EventBus.class, "defaultInstance", null);
            setStatic(DBOpenHelper.class, "instance", null);
            setStatic(ConfigTolerance.class, "instance", null);
            setStatic(QLChart.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity.g_standard = null;
        MainActivity.g_sampleColors.clear();
        MainActivity.g_meterColors.clear();
        MainActivity.g_bluetoothConnectState = 0;
        MainActivity.g_bleDevice = null;
        MainActivity.g_Configurations = new Config();
        MainActivity.g_meterType = Enums.MeterType.Standard.getValue();
        MainActivity.g_curFragment = null;
        // setup() takes the activity through create, start and resume, and the short idle
        // afterwards lets posted work run.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return a;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void idle(long ms) {
        // Advances the main looper in 50 ms slices, running the tasks due in each; the total
        // rounds up to a multiple of 50, e.g. idle(30) runs one slice and idle(0) runs none.
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The visible view with this id name (the last one found, i.e. the page on top). */
    public static View view(Activity a, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) throw new AssertionError("no visible view " + idName);
        // collect walks the tree depth first in child order, so the last match is the one placed
        // latest in the tree.
        return found.get(found.size() - 1);
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so views on hidden
        // pages never match.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    public static void click(Activity a, String idName) {
        // performClick returns false when the view has no click listener, which fails the step
        // instead of letting it pass silently.
        if (!view(a, idName).performClick()) throw new AssertionError("not clickable: " + idName);
        idle(300);
    }

    public static String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Installs the stand-in meter and connects to it from Home's connect button. */
    public static StandInMeter connect(MainActivity a) throws Exception {
        StandInMeter meter = StandInMeter.install(null);
        click(a, "imgbtn_connect_bluetooth");
        idle(500);
        ListView list = (ListView) view(a, "list_device");
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        idle(2000);
        // Fails unless the connection state reads 2 after two seconds of looper time.
        if (MainActivity.g_bluetoothConnectState != 2) throw new AssertionError("not connected");
        return meter;
    }
}
