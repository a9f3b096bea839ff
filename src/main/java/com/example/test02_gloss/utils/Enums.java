/*
 * Groups the enum types shared across the app, and static maps from some of them to display
 * labels. Most enums carry an explicit int code read through getValue(). Each coded enum has a
 * fromInt that scans values() in declaration order, returns the first constant whose code matches,
 * and throws IllegalArgumentException for any other int. The label maps are public, static,
 * mutable HashMaps. Each is filled once, during class initialisation, by an anonymous subclass's
 * instance initializer.
 */
package com.example.test02_gloss.utils;

import java.util.HashMap;
import java.util.Map;

public class Enums{
    /**
     * Has no explicit code, so only name() and ordinal() identify a constant, and ordinal()
     * changes if the constants are reordered.
     */
    public enum MeasureModel
    {
        SCI, SEI
    }

    /**
     * Carries no int code and has no fromInt, so any stored form must rely on name() or ordinal();
     * inserting a constant mid-list shifts the ordinals after it.
     */
    public enum ToleranceType
    {
        LNormal, LGreater, LLess,
        ANormal, AGreater, ALess,
        BNormal, BGreater, BLess,
        ENormal, EUnnormal
    }

    /**
     * The codes run 0 to 4 in declaration order, so fromInt(k) returns the same constant as
     * values()[k] for k in that range; fromInt(5) throws.
     */
    public enum E_PRODUCT_LEVEL {
        e_product_level_s(0),
        e_product_level_pro(1),
        e_product_level_max(2),
        e_product_level_45a(3),
        e_product_level_45b(4);

        private final int value;

