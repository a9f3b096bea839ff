/*
 * Checks where MainActivity's start, tab bar, back key and page buttons lead, identifying the page
 * by the simple class name of the topmost visible fragment in the support fragment manager. Every
 * test starts through AppDriver, and those that need the tab bar or a measurement connect first.
 * The local back helper idles the main looper so the pop has run before the page is read, and the
 * tab bar's visibility is checked alongside each page change. The settings test walks five
 * sub-pages in a table and also checks that the web pages' asset files exist.
 */
package com.example.test02_gloss;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.test02_gloss.db.DBOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.example.test02_gloss.AppDriver.click;
import static com.example.test02_gloss.AppDriver.idle;
import static com.example.test02_gloss.AppDriver.text;
import static com.example.test02_gloss.AppDriver.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, tab bar, back key and the screens each page opens (JOBS 1, 2, 3, 17, 23; issue 9). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Simple class name of the visible fragment on top. */
    private static String page(MainActivity a) {
        // The scan runs from the end of the list, so the most recently added visible fragment
        // wins; it returns null when none is visible.
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) if (fs.get(i).isVisible()) return fs.get(i).getClass().getSimpleName();
        return null;
    }

    private static boolean tabbarShown(MainActivity a) {
        return a.findViewById(R.id.tabbar).getVisibility() == View.VISIBLE;
    }

    private static void back(MainActivity a) {
        a.onBackPressed();
        // Gives the fragment pop time to finish before the caller asks for the page.
        idle(300);
    }

    @Test public void startsOnHomeWithGuestLoggedIn() {
        MainActivity a = AppDriver.start();
        assertEquals("HomeFragment", page(a));
        assertFalse(tabbarShown(a));
        // Guest is checked both in the static field and in the database's stored user state.
        assertEquals("Guest", MainActivity.g_curUser);
        assertEquals("Guest", DBOpenHelper.getInstance().UserState());
    }

    /** Home's placeholder chart starts under a locale that writes 0,5 for 0.5. */
    @Test public void startsUnderACommaDecimalLocale() {
        java.util.Locale old = java.util.Locale.getDefault();
        // The default locale is JVM-wide, so the finally block restores it and later tests don't
        // run under GERMANY.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("HomeFragment", page(AppDriver.start()));
        } finally {
            java.util.Locale.setDefault(old);
        }
    }

    /** Logged in again at the next start, Guest keeps its name counters: 标样002 follows 标样001. */
    @Test public void loggingInAgainKeepsTheNameCounters() throws Exception {
        MainActivity a = AppDriver.start();
        AppDriver.connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "setting");
        // Logging out and starting again logs Guest in anew, yet the second standard is named
        // 标样002, so the counter survived.
        click(a, "imageButton_logout_setting");
        a = AppDriver.start();
        AppDriver.connect(a);
        click(a, "imgbtn_test_standard");
        assertEquals("标样002", text(a, "tv_edit_standard"));
    }

    @Test public void tabsOpenTheirScreensOnceConnected() throws Exception {
        MainActivity a = AppDriver.start();
        AppDriver.connect(a);
        assertTrue(tabbarShown(a));
        click(a, "colorsearch");
        assertEquals("SearchFragment", page(a));
        click(a, "colorlib");
        assertEquals("ColorLibFragment", page(a));
        assertEquals(2, ((ListView) view(a, "lv_colorlib")).getCount());
        click(a, "setting");
        assertEquals("SettingFragment", page(a));
        click(a, "colordiff");
        assertEquals("HomeFragment", page(a));
        // MeterFragment has no tab here and is reached by calling initView directly.
        a.initView(1);
        idle(300);
        assertEquals("MeterFragment", page(a));
    }

    @Test public void settingsSubPagesOpenAndBackReturns() throws Exception {
        MainActivity a = AppDriver.start();
        AppDriver.connect(a);
        click(a, "setting");
        assertEquals("Guest", text(a, "setting_textView_username"));
        assertTrue(text(a, "tv_version").startsWith("V1.9."));
        String[][] rows = {{"calibrateDevice", "SettingCalibrateFragment"}, {"setting_tolerance", "SettingToleranceFragment"},
                {"setting_params", "SettingParamsFragment"}, {"setting_usermanual", "SettingUserManualFragment"},
                {"setting_about", "SettingAboutFragment"}};
        // Each row's id doubles as the assertion message, so a failure names the sub-page that
        // broke.
        for (String[] r : rows) {
            click(a, r[0]);
            assertEquals(r[1], page(a));
            assertFalse(r[0], tabbarShown(a));
            if (r[0].equals("setting_usermanual")) {
                assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=file:///android_asset/usermanual.pdf", loadedUrl(a));
                // Opening and closing each asset fails the test with an IOException if the file
                // the URL points to is missing.
                a.getAssets().open("pdfjs/web/viewer.html").close();
                a.getAssets().open("usermanual.pdf").close();
            } else if (r[0].equals("setting_about")) {
                assertEquals("file:///android_asset/about.html", loadedUrl(a));
                a.getAssets().open("about.html").close();
            }
            back(a);
            assertEquals(r[0], "SettingFragment", page(a));
            assertTrue(r[0], tabbarShown(a));
        }
        // From the top level, back finishes the activity.
        back(a); // no page handles it: the activity's own back finishes it
        assertTrue(a.isFinishing());
    }

    private static String loadedUrl(MainActivity a) {
        // Both the user manual and the about page are read from a web view with this same id.
        return shadowOf((WebView) view(a, "setting_usermanual_webview")).getLastLoadedUrl();
    }

    @Test public void historyDetailMeasurementHistoryAndGrabColourOpen() throws Exception {
        MainActivity a = AppDriver.start();
        AppDriver.connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_history");
        assertEquals("HistoryFragment", page(a));
        ListView standards = (ListView) view(a, "lv_history_standard");
        assertEquals(1, standards.getCount());
        // The long-click listener is called directly with row 0, the single stored standard, which
        // opens its detail.
        standards.getOnItemLongClickListener().onItemLongClick(standards, standards.getChildAt(0), 0, 0);
        idle(300);
        assertEquals("ColorDetailFragment", page(a));
        assertEquals(MainActivity.g_standard._name, text(a, "tv_colordetail_colorname"));
        back(a);
        assertEquals("HistoryFragment", page(a));
        back(a);
        assertEquals("HomeFragment", page(a));
        // On Search, the history button opens FilterHistoryFragment rather than HistoryFragment,
        // and back returns to Search with the tab bar still shown.
        click(a, "colorsearch");
        click(a, "imgbtn_test_history");
        assertEquals("FilterHistoryFragment", page(a));
        back(a);
        assertEquals("SearchFragment", page(a));
        click(a, "imgbtn_test_grabcolor");
        assertEquals("GrabColorFragment", page(a));
        back(a);
        assertEquals("SearchFragment", page(a));
        assertTrue(tabbarShown(a));
    }
}
