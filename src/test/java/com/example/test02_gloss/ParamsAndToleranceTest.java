package com.example.test02_gloss;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.example.test02_gloss.adapter.ListCheckItem;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.fragment.SettingParamsColorSpaceFragment;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.models.ConfigTolerance;
import com.example.test02_gloss.utils.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;

import static com.example.test02_gloss.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings → tolerances and parameters (JOBS 19, 21, 22; issue 8 items 1, 2, 5). */
@RunWith(RobolectricTestRunner.class)
public class ParamsAndToleranceTest {
    /** Neutral greys under D65/10°: Y 20, 50, 80 give L 51.8, 76.1, 91.6 (ΔL 24.2 and 39.8 to the first). */
    private static final String GREYS = "0.2 0.2 0.2 0.2 0.2 0.2 0.2 0.2 18.9622 20 21.4608\n"
            + "0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 47.4055 50 53.652\n"
            + "0.8 0.8 0.8 0.8 0.8 0.8 0.8 0.8 75.8488 80 85.8432\n";

    /** Connects to the stand-in meter reading these lines at this product level, then measures a standard. */
    static MainActivity measureStandard(String readings, int level) throws Exception {
        File f = File.createTempFile("readings", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), readings.getBytes());
        System.setProperty("meter.readings", f.getPath());
        System.setProperty("meter.level", String.valueOf(level));
        MainActivity a = start();
        try {
            connect(a);
        } finally {
            System.clearProperty("meter.readings");
            System.clearProperty("meter.level");
        }
        click(a, "imgbtn_test_standard");
        return a;
    }

    static void tab(MainActivity a, int id) {
        a.selectTabbarItem(id);
        idle(300);
    }

    /** Clears the field and types the text a key at a time, as the keyboard does. */
    static String type(MainActivity a, String field, String text) {
        EditText e = (EditText) view(a, field);
        e.setText("");
        for (char c : text.toCharArray()) e.getText().append(c);
        return e.getText().toString();
    }

    /** Opens a settings list page and taps the entry with this value (-1: leave it); returns the entry count. */
    static int pickFromList(MainActivity a, String opener, int value) {
        click(a, opener);
        ListView list = (ListView) view(a, "listview_colorspace");
        int n = list.getCount();
        for (int i = 0; i < n; i++)
            if (((ListCheckItem) list.getItemAtPosition(i)).getValue() == value) list.performItemClick(null, i, i);
        click(a, "btn_back");
        return n;
    }

    private static float sentFloat(int offset) {
        byte[] frame = shadowOf(BleManager.getInstance().getBluetoothGatt(MainActivity.g_bleDevice)).getLatestWrittenBytes();
        return ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getFloat(offset);
    }

    /** JOB 22, issue 8.1: restore page; the L and ΔE limits and fail text typed go to the meter, are saved on back and decide pass/fail on Home. */
    @Test
    public void tolerancesTheUserSetsDecidePassAndFail() throws Exception {
        MainActivity a = measureStandard(GREYS, 1);
        tab(a, R.id.setting);
        click(a, "setting_tolerance");
        type(a, "et_lab_l_01", "5");
        click(a, "imgBtn_settings_tolarance_restore_params");
        assertEquals("2.0", text(a, "et_lab_l_01"));

        type(a, "et_lab_l_01", "30");
        type(a, "et_lab_l_02_02", "偏白");
        type(a, "et_lab_ab_01", "30");
        click(a, "imgBtn_settings_tolarance_transfer2mcu");
        assertEquals(30f, sentFloat(16), 0);          // L limit, first of the nine tolerances
        assertEquals(30f, sentFloat(36), 0);          // ΔE*ab limit
        click(a, "btn_back");
        ConfigTolerance stored = new ConfigTolerance();
        DBOpenHelper.getInstance().initTolerance(stored);
        assertEquals(30f, stored._labL_01, 0);
        assertEquals("偏白", stored._labL_02_02);

        tab(a, R.id.colordiff);
        click(a, "imgbtn_test_sample");               // ΔL 24.2: inside 30
        assertEquals("合格", text(a, "tv_result_one"));
        assertEquals("24.2 合格", text(a, "textView_color_diff_delta"));
        click(a, "imgbtn_test_sample");               // ΔL 39.8: outside
        assertEquals("偏白", text(a, "tv_result_one"));
        assertEquals("39.8 不合格", text(a, "textView_color_diff_delta"));
    }

    /**
     * JOB 19, issue 8.2: lists limited by product level s; ΔE method and CMC weight saved on back and
     * applied to the ΔE already on Home; restore defaults.
     */
    @Test
    public void parametersAndWeightsTakeEffect() throws Exception {
        MainActivity a = measureStandard(GREYS, 0);
        click(a, "imgbtn_test_sample");
        assertEquals("24.2 不合格", text(a, "textView_color_diff_delta"));

        tab(a, R.id.setting);
        click(a, "setting_params");
        assertEquals(1, pickFromList(a, "textView_lightsource", -1));
        assertEquals(1, pickFromList(a, "textView_lightangle", -1));
        assertEquals(4, pickFromList(a, "textView_colormethods", Enums.DistanceMethod.Cmc.getValue()));
        click(a, "btn_back");
        tab(a, R.id.colordiff);
        // ΔE CMC(l:c) of greys = ΔL / (l · SL), SL = 0.040975 L / (1 + 0.01765 L) = 1.109 at L 51.84
        assertEquals("△E*cmc=", text(a, "textView_color_diff"));
        assertEquals("10.9 不合格", text(a, "textView_color_diff_delta"));

        tab(a, R.id.setting);
        click(a, "setting_params");
        assertEquals("1", type(a, "editText_params_cmc_l", "01"));   // 0 is below the weights' range 1..100
        click(a, "btn_back");
        Config stored = new Config();
        DBOpenHelper.getInstance().initConfig(stored);
        assertEquals(1, stored._cmcL);
        assertEquals(Enums.DistanceMethod.Cmc, stored._distanceMethod);
        tab(a, R.id.colordiff);
        assertEquals("21.8 不合格", text(a, "textView_color_diff_delta"));

        tab(a, R.id.setting);
        click(a, "setting_params");
        click(a, "imgBtn_restore_params");
        assertEquals("2", text(a, "editText_params_cmc_l"));
        click(a, "btn_back");
        DBOpenHelper.getInstance().initConfig(stored);
        assertEquals(2, stored._cmcL);
        assertEquals(Enums.DistanceMethod.Ab, stored._distanceMethod);
        tab(a, R.id.colordiff);
        assertEquals("△E*ab=", text(a, "textView_color_diff"));
    }

    /** Issue 14.10: a language with a decimal comma; the limits still show, as the fields take them. */
    @Test
    public void tolerancesShownInCommaLanguage() {
        MainActivity a = start();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            tab(a, R.id.setting);
            click(a, "setting_tolerance");
            assertEquals("2.0", text(a, "et_lab_l_01"));
            assertEquals("2.0", text(a, "et_lab_l_02"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Issue 14.23: Search shows its second and third values again after a space (ITA) without them. */
    @Test
    public void searchValuesBackAfterIta() throws Exception {
        MainActivity a = start();
        connect(a);
        tab(a, R.id.colorsearch);
        for (Enums.ColorSpace space : new Enums.ColorSpace[]{Enums.ColorSpace.ITA, Enums.ColorSpace.CieLab}) {
            tab(a, R.id.setting);
            click(a, "setting_params");
            pickFromList(a, "textView_colorspace", space.getValue());
            click(a, "btn_back");
            tab(a, R.id.colorsearch);
        }
        assertEquals("L: a*: b*:", text(a, "textView2") + " " + text(a, "textView4") + " " + text(a, "textView5"));
    }

    /** Issue 14.24: the activity recreated (rotation) with the light source list open keeps the list's kind. */
    @Test
    public void paramListRecreated() {
        MainActivity a = start();
        tab(a, R.id.setting);
        click(a, "setting_params");
        click(a, "textView_lightsource");
        a.recreate();
        idle(500);
        View list = MainActivity.g_mainActivity.getSupportFragmentManager().findFragmentByTag(SettingParamsColorSpaceFragment.class.toString()).getView();
        assertEquals(a.getString(R.string.setting_params_lighttype),
                ((TextView) list.findViewById(R.id.textView_setting_params_colorspace_title)).getText().toString());
    }

    /** JOBS 21, 22: what typing leaves in the tolerance and calibration-value fields. */
    @Test
    public void typedLimitsAndCalibrationValuesStayInRange() {
        MainActivity a = start();
        tab(a, R.id.setting);
        click(a, "setting_tolerance");
        assertEquals("12.5", type(a, "et_lab_l_01", "1a2.5.3"));   // digits and one point, 4 characters
        assertEquals("15", type(a, "et_lab_l_01", "150"));          // 0..100
        click(a, "btn_back");
        click(a, "setting_params");
        click(a, "imgbtn_setting_params_changecalibratevalue");
        assertEquals("-12.34", type(a, "et_l_new_value", "-12.345")); // two decimals
        assertEquals("15", type(a, "et_l_new_value", "151"));           // -150..150
    }

    /** Issue 8.5: after the show-password toggle the keyboard is still told it is a text field and types into it. */
    @Test
    public void registerPasswordTakesTextAfterShowToggle() {
        MainActivity a = start();
        tab(a, R.id.setting);
        click(a, "imageButton_logout_setting");
        click(a, "btn_register");
        click(a, "imageButton_eye");
        EditText pw = (EditText) view(a, "et_password");
        EditorInfo info = new EditorInfo();
        InputConnection ic = pw.onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType & InputType.TYPE_MASK_CLASS);
        ic.commitText("abc1", 1);
        assertEquals("abc1", pw.getText().toString());
    }
}
