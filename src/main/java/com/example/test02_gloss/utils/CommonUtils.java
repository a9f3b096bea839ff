/*
 * Static helpers that turn raw measurement bytes into Color records and fill each record's display
 * and difference fields for the color space held in MainActivity.g_Configurations. They also save
 * records through DBOpenHelper and write values, labels and pass/fail results into the views.
 * builtupColor and updateColorDisplayValues fill the _display* and _distance* fields, and the view
 * writers only read them, so one of those two must run after a color-space change before the views
 * are refreshed. Shared state lives in MainActivity's statics (configuration, standard, sample and
 * meter lists, g_meterType) and in two light backup stacks that backupConfigLight fills and
 * builtupColor empties. The rest covers fragment navigation, theme switching, number formatting,
 * little-endian byte conversion and downsampled bitmap loading.
 */
package com.example.test02_gloss.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.MyApplication;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.extensions.ColorExtension;
import com.example.test02_gloss.fragment.BaseFragment;
import com.example.test02_gloss.fragment.HomeFragment;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.models.ConfigTolerance;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.common.primitives.Floats;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;

public class CommonUtils {
    /**
     * Back stack names accepted by popFragment. pushFragment adds its entries with a null name, so
     * a pop by one of these names can only match an entry recorded under that same name.
     */
    public final static String _ADDSTACK_NAME_HOMEHISTORYFRAGMENT = "pushstackhomehistory";
    public final static String _ADDSTACK_NAME_FILTERHISTORYFRAGMENT = "pushstackfilterhistory";

    public final static int _ANIMATORDURATION_HIDE = 100;        // 去掉BottomNavagation的动画时间100ms
    public final static int _ANIMATORDURATION_SHOW = 150;        // 显示BottomNavagation的动画时间150ms

    /**
     * Whitespace counts as empty: null, "" and "   " all give true, while " a " gives false
     * because trim keeps the inner character.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Hides curFrag instead of removing it, so its view and state survive while nextFrag is shown
     * in main_page_container above it. The hide and the add form one transaction, and a single
     * back step reverses both.
     */
    public static void pushFragment(Fragment curFrag, Fragment nextFrag)
    {
        // Depends on MainActivity.g_mainActivity already being set. selectModel, setColorView,
        // updateStandardColor and the bitmap helpers below read the same static.
        FragmentManager fragMgr_ = MainActivity.g_mainActivity.getSupportFragmentManager();
        FragmentTransaction fragTrans_ = fragMgr_.beginTransaction();

        // hide home/filter fragment
        fragTrans_.hide(curFrag);

        // The tag is the class's toString text, for example "class ...HomeFragment".
        // updateStandardColor finds the home fragment by comparing tags with
        // HomeFragment.class.toString(), so both sides must keep this form.
        fragTrans_.add(R.id.main_page_container, nextFrag, nextFrag.getClass().toString());
        // Records the transaction with no name. Back navigation or popFragment(null) then undoes
        // the add and brings curFrag back from hidden.
        fragTrans_.addToBackStack(null);

        fragTrans_.commit();
    }

    /**
     * Does nothing when the back stack is empty. With a name, POP_BACK_STACK_INCLUSIVE removes
     * every entry above the named one and that entry too; with null only the top transaction is
     * undone. FragmentManager runs both kinds of pop asynchronously, on its next pass over pending
     * transactions.
     */
    public static void popFragment(String stackName)
    {
        FragmentManager fragMgr_ = MainActivity.g_mainActivity.getSupportFragmentManager();
        if (fragMgr_.getBackStackEntryCount() > 0)
        {
            if (stackName != null)
                fragMgr_.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            else
                fragMgr_.popBackStack();
        }
    }

    /**
     * setSelectedItemId acts like tapping the item, so a selection listener set on the tab bar
     * runs as it would for a tap. curItemId must be one of the bar's menu item ids.
     */
    public static void selectModel(int curItemId) {
        BottomNavigationView _tabbar = MainActivity.g_mainActivity.findViewById(R.id.tabbar);
        _tabbar.setSelectedItemId(curItemId);
    }

