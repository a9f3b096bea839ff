package com.example.test02_gloss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.example.test02_gloss.meter.StandInMeter;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (MAIN/LAUNCHER from the manifest) with the stand-in meter in
 * range, optionally clicks views (a list: its first row),
 * prints the view tree and writes target/screen.png. Not matched by surefire's default includes;
 * run by hand with
 *   mvn -q test -Dtest=LaunchApp [-Dclicks=nav_settings,btn] [-Drobolectric.graphicsMode=NATIVE]
 * (NATIVE graphics gives a real picture; its native library ships for Linux x86_64 and macOS only,
 *  without it the PNG is mostly blank.)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test public void launch() throws Exception {
        StandInMeter.install(null); // the stand-in meter, in range of the app's Bluetooth adapter
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(main, 0);
        System.out.println("launcher activity: " + ri.activityInfo.name);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, main.setClassName(ctx, ri.activityInfo.name)).setup().get();
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (name.isEmpty()) continue;
            int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
            View v = visible(a.getWindow().getDecorView(), id);
            boolean done = v instanceof AdapterView
                    ? ((AdapterView<?>) v).performItemClick(null, 0, 0) // a list: its first row
                    : v != null && v.performClick();
            System.out.println("click " + name + " -> " + done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = a.getWindow().getDecorView();
        dump(root, "");
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screenshot: target/screen.png " + b.getWidth() + "x" + b.getHeight());
    }

    /** The last visible view with this id, i.e. the one on the page on top. */
    private static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        View found = v.getId() == id ? v : null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = visible(((ViewGroup) v).getChildAt(i), id);
            if (f != null) found = f;
        }
        return found;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String safeName(View v) {
        try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return ""; }
    }
}
