package com.example.test02_gloss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.fragment.ColorDetailFragment;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLLineChartMarkView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static com.example.test02_gloss.AppDriver.*;
import static org.junit.Assert.*;

/** Jobs 8-12: rename popup, settings on return, history, colour detail, colour match. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndDetailTest {

    /** Names stored for one kind (newest first), read through the app's own query. */
    static String names(Enums.MeterType type, String parent) {
        List<String> names = new ArrayList<>();
        DBOpenHelper.getInstance().getColors(type, Long.MAX_VALUE, parent, "99", new ArrayList<>(), new ArrayList<>(),
                names, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new AtomicLong());
        return names.toString();
    }

    /** The names a list shows, row by row. */
    static String rows(MainActivity a, String list, String nameId) {
        ListView l = (ListView) view(a, list);
        int id = a.getResources().getIdentifier(nameId, "id", a.getPackageName());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            b.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText()).append(' ');
        return b.toString().trim();
    }

    /** Runs what is posted, lets the app's loader threads (lists, image) finish, runs what they posted. */
    static void settle() throws InterruptedException {
        idle(100);
        for (int i = 0; i < 250 && busy(); i++) Thread.sleep(20);
        idle(300);
    }

    private static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().startsWith("Thread-") && t.getValue().length == 0) return true; // just started
            for (StackTraceElement e : t.getValue())
                if (e.getClassName().startsWith("com.example.test02_gloss.fragment.")
                        || e.getClassName().startsWith("com.theartofdev.")) return true;
        }
        return false;
    }

    /** Opens history and asks for the next page while the database is held (a slow first read), then lets it go. */
    static void loadMoreWhileFirstPageReads(MainActivity a, String refreshLayout) throws InterruptedException {
        SQLiteDatabase db = DBOpenHelper.getInstance().getWritableDatabase();
        db.beginTransaction(); // other threads' reads wait until it ends
        click(a, "imgbtn_test_history");
        ((SmartRefreshLayout) view(a, refreshLayout)).autoLoadMore();
        idle(1500);
        db.setTransactionSuccessful();
        db.endTransaction();
        settle();
    }

    /** The colour a history standard's swatch is filled with. */
    private static int swatch(MainActivity a, int row) {
        View v = ((ListView) view(a, "lv_history_standard")).getChildAt(row).findViewById(R.id.v_history_color);
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    static void pick(MainActivity a, String list, int pos) {
        ListView l = (ListView) view(a, list);
        l.performItemClick(null, pos, pos);
        idle(300);
    }

    static void longPress(MainActivity a, String list, int pos) {
        ListView l = (ListView) view(a, list);
        l.getOnItemLongClickListener().onItemLongClick(l, null, pos, pos);
        idle(500);
    }

    private static void rename(MainActivity a, String opener, String name) {
        click(a, opener);
        ((EditText) view(a, "et_edit_colorname")).setText(name);
        click(a, "btn_edit_colorname_okay");
    }

    // Job 8: the rename popup (from the name or the pen) shows and stores the new name, cut to 10.
    @Test
    public void renameStandardAndSample() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_sample");
        rename(a, "tv_edit_standard", "Red standard X");
        assertEquals("Red standa", text(a, "tv_edit_standard"));
        rename(a, "imgv_edit_sample", "Sample B");
        assertEquals("Sample B", text(a, "tv_edit_sample"));
        assertEquals("[Red standa]", names(Enums.MeterType.Standard, null));
        assertEquals("[Sample B]", names(Enums.MeterType.Sample, MainActivity.g_standard._id));
    }

    private static void chooseColorSpace(MainActivity a, int pos) {
        a.selectTabbarItem(R.id.setting);
        idle(300);
        click(a, "setting_params");
        click(a, "textView_colorspace");
        pick(a, "listview_colorspace", pos);
        click(a, "btn_back");
        click(a, "btn_back");
        a.selectTabbarItem(R.id.colordiff);
        idle(300);
    }

    // Job 9: a colour space chosen in Settings shows on Home on return; the second light page.
    @Test
    public void settingsShownOnHome() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_sample");
        chooseColorSpace(a, 4); // XYZ
        assertEquals("XYZ", text(a, "textView2") + text(a, "textView4") + text(a, "textView5"));
        assertEquals("18.9", text(a, "textView_standard_c"));
        assertEquals("47.4", text(a, "textView_sample_c"));
        chooseColorSpace(a, 26); // same colour, different light
        assertEquals("D65/10º", text(a, "textView_samecolordifflight_lightangle"));
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_sample");
        ((ViewPager) view(a, "viewPager_tolerance")).setCurrentItem(1);
        idle(300);
        assertEquals("A/2º", text(a, "textView_samecolordifflight_lightangle"));
        assertEquals("91.6 51.8", text(a, "textView_standard_c") + " " + text(a, "textView_sample_c"));
    }

    // Job 10: history from Home: standards 10 a page, load-more, a standard's samples and the difference.
    @Test
    public void historyPagesSamplesAndDifference() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_sample");
        for (int i = 0; i < 10; i++) click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_history");
        settle();
        assertEquals("标样011 标样010 标样009 标样008 标样007 标样006 标样005 标样004 标样003 标样002",
                rows(a, "lv_history_standard", "tv_history_name"));
        assertEquals("标样011", text(a, "tv_standard_name"));
        assertNotEquals(swatch(a, 0), swatch(a, 1)); // 标样011 and 标样010 are different greys
        ((SmartRefreshLayout) view(a, "refreshlayout_history_standard")).autoLoadMore();
        idle(1500);
        assertTrue(rows(a, "lv_history_standard", "tv_history_name").endsWith("标样002 标样001"));
        pick(a, "lv_history_standard", 10);
        assertEquals("标样001", text(a, "tv_standard_name"));
        assertEquals("试样001", rows(a, "lv_history_sample", "tv_history_name"));
        pick(a, "lv_history_sample", 0);
        assertEquals("试样001", text(a, "tv_sample_name"));
        assertEquals("24.2 不合格", text(a, "textView_color_diff_delta"));
    }

    // Issue 14.7: load-more while the first page is still being read (a slow database) lists each standard once.
    @Test
    public void historyLoadMoreWhileFirstPageReads() throws Exception {
        MainActivity a = start();
        connect(a);
        for (int i = 0; i < 11; i++) click(a, "imgbtn_test_standard");
        loadMoreWhileFirstPageReads(a, "refreshlayout_history_standard");
        assertEquals("标样011 标样010 标样009 标样008 标样007 标样006 标样005 标样004 标样003 标样002 标样001",
                rows(a, "lv_history_standard", "tv_history_name"));
    }

    // Job 11: colour detail from history: colour space, favourite, set as standard, delete, find similar.
    @Test
    public void colorDetail() throws Exception {
        MainActivity a = start();
        connect(a);
        for (int i = 0; i < 4; i++) click(a, "imgbtn_test_standard"); // 001 and 004 are the same grey
        click(a, "imgbtn_test_history");
        settle();
        longPress(a, "lv_history_standard", 2);
        assertEquals("标样002", text(a, "tv_colordetail_colorname"));
        click(a, "tv_colorspace");
        ((WheelPicker) view(a, "wheelpicker")).setSelectedItemPosition(4, false);
        click(a, "btn_okwheelpicker");
        assertEquals("XYZ", text(a, "tv_colorspace"));
        assertEquals("47.4", text(a, "tv_colordetail_l_value"));
        click(a, "imgv_favorite");
        assertEquals("已加入收藏", lastToast());
        assertEquals("[标样002]", names(Enums.MeterType.Favorite, null));
        click(a, "imgv_favorite");
        assertEquals("已移出收藏", lastToast());
        assertEquals("[]", names(Enums.MeterType.Favorite, null));
        click(a, "btn_colordetail_apply");
        assertEquals("标样002", text(a, "tv_edit_standard"));
        click(a, "imgv_delete");
        click(a, "btn_deletecolor_okay");
        assertEquals("[标样004, 标样003, 标样001]", names(Enums.MeterType.Standard, null));
        assertEquals("标样004 标样003 标样001", rows(a, "lv_history_standard", "tv_history_name"));
        longPress(a, "lv_history_standard", 0);
        click(a, "btn_colordetail_similarcolor");
        idle(500);
        assertEquals("标样004", text(a, "tv_color_name"));
        assertEquals("标样001", rows(a, "lv_history_meter", "tv_filter_name"));
        pick(a, "lv_history_meter", 0);
        assertEquals("标样001", text(a, "tv_colordetail_colorname"));
    }

    // Job 10: deleting the last standard from its detail leaves no samples of it to pick.
    @Test
    public void deletingTheLastStandardClearsItsSamples() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_sample");
        click(a, "imgbtn_test_history");
        settle();
        assertEquals("试样001", rows(a, "lv_history_sample", "tv_history_name"));
        longPress(a, "lv_history_standard", 0);
        click(a, "imgv_delete");
        click(a, "btn_deletecolor_okay");
        assertEquals("", rows(a, "lv_history_standard", "tv_history_name"));
        assertEquals("", rows(a, "lv_history_sample", "tv_history_name"));
    }

    // Job 7's chart marker: the highlighted point is found past the 127th entry.
    @Test
    public void chartMarker() {
        MainActivity a = start();
        LineChart chart = new LineChart(a);
        List<Entry> standard = new ArrayList<>(), sample = new ArrayList<>();
        for (int x = 0; x < 200; x++) sample.add(new Entry(x, x / 100f));
        standard.add(new Entry(150, 0.5f));
        LineData data = new LineData();
        data.addDataSet(new LineDataSet(standard, "标样"));
        data.addDataSet(new LineDataSet(sample, "试样"));
        chart.setData(data);
        QLLineChartMarkView marker = new QLLineChartMarkView(a);
        marker.setChartView(chart);
        marker.refreshContent(sample.get(150), null);
        assertEquals("试样: 1.5%", ((TextView) marker.findViewById(R.id.yValue_tv2)).getText().toString());
    }

    // Issue 14.18: after a change of light source, C follows the converted a and b.
    @Test
    public void colorDetailChromaFollowsLightSource() throws Exception {
        MainActivity a = ParamsAndToleranceTest.measureStandard("0.05 0.05 0.05 0.08 0.1 0.3 0.7 0.8 30 18 4\n", 1);
        click(a, "imgbtn_test_history");
        settle();
        longPress(a, "lv_history_standard", 0);
        click(a, "tv_lightsource");
        ((WheelPicker) view(a, "wheelpicker")).setSelectedItemPosition(0, false); // A
        click(a, "btn_okwheelpicker");
        assertEquals("A", text(a, "tv_lightsource"));
        double ca = Math.hypot(Double.parseDouble(text(a, "tv_colordetail_a_value")), Double.parseDouble(text(a, "tv_colordetail_b_value")));
        assertEquals(ca, Double.parseDouble(text(a, "tv_colordetail_c_value")), 0.1);
    }

    // Issue 14.27: the activity recreated (rotation) while a colour's detail is open brings the detail back.
    @Test
    public void colorDetailRecreated() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_history");
        settle();
        longPress(a, "lv_history_standard", 0);
        a.recreate();
        settle();
        View detail = MainActivity.g_mainActivity.getSupportFragmentManager().findFragmentByTag(ColorDetailFragment.class.toString()).getView();
        assertEquals("标样001", ((TextView) detail.findViewById(R.id.tv_colordetail_colorname)).getText().toString());
    }

    // Job 12: colour match tab: five schemes on the wheel, a tapped dot fills the colour block.
    @Test
    public void colorMatch() throws Exception {
        File f = File.createTempFile("red", ".txt");
        Files.write(f.toPath(), "0.05 0.05 0.05 0.08 0.1 0.3 0.7 0.8 30 18 4\n".getBytes());
        System.setProperty("meter.readings", f.getPath());
        MainActivity a = start();
        try {
            connect(a);
        } finally {
            System.clearProperty("meter.readings");
        }
        click(a, "imgbtn_test_standard");
        click(a, "imgbtn_test_history");
        settle();
        longPress(a, "lv_history_standard", 0);
        click(a, "tv_colormatch_title");
        StringBuilder b = new StringBuilder(text(a, "tv_colormatch_name") + text(a, "tv_colordetail_colorvalue"));
        for (String s : new String[]{"iv_fenggehubuse", "iv_sandengfeng", "iv_leisise", "iv_juxinpeise"}) {
            click(a, s);
            b.append(' ').append(text(a, "tv_colormatch_name")).append(text(a, "tv_colordetail_colorvalue"));
        }
        assertEquals("互补色RGB(41,193,214) 分割互补色RGB(41,214,148) 三等分RGB(41,214,62) 类似色RGB(214,149,41)"
                + " 矩形配色RGB(107,214,41)", b.toString());
        ViewGroup holder = (ViewGroup) view(a, "constraintLayout01");
        View wheel = holder.getChildAt(holder.getChildCount() - 1);
        // Robolectric does not draw by itself; the wheel places its dots when drawn.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        // The rectangle's second dot sits at the bottom of the ring (radius = half the side - 50).
        int cx = wheel.getWidth() / 2, cy = wheel.getHeight() / 2, y = cy + Math.min(cx, cy) - 50 + 15;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, y, 0));
        assertEquals("RGB(41,193,214)", text(a, "tv_colordetail_colorvalue"));
    }
}