    /**
     * Masks uiMode down to its night bits. UI_MODE_NIGHT_UNDEFINED reaches the default branch and
     * counts as light.
     */
    public static boolean isDarkTheme(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                return true;
            default:
                return false;
        }
    }
    /**
     * Toggles based on the main activity's configuration, which carries the night mode set here.
     * setDefaultNightMode applies to running AppCompat activities, which are recreated.
     */
    public static void switchTheme() {
        if (isDarkTheme(MainActivity.g_mainActivity)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * Saves the configuration first and then hands the same object to ColorExtension.SetFactor, so
     * later conversions use the settings just stored. updateConfig keeps that order, and
     * builtupColor reaches it through restoreConfigLight on every call.
     */
    public static void initConfig(Config config_) {
        DBOpenHelper.getInstance().initConfig(config_);

        ColorExtension.getInstance().SetFactor(config_);
    }

    public static void updateConfig(Config config_) {
        DBOpenHelper.getInstance().updateConfig(config_);

        ColorExtension.getInstance().SetFactor(config_);
    }

    /**
     * Tolerance changes go only to the database helper. Unlike the two config methods,
     * ColorExtension is not refreshed here.
     */
    public static void initTolarance(ConfigTolerance cfgt_)
    {
        DBOpenHelper.getInstance().initTolerance(cfgt_);
    }

    public static void updateTolarance()
    {
        DBOpenHelper.getInstance().updateTolerance();
    }

    /**
     * Builds a Color from measured bytes and finishes it. It decodes with ColorExtension.GetColor,
     * copies the current space's components into _display*, then tags and names the record by
     * type_. It saves when asked, pops one light backup, and when inserting stores the color's
     * light source and angle as the configuration. The type tests run in order (Value with insert,
     * Standard, Sample, SearchColor, Grab) and the first match wins. color_standard_ may be null
     * and is used only in the Sample branch.
     */
    public static Color builtupColor(int type_, ArrayList<Byte> datalst_, Color color_standard_, boolean bNeedInsert_) {
        // The boxed list is copied into a primitive array for GetColor. A null element throws
        // NullPointerException on unboxing.
        byte[] data_ = new byte[datalst_.size()];

        for (int i = 0; i < datalst_.size(); i++)
            data_[i] = datalst_.get(i);

        // Everything after this call only reads and adjusts fields of the record GetColor returns;
        // no other decoding takes place.
        Color color_ = ColorExtension.getInstance().GetColor(data_);

        // config_ is the live global configuration, not a copy. Its _colorSpace chooses both the
        // display mapping here and the TinctS, ColorChange and SameColorDiffLight special cases
        // below.
        Config config_ = MainActivity.g_Configurations;
        // Each case copies the space's own values into _displayOne to _displayFour, which the
        // views show and the _distance* subtraction reads. Cases that fill fewer fields leave the
        // others as GetColor returned them.
        switch (config_._colorSpace)
        {
            case LRV:
                color_._displayOne = color_._lrvhiteness[0];

                break;
            case HLS:
                color_._displayOne = color_._hlswhiteness[0];
                color_._displayTwo = color_._hlswhiteness[1];
                color_._displayThree = color_._hlswhiteness[2];

                break;
            case HSB:
                color_._displayOne = color_._hsbwhiteness[0];
                color_._displayTwo = color_._hsbwhiteness[1];
                color_._displayThree = color_._hsbwhiteness[2];

                break;
            case ITA:
                color_._displayOne = color_._itahiteness[0];

                break;
            case GBWhiteness:
                color_._displayOne = color_._gbwhiteness[0];

                break;
            case R457Whiteness:
                color_._displayOne = color_._r457whiteness[0];

                break;
            case BergerWhiteness:
                color_._displayOne = color_._bergerwhiteness[0];

                break;
            case TaubleWhiteness:
                color_._displayOne = color_._taublewhiteness[0];

                break;
            case HunterWhiteness:
                color_._displayOne = color_._hunterwhiteness[0];
                color_._displayTwo = color_._hunterwhiteness[1];

                break;
            case GANZWhiteness:
                // GANZ pairs its whiteness with _tint[2], while CieWhiteness below pairs with
                // _tint[0]. updateColorLabels labels both second fields "Tint :".
                color_._displayOne = color_._ganzwhiteness[0];
                color_._displayTwo = color_._tint[2];

                break;
            case CieWhiteness:
                color_._displayOne = color_._ciewhiteness[0];
                color_._displayTwo = color_._tint[0];

                break;
            case ASTMWhiteness:
                color_._displayOne = color_._astmwhiteness[0];
                color_._displayTwo = color_._astmwhiteness[1];

                break;
            case Blackness:
                color_._displayOne = color_._blackness[0];
                color_._displayTwo = color_._blackness[1];
                color_._displayThree = color_._blackness[2];

                break;
            case Yellowness:
                color_._displayOne = color_._yellowness[0];
                color_._displayTwo = color_._yellowness[1];
                color_._displayThree = color_._yellowness[2];

                break;
            case CMYK:
                color_._displayOne = color_._CMYK[0];
                color_._displayTwo = color_._CMYK[1];
                color_._displayThree = color_._CMYK[2];
                color_._displayFour = color_._CMYK[3];

                break;
            case Munsell:
                color_._displayOne = color_._munsell[0];
                color_._displayTwo = color_._munsell[1];
                color_._displayThree = color_._munsell[2];

                break;
            case RGB:
                // RGB copies the channel fields; presentValue shows them as integers while the
                // global space is RGB.
                color_._displayOne = color_._red;
                color_._displayTwo = color_._green;
                color_._displayThree = color_._blue;

                break;
            // Y comes first, followed by _lowX and _lowY. updateColorValueTexts formats the first
            // field with fewer decimals than the other two.
            case Yxy:
                color_._displayOne = color_.getY();
                color_._displayTwo = color_._lowX;
                color_._displayThree = color_._lowY;

                break;
            case XYZ:
                color_._displayOne = color_.getX();
                color_._displayTwo = color_.getY();
                color_._displayThree = color_.getZ();

                break;
            case Luv:
                color_._displayOne = color_.getL();
                color_._displayTwo = color_._u;
                color_._displayThree = color_._v;

                break;
            case HunterLab:
                color_._displayOne = color_._hunterL;
                color_._displayTwo = color_._hunterA;
                color_._displayThree = color_._hunterB;

                break;
            case CieLch:
                color_._displayOne = color_.getL();
                color_._displayTwo = color_.getC();
                color_._displayThree = color_.getH();

                break;
            // CP marks the record with bit 0x10 and puts Y into the fourth field. It then falls
            // through, with no break, into the Lab cases, so its first three fields are L, a*, b*.
            // The Sample branch runs GetCoveringPower only when both standard and sample carry
            // this bit.
            case CP:
                // 遮盖力标志位
                color_._type |= 0x10;
                color_._displayFour = color_.getY();
            // ColorChange and TinctS also start from Lab here. For a sample with a standard, the
            // Sample branch later replaces the shown values with the color change or tinctorial
            // results.
            case ColorChange:
            case TinctS:
            case SameColorDiffLight:
            case CieLab:
                color_._displayOne = color_.getL();
                color_._displayTwo = color_.getA();
                color_._displayThree = color_.getB();

                break;
        }

        // Because of the else-if chain, a Value bit without bNeedInsert_ does not stop here; that
        // color goes on to the Standard, Sample, SearchColor and Grab tests. Bits 4, 1, 2 and 8 of
        // _type record whether the Value, Standard, Sample or Grab branch handled the color, and
        // the save test below looks at 4 and 1.
        if ((type_ & Enums.MeterType.Value.getValue()) > 0 && bNeedInsert_)
        {
            color_._name = DBOpenHelper.getInstance().getName(Enums.MeterType.Value, null);

            color_._type |= 4;
        }
        else if ((type_ & Enums.MeterType.Standard.getValue()) > 0)
        {
            // In TinctS and ColorChange the standard's display is zeroed. Those results are
            // computed only on samples, against a standard, so the standard has nothing of its own
            // to show.
            color_._type |= 1;

            if (config_._colorSpace == Enums.ColorSpace.TinctS || config_._colorSpace == Enums.ColorSpace.ColorChange) {
                color_._displayOne = 0;
                color_._displayTwo = 0;
                color_._displayThree = 0;
            }

            // The second-light copy is built in two steps. convert2LightSource is applied with
            // _lightSource_2, then convert2LightAngle with _lightAngle_2 to that result, or to the
            // color itself if the first step returned null. Each non-null byte list is decoded by
            // a nested builtupColor call with the Unknown type, no standard and no insert, so the
            // copy is neither named nor saved.
            if (config_._colorSpace == Enums.ColorSpace.SameColorDiffLight)
            {
                ArrayList<Byte> bytes_;

                bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2LightSource(color_._color_samecolordifflight == null ? color_ : color_._color_samecolordifflight, config_._lightSource_2);
                // Each nested builtupColor call also reaches restoreConfigLight and pops one entry
                // from both backup stacks. A standard in this mode therefore consumes up to three
                // entries: two nested calls plus its own.
                if (bytes_ != null)
                    color_._color_samecolordifflight = builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);

                bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2LightAngle(color_._color_samecolordifflight == null ? color_ : color_._color_samecolordifflight, config_._lightAngle_2);
                if (bytes_ != null)
                    color_._color_samecolordifflight = builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);

                // The copy always shows L, a*, b*, whatever the main space; its differences are
                // also taken in Lab below.
                if (color_._color_samecolordifflight != null) {
                    color_._color_samecolordifflight._displayOne = color_._color_samecolordifflight.getL();
                    color_._color_samecolordifflight._displayTwo = color_._color_samecolordifflight.getA();
                    color_._color_samecolordifflight._displayThree = color_._color_samecolordifflight.getB();
                }
            }

            // A standard is named only when inserting, through getName with the Standard type and
            // no parent id.
            if (bNeedInsert_)
                color_._name = DBOpenHelper.getInstance().getName(Enums.MeterType.Standard, null);
        }
        else if ((type_ & Enums.MeterType.Sample.getValue()) > 0)
        {
            // Same two-step second-light copy as in the Standard branch, built before the
            // comparison with the standard's copy.
            if (config_._colorSpace == Enums.ColorSpace.SameColorDiffLight)
            {
                ArrayList<Byte> bytes_;
                bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2LightSource(color_._color_samecolordifflight == null ? color_ : color_._color_samecolordifflight, config_._lightSource_2);
                if (bytes_ != null)
                    color_._color_samecolordifflight = builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);

                bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2LightAngle(color_._color_samecolordifflight == null ? color_ : color_._color_samecolordifflight, config_._lightAngle_2);
                if (bytes_ != null)
                    color_._color_samecolordifflight = builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);

                // _value_samecolordifflight is the Euclidean distance between the standard's Lab
                // shift and the sample's Lab shift on moving to the second light. Example:
                // standard shift (ΔL, Δa, Δb) = (1, 0, 0) and sample shift (4, 4, 0) differ by (3,
                // 4, 0), giving 5. If either copy is missing the field is not touched.
                if (color_standard_ != null && color_standard_._color_samecolordifflight != null && color_._color_samecolordifflight != null)
                {
                    float standard_diff_lightsource_L_ = color_standard_.getL() - color_standard_._color_samecolordifflight.getL();
                    float standard_diff_lightsource_a_ = color_standard_.getA() - color_standard_._color_samecolordifflight.getA();
                    float standard_diff_lightsource_b_ = color_standard_.getB() - color_standard_._color_samecolordifflight.getB();
                    float sample_diff_lightsource_L_ = color_.getL() - color_._color_samecolordifflight.getL();
                    float sample_diff_lightsource_a_ = color_.getA() - color_._color_samecolordifflight.getA();
                    float sample_diff_lightsource_b_ = color_.getB() - color_._color_samecolordifflight.getB();
                    color_._value_samecolordifflight = (float)Math.sqrt(Math.pow(sample_diff_lightsource_L_ - standard_diff_lightsource_L_, 2) + Math.pow(sample_diff_lightsource_a_ - standard_diff_lightsource_a_, 2) + Math.pow(sample_diff_lightsource_b_ - standard_diff_lightsource_b_, 2));
                }

                if (color_._color_samecolordifflight != null)
                {
                    color_._color_samecolordifflight._displayOne = color_._color_samecolordifflight.getL();
                    color_._color_samecolordifflight._displayTwo = color_._color_samecolordifflight.getA();
                    color_._color_samecolordifflight._displayThree = color_._color_samecolordifflight.getB();

                    // Per-component differences between the two second-light copies, sample minus
                    // standard, stored on the sample's copy.
                    if (color_standard_ != null && color_standard_._color_samecolordifflight != null)
                    {
                        color_._color_samecolordifflight._distanceOne = color_._color_samecolordifflight._displayOne - color_standard_._color_samecolordifflight._displayOne;
                        color_._color_samecolordifflight._distanceTwo = color_._color_samecolordifflight._displayTwo - color_standard_._color_samecolordifflight._displayTwo;
                        color_._color_samecolordifflight._distanceThree = color_._color_samecolordifflight._displayThree - color_standard_._color_samecolordifflight._displayThree;
                    }
                }
            }

            // All differences are sample minus standard. Example: sample L 52.0 and standard L
            // 50.5 give ΔL +1.5.
            if (color_standard_ != null)
            {
                float dL_ = color_.getL() - color_standard_.getL();
                float da_ = color_.getA() - color_standard_.getA();
                float db_ = color_.getB() - color_standard_.getB();

                // ΔL goes through setDistanceL while Δa and Δb are written to fields directly.
                // updateColorDiffValue reads ΔL back through getDistanceL to move its chart
                // marker.
                color_.setDistanceL(dL_);
                color_._distanceA = da_;
                color_._distanceB = db_;

                // ΔH is a plain subtraction of getH values with no wrap-around applied.
                color_._distanceC = color_.getC() - color_standard_.getC();
                color_._distanceH = color_.getH() - color_standard_.getH();

                // CountDeltaE receives two Lab triples, standard first. Its result does not depend
                // on the color space chosen above.
                color_._distanceE = (float)ColorExtension.getInstance().CountDeltaE(new float[]{color_standard_.getL(), color_standard_.getA(), color_standard_.getB()}, new float[]{color_.getL(), color_.getA(), color_.getB()});

                // These differences use the display fields as set so far. In TinctS and
                // ColorChange they therefore hold Lab differences, because the overrides further
                // down come after this subtraction.
                color_._distanceOne = color_._displayOne - color_standard_._displayOne;
                color_._distanceTwo = color_._displayTwo - color_standard_._displayTwo;
                color_._distanceThree = color_._displayThree - color_standard_._displayThree;
                color_._distanceFour = color_._displayFour - color_standard_._displayFour;

                // Links the sample to its standard by id; getName below receives the same id.
                color_._parent_id = color_standard_._id;

                // 第二光源/视角下的色差
                if (color_standard_._color_samecolordifflight != null && color_._color_samecolordifflight != null)
                {
                    // The second-light copies get their own ΔE, computed the same way from their
                    // Lab values.
                    color_._color_samecolordifflight._distanceE = (float)ColorExtension.getInstance().CountDeltaE(new float[]{color_standard_._color_samecolordifflight.getL(), color_standard_._color_samecolordifflight.getA(), color_standard_._color_samecolordifflight.getB()}, new float[]{color_._color_samecolordifflight.getL(), color_._color_samecolordifflight.getA(), color_._color_samecolordifflight.getB()});
                }

                // GetCoveringPower is given the sample's _coveringpower array, which
                // updateColorValues shows as a percentage in the CP case. This happens only when
                // both records were built in CP mode.
                if ((color_standard_._type & 0x10) > 0 && (color_._type & 0x10) > 0)
                    ColorExtension.getInstance().GetCoveringPower(color_.getY(), color_standard_.getY(), color_._coveringpower);

                // Tinctorial strength and color change run for every sample that has a standard,
                // whatever the color space, and are given the sample's own arrays. The light
                // source and angle are narrowed to bytes for the call.
                ColorExtension.getInstance().GetTinctorialStrength(color_.getY(), Floats.toArray(color_.getSpectrums()), color_standard_.getY(), Floats.toArray(color_standard_.getSpectrums()), color_._tinctorialstrength, (byte) color_._lightSource, (byte) color_._lightAngle);
                ColorExtension.getInstance().GetColorChange(color_standard_.getL(), color_standard_.getA(), color_standard_.getB(), color_.getL(), color_.getA(), color_.getB(), color_._colorchange);

                // Only now, after the distances, do TinctS and ColorChange replace the shown
                // values with those results. ColorChange leaves the third field as Lab b*;
                // _colorchange[2] appears only as a "-" suffix in the text writers.
                if (config_._colorSpace == Enums.ColorSpace.TinctS)
                {
                    color_._displayOne = color_._tinctorialstrength[0];
                    color_._displayTwo = color_._tinctorialstrength[1];
                    color_._displayThree = color_._tinctorialstrength[2];
                }

                if (config_._colorSpace == Enums.ColorSpace.ColorChange)
                {
                    color_._displayOne = color_._colorchange[0];
                    color_._displayTwo = color_._colorchange[1];
                }

                // The sample name is requested with the standard's id, the same value just stored
                // in _parent_id.
                if (bNeedInsert_)
                    color_._name = DBOpenHelper.getInstance().getName(Enums.MeterType.Sample, color_standard_._id);
            }
            else
            {
                // A sample without a standard is named through the Unknown type and, by the save
                // test below, is not saved.
                if (bNeedInsert_)
                    color_._name = DBOpenHelper.getInstance().getName(Enums.MeterType.Unknown, null);
            }

            // Bit 2 is set on every sample, with or without a standard.
            color_._type |= 2;
        }
        else if ((type_ & Enums.MeterType.SearchColor.getValue()) > 0)
        {

        }
        else if ((type_ & Enums.MeterType.Grab.getValue()) > 0)
        {
            // Grab colors get bit 8 and a name even when bNeedInsert_ is false. The save test
            // below stores them only if a standard was passed.
            color_._type |= 8;
            color_._name = DBOpenHelper.getInstance().getName(Enums.MeterType.Grab, null);
        }

        // Saves only when inserting and the record is a Value (bit 4), a Standard (bit 1), or was
        // compared with a standard.
        if (bNeedInsert_)
            if ((color_._type & 4) > 0 || ((color_._type & 1) > 0) || color_standard_ != null) {
                DBOpenHelper.getInstance().saveColor(color_);
            }

        // Runs on every call and pops one entry from each light backup stack, writing the popped
        // values back through updateConfig. backupConfigLight must have pushed beforehand;
        // otherwise ArrayDeque.pop throws NoSuchElementException.
        restoreConfigLight();

        // When inserting, the configuration's light source and angle are then set from the
        // measured color, overriding what the restore just wrote. updateConfig runs a second time
        // in this case.
        if (bNeedInsert_) {
            // config_new_ refers to the same global object as config_ above.
            Config config_new_ = MainActivity.g_Configurations;
            config_new_._lightSource = Enums.LightSource.fromInt(color_._lightSource);
            config_new_._lightAngle = Enums.LightAngle.fromInt(color_._lightAngle);
            updateConfig(config_new_);
        }

        return color_;
    }

    /**
     * views_, shapes_ and bStrokes_ are parallel: views_[i] is styled with layer index shapes_[i]
     * and stroke code bStrokes_[i], so the other two arrays must be at least as long as views_. A
     * color whose alpha byte is 0 is made fully opaque first, for example 0x00336699 becomes
     * 0xff336699; any non-zero alpha is kept.
     */
    public static void setColorView(View[] views_, int[] shapes_, int[] bStrokes_, int color_) {
        int _color = color_;

        if ((_color & 0xff000000) == 0)
            _color |= 0xff000000;

        for (int i = 0; i < views_.length; i++) {
            View v_ = views_[i];

            // Shape -1 means a TriangleView fill with no drawable. Any other view type given with
            // -1 is left untouched.
            if (shapes_[i] == -1) {
                if (v_ instanceof TriangleView)
                    ((TriangleView)v_).setFillColor(_color);
            }
            else
            if (v_ != null){
                // Each view gets its own mutated copy of drawable_shapes. The stroke and fill set
                // below therefore do not change the shared drawable that other users of this
                // resource see.
                LayerDrawable drawable_ =
                        (LayerDrawable) MainActivity.g_mainActivity.getDrawable(R.drawable.drawable_shapes).mutate();

                // getDrawable with an index picks a single layer of the LayerDrawable. Only that
                // GradientDrawable becomes the background, and the cast fails if the layer is
                // another drawable type.
                GradientDrawable circleDrawable_ = (GradientDrawable) drawable_.getDrawable(shapes_[i]);
                // bStrokes_[i] is both the stroke width in pixels and a color code. 0 gives a
                // zero-width stroke in the fill color, 1 the inverse of the fill, 2 the fixed
                // color #ffbbbbbb, and 3 or more #ff387af7. Example: bStrokes_[i] = 2 draws a
                // 2-pixel #ffbbbbbb border.
                circleDrawable_.setStroke(bStrokes_[i], bStrokes_[i] == 1 ? ColorUtils.getInverseColor(_color) : (bStrokes_[i] == 2 ? android.graphics.Color.parseColor("#ffbbbbbb") : (bStrokes_[i] >= 3 ? android.graphics.Color.parseColor("#ff387af7") : _color)));
                circleDrawable_.setColor(_color);
                v_.setBackground(circleDrawable_);
            }
        }
    }

    /**
     * Each view shows the color's RGB text, drawn in the inverse of that color.
     */
    public static void setColorTextView(TextView[] views_, int color_) {
        for (TextView v_ : views_) {
            v_.setText(ColorUtils.colorToRgbString(color_));
            v_.setTextColor(ColorUtils.getInverseColor(color_));
        }
    }

    public static void setInverseColorTextView(TextView[] views_, int color_) {
        for (TextView v_ : views_) {
            v_.setTextColor(ColorUtils.getInverseColor(color_));
        }
    }

    /**
     * Writes one color's values into a panel. In view_01 the ids ending _c, _h, _b and _k receive
     * the first to fourth display values, and view_02 is the optional C and H row. view_03 is the
     * difference chart and view_delta the ΔE text. Sample ids are used by default and standard ids
     * when type_ has the Standard bit; color_sample is the color shown in either case.
     */
    public static void updateColorValue(int type_, View view_01, View view_02, View view_03, View view_delta, Color color_standard, Color color_sample) {
        TextView tv_l_ = view_01.findViewById(R.id.textView_sample_c);
        TextView tv_a_ = view_01.findViewById(R.id.textView_sample_h);
        TextView tv_b_ = view_01.findViewById(R.id.textView_sample_b);
        TextView tv_k_ = view_01.findViewById(R.id.textView_sample_k);

        TextView tv_c_ = null;
        TextView tv_h_ = null;

        if (view_02 != null) {
            tv_c_ = view_02.findViewById(R.id.textView_sample_c);
            tv_h_ = view_02.findViewById(R.id.textView_sample_h);
        }

        // The Standard bit is tested first, so a type_ with both Standard and Sample bits writes
        // to the standard row and skips the difference update.
        if ((type_ & Enums.MeterType.Standard.getValue()) > 0)
        {
            tv_l_ = view_01.findViewById(R.id.textView_standard_c);
            tv_a_ = view_01.findViewById(R.id.textView_standard_h);
            tv_b_ = view_01.findViewById(R.id.textView_standard_b);
            tv_k_ = view_01.findViewById(R.id.textView_standard_k);

            if (view_02 != null) {
                tv_c_ = view_02.findViewById(R.id.textView_standard_c);
                tv_h_ = view_02.findViewById(R.id.textView_standard_h);
            }
        }
        else if ((type_ & Enums.MeterType.Sample.getValue()) > 0)
        {
            // With a standard and a space other than TinctS or ColorChange, the sample's
            // differences are shown. In those two spaces the standard and latest-sample rows and
            // the difference fields are blanked instead, with or without a standard, using the
            // globals rather than the parameters.
            if (color_standard != null && (MainActivity.g_Configurations._colorSpace != Enums.ColorSpace.TinctS && MainActivity.g_Configurations._colorSpace != Enums.ColorSpace.ColorChange)) {
                if (color_sample != null)
                    updateColorDiffValue(view_01, view_02, view_03, view_delta, color_sample);
            }
            else if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.TinctS || MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.ColorChange)
            {
                // view_02 is passed as null, so the C/H row keeps its text. The sample row is
                // blanked only if g_sampleColors is not empty, and the standard row only if
                // g_standard is set.
                clearColorValue(Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue()
                        , view_01, null, MainActivity.g_standard, MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null, view_delta);
            }
        }
        else if ((type_ & Enums.MeterType.Value.getValue()) > 0)
        {
            MainActivity.g_meterColors.size();
        }

        // The values are written after any blanking above, so in TinctS and ColorChange the chosen
        // row ends up showing them. tv_c_ and tv_h_ are non-null exactly when view_02 is, and they
        // are filled only in CieLab.
        if (color_sample != null)
        {
            updateColorValueTexts(tv_l_, tv_a_, tv_b_, tv_k_, color_sample);

            if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab && view_02 != null) {
                tv_c_.setText(presentValue(color_sample.getC()));
                tv_h_.setText(presentValue(color_sample.getH()));
            }
        }
    }

    /**
     * Recomputes display fields, and the sample's differences, from values already stored on the
     * records, without decoding or saving. The type_ bits pick which of the global standard, the
     * latest sample and the latest meter color are refreshed.
     */
    public static void updateColorDisplayValues(int type_)
    {
        Color color_standard = null, color_sample = null, color_meter_ = null;

        // A type_ bit with no matching color (unset standard or empty list) leaves that local
        // null; it is then skipped in every case below.
        if ((Enums.MeterType.Standard.getValue() & type_) > 0)
            color_standard = MainActivity.g_standard;

        if ((Enums.MeterType.Sample.getValue() & type_) > 0 && MainActivity.g_sampleColors.size() > 0)
            color_sample = MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1);

        if ((Enums.MeterType.Value.getValue() & type_) > 0 && MainActivity.g_meterColors.size() > 0)
            color_meter_ = MainActivity.g_meterColors.get(MainActivity.g_meterColors.size() - 1);

        // Same mapping as builtupColor's color-space switch, applied to each record that is
        // present.
        switch (MainActivity.g_Configurations._colorSpace)
        {
            case LRV:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._lrvhiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._lrvhiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._lrvhiteness[0];

                break;
            case HLS:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._hlswhiteness[0];
                    color_standard._displayTwo = color_standard._hlswhiteness[1];
                    color_standard._displayThree = color_standard._hlswhiteness[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._hlswhiteness[0];
                    color_sample._displayTwo = color_sample._hlswhiteness[1];
                    color_sample._displayThree = color_sample._hlswhiteness[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._hlswhiteness[0];
                    color_meter_._displayTwo = color_meter_._hlswhiteness[1];
                    color_meter_._displayThree = color_meter_._hlswhiteness[2];
                }

                break;
            case HSB:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._hsbwhiteness[0];
                    color_standard._displayTwo = color_standard._hsbwhiteness[1];
                    color_standard._displayThree = color_standard._hsbwhiteness[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._hsbwhiteness[0];
                    color_sample._displayTwo = color_sample._hsbwhiteness[1];
                    color_sample._displayThree = color_sample._hsbwhiteness[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._hsbwhiteness[0];
                    color_meter_._displayTwo = color_meter_._hsbwhiteness[1];
                    color_meter_._displayThree = color_meter_._hsbwhiteness[2];
                }

                break;
            case ITA:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._itahiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._itahiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._itahiteness[0];

                break;
            case GBWhiteness:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._gbwhiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._gbwhiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._gbwhiteness[0];

                break;
            case R457Whiteness:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._r457whiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._r457whiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._r457whiteness[0];

                break;
            case BergerWhiteness:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._bergerwhiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._bergerwhiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._bergerwhiteness[0];

                break;
            case TaubleWhiteness:
                if (color_standard != null)
                    color_standard._displayOne = color_standard._taublewhiteness[0];

                if (color_sample != null)
                    color_sample._displayOne = color_sample._taublewhiteness[0];

                if (color_meter_ != null)
                    color_meter_._displayOne = color_meter_._taublewhiteness[0];

                break;
            case HunterWhiteness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._hunterwhiteness[0];
                    color_standard._displayTwo = color_standard._hunterwhiteness[1];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._hunterwhiteness[0];
                    color_sample._displayTwo = color_sample._hunterwhiteness[1];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._hunterwhiteness[0];
                    color_meter_._displayTwo = color_meter_._hunterwhiteness[1];
                }

                break;
            case GANZWhiteness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._ganzwhiteness[0];
                    color_standard._displayTwo = color_standard._tint[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._ganzwhiteness[0];
                    color_sample._displayTwo = color_sample._tint[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._ganzwhiteness[0];
                    color_meter_._displayTwo = color_meter_._tint[2];
                }

                break;
            case CieWhiteness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._ciewhiteness[0];
                    color_standard._displayTwo = color_standard._tint[0];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._ciewhiteness[0];
                    color_sample._displayTwo = color_sample._tint[0];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._ciewhiteness[0];
                    color_meter_._displayTwo = color_meter_._tint[0];
                }

                break;
            case ASTMWhiteness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._astmwhiteness[0];
                    color_standard._displayTwo = color_standard._astmwhiteness[1];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._astmwhiteness[0];
                    color_sample._displayTwo = color_sample._astmwhiteness[1];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._astmwhiteness[0];
                    color_meter_._displayTwo = color_meter_._astmwhiteness[1];
                }

                break;
            case Blackness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._blackness[0];
                    color_standard._displayTwo = color_standard._blackness[1];
                    color_standard._displayThree = color_standard._blackness[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._blackness[0];
                    color_sample._displayTwo = color_sample._blackness[1];
                    color_sample._displayThree = color_sample._blackness[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._blackness[0];
                    color_meter_._displayTwo = color_meter_._blackness[1];
                    color_meter_._displayThree = color_meter_._blackness[2];
                }

                break;
            case Yellowness:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._yellowness[0];
                    color_standard._displayTwo = color_standard._yellowness[1];
                    color_standard._displayThree = color_standard._yellowness[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._yellowness[0];
                    color_sample._displayTwo = color_sample._yellowness[1];
                    color_sample._displayThree = color_sample._yellowness[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._yellowness[0];
                    color_meter_._displayTwo = color_meter_._yellowness[1];
                    color_meter_._displayThree = color_meter_._yellowness[2];
                }

                break;
            case CMYK:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._CMYK[0];
                    color_standard._displayTwo = color_standard._CMYK[1];
                    color_standard._displayThree = color_standard._CMYK[2];
                    color_standard._displayFour = color_standard._CMYK[3];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._CMYK[0];
                    color_sample._displayTwo = color_sample._CMYK[1];
                    color_sample._displayThree = color_sample._CMYK[2];
                    color_sample._displayFour = color_sample._CMYK[3];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._CMYK[0];
                    color_meter_._displayTwo = color_meter_._CMYK[1];
                    color_meter_._displayThree = color_meter_._CMYK[2];
                    color_meter_._displayFour = color_meter_._CMYK[3];
                }

                break;
            case Munsell:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._munsell[0];
                    color_standard._displayTwo = color_standard._munsell[1];
                    color_standard._displayThree = color_standard._munsell[2];
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._munsell[0];
                    color_sample._displayTwo = color_sample._munsell[1];
                    color_sample._displayThree = color_sample._munsell[2];
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._munsell[0];
                    color_meter_._displayTwo = color_meter_._munsell[1];
                    color_meter_._displayThree = color_meter_._munsell[2];
                }

                break;
            case RGB:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._red;
                    color_standard._displayTwo = color_standard._green;
                    color_standard._displayThree = color_standard._blue;
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._red;
                    color_sample._displayTwo = color_sample._green;
                    color_sample._displayThree = color_sample._blue;
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._red;
                    color_meter_._displayTwo = color_meter_._green;
                    color_meter_._displayThree = color_meter_._blue;
                }

                break;
            case Yxy:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard.getY();
                    color_standard._displayTwo = color_standard._lowX;
                    color_standard._displayThree = color_standard._lowY;
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample.getY();
                    color_sample._displayTwo = color_sample._lowX;
                    color_sample._displayThree = color_sample._lowY;
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_.getY();
                    color_meter_._displayTwo = color_meter_._lowX;
                    color_meter_._displayThree = color_meter_._lowY;
                }

                break;
            case XYZ:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard.getX();
                    color_standard._displayTwo = color_standard.getY();
                    color_standard._displayThree = color_standard.getZ();
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample.getX();
                    color_sample._displayTwo = color_sample.getY();
                    color_sample._displayThree = color_sample.getZ();
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_.getX();
                    color_meter_._displayTwo = color_meter_.getY();
                    color_meter_._displayThree = color_meter_.getZ();
                }

                break;
            case HunterLab:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard._hunterL;
                    color_standard._displayTwo = color_standard._hunterA;
                    color_standard._displayThree = color_standard._hunterB;
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample._hunterL;
                    color_sample._displayTwo = color_sample._hunterA;
                    color_sample._displayThree = color_sample._hunterB;
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_._hunterL;
                    color_meter_._displayTwo = color_meter_._hunterA;
                    color_meter_._displayThree = color_meter_._hunterB;
                }

                break;
            case Luv:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard.getL();
                    color_standard._displayTwo = color_standard._u;
                    color_standard._displayThree = color_standard._v;
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample.getL();
                    color_sample._displayTwo = color_sample._u;
                    color_sample._displayThree = color_sample._v;
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_.getL();
                    color_meter_._displayTwo = color_meter_._u;
                    color_meter_._displayThree = color_meter_._v;
                }

                break;
            case CieLch:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard.getL();
                    color_standard._displayTwo = color_standard.getC();
                    color_standard._displayThree = color_standard.getH();
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample.getL();
                    color_sample._displayTwo = color_sample.getC();
                    color_sample._displayThree = color_sample.getH();
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_.getL();
                    color_meter_._displayTwo = color_meter_.getC();
                    color_meter_._displayThree = color_meter_.getH();
                }

                break;
            // As in builtupColor, CP sets the fourth field to Y and falls through to the Lab
            // assignments. Bit 0x10 is not touched here.
            case CP:
                if (color_standard != null)
                    color_standard._displayFour = color_standard.getY();

                if (color_sample != null)
                    color_sample._displayFour = color_sample.getY();

                if (color_meter_ != null)
                    color_meter_._displayFour = color_meter_.getY();
            // ColorChange and TinctS show plain Lab here; builtupColor's tinctorial and color
            // change overrides are not reapplied.
            case ColorChange:
            case TinctS:
            case SameColorDiffLight:
            case CieLab:
                if (color_standard != null) {
                    color_standard._displayOne = color_standard.getL();
                    color_standard._displayTwo = color_standard.getA();
                    color_standard._displayThree = color_standard.getB();
                }

                if (color_sample != null) {
                    color_sample._displayOne = color_sample.getL();
                    color_sample._displayTwo = color_sample.getA();
                    color_sample._displayThree = color_sample.getB();
                }

                if (color_meter_ != null) {
                    color_meter_._displayOne = color_meter_.getL();
                    color_meter_._displayTwo = color_meter_.getA();
                    color_meter_._displayThree = color_meter_.getB();
                }

                break;
        }

        // Differences are refreshed only when both a standard and a sample were selected, using
        // the display fields just set. _distanceL, _distanceA, _distanceB, _distanceC and
        // _distanceH keep the values builtupColor gave them. ΔE is recomputed from Lab, so it does
        // not depend on the color space.
        if (color_sample != null && color_standard != null) {
            color_sample._distanceOne = color_sample._displayOne - color_standard._displayOne;
            color_sample._distanceTwo = color_sample._displayTwo - color_standard._displayTwo;
            color_sample._distanceThree = color_sample._displayThree - color_standard._displayThree;
            color_sample._distanceFour = color_sample._displayFour - color_standard._displayFour;

            float de_ = 0.0f;
            if (color_standard != null) {
                de_ = (float) ColorExtension.getInstance().CountDeltaE(new float[]{color_standard.getL(), color_standard.getA(), color_standard.getB()}, new float[]{color_sample.getL(), color_sample.getA(), color_sample.getB()});

                color_sample._distanceE = de_;
            }
        }
    }
    /**
     * Blanks a panel: value fields get "-", result labels get empty text, and the ΔE text gets
     * "**". The standard row is blanked only with the Standard bit and a non-null color_standard.
     * The sample row needs the Sample or Value bit and a non-null color_sample; the difference and
     * result fields need only the Sample bit, whether a sample exists or not.
     */
    public static void clearColorValue(int type_, View view_01, View view_02, Color color_standard, Color color_sample, View view_) {
        if ((type_ & Enums.MeterType.Standard.getValue()) > 0 && color_standard != null)
        {
            TextView tv_l_ = view_01.findViewById(R.id.textView_standard_c);
            TextView tv_a_ = view_01.findViewById(R.id.textView_standard_h);
            TextView tv_b_ = view_01.findViewById(R.id.textView_standard_b);
            TextView tv_k_ = view_01.findViewById(R.id.textView_standard_k);

            if (view_02 != null) {
                TextView tv_c_ = view_02.findViewById(R.id.textView_standard_c);
                TextView tv_h_ = view_02.findViewById(R.id.textView_standard_h);

                tv_c_.setText("-");
                tv_h_.setText("-");
            }

            tv_l_.setText("-");
            tv_a_.setText("-");
            tv_b_.setText("-");
            tv_k_.setText("-");
        }

        // Sample and Value use the same sample ids, so either bit blanks the same fields.
        if ((type_ & Enums.MeterType.Sample.getValue()) > 0 || (type_ & Enums.MeterType.Value.getValue()) > 0) {
            if (color_sample != null)
            {
                TextView tv_l_ = view_01.findViewById(R.id.textView_sample_c);
                TextView tv_a_ = view_01.findViewById(R.id.textView_sample_h);
                TextView tv_b_ = view_01.findViewById(R.id.textView_sample_b);
                TextView tv_k_ = view_01.findViewById(R.id.textView_sample_k);

                if (view_02 != null)
                {
                    TextView tv_c_ = view_02.findViewById(R.id.textView_sample_c);
                    TextView tv_h_ = view_02.findViewById(R.id.textView_sample_h);

                    tv_c_.setText("-");
                    tv_h_.setText("-");
                }

                tv_l_.setText("-");
                tv_a_.setText("-");
                tv_b_.setText("-");
                tv_k_.setText("-");
            }

            // Difference and result fields are cleared only under the Sample bit; a Value-only
            // call leaves them as they are.
            if ((type_ & Enums.MeterType.Sample.getValue()) > 0)
            {
                TextView tv_delta_c_ = view_01.findViewById(R.id.textView_diff_c);
                tv_delta_c_.setText("-");

                TextView tv_delta_h_ = view_01.findViewById(R.id.textView_diff_h);
                tv_delta_h_.setText("-");

                TextView tv_delta_b_ = view_01.findViewById(R.id.textView_diff_b);
                tv_delta_b_.setText("-");

                TextView tv_delta_k_ = view_01.findViewById(R.id.textView_diff_k);
                tv_delta_k_.setText("-");

                // view_02's difference fields and its C and H result labels are cleared only when
                // that row is passed.
                if (view_02 != null)
                {
                    tv_delta_c_ = view_02.findViewById(R.id.textView_diff_c);
                    tv_delta_c_.setText("-");

                    tv_delta_h_ = view_02.findViewById(R.id.textView_diff_h);
                    tv_delta_h_.setText("-");
                }

                TextView tv_result = view_01.findViewById(R.id.tv_result_one);
                tv_result.setText("");

                tv_result = view_01.findViewById(R.id.tv_result_two);
                tv_result.setText("");

                tv_result = view_01.findViewById(R.id.tv_result_three);
                tv_result.setText("");

                tv_result = view_01.findViewById(R.id.tv_result_four);
                tv_result.setText("");

                if (view_02 != null) {
                    tv_result = view_02.findViewById(R.id.tv_result_c);
                    tv_result.setText("");

                    tv_result = view_02.findViewById(R.id.tv_result_h);
                    tv_result.setText("");
                }

                // A view_ given here must be a TextView. When it is null, the ΔE text is looked up
                // by id from view_01's root view.
                TextView tv_color_diff_delta_ = (TextView) view_;
                if (tv_color_diff_delta_ == null)
                    tv_color_diff_delta_ = view_01.getRootView().findViewById(R.id.textView_color_diff_delta);

                // "**" in #80000000 is the placeholder that updateColorDiffValue later replaces
                // with the ΔE text and its own color.
                tv_color_diff_delta_.setText("**");
                tv_color_diff_delta_.setTextColor(android.graphics.Color.parseColor("#80000000"));
            }
        }
    }

    /**
     * The Value bit uses the same chart call as Sample. The margin reset restores the starting
     * values used by updateColorDiffValue.
     */
    public static void clearColorChart(int type_, LineChart chart_, View view_)
    {
        if ((type_ & Enums.MeterType.Standard.getValue()) > 0)
            QLChart.getInstance(null).updateData(chart_, null, true, true);

        if ((type_ & Enums.MeterType.Sample.getValue()) > 0)
            QLChart.getInstance(null).updateData(chart_, null, false, true);

        if ((type_ & Enums.MeterType.Value.getValue()) > 0)
            QLChart.getInstance(null).updateData(chart_, null, false, true);

        // Start and end margins are set both as left/right fields and through
        // setMarginStart/setMarginEnd, so the absolute and the relative margin fields hold the
        // same reset values.
        if (view_ != null) {
            ImageView iv_rectangle_ = view_.findViewById(R.id.imageView_rectangle);
            ConstraintLayout.LayoutParams layoutParamsRet = (ConstraintLayout.LayoutParams) iv_rectangle_.getLayoutParams();
            layoutParamsRet.leftMargin = 0;
            layoutParamsRet.setMarginStart(0);
            layoutParamsRet.rightMargin = 1;
            layoutParamsRet.setMarginEnd(1);
            layoutParamsRet.bottomMargin = 0;
            layoutParamsRet.topMargin = 0;
            iv_rectangle_.setLayoutParams(layoutParamsRet);

            ImageView iv_triangle_ = view_.findViewById(R.id.imageView_triangle);
            ConstraintLayout.LayoutParams layoutParamsTri = (ConstraintLayout.LayoutParams) iv_triangle_.getLayoutParams();
            layoutParamsTri.bottomMargin = 0;
            layoutParamsTri.topMargin = 0;
            iv_triangle_.setLayoutParams(layoutParamsTri);
        }
    }

    /**
     * All four views must be non-null, or nothing is written. Munsell appends _munsell_h[0] to the
     * first value. Yxy passes the ignore flag for the first field, so Y gets the general
     * two-or-one-decimal format while the other fields follow the Yxy format. In ColorChange the
     * second field uses String.valueOf rather than presentValue, so it keeps Java's default float
     * form such as 3.0, with a "-" and _colorchange[2] appended when that is non-zero.
     */
    private static void updateColorValueTexts(TextView tv_l_, TextView tv_a_, TextView tv_b_, TextView tv_k_, Color color_) {
        if (tv_l_ != null && tv_a_ != null && tv_b_ != null && tv_k_ != null) {
            if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.Munsell)
                tv_l_.setText(presentValue(color_._displayOne) + color_._munsell_h[0]);
            else if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.Yxy)
                tv_l_.setText(presentValue(color_._displayOne, true));
            else
                tv_l_.setText(presentValue(color_._displayOne));

            if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.ColorChange)
                tv_a_.setText(color_._colorchange[2] == 0 ? String.valueOf(color_._displayTwo) : String.valueOf(color_._displayTwo)+ "-" + String.valueOf(color_._colorchange[2]));
            else
                tv_a_.setText(presentValue(color_._displayTwo));

            tv_b_.setText(presentValue(color_._displayThree));
            tv_k_.setText(presentValue(color_._displayFour));
        }
    }

    /**
     * Fills difference fields and pass/fail labels from values computed earlier by builtupColor or
     * updateColorDisplayValues, then moves the chart markers and sets the ΔE text. The first
     * difference passes the ignore flag, so in Yxy ΔY shows with the general format. results_
     * holds three entries for CieLch, five for CieLab and four for every other space, which
     * decides how many labels are filled.
     */
    private static void updateColorDiffValue(View view_01, View view_02, View view_03, View view_, Color color_) {
        TextView tv_delta_c_ = view_01.findViewById(R.id.textView_diff_c);
        tv_delta_c_.setText(presentValue(color_._distanceOne, true));

        TextView tv_delta_h_ = view_01.findViewById(R.id.textView_diff_h);
        tv_delta_h_.setText(presentValue(color_._distanceTwo));

        TextView tv_delta_b_ = view_01.findViewById(R.id.textView_diff_b);
        tv_delta_b_.setText(presentValue(color_._distanceThree));

        TextView tv_delta_k_ = view_01.findViewById(R.id.textView_diff_k);
        tv_delta_k_.setText(presentValue(color_._distanceFour));

        // view_02 shows ΔC and ΔH from their own fields, not from the display differences.
        if (view_02 != null)
        {
            TextView tv_delta_c_1 = view_02.findViewById(R.id.textView_diff_c);
            tv_delta_c_1.setText(presentValue(color_._distanceC));

            TextView tv_delta_h_1 = view_02.findViewById(R.id.textView_diff_h);
            tv_delta_h_1.setText(presentValue(color_._distanceH));
        }

        List<String> results_ = new ArrayList<String>();
        // results_ and qualifieds_ grow in step, so one index gives a label's text and its pass
        // flag.
        List<BooleanWrapper> qualifieds_ = new ArrayList<BooleanWrapper>();
        getColorDiffResultStr(color_, results_, qualifieds_);

        TextView tv_color_diff_result_ = view_01.findViewById(R.id.tv_result_one);
        tv_color_diff_result_.setText(results_.get(0));
        // Each label is drawn in #ff6ac567 when its component qualified and in #ffff0000 when it
        // failed. The first three entries are read without a size check, and every branch of
        // getColorDiffResultStr adds at least three.
        tv_color_diff_result_.setTextColor(qualifieds_.get(0).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));

        tv_color_diff_result_ = view_01.findViewById(R.id.tv_result_two);
        tv_color_diff_result_.setText(results_.get(1));
        tv_color_diff_result_.setTextColor(qualifieds_.get(1).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));

        tv_color_diff_result_ = view_01.findViewById(R.id.tv_result_three);
        tv_color_diff_result_.setText(results_.get(2));
        tv_color_diff_result_.setTextColor(qualifieds_.get(2).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));

        // With four or more results tv_result_four gets entry 3. In CieLab, with five, entry 3 is
        // the C result, so it appears both there and in view_02's tv_result_c, next to the H
        // result from entry 4.
        if (results_.size() > 3) {
            tv_color_diff_result_ = view_01.findViewById(R.id.tv_result_four);
            tv_color_diff_result_.setText(results_.get(3));
            tv_color_diff_result_.setTextColor(qualifieds_.get(3).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));
        }

        if (results_.size() > 4 && view_02 != null) {
            tv_color_diff_result_ = view_02.findViewById(R.id.tv_result_c);
            tv_color_diff_result_.setText(results_.get(3));
            tv_color_diff_result_.setTextColor(qualifieds_.get(3).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));

            tv_color_diff_result_ = view_02.findViewById(R.id.tv_result_h);
            tv_color_diff_result_.setText(results_.get(4));
            tv_color_diff_result_.setTextColor(qualifieds_.get(4).value ? android.graphics.Color.parseColor("#ff6ac567") : android.graphics.Color.parseColor("#ffff0000"));
        }

        // All rectangle margins restart from zero with a right margin of 1, as clearColorChart
        // leaves them, so offsets from the previous sample do not add up.
        if (view_03 != null) {
            ImageView iv_rectangle_ = view_03.findViewById(R.id.imageView_rectangle);
            ConstraintLayout.LayoutParams layoutParamsRet = (ConstraintLayout.LayoutParams) iv_rectangle_.getLayoutParams();
            layoutParamsRet.topMargin = 0;
            layoutParamsRet.bottomMargin = 0;
            layoutParamsRet.leftMargin = 0;
            layoutParamsRet.rightMargin = 1;
            // Offsets are 10 px per unit of Δa and Δb and 22 px per unit of ΔL, capped at 150 by
            // cappedMargin. Positive values are rounded up before scaling, while negative ones
            // are truncated by cappedMargin's cast. Example: Δa = 3.2 gives a left margin of 40,
            // and Δa = -3.2 gives a right margin of 30.
            if (color_._distanceA >= 0) {
                layoutParamsRet.leftMargin = cappedMargin((int)Math.ceil(color_._distanceA), 10);
            } else if (color_._distanceA < 0) {
                layoutParamsRet.rightMargin = (int) Math.ceil(cappedMargin(Math.abs(color_._distanceA), 10));
            }

            if (color_._distanceB >= 0) {
                layoutParamsRet.bottomMargin = cappedMargin((int)Math.ceil(color_._distanceB), 10);
            } else if (color_._distanceB < 0) {
                layoutParamsRet.topMargin = (int)Math.ceil(cappedMargin(Math.abs(color_._distanceB), 10));
            }

            iv_rectangle_.setLayoutParams(layoutParamsRet);

            // The triangle uses only vertical margins, taken from ΔL.
            ImageView iv_triangle_ = view_03.findViewById(R.id.imageView_triangle);
            ConstraintLayout.LayoutParams layoutParamsTri = (ConstraintLayout.LayoutParams) iv_triangle_.getLayoutParams();
            layoutParamsTri.topMargin = 0;
            layoutParamsTri.bottomMargin = 0;
            // Positive ΔL goes to the bottom margin and negative ΔL to the top margin, at 22 per
            // unit; ΔL of exactly 0 leaves both at zero. Example: ΔL = 2.5 rounds up to 3 and
            // gives 66, while ΔL = -8 gives 8 × 22 = 176, capped to 150.
            if (color_.getDistanceL() > 0) {
                layoutParamsTri.bottomMargin = cappedMargin((int)Math.ceil(color_.getDistanceL()), 22);
            } else if (color_.getDistanceL() < 0) {
                layoutParamsTri.topMargin = (int)Math.ceil(cappedMargin(Math.abs(color_.getDistanceL()), 22));
            }
            iv_triangle_.setLayoutParams(layoutParamsTri);
        }

        // The ΔE text takes the current distance method's tolerance text. It is drawn in #ff0000ff
        // when getColorDiffDeltaStr reports qualified and in #ffff0000 otherwise; the wrapper
        // starts false, so an unknown method also shows #ffff0000.
        TextView tv_color_diff_delta_ = (TextView) view_;
        if (view_ == null)
            tv_color_diff_delta_ = view_01.getRootView().findViewById(R.id.textView_color_diff_delta);

        BooleanWrapper qualified_ = new BooleanWrapper(false);
        tv_color_diff_delta_.setText(getColorDiffDeltaStr(color_, qualified_));
        tv_color_diff_delta_.setTextColor(qualified_.value ? android.graphics.Color.parseColor("#ff0000ff") : android.graphics.Color.parseColor("#ffff0000"));
    }

    // 边距上限为150
    private static int cappedMargin(float value, int rate) {
        // The cap test uses the unrounded product, but below the cap the value is cut to an int
        // before multiplying. Example: 3.7 at rate 10 gives 3 × 10 = 30, while 15.2 gives 152,
        // which is at least 150, so the result is 150. Callers pass either a ceil result of a
        // non-negative value or an absolute value.
        return rate * value >= 150f ? 150 : (int)value*rate;
    }

    /**
     * Compares |ΔE| with the limit of the configured difference method. Within it the _01_01 text
     * is used and qualified_ is set true; otherwise the _02_02 text is used and qualified_ is left
     * unchanged. Example with limit 1.0: ΔE 0.8 gives presentValue(0.8) + " " + the _01_01 text,
     * and ΔE 1.3 gets the _02_02 text. A method with no case returns "".
     */
    private static String getColorDiffDeltaStr(Color color_, BooleanWrapper qualified_) {
        String _str_result = "";
        // Each method has its own limit and pair of texts in ConfigTolerance; only the chosen
        // method's values are read.
        switch (MainActivity.g_Configurations._distanceMethod)
        {
            case Ab:
                String _description_01_ = ConfigTolerance.getInstance()._labab_02_02;
                if (Math.abs(color_._distanceE) <= ConfigTolerance.getInstance()._labab_01) {
                    _description_01_ = ConfigTolerance.getInstance()._labab_01_01;
                    qualified_.value = true;
                }

                _str_result = presentValue(color_._distanceE) + " " + _description_01_;

                break;
            case ZeroZero:
                String _description_02_ = ConfigTolerance.getInstance()._lab00_02_02;
                if (Math.abs(color_._distanceE) <= ConfigTolerance.getInstance()._lab00_01) {
                    _description_02_ = ConfigTolerance.getInstance()._lab00_01_01;
                    qualified_.value = true;
                }

                _str_result = presentValue(color_._distanceE) + " " + _description_02_;

                break;
            case NineFour:
                String _description_03_ = ConfigTolerance.getInstance()._lab94_02_02;
                if (Math.abs(color_._distanceE) <= ConfigTolerance.getInstance()._lab94_01) {
                    _description_03_ = ConfigTolerance.getInstance()._lab94_01_01;
                    qualified_.value = true;
                }

                _str_result = presentValue(color_._distanceE) + " " + _description_03_;

                break;
            case Cmc:
                String _description_04_ = ConfigTolerance.getInstance()._labcmc_02_02;
                if (Math.abs(color_._distanceE) <= ConfigTolerance.getInstance()._labcmc_01) {
                    _description_04_ = ConfigTolerance.getInstance()._labcmc_01_01;
                    qualified_.value = true;
                }

                _str_result = presentValue(color_._distanceE) + " " + _description_04_;

                break;
        }

        return _str_result;
    }

    /**
     * Appends one text and one flag per checked component, in the same order for both lists. For
     * each component the user's limit _01 is tested first as an upper bound (_02_02 text), then on
     * the absolute value (_03_03 text). Only a value within it gets _01_01 and stays qualified.
     */
    private static void getColorDiffResultStr(Color color_, List<String> results_, List<BooleanWrapper> qualifieds_) {
        BooleanWrapper qualifed_ = new BooleanWrapper(true);
        switch (MainActivity.g_Configurations._colorSpace) {
            // CieLch gives three results. L uses _distanceOne, which holds ΔL in this space; C and
            // H use _distanceC and _distanceH from builtupColor.
            case CieLch:
                // L C H
                qualifed_ = new BooleanWrapper(true);
                String str_ = "合格";
                // 是否合格
                if (color_._distanceOne > ConfigTolerance.getInstance()._labL_01) {
                    str_ = ConfigTolerance.getInstance()._labL_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceOne) > ConfigTolerance.getInstance()._labL_01) {
                    str_ = ConfigTolerance.getInstance()._labL_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labL_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceC > ConfigTolerance.getInstance()._labC_01) {
                    str_ = ConfigTolerance.getInstance()._labC_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceC) > ConfigTolerance.getInstance()._labC_01) {
                    str_ = ConfigTolerance.getInstance()._labC_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labC_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceH > ConfigTolerance.getInstance()._labH_01) {
                    str_ = ConfigTolerance.getInstance()._labH_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceH) > ConfigTolerance.getInstance()._labH_01) {
                    str_ = ConfigTolerance.getInstance()._labH_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labH_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                break;
            // CieLab gives five results in the order L, a*, b*, C, H. a* and b* use _distanceTwo
            // and _distanceThree; C and H use their own fields, as in CieLch.
            case CieLab:
                // L a b C H
                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceOne > ConfigTolerance.getInstance()._labL_01) {
                    str_ = ConfigTolerance.getInstance()._labL_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceOne) > ConfigTolerance.getInstance()._labL_01) {
                    str_ = ConfigTolerance.getInstance()._labL_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labL_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceTwo > ConfigTolerance.getInstance()._laba_01) {
                    str_ = ConfigTolerance.getInstance()._laba_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceTwo) > ConfigTolerance.getInstance()._laba_01) {
                    str_ = ConfigTolerance.getInstance()._laba_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._laba_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceThree > ConfigTolerance.getInstance()._labb_01) {
                    str_ = ConfigTolerance.getInstance()._labb_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceThree) > ConfigTolerance.getInstance()._labb_01) {
                    str_ = ConfigTolerance.getInstance()._labb_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labb_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceC > ConfigTolerance.getInstance()._labC_01) {
                    str_ = ConfigTolerance.getInstance()._labC_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceC) > ConfigTolerance.getInstance()._labC_01) {
                    str_ = ConfigTolerance.getInstance()._labC_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labC_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceH > ConfigTolerance.getInstance()._labH_01) {
                    str_ = ConfigTolerance.getInstance()._labH_02_02;
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceH) > ConfigTolerance.getInstance()._labH_01) {
                    str_ = ConfigTolerance.getInstance()._labH_03_03;
                    qualifed_.value = false;
                }
                else
                    str_ = ConfigTolerance.getInstance()._labH_01_01;

                results_.add(str_);
                qualifieds_.add(qualifed_);

                break;
            // Every other space applies a fixed limit of 2.0 to all four display differences, with
            // the texts 合格 (pass) and 不合格 (fail) and no tolerance settings. Example: 2.5 fails the
            // first test and -2.5 fails the second, absolute, test; both get 不合格.
            default:
                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceOne > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceOne) > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceTwo > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceTwo) > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceThree > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceThree) > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }

                results_.add(str_);
                qualifieds_.add(qualifed_);

                qualifed_ = new BooleanWrapper(true);
                // 是否合格
                str_ = "合格";
                if (color_._distanceFour > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }
                else if (Math.abs(color_._distanceFour) > 2.0f) {
                    str_ = "不合格";
                    qualifed_.value = false;
                }

                results_.add(str_);
                qualifieds_.add(qualifed_);

                break;
        }
    }

    /**
     * Needs at least 11 values; otherwise it logs and returns null. Only the first eight are
     * fitted, at abscissas 410 to 670. The result holds 34 entries: the fitted curve at indexes 0
     * to 30, then inputs 8, 9 and 10 copied unchanged. Inputs past the eleventh are ignored.
     */
    public static float[] PolynomialFitting(float[] observepoints) {
        if (observepoints.length < 11) {
            Log.i("CurveFitting", "observepoints is exception when curve fitting");

            return null;
        }

        // add(x, y) gives each point weight 1, so all eight points count equally.
        WeightedObservedPoints obs = new WeightedObservedPoints();
        obs.add(410, observepoints[0]);
        obs.add(440, observepoints[1]);
        obs.add(470, observepoints[2]);
        obs.add(510, observepoints[3]);
        obs.add(550, observepoints[4]);
        obs.add(580, observepoints[5]);
        obs.add(620, observepoints[6]);
        obs.add(670, observepoints[7]);
        // A degree-5 polynomial has six coefficients and is fitted to eight points by least
        // squares, so the curve need not pass through every point. Any exception from fit
        // propagates to the caller.
        PolynomialCurveFitter fitter = PolynomialCurveFitter.create(5);
        double[] coeff = fitter.fit(obs.toList());

        PolynomialFunction polynomial = new PolynomialFunction(coeff);

        // Indexes 31 to 33 are filled from the raw inputs before the loop writes 0 to 30.
        float[] values = new float[34];

        values[31] = observepoints[8];
        values[32] = observepoints[9];
        values[33] = observepoints[10];

        // 400~700nm，每10nm取一个拟合值
        for (int i = 0; i < 31; i++) {
            float v_ = (float) polynomial.value(i * 10 + 400);
            // Positive fitted values are scaled by 100, while negative ones only lose their sign:
            // 0.42 becomes 42, and -0.03 becomes 0.03.
            values[i] = Math.abs(v_ > 0 ? 100 * v_ : v_);
        }

        // The whole array is logged at debug level on every successful call.
        Log.d("Log(Fitting)", Arrays.toString(values));

        return values;
    }

    // 图表显示标志存放在 g_meterType 的高16位
    public static void setFlags4ChartDisplay(int type_) {
        // 0 clears every flag and keeps the low 16 bits. Any other value is shifted up and ORed
        // in, so flags accumulate until cleared. Example: type_ 1 sets 0x10000 and makes
        // isDrawStandard true; a later 2 adds 0x20000 and makes isDrawSample true as well.
        if (type_ == 0)
            MainActivity.g_meterType = MainActivity.g_meterType & 0x0000ffff;
        else
            MainActivity.g_meterType |= (type_ << 16);
    }

    public static boolean isDrawStandard() {
        // Tests the flag set by setFlags4ChartDisplay(1); isDrawSample below tests the one set by
        // 2.
        return (MainActivity.g_meterType & 0x10000) > 0;
    }

    public static boolean isDrawSample() {
        return (MainActivity.g_meterType & 0x20000) > 0;
    }

    /**
     * Looks only at bits 16 to 23, that is flags from type_ values below 256. It is true right
     * after setFlags4ChartDisplay(0).
     */
    public static boolean isCleaned() {
        return (MainActivity.g_meterType & 0xff0000) == 0;
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT) and rounds. At 480 dpi, 10 dp gives 30 px; at
     * 240 dpi, 3 dp gives 4.5, which rounds to 5.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    /**
     * Slides the view down by its own height from its resting place. A view not yet laid out has
     * height 0 and does not move. showBottomNavigation runs the same translation back to 0.
     */
    public static void hideBottomNavigation(View tabbar_) {
        ObjectAnimator animator_ = ObjectAnimator.ofFloat(tabbar_, "translationY", 0, tabbar_.getHeight());
        animator_.setDuration(_ANIMATORDURATION_HIDE);
        animator_.start();
    }

    public static void showBottomNavigation(View tabbar_) {
        ObjectAnimator animator_ = ObjectAnimator.ofFloat(tabbar_, "translationY", tabbar_.getHeight(), 0);
        animator_.setDuration(_ANIMATORDURATION_SHOW);
        animator_.start();
    }

    /**
     * Rounds through DecimalFormat's default HALF_EVEN mode, so a tie goes to the even digit:
     * 0.125 with 2 digits gives 0.12. The US symbols keep '.' as separator, so Float.parseFloat
     * can read the text in any device locale. The leading # drops a zero integer part, giving
     * ".50" for 0.5, which still parses.
     */
    public static float setDigit(float value, int digit) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digit; ++i)
            sb.append('0');

        // The pattern has exactly digit zeros after the point: 2 gives "#.00". With 0 it becomes
        // "#.", which rounds to a whole number.
        DecimalFormat df = new DecimalFormat("#." + sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        String formattedNumber = df.format(value);

        return Float.parseFloat(formattedNumber);
    }

    /**
     * Same pattern with RoundingMode.DOWN, which cuts toward zero: 1.239 gives 1.23 and -1.239
     * gives -1.23. presentValue applies it after setDigit, so 12.3456 becomes 12.35 and then 12.3.
     */
    public static float truncateDigit(float value, int digit) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digit; ++i)
            sb.append('0');

        DecimalFormat df = new DecimalFormat("#." + sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);

        String formattedNumber = df.format(value);

        return Float.parseFloat(formattedNumber);
    }

    /**
     * e_colorblock shows Lab labels and returns early if fewer than three views are given.
     * e_colordetail indexes up to 3 without a length check, so it needs four. Each detail call
     * first shows the second and third views and hides the fourth, so reused views start from the
     * same state and each case changes only what differs. Hidden views keep their earlier text.
     */
    public static void updateColorLabels(Enums.E_COMEFROM_TYPE fromType_, Enums.ColorSpace mode_, TextView[] tvs_) {
        if (fromType_ == Enums.E_COMEFROM_TYPE.e_colorblock) {
            if (tvs_.length < 3)
                return;

            // Color blocks always get Lab labels, whatever mode_ is.
            tvs_[0].setText("L :");
            tvs_[1].setText("a* :");
            tvs_[2].setText("b* :");
        }
        else if (fromType_ == Enums.E_COMEFROM_TYPE.e_colordetail)
        {
            tvs_[1].setVisibility(View.VISIBLE);
            tvs_[2].setVisibility(View.VISIBLE);
            tvs_[3].setVisibility(View.INVISIBLE);

            switch (mode_)
            {
                case CieWhiteness:
                    tvs_[0].setText("CIE :");
                    tvs_[1].setText("Tint :");
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case TaubleWhiteness:
                    tvs_[0].setText("Taube :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case BergerWhiteness:
                    tvs_[0].setText("Berger :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case R457Whiteness:
                    tvs_[0].setText("R457/ISO2470 :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case GBWhiteness:
                    tvs_[0].setText("GB/T17644 :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case ITA:
                    tvs_[0].setText("ITA\u00b0 :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                // CP and CMYK are the only modes that show the fourth label.
                case CP:
                    tvs_[0].setText("L :");
                    tvs_[1].setText("a* :");
                    tvs_[2].setText("b* :");
                    tvs_[3].setText("CP :");
                    tvs_[3].setVisibility(View.VISIBLE);

                    break;
                case ColorChange:
                    tvs_[0].setText("Grade :");
                    tvs_[1].setText("S-Grade :");
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case TinctS:
                    tvs_[0].setText("cs :");
                    tvs_[1].setText("ks :");
                    tvs_[2].setText("y :");

                    break;
                case CieLab:
                    tvs_[0].setText("L :");
                    tvs_[1].setText("a* :");
                    tvs_[2].setText("b* :");

                    break;
                case HSB:
                    tvs_[0].setText("H :");
                    tvs_[1].setText("S :");
                    tvs_[2].setText("B :");

                    break;
                case HLS:
                    tvs_[0].setText("H :");
                    tvs_[1].setText("L :");
                    tvs_[2].setText("S :");

                    break;
                case LRV:
                    tvs_[0].setText("LRV :");
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case Yellowness:
                    tvs_[0].setText("E313-73 :");
                    tvs_[1].setText("E313-10 :");
                    tvs_[2].setText("D1925 :");

                    break;
                case Blackness:
                    tvs_[0].setText("My :");
                    tvs_[1].setText("dM :");
                    tvs_[2].setText("Mc :");

                    break;
                case ASTMWhiteness:
                    tvs_[0].setText("E313-10 :");
                    tvs_[1].setText("E313-73 :");
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case HunterWhiteness:
                    tvs_[0].setText("Hunter1960 :");
                    tvs_[1].setText("GB/T5950 :");
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case GANZWhiteness:
                    tvs_[0].setText("Ganz :");
                    tvs_[1].setText("Tint :");
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case Munsell:
                    tvs_[0].setText("H :");
                    tvs_[1].setText("v :");
                    tvs_[2].setText("c :");

                    break;
                case CMYK:
                    tvs_[0].setText("C :");
                    tvs_[1].setText("M :");
                    tvs_[2].setText("Y :");
                    tvs_[3].setText("K :");
                    tvs_[3].setVisibility(View.VISIBLE);

                    break;
                case RGB:
                    tvs_[0].setText("R :");
                    tvs_[1].setText("G :");
                    tvs_[2].setText("B :");

                    break;
                case Yxy:
                    tvs_[0].setText("Y :");
                    tvs_[1].setText("x :");
                    tvs_[2].setText("y :");

                    break;
                case HunterLab:
                    tvs_[0].setText("HL :");
                    tvs_[1].setText("Ha* :");
                    tvs_[2].setText("Hb* :");

                    break;
                case XYZ:
                    tvs_[0].setText("X :");
                    tvs_[1].setText("Y :");
                    tvs_[2].setText("Z :");

                    break;
                case Luv:
                    tvs_[0].setText("L :");
                    tvs_[1].setText("u* :");
                    tvs_[2].setText("v* :");

                    break;
                case CieLch:
                    tvs_[0].setText("L :");
                    tvs_[1].setText("c* :");
                    tvs_[2].setText("h :");

                    break;
                // Every mode without its own case, SameColorDiffLight included, gets Lab labels.
                default:
                    tvs_[0].setText("L :");
                    tvs_[1].setText("a* :");
                    tvs_[2].setText("b* :");

                    break;
            }
        }
    }

    /**
     * Reads each mode's values from the record's own arrays and getters, not from the _display*
     * fields, with the same visibility pattern as updateColorLabels. presentValue still applies
     * the formatting of the global color space. Zero tinctorial, color change and covering power
     * values show as empty text.
     */
    public static void updateColorValues(Enums.E_COMEFROM_TYPE fromType_, Enums.ColorSpace mode_, TextView[] tvs_, Color color_) {
        if (fromType_ == Enums.E_COMEFROM_TYPE.e_colorblock) {
            if (tvs_.length < 3)
                return;

            // Block views always show L, a*, b*, formatted through presentValue, so a global RGB
            // space renders them as integers.
            tvs_[0].setText(presentValue(color_.getL()));
            tvs_[1].setText(presentValue(color_.getA()));
            tvs_[2].setText(presentValue(color_.getB()));
        }
        else if (fromType_ == Enums.E_COMEFROM_TYPE.e_colordetail)
        {
            tvs_[1].setVisibility(View.VISIBLE);
            tvs_[2].setVisibility(View.VISIBLE);
            tvs_[3].setVisibility(View.INVISIBLE);

            // _value_ stays empty; it is the text shown for zero results in the TinctS,
            // ColorChange and CP cases.
            String _value_ = "";
            switch (mode_)
            {
                case CieWhiteness:
                    tvs_[0].setText(presentValue(color_._ciewhiteness[0]));
                    tvs_[1].setText(presentValue(color_._tint[0]));
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case TaubleWhiteness:
                    tvs_[0].setText(presentValue(color_._taublewhiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case BergerWhiteness:
                    tvs_[0].setText(presentValue(color_._bergerwhiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case R457Whiteness:
                    tvs_[0].setText(presentValue(color_._r457whiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case GBWhiteness:
                    tvs_[0].setText(presentValue(color_._gbwhiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case ITA:
                    tvs_[0].setText(presentValue(color_._itahiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case LRV:
                    tvs_[0].setText(presentValue(color_._lrvhiteness[0]));
                    tvs_[1].setVisibility(View.INVISIBLE);
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case CP:
                    tvs_[0].setText(presentValue(color_.getL()));
                    tvs_[1].setText(presentValue(color_.getA()));
                    tvs_[2].setText(presentValue(color_.getB()));
                    // Covering power is shown as a percentage: 0.853 gives "85.30%" at the top
                    // product level and "85.3%" below it. Exactly 0 shows nothing.
                    tvs_[3].setText(Float.compare(color_._coveringpower[0], 0) == 0 ? _value_ : (presentValue(color_._coveringpower[0] * 100) + "%"));
                    tvs_[3].setVisibility(View.VISIBLE);

                    break;
                case HLS:
                    tvs_[0].setText(presentValue(color_._hlswhiteness[0]));
                    tvs_[1].setText(presentValue(color_._hlswhiteness[1]));
                    tvs_[2].setText(presentValue(color_._hlswhiteness[2]));

                    break;
                case HSB:
                    tvs_[0].setText(presentValue(color_._hsbwhiteness[0]));
                    tvs_[1].setText(presentValue(color_._hsbwhiteness[1]));
                    tvs_[2].setText(presentValue(color_._hsbwhiteness[2]));

                    break;
                case SameColorDiffLight:
                case CieLab:
                    tvs_[0].setText(presentValue(color_.getL()));
                    tvs_[1].setText(presentValue(color_.getA()));
                    tvs_[2].setText(presentValue(color_.getB()));

                    break;
                case ColorChange:
                    tvs_[0].setText(color_._colorchange[0] == 0 ? _value_ : String.valueOf(color_._colorchange[0]));
                    // A zero grade shows nothing. Otherwise _colorchange[2] is appended after a
                    // "-" only when it is non-zero.
                    tvs_[1].setText(color_._colorchange[1] == 0 ? _value_ : (color_._colorchange[2] == 0 ? String.valueOf(color_._colorchange[1]) : (String.valueOf(color_._colorchange[1]) + "-" + String.valueOf(color_._colorchange[2]))));
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case TinctS:
                    tvs_[0].setText(Float.compare(color_._tinctorialstrength[0], 0) == 0 ? _value_ : presentValue(color_._tinctorialstrength[0]));
                    tvs_[1].setText(Float.compare(color_._tinctorialstrength[1], 0) == 0 ? _value_ : presentValue(color_._tinctorialstrength[1]));
                    tvs_[2].setText(Float.compare(color_._tinctorialstrength[2], 0) == 0 ? _value_ : presentValue(color_._tinctorialstrength[2]));

                    break;
                case Blackness:
                    tvs_[0].setText(presentValue(color_._blackness[0]));
                    tvs_[1].setText(presentValue(color_._blackness[1]));
                    tvs_[2].setText(presentValue(color_._blackness[2]));

                    break;
                case Yellowness:
                    tvs_[0].setText(presentValue(color_._yellowness[0]));
                    tvs_[1].setText(presentValue(color_._yellowness[1]));
                    tvs_[2].setText(presentValue(color_._yellowness[2]));

                    break;
                case ASTMWhiteness:
                    tvs_[0].setText(presentValue(color_._astmwhiteness[0]));
                    tvs_[1].setText(presentValue(color_._astmwhiteness[1]));
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case HunterWhiteness:
                    tvs_[0].setText(presentValue(color_._hunterwhiteness[0]));
                    tvs_[1].setText(presentValue(color_._hunterwhiteness[1]));
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case GANZWhiteness:
                    tvs_[0].setText(presentValue(color_._ganzwhiteness[0]));
                    tvs_[1].setText(presentValue(color_._tint[2]));
                    tvs_[2].setVisibility(View.INVISIBLE);

                    break;
                case Munsell:
                    tvs_[0].setText(presentValue(color_._munsell[0]) + color_._munsell_h[0]);
                    tvs_[1].setText(presentValue(color_._munsell[1]));
                    tvs_[2].setText(presentValue(color_._munsell[2]));

                    break;
                case CMYK:
                    tvs_[0].setText(presentValue(color_._CMYK[0]));
                    tvs_[1].setText(presentValue(color_._CMYK[1]));
                    tvs_[2].setText(presentValue(color_._CMYK[2]));
                    tvs_[3].setText(presentValue(color_._CMYK[3]));
                    tvs_[3].setVisibility(View.VISIBLE);

                    break;
                case RGB:
                    // Calls presentValue2Int directly, so RGB shows integers even when the global
                    // space is not RGB.
                    tvs_[0].setText(presentValue2Int(color_._red));
                    tvs_[1].setText(presentValue2Int(color_._green));
                    tvs_[2].setText(presentValue2Int(color_._blue));

                    break;
                case Yxy:
                    // Y passes the ignore flag and gets the general format. When the global space
                    // is Yxy, x and y get the Yxy format: four decimals at the top level, two
                    // below it.
                    tvs_[0].setText(presentValue(color_.getY(), true));
                    tvs_[1].setText(presentValue(color_._lowX));
                    tvs_[2].setText(presentValue(color_._lowY));

                    break;
                case HunterLab:
                    tvs_[0].setText(presentValue(color_._hunterL));
                    tvs_[1].setText(presentValue(color_._hunterA));
                    tvs_[2].setText(presentValue(color_._hunterB));

                    break;
                case XYZ:
                    tvs_[0].setText(presentValue(color_.getX()));
                    tvs_[1].setText(presentValue(color_.getY()));
                    tvs_[2].setText(presentValue(color_.getZ()));

                    break;
                case Luv:
                    tvs_[0].setText(presentValue(color_.getL()));
                    tvs_[1].setText(presentValue(color_._u));
                    tvs_[2].setText(presentValue(color_._v));

                    break;
                case CieLch:
                    tvs_[0].setText(presentValue(color_.getL()));
                    tvs_[1].setText(presentValue(color_.getC()));
                    tvs_[2].setText(presentValue(color_.getH()));

                    break;
                default:
                    tvs_[0].setText(presentValue(color_.getL()));
                    tvs_[1].setText(presentValue(color_.getA()));
                    tvs_[2].setText(presentValue(color_.getB()));

                    break;
            }
        }
    }

    public static String presentValue(float realValue, boolean bIgnoreColorSpace) {
        return presentValue(realValue, bIgnoreColorSpace, false);
    }

    public static String presentValue(float realValue) {
        return presentValue(realValue, false, false);
    }
    /**
     * Chooses the format from the global color space and the product level. RGB shows integers
     * unless b4MarkerViewChart is set. Yxy, unless either flag is set, shows four decimals at
     * e_product_level_max and otherwise rounds to four and truncates to two. Every other case
     * shows two decimals at the top level and otherwise rounds to two and truncates to one.
     * Example: 12.3456 gives "12.35" at the top level and "12.3" below it.
     */
    public static String presentValue(float realValue, boolean bIgnoreColorSpace, boolean b4MarkerViewChart) {
        if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.RGB && !b4MarkerViewChart)
            return presentValue2Int(realValue);
        else if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.Yxy && !bIgnoreColorSpace && !b4MarkerViewChart)
        {
            // String.format without a Locale uses the device's default locale, so its decimal
            // separator can differ from the '.' that String.valueOf always prints.
            if (MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.e_product_level_max)
                return String.format("%.4f", setDigit(realValue, 4));
            else
                return String.valueOf(truncateDigit(setDigit(realValue, 4), 2));
        }
        else
        {
            // Below the top level String.valueOf prints the float without padding: 12.30 appears
            // as 12.3, and 5 as 5.0.
            if (MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.e_product_level_max)
                return String.format("%.2f", setDigit(realValue, 2));
            else
                return String.valueOf(truncateDigit(setDigit(realValue, 2), 1));
        }
    }

    /**
     * Rounds to two decimals first, then the int cast truncates: 254.996 becomes 255.0 and then
     * 255, but 254.7 stays 254.
     */
    public static String presentValue2Int(float realValue) {
        return String.valueOf((int)setDigit(realValue, 2));
    }

    /**
     * Builds "SCI/", then the light source name from Enums.lightSourceMap2Str, then "/10º" or
     * "/2º". Angles other than Ten and Two add nothing after the source name.
     */
    public static void updateColorLightSourceAndAngle(TextView textView_, Color color_) {
        String _strColorSpace = "SCI/";
        _strColorSpace = _strColorSpace + Enums.lightSourceMap2Str.get(Enums.LightSource.fromInt(color_._lightSource));
        switch (Enums.LightAngle.fromInt(color_._lightAngle)) {
            case Ten:
                _strColorSpace = _strColorSpace + "/10\u00ba";

                break;
            case Two:
                _strColorSpace = _strColorSpace + "/2\u00ba";

                break;
        }

        textView_.setText(_strColorSpace);
    }

    /**
     * Makes a color the standard by clearing every _type bit except 0x10 (the CP mark) and setting
     * bit 1, so Sample, Value and Grab bits are dropped. After saving, it passes the color to the
     * fragment tagged the way pushFragment tags HomeFragment.
     */
    public static void updateStandardColor(Color color_) {
        // 仅保留遮盖力标志位，并标记为标准色
        color_._type &= 0x10;
        color_._type |= 1;

        DBOpenHelper.getInstance().saveColor(color_);

        FragmentManager fragmentMgr_ = MainActivity.g_mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTrans_ = fragmentMgr_.beginTransaction();

        // compareToIgnoreCase matches the tag ignoring case. Only the first matching fragment is
        // updated, and it must be a BaseFragment for the cast.
        for (Fragment f_ : fragmentMgr_.getFragments()) {
            if (f_.getTag().compareToIgnoreCase(HomeFragment.class.toString()) == 0) {
                ((BaseFragment)f_).setStandardColor(color_);

                break;
            }
        }

        fragmentTrans_.commit();
    }

    /**
     * LIFO stacks of light source and angle values, stored as ints. Each backupConfigLight pushes
     * one onto each stack and each restoreConfigLight pops one from each, so nested backup/restore
     * pairs unwind in reverse order.
     */
    static Deque<Integer> _lightsource_bak = new ArrayDeque<Integer>();
    static Deque<Integer> _lightangle_bak = new ArrayDeque<Integer>();

    public static void backupConfigLight() {
        _lightsource_bak.push(MainActivity.g_Configurations._lightSource.getValue());
        _lightangle_bak.push(MainActivity.g_Configurations._lightAngle.getValue());
    }

    /**
     * Pops whether or not the values changed, then writes through updateConfig, which saves to the
     * database and resets ColorExtension's factors. Needs a prior backup, since an empty stack
     * throws NoSuchElementException. builtupColor calls this once per call, nested calls included.
     */
    public static void restoreConfigLight() {
        MainActivity.g_Configurations._lightSource = Enums.LightSource.fromInt(_lightsource_bak.pop());
        MainActivity.g_Configurations._lightAngle = Enums.LightAngle.fromInt(_lightangle_bak.pop());

        updateConfig(MainActivity.g_Configurations);
    }

    /**
     * Reads the four bytes starting at idx_ as a little-endian IEEE-754 float, so the array must
     * reach idx_ + 3. Example: 00 00 80 3F gives 1.0f, and floatToBytes(1.0f) gives those same
     * bytes back.
     */
    public static float bytesTofloat(byte[] bytes, int idx_) {
        byte[] temp_data_ = new byte[4];

        temp_data_[0] = (byte) (bytes[idx_] & 0xFF);
        temp_data_[1] = (byte) (bytes[idx_ + 1] & 0xFF);
        temp_data_[2] = (byte) (bytes[idx_ + 2] & 0xFF);
        temp_data_[3] = (byte) (bytes[idx_ + 3] & 0xFF);

        // A wrapped ByteBuffer starts big-endian, so the order must be set before getFloat.
        ByteBuffer byteBuffer = ByteBuffer.wrap(temp_data_);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer.getFloat();
    }

    public static byte[] floatToBytes(float value_) {
        // Returns a new four-byte little-endian array; bytesTofloat(result, 0) gives the value
        // back.
        ByteBuffer buffer_ = ByteBuffer.allocate(Float.BYTES);
        buffer_.order(ByteOrder.LITTLE_ENDIAN);
        buffer_.putFloat(value_);

        return buffer_.array();
    }

    /**
     * Eight little-endian bytes; bytesToDouble reads them back from index 0.
     */
    public static byte[] doubleToBytes(double value_) {
        ByteBuffer buffer_ = ByteBuffer.allocate(Double.BYTES);
        buffer_.order(ByteOrder.LITTLE_ENDIAN);
        buffer_.putDouble(value_);

        return buffer_.array();
    }

    /**
     * Always reads the first eight bytes. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static double bytesToDouble(byte[] bytes) {
        byte[] temp_data_ = new byte[8];

        temp_data_[0] = (byte) (bytes[0] & 0xFF);
        temp_data_[1] = (byte) (bytes[1] & 0xFF);
        temp_data_[2] = (byte) (bytes[2] & 0xFF);
        temp_data_[3] = (byte) (bytes[3] & 0xFF);
        temp_data_[4] = (byte) (bytes[4] & 0xFF);
        temp_data_[5] = (byte) (bytes[5] & 0xFF);
        temp_data_[6] = (byte) (bytes[6] & 0xFF);
        temp_data_[7] = (byte) (bytes[7] & 0xFF);

        ByteBuffer byteBuffer_ = ByteBuffer.wrap(temp_data_);
        byteBuffer_.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer_.getDouble();
    }

    /**
     * Little-endian: 0x1234 becomes {0x34, 0x12}, which bytesToShort turns back into 0x1234.
     */
    public static byte[] shortToBytes(short value_) {
        ByteBuffer buffer_ = ByteBuffer.allocate(Short.BYTES);
        buffer_.order(ByteOrder.LITTLE_ENDIAN);
        buffer_.putShort(value_);

        return buffer_.array();
    }

    /**
     * Takes boxed Bytes, so the first two elements must be non-null. {0x34, 0x12} gives 0x1234
     * (4660). {0xFF, 0xFF} gives -1 because the result is a signed short.
     */
    public static short bytesToShort(Byte[] bytes_) {
        byte[] temp_data_ = new byte[2];

        temp_data_[0] = (byte) (bytes_[0] & 0xFF);
        temp_data_[1] = (byte) (bytes_[1] & 0xFF);

        ByteBuffer byteBuffer = ByteBuffer.wrap(temp_data_);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer.getShort();
    }

    /**
     * The loaders return null instead of throwing: decode failures, OutOfMemoryError and other
     * exceptions are printed and swallowed.
     */
    public static class BitmapLoader {
        /**
         * BitmapFactory.decodeFile returns null for a missing or undecodable file. That null is
         * turned into an IOException so the shared catch logs it, and the null bitmap is then
         * returned.
         */
        public static Bitmap loadBitmapFromFile(String filePath) {
            Bitmap bitmap = null;
            File file = new File(filePath);

            try {
                // 直接加载Bitmap而不需要FileInputStream
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                if (bitmap == null) {
                    throw new IOException("Bitmap could not be decoded from file: " + filePath);
                }
            } catch (OutOfMemoryError e) {
                // 特别处理OutOfMemoryError
                System.err.println("OutOfMemoryError while decoding bitmap: " + filePath);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * The corner radius of 120 is in the drawable's pixels and is set before the check. The
         * factory builds a drawable even around a null bitmap, so getBitmap is tested afterwards
         * and the drawable dropped if it is null.
         */
        public static RoundedBitmapDrawable loadRoundedBitmapFromFile(String filePath) {
            RoundedBitmapDrawable bitmap = null;
            File file = new File(filePath);

            try {
                // 直接加载Bitmap而不需要FileInputStream
                bitmap = RoundedBitmapDrawableFactory.create(
                        MainActivity.g_mainActivity.getResources(),
                        BitmapFactory.decodeFile(file.getAbsolutePath()));

                bitmap.setCornerRadius(120);

                if (bitmap.getBitmap() == null) {
                    bitmap = null;
                    throw new IOException("Bitmap could not be decoded from file: " + filePath);
                }
            } catch (OutOfMemoryError e) {
                // 特别处理OutOfMemoryError
                System.err.println("OutOfMemoryError while decoding bitmap: " + filePath);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Decodes a drawable resource id, downsampled toward 200 × 200, and draws it
         * as a circle.
         */
        public static RoundedBitmapDrawable loadCircularBitmapFromResource(int idx_) {
            RoundedBitmapDrawable bitmap = null;
            try {
                // 从资源加载缩放后的Bitmap
                bitmap = RoundedBitmapDrawableFactory.create(
                        MainActivity.g_mainActivity.getResources(),
                        ImageResizer.decodeAndResizeImage(
                                idx_, 200, 200));

                bitmap.setCircular(true);

                // A resource that cannot be decoded leaves getBitmap null; the drawable is dropped
                // and null is returned after logging.
                if (bitmap.getBitmap() == null) {
                    bitmap = null;
                    throw new IOException("Bitmap could not be decoded from file: ");
                }
            } catch (OutOfMemoryError e) {
                // 特别处理OutOfMemoryError
                System.err.println("OutOfMemoryError while decoding bitmap: ");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }
    }

    /**
     * Both decoders work in two passes. The first reads only the image size; the second decodes
     * with an inSampleSize from calculateInSampleSize, shrinking each side by that power of two.
     */
    public static class ImageResizer {
        public static Bitmap decodeAndResizeImage(String filePath, int reqWidth, int reqHeight) {
            // 将文件路径转换为File对象
            File imageFile = new File(filePath);
            // 设置BitmapFactory.Options，用于获取图像尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and decodeFile
            // returns null, so no pixel memory is used.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            // 计算缩放比例
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Clearing the flag before the second decode is needed, or that call would also return
            // only bounds.
            options.inJustDecodeBounds = false;

            // 解码并获取缩放后的Bitmap
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        }

        public static Bitmap decodeAndResizeImage(int idx_, int reqWidth, int reqHeight) {
            // 设置BitmapFactory.Options，用于获取图像尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(MainActivity.g_mainActivity.getResources(), idx_, options);

            // 计算缩放比例
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;

            // 解码并获取缩放后的Bitmap
            return BitmapFactory.decodeResource(MainActivity.g_mainActivity.getResources(), idx_, options);
        }

        /**
         * Keeps doubling the sample size while halving once more would still leave both sides at
         * least the requested size. Example: a 1000 × 800 source with 200 × 200 requested has
         * halves 500 and 400; they pass at 1 and at 2, and fail at 4 because 400 / 4 = 100 < 200.
         * That returns 4 and decodes about 250 × 200. A source no larger than the request keeps 1.
         */
        private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // 原图片的高度和宽度
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                // 计算缩放比例
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }
    }

    /**
     * Mutable holder used as an out-parameter: getColorDiffResultStr and getColorDiffDeltaStr set
     * its value for the caller, which a plain boolean argument could not return.
     */
    private static class BooleanWrapper {
        boolean value;

        BooleanWrapper(boolean value_) {
            this.value = value_;
        }
    }
}
