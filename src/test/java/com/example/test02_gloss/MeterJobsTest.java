package com.example.test02_gloss;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.fragment.BlueToothFragment;
import com.example.test02_gloss.meter.StandInMeter;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.test02_gloss.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The meter jobs (shared/JOBS.md 4-7, 13, 18, 20, 21, 25, 26) through the app, the stand-in meter answering. */
@RunWith(RobolectricTestRunner.class)
public class MeterJobsTest {

    /** A tap at x (from the left edge) on the view, as GestureDetector sees it. */
    private static void tap(View v, float x) {
        // Down and up share the down time t and the up follows 50 ms later, so the pair is a short
        // tap; y is the view's vertical centre, so only x picks the spot.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        // Lets the tap's handlers and any posted measurement work run before the caller reads
        // views.
        idle(300);
    }

    /** The text of a view on the first page of the visible values pager. */
    private static String page0(MainActivity a, int id) {
        // Child 0 of the pager is taken as the first page, and the id is looked up inside that
        // page only rather than across the whole activity.
        return ((TextView) ((ViewGroup) view(a, "viewPager_tolerance")).getChildAt(0).findViewById(id)).getText().toString();
    }

    // Jobs 4, 6, 7: connect syncs the meter's parameters; standard and sample by buttons and by taps.
    @Test
    public void connectThenMeasureStandardAndSample() throws Exception {
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.tabbar).getVisibility());
        // XYZ is stored before connecting, so finding CieLab in the database afterwards shows that
        // connecting replaced the stored configuration with the meter's parameters.
        MainActivity.g_Configurations._colorSpace = Enums.ColorSpace.XYZ;
        CommonUtils.updateConfig(MainActivity.g_Configurations);
        connect(a);
        assertNull(a.getSupportFragmentManager().findFragmentByTag(BlueToothFragment.class.toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabbar).getVisibility());
        assertEquals("断开设备", text(a, "imgbtn_connect_bluetooth"));
        Config stored = new Config();
        DBOpenHelper.getInstance().initConfig(stored);
        assertEquals(Enums.ColorSpace.CieLab, stored._colorSpace);
        assertEquals(Enums.E_PRODUCT_LEVEL.e_product_level_pro, stored._product_level);

        // The standard gets reading 1 (C 51.8) and the sample reading 2 (C 76.0); the difference
        // shown is 76.0 − 51.8 = 24.2, judged 不合格.
        click(a, "imgbtn_test_standard");
        assertEquals("标样001", text(a, "tv_edit_standard"));
        assertEquals("51.8", page0(a, R.id.textView_standard_c));
        assertTrue(DBOpenHelper.getInstance().existColor(MainActivity.g_standard._id));
        click(a, "imgbtn_test_sample");
        assertEquals("试样001", text(a, "tv_edit_sample"));
        assertEquals("76.0", page0(a, R.id.textView_sample_c));
        assertEquals("24.2", page0(a, R.id.textView_diff_c));
        assertEquals("24.2 不合格", text(a, "textView_color_diff_delta"));

        View blocks = view(a, "viewPager_tolerance01");
        // A tap on the right-hand quarter measures a sample. The meter's readings go round 1, 2,
        // 3, so the second tap gets reading 1 again, equal to the standard, and the difference
        // drops to 0.0.
        tap(blocks, blocks.getWidth() * 3 / 4f); // reading 3
        tap(blocks, blocks.getWidth() * 3 / 4f); // reading 1 again: the standard's
        assertEquals("试样003", text(a, "tv_edit_sample"));
        assertEquals("0.0 合格", text(a, "textView_color_diff_delta"));
        // A tap on the left-hand quarter measures a standard: it takes the next reading, 2, so the
        // new standard 标样002 shows C 76.0.
        tap(blocks, blocks.getWidth() / 4f);
        assertEquals("标样002", text(a, "tv_edit_standard"));
        assertEquals("76.0", page0(a, R.id.textView_standard_c));
    }

    // Job 5 and the handlers' error paths: short frame, failed status, then a good exchange; disconnect.
    @Test
    public void errorRepliesThenDisconnect() throws Exception {
        MainActivity a = start();
        StandInMeter meter = connect(a);
        // The short frame and then the failed status each raise their own toast, and g_standard
        // stays null, so neither bad reply produced a standard; the third, good exchange still
        // gets the first name, 标样001.
        meter.shortNext();
        click(a, "imgbtn_test_standard");
        assertEquals("数据格式错误", lastToast());
        meter.failNext();
        click(a, "imgbtn_test_standard");
        assertEquals("仪器返回失败", lastToast());
        assertNull(MainActivity.g_standard);
        click(a, "imgbtn_test_standard");
        assertEquals("标样001", text(a, "tv_edit_standard"));

        // Clicking the connect button while connected disconnects: the state returns to 0 and the
        // label back to 连接设备.
        click(a, "imgbtn_connect_bluetooth");
        assertEquals(0, MainActivity.g_bluetoothConnectState);
        assertEquals("连接设备", text(a, "imgbtn_connect_bluetooth"));
    }

    // Issue 14.21: a parameter reply cut to seven bytes, on connecting again, is shown as a format error.
    @Test
    public void shortParameterReply() throws Exception {
        MainActivity a = start();
        StandInMeter meter = connect(a);
        click(a, "imgbtn_connect_bluetooth"); // disconnect
        // The cut applies to the next reply, which is the parameter reply sent when connecting
        // again from the device list.
        meter.cutNext(7);
        click(a, "imgbtn_connect_bluetooth");
        idle(500);
        ListView list = (ListView) view(a, "list_device");
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        idle(2000);
        assertEquals(2, MainActivity.g_bluetoothConnectState);
        assertEquals("数据格式错误", lastToast());
    }

    // Job 13: measure values on Search, the similar-colour list, open a colour's detail.
    @Test
    public void searchMeasuresAndListsSimilar() throws Exception {
        MainActivity a = start();
        StandInMeter meter = connect(a);
        click(a, "colorsearch");
        // The failed first measurement uses up reading 1 but takes no name, so the four good ones
        // read 2, 3, 1, 2 and the last is 测色004.
        meter.shortNext();
        click(a, "imgbtn_test_value");
        assertEquals("数据格式错误", lastToast());
        for (int i = 0; i < 4; i++) click(a, "imgbtn_test_value"); // readings 2, 3, 1, 2
        assertEquals("测色004", text(a, "tv_color_name"));
        ListView list = (ListView) view(a, "lv_history_meter");
        // The single similar colour is 测色001, the earlier colour measured with the same reading,
        // 2, as 测色004.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        idle(300);
        assertEquals("测色001", text(a, "tv_colordetail_colorname"));
    }

    // Job 25: MeterFragment measures, once, also while Search exists.
    @Test
    public void meterFragmentMeasures() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "colorsearch");
        // Switches to the meter page while the Search fragment still exists; the sample is the
        // first measurement, so it shows reading 1's C 51.8.
        a.initView(1);
        idle(300);
        click(a, "imgbtn_test_sample");
        assertEquals("51.8", page0(a, R.id.textView_sample_c));
        a.initView(2);
        idle(300);
        click(a, "imgbtn_test_value");
        assertEquals("测色002", text(a, "tv_color_name"));
    }

    // Job 18: white calibration (failed, then good) leads to black; black's success turns the switch into back.
    @Test
    public void calibrateWhiteThenBlack() throws Exception {
        MainActivity a = start();
        StandInMeter meter = connect(a);
        click(a, "setting");
        click(a, "calibrateDevice");
        // The failed white calibration leaves the title on 白校准; the next run succeeds and moves on
        // to 黑校准, and black's success relabels the switch button 返 回.
        meter.failNext();
        click(a, "imageButton_run_setting");
        assertEquals("校准失败", text(a, "tv_calibrate"));
        assertEquals("白校准", text(a, "textView_title_setting"));
        click(a, "imageButton_run_setting");
        assertEquals("黑校准", text(a, "textView_title_setting"));
        click(a, "imageButton_run_setting");
        assertEquals("校准成功", text(a, "tv_calibrate"));
        assertEquals("返 回", text(a, "btn_switch_setting"));
    }

    // Jobs 20, 21 and issue 5 item 5: send parameters before any measurement, change the
    // calibration values (stored by the meter, read back), restore the factory settings.
    @Test
    public void parametersAndCalibrationValuesToMeter() throws Exception {
        MainActivity a = start();
        connect(a);
        click(a, "setting");
        click(a, "setting_params");
        // Parameters are sent before any measurement has been made, which must still report 发送成功.
        click(a, "imgBtn_setting_params_transfer2mcu");
        assertEquals("发送成功", lastToast());

        click(a, "textView_changecalibratevalue_2");
        assertEquals("96.5", text(a, "tv_l_value"));
        ((TextView) view(a, "et_l_new_value")).setText("90.25");
        ((TextView) view(a, "et_a_new_value")).setText("-1.5");
        ((TextView) view(a, "et_b_new_value")).setText("2");
        // The new values go through two confirmations, the dialog's okay and then the page's okay,
        // before they are sent.
        click(a, "imgbtn_okay");
        click(a, "btn_changecalibrationvalue_okay");
        assertEquals("发送成功", lastToast());
        click(a, "btn_back");
        click(a, "textView_changecalibratevalue_2");
        // 90.25 is read back from the meter and shown with one decimal as 90.2.
        assertEquals("90.2", text(a, "tv_l_value"));
        assertEquals("-1.5", text(a, "tv_a_value"));
        click(a, "btn_back");

        click(a, "textView_restore_productsetting_2");
        click(a, "btn_restoreproductsetting_okay");
        assertEquals("发送成功", lastToast());
        // After the factory restore, the L value reads back as the initial 96.5 again.
        click(a, "textView_changecalibratevalue_2");
        assertEquals("96.5", text(a, "tv_l_value"));
    }

    // Job 26: SecondActivity's start and stop frames reach the meter; the state is kept.
    @Test
    public void secondActivityStartsAndStops() throws Exception {
        MainActivity a = start();
        connect(a);
        // Set before the activity is built, so its setup sees the dp work model.
        MainActivity.g_curWorkModel = MainActivity.WorkModel.model_dp;
        SecondActivity s = Robolectric.buildActivity(SecondActivity.class).setup().get();
        click(s, "imageButton_run");
        // Reads the last frame written to the GATT of the connected device; start carries 3 in the
        // third byte and stop carries 4.
        byte[] sent = shadowOf(BleManager.getInstance().getBluetoothGatt(MainActivity.g_bleDevice)).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{0x5a, 0x0c, 3}, java.util.Arrays.copyOf(sent, 3));
        assertEquals("暂停", text(s, "imageButton_run"));
        // The run state is kept in the preferences file "1" under S_STATE: "1" after start, "0"
        // after stop.
        assertEquals("1", s.getSharedPreferences("1", Context.MODE_PRIVATE).getString(StoreData.S_STATE, null));
        click(s, "imageButton_run");
        sent = shadowOf(BleManager.getInstance().getBluetoothGatt(MainActivity.g_bleDevice)).getLatestWrittenBytes();
        assertEquals(4, sent[2]);
        assertEquals("开始", text(s, "imageButton_run"));
        assertEquals("0", s.getSharedPreferences("1", Context.MODE_PRIVATE).getString(StoreData.S_STATE, null));
    }

    // Job 26: zp's frequency and prescription plus work while idle; a state frame's bytes are unsigned.
    @Test
    public void secondActivityZpButtonsAndStateFrame() throws Exception {
        // No connection is made here; the zp buttons have to be enabled while the meter is idle.
        start();
        MainActivity.g_curWorkModel = MainActivity.WorkModel.model_zp;
        org.robolectric.android.controller.ActivityController<SecondActivity> zp = Robolectric.buildActivity(SecondActivity.class).setup();
        assertTrue(view(zp.get(), "imageButton_pl_plus").isEnabled());
        assertTrue(view(zp.get(), "imageButton_cf_plus").isEnabled());
        // The zp activity is torn down before the swfk one is built.
        zp.pause().stop().destroy();
        MainActivity.g_curWorkModel = MainActivity.WorkModel.model_swfk;
        SecondActivity s = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // Bytes 0x01, 0x90 form 0x0190 = 400. Read as a signed byte, 0x90 would be −112 and give
        // 256 − 112 = 144, so "400" shows that the byte is taken as unsigned.
        EventBus.getDefault().post(new BZ_Event(new byte[]{0x5a, 0, 0, 0x01, (byte) 0x90, 0, 0, 0, 0, 0, 0, 0}, BZ_Event.EventType.event_none));
        idle(100);
        assertEquals("400", text(s, "textView_sw_01_01"));
    }
}