        E_PRODUCT_LEVEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static E_PRODUCT_LEVEL fromInt(int value) {
            for (E_PRODUCT_LEVEL myEnum : E_PRODUCT_LEVEL.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }

    /**
     * Carries no int code; only the constant names distinguish the two cases.
     */
    public enum E_COMEFROM_TYPE {
        e_colorblock,
        e_colordetail
    }

    public enum MeterType
    {
        /**
         * The codes are distinct powers of two (1, 2, 4 … 512), so they can be OR-ed into a bit
         * set. fromInt only matches a single bit: fromInt(2) gives Sample, while fromInt(3), which
         * is Standard|Sample, throws.
         */
        Standard(1), Sample(1 << 1), Value(1 << 2), SearchColor(1 << 3),
        BlackCalibrate(1 << 4), WhiteCalibrate(1 << 5), Favorite(1 << 6), Shared(1 << 7),
        Grab(1 << 8), Unknown(1 << 9);

        private final int value;

        MeterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static MeterType fromInt(int value) {
            for (MeterType myEnum : MeterType.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }

    public enum ColorSpace
    {
        /**
         * The codes are contiguous from 0 to 26 in declaration order, so each code is also the
         * constant's ordinal.
         */
        CieLab(0), CieLch(1), HunterLab(2), Luv(3), XYZ(4), Yxy(5), RGB(6), Munsell(7), CMYK(8),
        Yellowness(9), Blackness(10),
        ASTMWhiteness(11), CieWhiteness(12), GANZWhiteness(13), HunterWhiteness(14), TaubleWhiteness(15),
        BergerWhiteness(16), R457Whiteness(17), GBWhiteness(18),
        ITA(19), HSB(20), HLS(21), LRV(22), CP(23), TinctS(24), ColorChange(25), SameColorDiffLight(26);

        private final int value;

        ColorSpace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static ColorSpace fromInt(int value) {
            for (ColorSpace myEnum : ColorSpace.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }
    /**
     * Has an entry for all 27 ColorSpace constants, so get() returns a label for every non-null
     * key. Because the map is public and not final, any caller can replace or remove labels for
     * the whole app.
     */
    public static Map<ColorSpace, String> colorSpaceMap2Str = new HashMap<ColorSpace, String>() {{
        put(ColorSpace.CieLab, "CIE-Lab");
        put(ColorSpace.CieLch, "CIE-Lch");
        put(ColorSpace.HunterLab, "Hunter-Lab");
        put(ColorSpace.Luv, "Luv");
        put(ColorSpace.XYZ, "XYZ");
        put(ColorSpace.Yxy, "Yxy");
        put(ColorSpace.RGB, "RGB");
        put(ColorSpace.Munsell, "Munsell");
        put(ColorSpace.CMYK, "CMYK");

        put(ColorSpace.Yellowness, "黄度");
        put(ColorSpace.Blackness, "黑度");
        put(ColorSpace.ASTMWhiteness, "白度ASTM");
        put(ColorSpace.CieWhiteness, "白度Cie");
        put(ColorSpace.GANZWhiteness, "白度GANZ");
        put(ColorSpace.HunterWhiteness, "白度Hunter");
        put(ColorSpace.TaubleWhiteness, "白度Taube");
        put(ColorSpace.BergerWhiteness, "白度Berger");
        put(ColorSpace.R457Whiteness, "白度R457");
        put(ColorSpace.GBWhiteness, "白度GB");

        // The unicode escape appends a degree sign to the ITA label.
        put(ColorSpace.ITA, "ITA\u00b0");
        put(ColorSpace.HSB, "HSB");
        put(ColorSpace.HLS, "HLS");
        put(ColorSpace.LRV, "LRV");
        put(ColorSpace.CP, "遮盖力");
        put(ColorSpace.TinctS, "着色力");
        put(ColorSpace.ColorChange, "色牢度");
        put(ColorSpace.SameColorDiffLight, "同色异谱");
    }};


    public enum LightSource
    {
        /**
         * The codes are contiguous from 0 to 25 in declaration order; fromInt(26) or any negative
         * value throws.
         */
        A(0), B(1), C(2), D50(3), D55(4), D65(5), D75(6),
        F1(7), F2(8), F3(9), F4(10), F5(11), F6(12),
        F7(13), F8(14), F9(15), F10(16), F11(17), F12(18),
        CWF(19), U30(20), U35(21), DLF(22), NBF(23), TL83(24), TL84(25);

        private final int value;

        LightSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static LightSource fromInt(int value) {
            for (LightSource myEnum : LightSource.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }
    /**
     * Covers all 26 LightSource constants, and each label is spelled the same as the constant's
     * name().
     */
    public static Map<LightSource, String> lightSourceMap2Str = new HashMap<LightSource, String>() {{

        put(LightSource.A, "A");
        put(LightSource.B, "B");
        put(LightSource.C, "C");
        put(LightSource.D50, "D50");
        put(LightSource.D55, "D55");
        put(LightSource.D65, "D65");
        put(LightSource.D75, "D75");
        put(LightSource.F1, "F1");
        put(LightSource.F2, "F2");
        put(LightSource.F3, "F3");
        put(LightSource.F4, "F4");
        put(LightSource.F5, "F5");
        put(LightSource.F6, "F6");
        put(LightSource.F7, "F7");
        put(LightSource.F8, "F8");
        put(LightSource.F9, "F9");
        put(LightSource.F10, "F10");
        put(LightSource.F11, "F11");
        put(LightSource.F12, "F12");
        put(LightSource.CWF, "CWF");
        put(LightSource.U30, "U30");
        put(LightSource.U35, "U35");
        put(LightSource.DLF, "DLF");
        put(LightSource.NBF, "NBF");
        put(LightSource.TL83, "TL83");
        put(LightSource.TL84, "TL84");
    }};

    public enum LightAngle
    {
        /**
         * Two has code 0 and Ten has code 1; fromInt accepts only these two values.
         */
        Two(0), Ten(1);

        private final int value;

        LightAngle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static LightAngle fromInt(int value) {
            for (LightAngle myEnum : LightAngle.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }
    public static Map<LightAngle, String> lightAngleMap2Str = new HashMap<LightAngle, String>() {{
        put(LightAngle.Two, "2\u00ba");
        put(LightAngle.Ten, "10\u00ba");
    }};


    public enum DistanceMethod
    {
        /**
         * The codes 0 to 3 follow declaration order; fromInt(4) throws.
         */
        Ab(0), Cmc(1), ZeroZero(2), NineFour(3);

        private final int value;

        DistanceMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        // 根据整数值获取对应的枚举常量
        public static DistanceMethod fromInt(int value) {
            for (DistanceMethod myEnum : DistanceMethod.values()) {
                if (myEnum.getValue() == value) {
                    return myEnum;
                }
            }
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }
    /**
     * Maps each of the four DistanceMethod constants to its display label, so get() never returns
     * null for a non-null key.
     */
    public static Map<DistanceMethod, String> distanceMethodMap2Str = new HashMap<DistanceMethod, String>() {{
        put(DistanceMethod.Ab, "dE*ab");
        put(DistanceMethod.Cmc, "dE*cmc");
        put(DistanceMethod.ZeroZero, "dE*00");
        put(DistanceMethod.NineFour, "dE*94");
    }};



}
