/*
 * Holds measurement settings: colour space, a primary and a secondary light source and angle, the
 * difference method, the CMC, CIE94 and CIE2000 weighting integers, calibration X/Y/Z, product
 * level, modification flags, login code and phone. Static final constants hold the defaults that
 * the no-argument constructor and restore() apply. restore() resets this object's enum settings
 * but writes the weighting integers into the MainActivity.g_Configurations object.
 */
package com.example.test02_gloss.models;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.utils.Enums;

public class Config {

    //Color Space
    public Enums.ColorSpace _colorSpace;
    //Light Source
    public Enums.LightSource _lightSource;
    //Light angle
    public Enums.LightAngle _lightAngle;
    //Light Source
    public Enums.LightSource _lightSource_2;
    //Light angle
    public Enums.LightAngle _lightAngle_2;

    /**
     * Defaults to Ab through the distanceMethods constant.
     */
    public Enums.DistanceMethod _distanceMethod;

    //cmc(c:i)
    public int _cmcC, _cmcL;
    //94(kl kc kh)
    public int _cie94Kl, _cie94Kh, _cie94Kc;
    // 00(kl kc kh)
    public int _cie00Kl, _cie00Kh, _cie00Kc;


    /**
     * Not set by either constructor or restore(), so a new Config has 0 here and a copy does not
     * carry these over.
     */
    public float _calibratevalue_X;
    public float _calibratevalue_Y;
    public float _calibratevalue_Z;

    public Enums.E_PRODUCT_LEVEL _product_level = Enums.E_PRODUCT_LEVEL.e_product_level_s;

    /**
     * Byte flags starting at 0; nothing shown here sets or clears them.
     */
    public byte _config_modified = 0;
    public byte _colorblock_modified = 0;
    public byte _tolerance_modified = 0;
    ////////////////恢复出厂设置会用到///////////////////////
    public static final Enums.ColorSpace colorSapce = Enums.ColorSpace.CieLab;
    public static final Enums.DistanceMethod distanceMethods = Enums.DistanceMethod.Ab;
    public static final Enums.LightSource lightSource = Enums.LightSource.D65;
    public static final Enums.LightAngle lightAngle = Enums.LightAngle.Ten;
    public static final Enums.LightSource lightSource_2 = Enums.LightSource.A;
    public static final Enums.LightAngle lightAngle_2 = Enums.LightAngle.Two;
    /**
     * Defaults: CMC c=1, l=2; CIE94 Kl, Kh and Kc all 1; CIE2000 Kl=2, Kh=1, Kc=1.
     */
    public static final int cmcC = 1, cmcL = 2, cie94Kl = 1,
                            cie94Kh = 1, cie94Kc = 1,
                            cie00Kl = 2,
                            cie00Kh = 1, cie00Kc = 1;

    public String _loginCode;
    public String _phone;

    /**
     * Loads every setting from the constants above; login code and phone stay null.
     */
    public Config() {
        _colorSpace = colorSapce;
        _lightSource = lightSource;
        _lightAngle = lightAngle;
        _lightSource_2 = lightSource_2;
        _lightAngle_2 = lightAngle_2;
        _distanceMethod = distanceMethods;
        _cmcC = cmcC;
        _cmcL = cmcL;
        _cie94Kl = cie94Kl;
        _cie94Kh = cie94Kh;
        _cie94Kc = cie94Kc;
        _cie00Kl = cie00Kl;
        _cie00Kh = cie00Kh;
        _cie00Kc = cie00Kc;
    }

    /**
     * Copies the settings and login code; calibration values, product level, flags and phone are
     * left at their declared defaults.
     */
    public Config(Config v) {
        _colorSpace = v._colorSpace;
        _lightSource = v._lightSource;
        _lightAngle = v._lightAngle;
        _lightSource_2 = v._lightSource_2;
        _lightAngle_2 = v._lightAngle_2;
        _distanceMethod = v._distanceMethod;
        _cmcC = v._cmcC;
        _cmcL = v._cmcL;
        _cie94Kl = v._cie94Kl;
        _cie94Kh = v._cie94Kh;
        _cie94Kc = v._cie94Kc;
        _cie00Kl = v._cie00Kl;
        _cie00Kh = v._cie00Kh;
        _cie00Kc = v._cie00Kc;
        this._loginCode=v._loginCode;
    }
    /// 恢复设置
    public void restore(){

        // Only the six enum settings are reset on this instance.
        _colorSpace = colorSapce;
        _distanceMethod = distanceMethods;
        _lightSource = lightSource;
        _lightAngle = lightAngle;
        _lightSource_2 = lightSource_2;
        _lightAngle_2 = lightAngle_2;
        // These weights go to the MainActivity.g_Configurations object, so calling restore() on
        // any other Config leaves its own weights unchanged.
        MainActivity.g_Configurations._cmcC = Config.cmcC;
        MainActivity.g_Configurations._cmcL = Config.cmcL;
        MainActivity.g_Configurations._cie00Kc = Config.cie00Kc;
        MainActivity.g_Configurations._cie00Kh = Config.cie00Kh;
        MainActivity.g_Configurations._cie00Kl = Config.cie00Kl;
        MainActivity.g_Configurations._cie94Kc = Config.cie94Kc;
        MainActivity.g_Configurations._cie94Kh = Config.cie94Kh;
        MainActivity.g_Configurations._cie94Kl = Config.cie94Kl;
    }
}
