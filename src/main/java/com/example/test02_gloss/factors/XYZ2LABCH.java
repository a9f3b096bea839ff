/*
 * Holds colour-science constants as public static arrays, with no methods. It has reference white
 * triples for each illuminant and observer angle, four-value and two-value white parameters,
 * yellowness coefficient pairs, and two 3×3 matrices. Every field is a mutable array shared by all
 * readers, so writing into an element changes it for the whole program.
 */
package com.example.test02_gloss.factors;

public class XYZ2LABCH {
    /**
     * Close to XYZ2LABCH_10_D65 but kept as a separate array, so editing one leaves the other
     * unchanged; the third entries differ by about 0.015.
     */
    public static float[] D65_10 = {94.81f, 100f, 107.32f};
    /**
     * Each triple is X, Y, Z with Y scaled to 100, so sample values compared against it must be on
     * the same 0–100 scale.
     */
    public static float[] XYZ2LABCH_2_A = { 109.8466f, 100f, 35.58228f };//A光源 2度视场参考值
    public static float[] XYZ2LABCH_2_B = { 99.09274f ,100f, 85.31327f };//B光源 2度视场参考值
    public static float[] XYZ2LABCH_2_C = { 98.070595f ,100f, 118.22495f };//C光源 2度视场参考值
    public static float[] XYZ2LABCH_2_D50 = { 96.4212f, 100f, 82.51883f };//D50光源 2度视场参考值
    public static float[] XYZ2LABCH_2_D55 = { 95.6797f, 100f, 92.14806f };//D55光源 2度视场参考值
    public static float[] XYZ2LABCH_2_D65 = { 95.042854f, 100f, 108.89004f };//D65光源  2度视场参考值
    public static float[] XYZ2LABCH_2_D75 = { 94.972206f, 100f, 122.63935f };//D75光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F1 = { 92.83363f, 100f, 103.66472f };//F1光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F2 = { 99.14466f, 100f, 67.31594f };//F2光源  2度视场参考值
    public static float[] XYZ2LABCH_2_F3 = { 103.75349f, 100f, 49.86051f };//F3光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F4 = { 109.14726f, 100f, 38.81326f };//F4光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F5 = { 90.87197f, 100f, 98.722885f };//F5光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F6 = { 97.30913f, 100f, 60.190548f };//F6光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F7 = { 95.01716f, 100f, 108.62964f };//F7光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F8 = { 96.412544f, 100f, 82.3331f };//F8光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F9 = { 100.3648f, 100f, 67.86835f };//F9光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F10 = { 96.173515f, 100f, 81.71233f };//F10光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F11 = { 100.89889f, 100f, 64.26166f };//F11光源 2度视场参考值
    public static float[] XYZ2LABCH_2_F12 = { 108.04629f, 100f, 39.227516f };//F12光源 2度视场参考值
    /**
     * The 10-degree set covers the same nineteen illuminants as the 2-degree set, and names differ
     * only in _2_ versus _10_; the values differ, e.g. D65 X is 95.042854 at 2 degrees and
     * 94.80967 at 10.
     */
    public static float[] XYZ2LABCH_10_A = { 111.14204f, 100f, 35.19978f };// A光源 10度视场参考值
    public static float[] XYZ2LABCH_10_B = { 99.17777f, 100f, 84.34931f };//B光源 10度视场参考值
    public static float[] XYZ2LABCH_10_C = { 97.28569f, 100f, 116.144806f };//C光源  10度视场参考值
    public static float[] XYZ2LABCH_10_D50 = { 96.72063f, 100f, 81.42802f };//D50光源 10度视场参考值
    public static float[] XYZ2LABCH_10_D55 = { 95.79665f, 100f, 90.92525f };//D55光源  10度视场参考值
    public static float[] XYZ2LABCH_10_D65 = { 94.80967f, 100f, 107.30514f };//D65光源  10度视场参考值
    public static float[] XYZ2LABCH_10_D75 = { 94.41714f, 100f, 120.64272f };//D75光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F1 = { 94.79126f, 100f, 103.19139f };//F1光源  10度视场参考值
    public static float[] XYZ2LABCH_10_F2 = { 103.24504f, 100f, 68.98974f };//F2光源10度视场参考值
    public static float[] XYZ2LABCH_10_F3 = { 108.96827f, 100f, 51.96483f };//F3光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F4 = { 114.96136f, 100f, 40.9633f };//F4光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F5 = { 93.36857f, 100f, 98.63634f };//F5光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F6 = { 102.148125f, 100f, 62.073612f };//F6光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F7 = { 95.77973f, 100f, 107.61832f };//F7光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F8 = { 97.114555f, 100f, 81.1347f };//F8光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F9 = { 102.11635f, 100f, 67.82562f };//F9光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F10 = { 99.00124f, 100f, 83.13396f };//F10光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F11 = { 103.81973f, 100f, 65.55505f };//F11光源 10度视场参考值
    public static float[] XYZ2LABCH_10_F12 = { 111.42835f, 100f, 40.352997f };//F12光源 10度视场参考值


