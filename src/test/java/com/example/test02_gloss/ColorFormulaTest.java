package com.example.test02_gloss;

import android.widget.ListView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.example.test02_gloss.extensions.ColorExtension;
import com.example.test02_gloss.utils.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.test02_gloss.AppDriver.*;
import static com.example.test02_gloss.ParamsAndToleranceTest.*;
import static org.junit.Assert.*;

/** Colour formulas and light pickers as Home and colour detail show them (JOBS 7, 11; issue 8 items 3, 4). Level max shows 2 decimals. */
@RunWith(RobolectricTestRunner.class)
public class ColorFormulaTest {

    /** Sharma, Wu, Dalal (2005) test data, pair 1: (50, 2.6772, -79.7751) and (50, 0, -82.7485), ΔE00 = 2.0425. */
    @Test
    public void ciede2000OfSharmaPairOne() throws Exception {
        // XYZ of the two colours against the app's D65/10° white (94.80967, 100, 107.30514)
        MainActivity a = measureStandard("0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 17.96033 18.41865 97.28202\n"
                + "0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 17.46266 18.41865 101.83429\n", 2);
        click(a, "imgbtn_test_sample");
        tab(a, R.id.setting);
        click(a, "setting_params");
        pickFromList(a, "textView_colormethods", Enums.DistanceMethod.ZeroZero.getValue());
        click(a, "btn_back");
        tab(a, R.id.colordiff);
        assertEquals("△E*00=", text(a, "textView_color_diff"));
        assertEquals("2.04 不合格", text(a, "textView_color_diff_delta"));
    }

    /** The app's D65/10° white itself: CIE whiteness W = Y + 800(xn − x) + 1700(yn − y) is 100 and tint 0. */
    @Test
    public void cieWhitenessOfTheWhitePoint() throws Exception {
        MainActivity a = detailOfStandard("0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 94.80967 100 107.30514\n", 2);
        pick(a, "tv_colorspace", "白度Cie");
        assertEquals("100.00 0.00", text(a, "tv_colordetail_l_value") + " " + text(a, "tv_colordetail_a_value"));
    }

    /** Turns the detail's wheel to this entry and confirms. */
    private static void pick(MainActivity a, String opener, String entry) {
        click(a, opener);
        WheelPicker wheel = (WheelPicker) view(a, "wheelpicker");
        for (int i = 0; i < wheel.getData().size(); i++)
            if (entry.equals(String.valueOf(wheel.getData().get(i)))) wheel.setSelectedItemPosition(i, false);
        click(a, "btn_okwheelpicker");
    }

    /** Measures a standard and opens its colour detail from Home's history (long-press). */
    private static MainActivity detailOfStandard(String reading, int level) throws Exception {
        MainActivity a = measureStandard(reading, level);
        click(a, "imgbtn_test_history");
        ListView list = (ListView) view(a, "lv_history_standard");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle(500);
        return a;
    }

    private static String values(MainActivity a) {
        return text(a, "tv_colordetail_l_value") + " " + text(a, "tv_colordetail_a_value") + " " + text(a, "tv_colordetail_b_value");
    }

    /** XYZ of Lab (60.2574, -34.0099, 36.2677) against the D65/10° white; light 2: Lab (62, -20, 45) against A/10°. */
    private static final String READING = "0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 19.40976 28.41005 11.57674 28.11139 30.40254 3.15259\n";

    /**
     * Luv u* -28.36, v* 49.21 (v′ = 9Y/(X+15Y+3Z)); Hunter W = 100 − √((100−L)² + a² + b²) = 36.35;
     * ITA = atan((L−50)/b) = 15.79°; picking light A shows the colour under light 2 against A's white.
     */
    @Test
    public void colourDetailSpacesAndLightSource() throws Exception {
        MainActivity a = detailOfStandard(READING, 2);

        pick(a, "tv_colorspace", "Luv");
        assertEquals("60.26 -28.36 49.21", values(a));
        pick(a, "tv_colorspace", "白度Hunter");
        assertEquals("36.35", text(a, "tv_colordetail_l_value"));
        pick(a, "tv_colorspace", "ITA°");
        assertEquals("15.79", text(a, "tv_colordetail_l_value"));

        pick(a, "tv_colorspace", "CIE-Lab");
        pick(a, "tv_lightsource", "A");
        assertEquals("A", text(a, "tv_lightsource"));
        assertEquals("62.00 -20.00 45.00", values(a));
    }

    /** Munsell: a hue of 9.9° (Lab 50, 40, 7) lies in R (342° to 18°), at (9.9 + 18) / 36 of it. */
    @Test
    public void munsellHueUnder18DegreesIsRed() throws Exception {
        MainActivity a = detailOfStandard("0.5 0.5 0.5 0.5 0.5 0.5 0.5 0.5 25.91299 18.41865 16.33654\n", 2);
        pick(a, "tv_colorspace", "Munsell");
        assertEquals("0.78R", text(a, "tv_colordetail_l_value"));
    }

    /** A spectrum string: 31 bands alone, or followed by X, Y and Z. */
    @Test
    public void colourFromSpectrumString() {
        start();
        String bands = String.join(",", java.util.Collections.nCopies(31, "50"));
        assertEquals(0, ColorExtension.getInstance().GetColor(bands).getL(), 0.01);
        assertEquals(50, ColorExtension.getInstance().GetColor(bands + ",17.96033,18.41865,97.28202").getL(), 0.01);
    }

    /** Level s offers D65 and 10º alone, at wheel position 0: picking them keeps them and the colour. */
    @Test
    public void levelSPickersKeepD65And10() throws Exception {
        MainActivity a = detailOfStandard(READING, 0);
        String lab = values(a);
        pick(a, "tv_lightsource", "D65");
        pick(a, "tv_lightangle", "10º");
        assertEquals("D65 10º", text(a, "tv_lightsource") + " " + text(a, "tv_lightangle"));
        assertEquals(lab, values(a));
    }
}