    /**
     * The first two values are the white's chromaticity, e.g. 0.3127 = 95.042854 / (95.042854 +
     * 100 + 108.89004) from XYZ2LABCH_2_D65. The last two are weights: 1000 and 650 for 2-degree
     * sets, 900 and 650 for 10-degree sets.
     */
    public static float[] Tint_C_2 = {0.3010f, 0.3161f, 1000,650};
    public static float[] Tint_D50_2 = {0.3457f, 0.3585f, 1000,650};
    public static float[] Tint_D65_2 = {0.3127f, 0.3290f, 1000,650};
    public static float[] Tint_C_10 = {0.3104f, 0.3191f, 900,650};
    public static float[] Tint_D50_10 = {0.3477f, 0.3595f, 900,650};
    public static float[] Tint_D65_10 = {0.3138f, 0.3310f, 900,650};
    public static float[] Yellow_C_2 = {1.2769f, 1.0592f};
    public static float[] Yellow_D65_2 = {1.2985f, 1.1335f};
    public static float[] Yellow_C_10 = {1.2871f, 1.0781f};
    public static float[] Yellow_D65_10 = {1.3013f, 1.1498f};
    /**
     * Same numbers as the Tint array with the same suffix, but separate arrays, so changing one
     * set does not change the other.
     */
    public static float[] AstmWhite_C_2 = {0.3010f, 0.3161f, 1000,650};
    public static float[] AstmWhite_D50_2 = {0.3457f, 0.3585f, 1000,650};
    public static float[] AstmWhite_D65_2 = {0.3127f, 0.3290f, 1000,650};
    public static float[] AstmWhite_C_10 = {0.3104f, 0.3191f, 900,650};
    public static float[] AstmWhite_D50_10 = {0.3477f, 0.3595f, 900,650};
    public static float[] AstmWhite_D65_10 = {0.3138f, 0.3310f, 900,650};
    /**
     * Two values near the first and third entries of the matching reference triple, with Y left
     * out, e.g. 95.047 and 108.883 against 95.042854 and 108.89004, so results shift slightly with
     * the table chosen.
     */
    public static float[] CieWhite_A_2 = {109.850f, 35.585f};
    public static float[] CieWhite_D65_2 = {95.047f, 108.883f};
    public static float[] CieWhite_D50_2 = {96.422f, 82.521f};
    public static float[] CieWhite_D65_10 = {94.811f, 107.304f};
    public static float[] CieWhite_D50_10 = {96.720f, 81.427f};
    public static float[] CieWhite_F2_10 = {99.186f, 67.393f};


    /**
     * Row-major 3×3; in the usual matrix-times-column form, row 0 gives 3.2404542·X − 1.5371385·Y
     * − 0.4985314·Z.
     */
    public static float[][] XYZTORGB_D65 = {
            {3.2404542f, -1.5371385f, -0.4985314f},
            {-0.9692660f, 1.8760108f, 0.0415560f},
            {0.0556434f, -0.2040259f, 1.0572252f}
    };
    /**
     * Same layout for D50 input, and not interchangeable with the D65 matrix: the bottom-right
     * entry is 1.4052427 here against 1.0572252.
     */
    public static float[][] XYZTORGB_D50 = {
            {3.133856f, -1.6168667f, -0.4906146f},
            {-0.9787684f, 1.9161415f, 0.0334540f},
            {0.0719453f, -0.2289914f, 1.4052427f}
    };
}
