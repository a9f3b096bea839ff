/*
 * Turns 31-band spectral readings and their X, Y, Z into a filled Color: L*a*b*, LCh, Luv, Hunter
 * Lab, 0–255 RGB, and a set of tint, yellowness, whiteness, Munsell, CMYK, HSB and similar
 * indices. It also supplies ΔE formulas chosen by the global configuration. Raw frames enter
 * through GetColor(byte[]), which decodes little-endian floats from offset 6 and fits them with
 * CommonUtils.PolynomialFitting. It then takes source and angle from byte 3 and writes them into
 * MainActivity.g_Configurations before GetColor(float[], Color) derives everything else. SetFactor
 * must have run first, because it loads the static white point, the xx, yy and zz tables, k and
 * the light-source values that the Lab, Luv and tint steps read, and those statics are shared by
 * every caller. The convert methods go the other way: they re-tag byte 3 of a stored frame, or
 * pack X, Y, Z into a new 52-byte frame at offsets 38, 42 and 46.
 */
package com.example.test02_gloss.extensions;

import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.factors.LightSource;
import com.example.test02_gloss.factors.XYZ;
import com.example.test02_gloss.factors.XYZ2LABCH;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * One shared instance is handed out by getInstance, but the constructor is public and each call to
 * it reallocates the static tables. Constructing another instance therefore discards whatever an
 * earlier SetFactor call loaded.
 */
public class ColorExtension {
    /**
     * Pi cut to twelve decimals. rtod, dtor and ciede2000 use it instead of Math.PI, so their
     * angles can differ from Math.PI-based results in the last digits.
     */
    private final static double M_PI = 3.141592653589;
    /**
     * Created lazily in getInstance and then returned to every caller.
     */
    private static ColorExtension instance = null;
    /**
     * Per-band tables of 31 entries each. SetFactor fills them by copying XYZ.xx_2, yy_2, zz_2 or
     * XYZ.xx_10, yy_10, zz_10, depending on the configured light angle.
     */
    private static float[] xx;
    private static float[] yy;
    private static float[] zz;

    public static ColorExtension getInstance(){
        // Double-checked creation. The outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ColorExtension.class) {
                if (instance == null) {
                    instance = new ColorExtension();
                }
            }
        }
        return instance;
    }

    /**
     * Allocates zero-filled tables. Until SetFactor runs, xyzTolab holds zeros, so the Lab, Luv
     * and tint steps would divide by zero and produce infinities or NaN instead of throwing.
     */
    public ColorExtension(){
        xx = new float[31];
        yy = new float[31];
        zz = new float[31];
        xyzTolab = new float[3];
        lightSourceValues = new float[31];
    }

    /**
     * Reference white copied in by setXyzTolab, with index 0, 1 and 2 used as the white's X, Y and
     * Z. XYZtoLab, GetLuv and GetTint divide the sample by it.
     */
    private static float[] xyzTolab;
    /**
     * Holds the 31 band values copied from a LightSource table by SetFactor. A source missing from
     * SetFactor's second switch keeps whatever was loaded before.
     */
    private static float[] lightSourceValues;

    /**
     * Loads the angle-dependent tables, white point and k first, then the light-source band
     * values. An angle other than Two or Ten leaves xx, yy, zz, xyzTolab and k untouched. CWF,
     * DLF, TL84, NBF, U30 and TL83 are absent from the second switch, so lightSourceValues keeps
     * its previous contents for them.
     */
    public void SetFactor(Config config){
        if(config._lightAngle == Enums.LightAngle.Two){
            setTwoDegreeFactor(config._lightSource);
        }else if(config._lightAngle == Enums.LightAngle.Ten){
            setTenDegreeFactor(config._lightSource);
        }

        switch (config._lightSource){
            case A:
                setLightSourceValue(LightSource.A);
                break;
            case B:
                setLightSourceValue(LightSource.B);
                break;
            case C:
                setLightSourceValue(LightSource.C);
                break;
            case D50:
                setLightSourceValue(LightSource.D50);
                break;
            case D55:
                setLightSourceValue(LightSource.D55);
                break;
            case D65:
                setLightSourceValue(LightSource.D65);
                break;
            case D75:
                setLightSourceValue(LightSource.D75);
                break;
            case F1:
                setLightSourceValue(LightSource.F1);
                break;
            case F2:
                setLightSourceValue(LightSource.F2);
                break;
            case F3:
                setLightSourceValue(LightSource.F3);
                break;
            case F4:
                setLightSourceValue(LightSource.F4);
                break;
            case F5:
                setLightSourceValue(LightSource.F5);
                break;
            case F6:
                setLightSourceValue(LightSource.F6);
                break;
            case F7:
                setLightSourceValue(LightSource.F7);
                break;
            case F8:
                setLightSourceValue(LightSource.F8);
                break;
            case F9:
                setLightSourceValue(LightSource.F9);
                break;
            case F10:
                setLightSourceValue(LightSource.F10);
                break;
            case F11:
                setLightSourceValue(LightSource.F11);
                break;
            case F12:
                setLightSourceValue(LightSource.F12);
                break;
        }
    }


    /**
     * values needs at least 34 entries: 0–30 are the spectral bands and 31–33 the X, Y and Z
     * everything else is built from. The Color passed in is filled in place and returned. Its
     * _lightSource and _lightAngle must already be set, since the tint, yellowness and whiteness
     * steps branch on them.
     */
    public Color GetColor(float[] values, Color color){
        float X = 0.0f, Y = 0.0f, Z = 0.0f;
        X = values[31];
        Y = values[32];
        Z = values[33];
        float lowX = 0.0f , lowY = 0.0f;

        // Chromaticity is X/(X+Y+Z) and Y/(X+Y+Z); for example X = 40, Y = 50, Z = 10 gives 0.4
        // and 0.5. A sum that is zero or negative leaves both at 0 rather than dividing.
        float sum = X + Y + Z;
        if(sum > 0){
            lowX = (X) / sum;
            lowY = (Y) / sum;
        }

        color.setX(X);
        color.setY(Y);
        color.setZ(Z);
        color._lowX = lowX;
        color._lowY = lowY;

        // Order matters here. setLab stores L, a, b and setRGB stores the 0–255 channels, and the
        // calls below read those back from color, so both must run first. setLab also depends on
        // the white point loaded by SetFactor.
        setLab(color);
        setRGB(color);
        setHunterLab(color);
        float[] xyz = {color.getX(), color.getY(), color.getZ()};

        // Each call writes into an array field of color, so those arrays must already exist with
        // room for every index written, for example three slots for _tint and four for _CMYK. The
        // byte casts pass the stored source and angle codes as the light and observer arguments.
        GetTint(xyz, color._tint, (byte)color._lightSource, (byte)color._lightAngle);
        GetMunsell(new float[]{color.getL(), color.getA(), color.getB()}, color._munsell_h, color._munsell);
        RGB2CMYK(new float[]{color._red, color._green, color._blue}, color._CMYK);
        GetYellowness(xyz, color._yellowness, (byte)color._lightSource, (byte) color._lightAngle);
        GetBlackness(new float[]{color.getL(), color.getA(), color.getB()}, color._blackness);
        GetAstmWhitenessness(xyz, color._astmwhiteness, (byte)color._lightSource, (byte)color._lightAngle);
        GetCieWhitenessness(xyz, color._ciewhiteness, (byte)color._lightSource, (byte)color._lightAngle);
        GetGanzWhitenessness(xyz, color._ganzwhiteness);
        GetHunterWhitenessness(new float[]{color.getL(), color.getA(), color.getB()} , xyz, color._hunterwhiteness);
        GetTaubleWhitenessness(xyz, color._taublewhiteness);
        GetBergerWhitenessness(new float[]{color.getL(), color.getA(), color.getB()}, color._bergerwhiteness);
        GetR457Iso2470Whitenessness(xyz, color._r457whiteness);
        GetGbt17644Whitenessness(new float[]{color.getL(), color.getA(), color.getB()}, color._gbwhiteness);

        GetIta(new float[]{color.getL(), color.getA(), color.getB()}, color._itahiteness);
        GetHSB(new float[]{color._red, color._green, color._blue}, color._hsbwhiteness);
        GetHLS(new float[]{color._red, color._green, color._blue}, color._hlswhiteness);
        GetLRV(new float[]{color._red, color._green, color._blue}, color._lrvhiteness);

        // Only the 31 band values are kept as the spectrum; the X, Y, Z entries at 31–33 are left
        // out.
        ArrayList<Float> spectrums = new ArrayList<>();
        for(int i = 0; i < 31; i++){
            spectrums.add(values[i]);
        }
        color.setSpectrums(spectrums);
        // A new random UUID is drawn on every call, so decoding the same reading twice gives two
        // different ids.
        color._id = UUID.randomUUID().toString();

        return color;
    }

    /**
     * The first 31 comma-separated entries are the spectral bands, and entries 32 to 34, where
     * given, are X, Y and Z (0 otherwise). Fewer than 31 entries throws, and a non-numeric entry
     * makes Float.parseFloat throw.
     */
    public Color GetColor(String specValues){
        ArrayList<String> stringValues = new ArrayList<String>();
        String array[] = specValues.split(",");
        for (String temp : array)
        {
            stringValues.add(temp);
        }

        // Sized for 31 bands plus X, Y, Z. For example, 33 entries give a bound of max(31, min(34,
        // 33)) = 33, so Z alone stays 0.
        float[] values = new float[34];
        for (int i = 0; i < Math.max(31, Math.min(34, stringValues.size())); i++)
        {
            values[i] = Float.parseFloat(stringValues.get(i));
        }

        return GetColor(values, new Color());
    }

    /**
     * Unboxes the list into an array for the byte[] overload. A null element throws a
     * NullPointerException while unboxing.
     */
    public Color GetColor(List<Byte> datas) {
        byte[] bs = new byte[datas.size()];
        for (int i = 0; i < datas.size(); ++i){bs[i] = datas.get(i);}
        return GetColor(bs);
    }

    /**
     * Frames longer than 60 bytes are read as 14 little-endian floats starting at offset 6.
     * Shorter frames stop before offset 50, giving 11 floats (offsets 6 to 46) and leaving the
     * last three at 0. A short frame needs at least 50 bytes and a long one at least 62, or the
     * reads run past the end. Byte 3 supplies the light source and angle, which this method also
     * writes into the global configuration.
     */
    public Color GetColor(byte[] data) {
        float[] values_original = new float[14];
        int max_limit_;
        if (data.length>60){
            max_limit_ = 62;
        }else {
            max_limit_ = 50;
        }

        // x moves 4 bytes per float while index counts floats. With max_limit_ 50 the last float
        // starts at 46 (index 10), because 50 is not below the limit.
        for(int x= 6, index = 0; x < max_limit_ && index < 14; ++index, x +=4){
            byte[] temp_data_ = new byte[4];
            temp_data_[0] = (byte)(data[x] & 0xff);
            temp_data_[1] = (byte)(data[x + 1] & 0xff);
            temp_data_[2] = (byte)(data[x + 2] & 0xff);
            temp_data_[3] = (byte)(data[x + 3] & 0xff);

            // A ByteBuffer is big-endian by default, so the order has to be set before getFloat or
            // every value would come out byte-swapped.
            ByteBuffer byteBuffer = ByteBuffer.wrap(temp_data_);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN); // 根据需要设置字节顺序
            values_original[index] = byteBuffer.getFloat();
        }
        Log.d("Log", Arrays.toString(values_original));
        // The fitted array goes straight into GetColor(float[], Color), which reads indices 0 to
        // 33. The fit must therefore return the 31 bands followed by X, Y and Z.
        float[] values = CommonUtils.PolynomialFitting(values_original);

        Color color = new Color();
        // The upper five bits hold the source and the lower three the angle. For example, a header
        // of 0x29 (binary 00101001) gives source 5 and angle 1. The & 0x1F drops the copies of the
        // sign bit that >> shifts in for a negative byte.
        color._lightSource = (data[3] >> 3) & 0x1F;
        color._lightAngle = (data[3] & 0x07) & 0x1F;
        // The current light settings are backed up before the global configuration is overwritten
        // with the frame's own. updateConfig is then handed the changed configuration before
        // GetColor runs.
        CommonUtils.backupConfigLight();
        MainActivity.g_Configurations._lightSource = Enums.LightSource.fromInt(color._lightSource);
        MainActivity.g_Configurations._lightAngle = Enums.LightAngle.fromInt(color._lightAngle);
        CommonUtils.updateConfig(MainActivity.g_Configurations);

        color = GetColor(values, color);
        // A private copy of the raw frame is kept so that convert2LightSource and
        // convert2LightAngle can later rebuild it with a different header.
        color._original_spectrums = data.clone();
        return color;
    }

    /**
     * Copies element by element, so lightSourceValues stays its own array instead of becoming the
     * LightSource table. values must hold at least 31 entries.
     */
    private void setLightSourceValue(float[] values){
        for(int i = 0; i < 31; i++){
            lightSourceValues[i] = values[i];
        }
    }

    /**
     * Copies the three values rather than keeping the XYZ2LABCH array, so xyzTolab stays a
     * separate array from the tables.
     */
    private void setXyzTolab(float[] values){
        for(int i = 0; i < 3; i++){
            xyzTolab[i] = values[i];
        }
    }

    /**
     * Set per source by the two factor methods. XYZtoLab declares its own local k, which hides
     * this field inside that method.
     */
    private static float k = 0.0f;

    /**
     * Loads the 2° tables, then k and the white point for the source. CWF shares F2's values. DLF,
     * TL84, NBF, U30 and TL83 hit the k default and get 0, while the white-point switch maps them
     * onto F7, F11 and F12. Any unlisted source falls back to the 10° D65 white point, even on
     * this 2° path.
     */
    private void setTwoDegreeFactor(Enums.LightSource lightSource){
        for(int i = 0; i < 31; i++){
            xx[i] = XYZ.xx_2[i];
            yy[i] = XYZ.yy_2[i];
            zz[i] = XYZ.zz_2[i];
        }

        switch (lightSource){
            case A:
                k = 0.09268406f;
                break;
            case B:
                k = 0.09555804f;
                break;
            case C:
                k = 0.09392343f;
                break;
            case D50:
                k = 0.09518763f;
                break;
            case D55:
                k =  0.0950729f;
                break;
            case D65:
                k = 0.0946258f;
                break;
            case D75:
                k = 0.09394901f;
                break;
            case F1:
                k = 0.7085237f;
                break;
            case F2:
            case CWF:
                k = 0.70485693f;
                break;
            case F3:
                k = 0.70458394f;
                break;
            case F4:
                k = 0.7045522f;
                break;
            case F5:
                k = 0.70718545f;
                break;
            case F6:
                k = 0.704161f;
                break;
            case F7:
                k = 0.7113203f;
                break;
            case F8:
                k = 0.7104066f;
                break;
            case F9:
                k = 0.70955056f;
                break;
            case F10:
                k = 0.6930103f;
                break;
            case F11:
                k = 0.6891293f;
                break;
            case F12:
                k = 0.6845984f;
                break;
            default:
                k = 0f;
                break;
        }
        switch (lightSource){
            case A:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_A);
                break;
            case B:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_B);
                break;
            case C:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_C);
                break;
            case D50:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_D50);
                break;
            case D55:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_D55);
                break;
            case D65:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_D65);
                break;
            case D75:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_D75);
                break;
            case F1:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F1);
                break;
            case F2:
            case CWF:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F2);
                break;
            case F3:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F3);
                break;
            case F4:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F4);
                break;
            case F5:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F5);
                break;
            case F6:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F6);
                break;
            case F8:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F8);
                break;
            case DLF:
            case F7:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F7);
                break;
            case F9:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F9);
                break;
            case F10:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F10);
                break;
            case F11:
            case TL84:
            case NBF:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F11);
                break;
            case F12:
            case U30:
            case TL83:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_2_F12);
                break;
            default:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D65);
                break;
        }
    }

    /**
     * The 10° counterpart sets the white point first, then k. The k switch has no default, so DLF,
     * TL84, NBF, U30, TL83 and any other unlisted source keep the k left by the previous call.
     */
    private void setTenDegreeFactor(Enums.LightSource lightSource){
        for(int i = 0; i < 31; i++){
            xx[i] = XYZ.xx_10[i];
            yy[i] = XYZ.yy_10[i];
            zz[i] = XYZ.zz_10[i];
        }

        switch(lightSource){
            case A:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_A);
                break;
            case B:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_B);
                break;
            case C:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_C);
                break;
            case D50:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D50);
                break;
            case D55:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D55);
                break;
            case D65:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D65);
                break;
            case D75:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D75);
                break;
            case F1:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F1);
                break;
            case F2:
            case CWF:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F2);
                break;
            case F3:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F3);
                break;
            case F4:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F4);
                break;
            case F5:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F5);
                break;
            case F6:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F6);
                break;
            case DLF:
            case F7:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F7);
                break;
            case F8:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F8);
                break;
            case F9:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F9);
                break;
            case F10:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F10);
                break;
            case TL84:
            case NBF:
            case F11:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F11);
                break;
            case F12:
            case U30:
            case TL83:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_F12);
                break;
            default:
                setXyzTolab(XYZ2LABCH.XYZ2LABCH_10_D65);
                break;
        }

        switch (lightSource){
            case A:
                k = 0.08788963f;
                break;
            case B:
                k = 0.09555804f;
                break;
            case C:
                k = 0.08513467f;
                break;
            case D50:
                k = 0.08771284f;
                break;
            case D55:
                k = 0.08718461f;
                break;
            case D65:
                k = 0.086082f;
                break;
            case D75:
                k = 0.08488347f;
                break;
            case F1:
                k = 0.65303785f;
                break;
            case F2:
            case CWF:
                k = 0.66728985f;
                break;
            case F3:
                k = 0.6758989f;
                break;
            case F4:
                k = 0.68135387f;
                break;
            case F5:
                k = 0.65414864f;
                break;
            case F6:
                k = 0.6704626f;
                break;
            case F7:
                k = 0.65203714f;
                break;
            case F8:
                k = 0.6575179f;
                break;
            case F9:
                k = 0.6651044f;
                break;
            case F10:
                k = 0.65107125f;
                break;
            case F11:
                k = 0.6532521f;
                break;
            case F12:
                k = 0.65596354f;
                break;
        }
    }

    /**
     * The (int) cast truncates toward zero, so 117.7 becomes 117. GetRGB clamps only negatives, so
     * channels above 255 pass through unchanged.
     */
    private void setRGB(Color color){
        float rgb[] = {0.0f, 0.0f, 0.0f};
        GetRGB(new float[] { color.getX(), color.getY(), color.getZ() }, rgb);
        color._red = (int)rgb[0];
        color._green = (int)rgb[1];
        color._blue = (int)rgb[2];
    }


    /**
     * Stores L, a, b, then chroma and hue derived from them, then u and v. The Luv lightness in
     * Luv[0] is not stored, because L comes from Lab.
     */
    private void setLab(Color color){
        float x = color.getX(), y = color.getY(), z = color.getZ();
        float Lab[] = {0.0f, 0.0f, 0.0f},LCH[] = {0.0f, 0.0f, 0.0f};
        XYZtoLab(new float[] { x, y, z }, Lab);
        color.setL(Lab[0]);
        color.setA(Lab[1]);
        color.setB(Lab[2]);

        LabtoLCHab(Lab, LCH);
        color.setC(LCH[1]);
        color.setH(LCH[2]);

        float Luv[] = {0.0f, 0.0f, 0.0f};
        GetLuv(new float[] { x, y, z }, Luv);
        color._u = Luv[1];
        color._v = Luv[2];
    }


    public  void XYZtoLab(float[] XYZ, float[] Lab) {
        float e = 0.008856f; float k = 903.3f;
        float k1=7.787f, k2=0.138f;
        if( (Math.abs(XYZ[0])<0.0000001) && Math.abs(XYZ[1])<0.0000001 && Math.abs(XYZ[2])<0.0000001 ) {
            Lab[0]=0f;
            Lab[1]=0f;
            Lab[2]=0f;
            return;
        }
        float Xr=xyzTolab[0], Yr=xyzTolab[1], Zr=xyzTolab[2];
        float midx = XYZ[0] / Xr, midy = XYZ[1] / Yr, midz = XYZ[2] / Zr;
        float midx1,midy1,midz1;
        if (midx > e) {
            midx1= (float) Math.pow(midx, 1.0f / 3.0f);
        } else{
            midx1 =(k1 * midx + k2);
        }
        if(midy>e){
            midy1 = (float) Math.pow(midy, 1.0f / 3.0f);
            Lab[0] = (116.0f * midy1 - 16.0f);
        } else {
            // At or below the threshold, L is 903.3·t. The two branches meet there: 903.3·0.008856
            // ≈ 8.0, and 116·∛0.008856 − 16 ≈ 8.0. A negative t makes L negative, which the check
            // below turns into all zeros.
            Lab[0] = (k * midy);
            midy1 = (k1 * midy + k2);
        }
        if(midz>e){
            midz1 = (float) Math.pow(midz, 1.0f / 3.0f);
        } else {
            midz1 = (k1 * midz + k2);
        }
        // L is checked before a and b are written, so a negative lightness returns a full zero
        // triple rather than a partial result.
        if(Lab[0]<0f){
            Lab[0]=0f;
            Lab[1] = 0f;
            Lab[2] = 0f;
            return;
        }
        Lab[1] = (500.0f * (midx1 - midy1));
        Lab[2] = (200.0f * (midy1 - midz1));
    }

    /**
     * Chroma is the length of (a, b) and hue is its angle in degrees, moved into 0–360. For
     * example, a = 0, b = −5 gives C = 5 and an atan2 of −90°, stored as 270.
     */
    public void LabtoLCHab(float[] Lab, float[] LCH) {
        LCH[0] = Lab[0];
        LCH[1] = (float)Math.sqrt(Lab[1] * Lab[1] + Lab[2] * Lab[2]);
        float mid = rtod(Math.atan2(Lab[2], Lab[1]));
        if (mid >= 0.0f)
        {
            LCH[2] = mid;
        }
        else
        {
            LCH[2] = 360.0f + mid;
        }
    }

    /**
     * Uses the same white point and lightness formula as XYZtoLab, then computes u = 13L(u′ − u′n)
     * and v = 13L(v′ − v′n). A sample with the white's chromaticity gets u = v = 0. Because both
     * scale by L, clamping L to 0 also zeroes u and v.
     */
    public void GetLuv(float[] XYZ,  float[] Luv) {
        float temX = XYZ[0] / xyzTolab[0],temY= XYZ[1] / xyzTolab[1],temZ = XYZ[2] / xyzTolab[2];
        float temx, temy;
        if (temX > 0.008856) { temx =(float) Math.pow(temX, 1f / 3f);}
        else { temx =(7.787f * temX + 0.138f);}

        if (temY > 0.008856f) { temy =(float) Math.pow(temY, 1f / 3f); Luv[0] = 116f * temy - 16f; }
        else { Luv[0]= 903.3f * temY; temy = 7.787f * temY + 0.138f; }

        if(Luv[0]<0f){Luv[0]=0f;}
        // All-zero XYZ (L = 0) has no chromaticity; u′ and v′ are taken as 0 so u and v come out 0.
        float d1 = XYZ[0] + 15.0f * XYZ[1] + 3.0f * XYZ[2];
        float u1 = d1 == 0 ? 0 : 4.0f * XYZ[0] / d1;
        float v1 = d1 == 0 ? 0 : 9.0f * XYZ[1] / d1;
        // u′ and v′ of the reference white, built from xyzTolab in the same form as u1 and v1.
        float un1 = 4.0f * xyzTolab[0] / (xyzTolab[0] + 15.0f * xyzTolab[1] + 3.0f * xyzTolab[2]);
        float vn1 = 9.0f * xyzTolab[1] / (xyzTolab[0] + 15.0f * xyzTolab[1] + 3.0f * xyzTolab[2]);
        Luv[1]= Luv[0] * 13.0f * (u1 - un1);
        Luv[2]  = Luv[0] * 13.0f * (v1 - vn1);
    }

    /**
     * Hunter L = 10√Y, a = 17.5(1.02X − Y)/√Y and b = 7(Y − 0.847Z)/√Y; for example Y = 25 gives L
     * = 50. Y = 0 makes a and b infinite or NaN, since float division by zero does not throw.
     */
    private void setHunterLab(Color color){
        float xX = color.getX(), yY = color.getY(), zZ = color.getZ();
        float hunterL = 10f * (float) Math.sqrt(yY);
        float hunterA = (17.5f * (1.020f * xX - yY) / (float)Math.sqrt(yY));
        float hunterB = (7.0f * (yY - 0.847f * zZ) / (float)Math.sqrt(yY));
        color._hunterL = hunterL;
        color._hunterA = hunterA;
        color._hunterB = hunterB;
    }

    private void setLowXy(Color color){

    }

    /**
     * Rounds to two decimals by formatting and parsing back; for example 1.236 becomes "1.24" and
     * then 1.24.
     */
    private float SetDigit(float value, int digit){
        String pattern = "%.2f";
        String rgVal = String.format(pattern, value);
        return Float.parseFloat(rgVal);
    }

    /**
     * Returns null when the color is already under ls. Otherwise it returns a copy of the color's
     * raw frame with byte 3 re-tagged by refactorXYZ, and the color's stored frame is left as it
     * was. In this class only GetColor(byte[]) sets _original_spectrums, so the color must come
     * from there.
     */
    public List<Byte> convert2LightSource(Color color, Enums.LightSource ls){
        if(color._lightSource == ls.getValue()){
            return null;
        }
        byte[] data_ = color._original_spectrums.clone();
        float[] old_xyz2lab = whitePointOf(data_);

        refactorXYZ(ls, data_, old_xyz2lab, true, null, color);

        ArrayList<Byte> ret_ = new ArrayList<Byte>();
        for (byte item: data_) {
            ret_.add(item);
        }
        return ret_;
    }

    /**
     * Works like convert2LightSource but changes only the angle bits. null means the color already
     * uses the requested angle.
     */
    public List<Byte> convert2LightAngle(Color color, Enums.LightAngle la){
        if(color._lightAngle == la.getValue()){
            return null;
        }
        byte[] data_ = color._original_spectrums.clone();
        float[] old_xyz2lab = whitePointOf(data_);
        refactorXYZ(null, data_, old_xyz2lab, false, la, color);

        ArrayList<Byte> ret_ = new ArrayList<Byte>();
        for (byte item: data_) {
            ret_.add(item);
        }
        return ret_;
    }

    /**
     * bls chooses which field changes. False keeps the source bits (& 0xf8) and ORs in the angle;
     * true keeps the angle bits (& 0x07) and ORs in the source shifted up three. For example,
     * header 0x29 becomes 0x2A for angle 2, or 0x19 for source 3.
     */
    private void refactorXYZ(Enums.LightSource ls, byte[] data_, float[] old_xyz2lab, boolean bls, Enums.LightAngle la, Color color){
        // byte 3: light source in the upper five bits, light angle in the lower three
        if(!bls){
            data_[3] &= 0xf8;
            data_[3] |= la.getValue();
        }else{
            data_[3] &= 0x07;
            data_[3] |= (ls.getValue() << 3);
        }

        // The white point is looked up again after the header changes, so it matches the new
        // source and angle.
        float[] new_xyz2lab = whitePointOf(data_);
        refactorXYZ_2(data_, new_xyz2lab, old_xyz2lab, color);
    }

    /**
     * Frames over 62 bytes have the floats at offsets 50, 54 and 58 copied into 38, 42 and 46. For
     * shorter frames the floats at 38, 42 and 46 are read and written back unchanged, so only the
     * header differs from the input.
     */
    private void refactorXYZ_2(byte[] data, float[] new_values, float[] old_values, Color color){
        float X_new_ = 0, Y_new_ = 0, Z_new_ = 0;
        if(data.length > 62){
            Log.d("log","This is a samecolordifflight data");
            X_new_ = CommonUtils.bytesTofloat(data, 50);//浮点类型(Float) X：32 bit
            Y_new_ = CommonUtils.bytesTofloat(data, 54);//浮点类型(Float) Y：32 bit
            Z_new_ = CommonUtils.bytesTofloat(data, 58);//浮点类型(Float) Z：32 bit
        } else {
            Log.d("log","Not a samecolordifflight data");
            X_new_ = CommonUtils.bytesTofloat(data, 38);
            Y_new_ = CommonUtils.bytesTofloat(data, 42);
            Z_new_ = CommonUtils.bytesTofloat(data, 46);
        }

        // Each float is stored as four little-endian bytes, the same order GetColor(byte[])
        // decodes.
        byte[] X_bytes_ = floatToLittleEndianBytes(X_new_);//float转换为4个字节
        for (int i_ = 0; i_ < X_bytes_.length; i_++) {
            data[i_ + 38] = X_bytes_[i_];
        }
        byte[] Y_bytes_ = floatToLittleEndianBytes(Y_new_);//float转换为4个字节
        for (int i_ = 0; i_ < Y_bytes_.length; i_++) {
            data[i_ + 42] = Y_bytes_[i_];
        }
        byte[] Z_bytes_ = floatToLittleEndianBytes(Z_new_);//float转换为4个字节
        for (int i_ = 0; i_ < Z_bytes_.length; i_++) {
            data[i_ + 46] = Z_bytes_[i_];
        }
    }
    /**
     * For example, 1.0f, whose IEEE-754 bits are 0x3F800000, becomes the bytes 00 00 80 3F.
     */
    public static byte[] floatToLittleEndianBytes(float value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4); // float类型占用4个字节
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN); // 设置字节顺序为小端序
        byteBuffer.putFloat(value);
        return byteBuffer.array();
    }

    /**
     * Splits byte 3 the same way GetColor(byte[]) does and returns the matching XYZ2LABCH array
     * itself, not a copy. A listed source whose angle is neither Two nor Ten returns null. An
     * unlisted source returns the 10° D65 table for any angle. Aliases match the factor methods:
     * CWF maps to F2, DLF to F7, TL84 and NBF to F11, and U30 and TL83 to F12.
     */
    private float[] whitePointOf(byte[] data){
        int lightAngle_ = (data[3] & 0x07);
        // Masking with 0xf8 before shifting removes the sign extension a negative byte brings. For
        // example, header 0xA9 masks to 0xA8 and shifts down to 21.
        int lightSource_ = (data[3] & 0xf8);
        lightSource_ = (lightSource_ >> 3);
        float[] old_xyz2lab = null;
        switch (Enums.LightSource.fromInt(lightSource_)){
            case A:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_A;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_A;
                }
                break;
            case B:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_B;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_B;
                }
                break;
            case C:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_C;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_C;
                }
                break;
            case D50:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_D50;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_D50;
                }
                break;
            case D55:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_D55;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_D55;
                }
                break;
            case D65:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_D65;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_D65;
                }
                break;
            case D75:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_D75;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_D75;
                }
                break;
            case F1:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F1;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F1;
                }
                break;
            case F2:
            case CWF:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F2;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F2;
                }
                break;
            case F3:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F3;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F3;
                }
                break;
            case F4:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F4;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F4;
                }
                break;
            case F5:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F5;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F5;
                }
                break;
            case F6:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F6;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F6;
                }
                break;
            case F7:
            case DLF:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F7;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F7;
                }
                break;
            case F8:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F8;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F8;
                }
                break;
            case F9:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F9;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F9;
                }
                break;
            case F10:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F10;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F10;
                }
                break;
            case TL84:
            case NBF:
            case F11:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F11;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F11;
                }
                break;
            case U30:
            case TL83:
            case F12:
                if(Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Two){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_2_F12;
                } else if (Enums.LightAngle.fromInt(lightAngle_) == Enums.LightAngle.Ten){
                    old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_F12;
                }
                break;
            default:
                old_xyz2lab = XYZ2LABCH.XYZ2LABCH_10_D65;
                break;
        }
        return old_xyz2lab;
    }

    /**
     * Builds a 52-byte frame holding only a D65, Two header and X, Y, Z from ColorUtils.RGBToXYZ,
     * which takes 0–255 components. At 52 bytes, GetColor(byte[]) reads it as a short frame, where
     * offsets 38, 42 and 46 are floats 8, 9 and 10.
     */
    public List<Byte> convert2XYZ(int r, int g, int b) {
        double[] xyz = new double[3];
        ColorUtils.RGBToXYZ(r, g, b, xyz);
        byte[] bytes_ = new byte[52];
        Arrays.fill(bytes_, (byte) 0);
        // The source goes in the upper five bits and the angle in the lower three, the layout
        // GetColor(byte[]) and whitePointOf read back.
        bytes_[3] = (byte) (((Enums.LightSource.D65.getValue() & 0xff) << 3) | Enums.LightAngle.Two.getValue() & 0xff);
        for(int idx_ = 0; idx_ < 3; ++idx_){
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat((float) xyz[idx_]);
            byte[] byte_01_ = buffer.array();
            for(int idx01_ = 0; idx01_ < 4; ++idx01_){
                // idx_ * 4 + 38 places X at 38–41, Y at 42–45 and Z at 46–49.
                bytes_[idx_ * 4 + 38 + idx01_] = byte_01_[idx01_];
            }
        }

        ArrayList<Byte> ret_ = new ArrayList<Byte>();
        for (byte item: bytes_) {
            ret_.add(item);
        }
        return ret_;
    }
    /**
     * Computes buf[2]·(buf[0] − x) − buf[3]·(buf[1] − y), a weighted offset of (x, y) from
     * (buf[0], buf[1]). For example, buf = {0.3, 0.3, 1000, 650} with x = 0.31, y = 0.32 gives −10
     * + 13 = 3.
     */
    float JS_Astm(float buf[], float x, float y)
    {
        return buf[2] * (buf[0] - x) - buf[3] * (buf[1] - y);
    }
    /**
     * Uses the same frame layout as convert2XYZ, but X, Y and Z are given directly and narrowed to
     * float.
     */
    public List<Byte> convertXYZ2Frame(double x, double y, double z) {
        double[] xyz = new double[3];xyz[0] = x;xyz[1] = y;xyz[2] = z;
        byte[] bytes_ = new byte[52];
        Arrays.fill(bytes_, (byte) 0);
        bytes_[3] = (byte) (((Enums.LightSource.D65.getValue() & 0xff) << 3) | Enums.LightAngle.Two.getValue() & 0xff);
        for(int idx_ = 0; idx_ < 3; ++idx_){
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat((float) xyz[idx_]);
            byte[] byte_01_ = buffer.array();
            for(int idx01_ = 0; idx01_ < 4; ++idx01_){
                bytes_[idx_ * 4 + 38 + idx01_] = byte_01_[idx01_];
            }
        }

        ArrayList<Byte> ret_ = new ArrayList<Byte>();
        for (byte item: bytes_) {
            ret_.add(item);
        }
        return ret_;
    }


    /**
     * Expects 0–255 channels. C, M and Y are 1 − channel/255, K is their minimum, and the other
     * three are rescaled by 1 − K, all as percentages. For example, (255, 0, 0) gives C 0, M 100,
     * Y 100, K 0, and (128, 128, 128) gives C = M = Y = 0 and K ≈ 49.8.
     */
    void RGB2CMYK(float[] RGB, float[] CMYK)
    {
        float c=0.000f, m = 0.000f, y = 0.000f;
        c = (float)(1 - RGB[0] / 255.0);
        m = (float)(1 - RGB[1] / 255.0);
        y = (float)(1 - RGB[2] / 255.0);
        float mid;
        if (c < y)
            mid = c;
        else
            mid = y;
        CMYK[3] = mid < m ? mid : m;
        // Black returns before the scaling step, so K is set to 100 and C, M and Y stay 0.
        if (CMYK[3] >= 1.0)
        {
            CMYK[0] = 0;//黑色
            CMYK[1] = 0;
            CMYK[2] = 0;
            CMYK[3] = 100;
            return;
        }
        CMYK[0] = (c - CMYK[3]) / (1.0f - CMYK[3]);
        CMYK[1] = (m - CMYK[3]) / (1.0f - CMYK[3]);
        CMYK[2] = (y - CMYK[3]) / (1.0f - CMYK[3]);
        CMYK[0] *= 100;
        CMYK[1] *= 100;
        CMYK[2] *= 100;
        CMYK[3] *= 100;//@ 0~100

    }

    /**
     * Tint[0] compares the sample chromaticity with a white point, Tint[1] uses a per-illuminant
     * JS_Astm table, and Tint[2] uses x and y alone. Light codes 0, 3, 5 and 8 take the white from
     * xyzTolab, but code 0 does so only with observer 0 and code 8 only with observer 1; otherwise
     * those two leave it at 0. Other codes use the 10° D65 table. An XYZ that sums to zero makes x
     * and y NaN.
     */
    void GetTint(float[] XYZ, float[] Tint, byte light, byte observer)
    {
        float tinn = 0.000f, ninn = 0.000f;
        float sum = XYZ[0] + XYZ[1] + XYZ[2];
        float x = XYZ[0] / sum, y = XYZ[1] / sum;
        if (light == 0)
        {
            if (observer == 0)
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
        }
        else if (light == 3)
        {
            if (observer == 0)
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
            else
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
        }
        else if (light == 5)
        {
            if (observer == 0)
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
            else
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
        }
        else if (light == 8)
        {
            if (observer == 1)
            {
                tinn = xyzTolab[0] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
                ninn = xyzTolab[1] / (xyzTolab[0] + xyzTolab[1] + xyzTolab[2]);
            }
        }
        else
        {
            tinn = XYZ2LABCH.XYZ2LABCH_10_D65[0] / (XYZ2LABCH.XYZ2LABCH_10_D65[0] + XYZ2LABCH.XYZ2LABCH_10_D65[1] + XYZ2LABCH.XYZ2LABCH_10_D65[2]);
            ninn = XYZ2LABCH.XYZ2LABCH_10_D65[1] / (XYZ2LABCH.XYZ2LABCH_10_D65[0] + XYZ2LABCH.XYZ2LABCH_10_D65[1] + XYZ2LABCH.XYZ2LABCH_10_D65[2]);
        }
        // For example, x = 0.3127, y = 0.329 equal to the white gives Tint[0] = 0, while Tint[2] =
        // 281.43 − 213.85 = 67.58.
        Tint[0] = (tinn - x) * 900 - (ninn - y) * 650;
        Tint[2] = x * 900 - y * 650;
        // The JS_Astm table is chosen from codes 2, 3 and 5, a different set from the white-point
        // codes above. Every other code uses the 10° D65 table.
        if (light == 2)
        {
            if (observer == 0)
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_C_2, x, y);
            else
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_C_10, x, y);
        }
        else if (light == 3)
        {
            if (observer == 0)
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_D50_2, x, y);
            else
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_D50_10, x, y);
        }
        else if (light == 5)
        {
            if (observer == 0)
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_D65_2, x, y);
            else
                Tint[1] = JS_Astm(XYZ2LABCH.Tint_D65_10, x, y);
        }
        else
        {
            Tint[1] = JS_Astm(XYZ2LABCH.Tint_D65_10, x, y);//默认D65 10度光源
        }
    }

    /**
     * Value is L/10 and chroma is (C/2.5)^(5/6), so L = 50 and C = 2.5 give 5 and 1. The hue angle
     * is binned into ten 36° families starting at 18°. munsell[0] is the position inside the
     * family on a 0–1 scale; for example, 60° falls in Y (54–90) at (60 − 54)/36 ≈ 0.17.
     */
    void GetMunsell(float[] Lab, String[] strh, float[] munsell) {
        munsell[1] = Lab[0] / 10.0f;
        munsell[2] = (float) Math.pow(Math.sqrt(Lab[1] * Lab[1] + Lab[2] * Lab[2]) / 2.5, 5.0f / 6.0f);
        double h = Math.atan2(Lab[2], Lab[1]) * 180.0 / Math.PI;
        if (h < 0)
        {
            h += 360.0;
        }
        // R runs from 342 through 360 to 18: hues up to 18 are taken past 360 so they reach it.
        if (h <= 18)
            h += 360.0;
        float hint_;
        if (h > 18 && h < 54)
        {
            hint_ = 18;
            strh[0] = "YR";
        }
        else if (h < 90)
        {
            hint_ = 54;
            strh[0] = "Y";
        }
        else if (h < 126)
        {
            hint_ = 90;
            strh[0] = "GY";
        }

        else if (h < 162)
        {
            hint_ = 126;
            strh[0] = "G";
        }
        else if (h < 198)
        {
            hint_ = 162;
            strh[0] = "BG";
        }
        else if (h < 234)
        {
            hint_ = 198;
            strh[0] = "B";
        }
        else if (h < 270)
        {
            hint_ = 234;
            strh[0] = "PB";
        }
        else if (h < 306)
        {
            hint_ = 270;
            strh[0] = "P";
        }
        else if (h < 342)
        {
            hint_ = 306;
            strh[0] = "PR";
        }
        else
        {
            // Hues from 342 up to 378 (the wrapped ones) land here. Shifting back by 360 and
            // measuring from −18 gives, for example, 10° → (10 + 18)/36 ≈ 0.78, and 342° → 0.
            hint_ = -18;
            h -= 360.0;
            strh[0] = "R";
        }
        munsell[0] = (float) (h - hint_) / 36.0f;
        munsell[0] = munsell[0] * 100 / 100;
    }

    /**
     * Three variants, all scaled by 100/Y. Index 2 uses 1.28X − 1.06Z, and index 0 uses X −
     * 0.847Z; for example X = 80, Y = 85, Z = 90 gives index 0 ≈ 4.44. Index 1 takes its
     * coefficients from the table for codes 2 or 5 and the observer; any other code, including 3,
     * uses 10° D65. Y = 0 gives infinite or NaN values.
     */
    void GetYellowness(float[] XYZ, float[] Yellowness, byte light, byte observer)
    {
        Yellowness[2] = (XYZ[0] * 1.28f - XYZ[2] * 1.06f) * 100 / XYZ[1];
        Yellowness[0] = (XYZ[0] * 1.00f - XYZ[2] * 0.847f) * 100 / XYZ[1];//Hunter

        if (light == 2)
        {
            if (observer == 0)
                Yellowness[1] = (XYZ2LABCH.Yellow_C_2[0] * XYZ[0] - XYZ2LABCH.Yellow_C_2[1] * XYZ[2]) * 100 / XYZ[1];
            else
                Yellowness[1] = (XYZ2LABCH.Yellow_C_10[0] * XYZ[0] - XYZ2LABCH.Yellow_C_10[1] * XYZ[2]) * 100 / XYZ[1];
        }
        else if (light == 5)
        {
            if (observer == 0)
                Yellowness[1] = (XYZ2LABCH.Yellow_D65_2[0] * XYZ[0] - XYZ2LABCH.Yellow_D65_2[1] * XYZ[2]) * 100 / XYZ[1];
            else
                Yellowness[1] = (XYZ2LABCH.Yellow_D65_10[0] * XYZ[0] - XYZ2LABCH.Yellow_D65_10[1] * XYZ[2]) * 100 / XYZ[1];
        }
        else
        {
            Yellowness[1] = (XYZ2LABCH.Yellow_D65_10[0] * XYZ[0] - XYZ2LABCH.Yellow_D65_10[1] * XYZ[2]) * 100 / XYZ[1];//默认D65 10度光源
        }
    }

    /**
     * Index 0 is 100 − L, index 1 the distance from the Lab origin and index 2 the chroma. For
     * example, L = 30, a = 3, b = 4 gives 70, √925 ≈ 30.41 and 5.
     */
    void GetBlackness(float[] lab, float[] Blackness)
    {
        Blackness[0] = 100 - lab[0];
        Blackness[1] = (float) Math.sqrt(lab[0] * lab[0] + lab[1] * lab[1] + lab[2] * lab[2]);
        Blackness[2] = (float) Math.sqrt(lab[1] * lab[1] + lab[2] * lab[2]);
    }

    /**
     * Index 1 is 4Z − 3Y. Index 0 is Y + 800(t0 − x) + 1700(t1 − y), where t0 and t1 come from the
     * table for codes 2, 3 or 5 and the observer, and from 10° D65 otherwise. A sample whose x, y
     * match the table entries scores its own Y.
     */
    void GetAstmWhitenessness(float[] XYZ, float[] AstwhiteD, byte light, byte observer)
    {
        AstwhiteD[1] = 4 * XYZ[2] - 3 * XYZ[1];
        float sum = XYZ[0] + XYZ[1] + XYZ[2];
        float x = XYZ[0] / sum, y = XYZ[1] / sum;
        if (light == 2)
        {
            if (observer == 0)
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_C_2[0] - x) * 800 + (XYZ2LABCH.AstmWhite_C_2[1] - y) * 1700;
            else
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_C_10[0] - x) * 800 + (XYZ2LABCH.AstmWhite_C_10[1] - y) * 1700;
        }
        else if (light == 3)
        {
            if (observer == 0)
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_D50_2[0] - x) * 800 + (XYZ2LABCH.AstmWhite_D50_2[1] - y) * 1700;
            else
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_D50_10[0] - x) * 800 + (XYZ2LABCH.AstmWhite_D50_10[1] - y) * 1700;
        }
        else if (light == 5)
        {
            if (observer == 0)
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_D65_2[0] - x) * 800 + (XYZ2LABCH.AstmWhite_D65_2[1] - y) * 1700;
            else
                AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_D65_10[0] - x) * 800 + (XYZ2LABCH.AstmWhite_D65_10[1] - y) * 1700;
        }
        else
        {
            AstwhiteD[0] = XYZ[1] + (XYZ2LABCH.AstmWhite_D65_10[0] - x) * 800 + (XYZ2LABCH.AstmWhite_D65_10[1] - y) * 1700;//默认D65 10度光源
        }
    }

    /**
     * Each table holds X and Z of the white, summed with 100 as the middle tristimulus value, so
     * xn = t0/(t0 + 100 + t1) and yn = 100/(t0 + 100 + t1). Codes 0 and 8 ignore the observer. Any code other than 0, 3, 5 or 8 leaves xn
     * and yn at 0.
     */
    void GetCieWhitenessness(float[] XYZ, float[] CieWhite, byte light, byte observer)
    {
        float sum = XYZ[0] + XYZ[1] + XYZ[2];
        float x = XYZ[0] / sum, y = XYZ[1] / sum,  xn=0.00f, yn=0.00f;
        if (light == 0)
        {
            xn = XYZ2LABCH.CieWhite_A_2[0] / (XYZ2LABCH.CieWhite_A_2[0] + 100 + XYZ2LABCH.CieWhite_A_2[1]);
            yn = 100 / (XYZ2LABCH.CieWhite_A_2[0] + 100 + XYZ2LABCH.CieWhite_A_2[1]);
        }
        else if (light == 3)
        {
            if (observer == 0) {
                xn = XYZ2LABCH.CieWhite_D50_2[0] / (XYZ2LABCH.CieWhite_D50_2[0] + 100 + XYZ2LABCH.CieWhite_D50_2[1]);
                yn = 100 / (XYZ2LABCH.CieWhite_D50_2[0] + 100 + XYZ2LABCH.CieWhite_D50_2[1]);
            }
            else {
                xn = XYZ2LABCH.CieWhite_D50_10[0] / (XYZ2LABCH.CieWhite_D50_10[0] + 100 + XYZ2LABCH.CieWhite_D50_10[1]);
                yn = 100 / (XYZ2LABCH.CieWhite_D50_10[0] + 100 + XYZ2LABCH.CieWhite_D50_10[1]);
            }
        }
        else if (light == 5)
        {
            if (observer == 0) {
                xn = XYZ2LABCH.CieWhite_D65_2[0] / (XYZ2LABCH.CieWhite_D65_2[0] + 100 + XYZ2LABCH.CieWhite_D65_2[1]);
                yn = 100 / (XYZ2LABCH.CieWhite_D65_2[0] + 100 + XYZ2LABCH.CieWhite_D65_2[1]);
            }
            else {
                xn = XYZ2LABCH.CieWhite_D65_10[0] / (XYZ2LABCH.CieWhite_D65_10[0] + 100 + XYZ2LABCH.CieWhite_D65_10[1]);
                yn = 100 / (XYZ2LABCH.CieWhite_D65_10[0] + 100 + XYZ2LABCH.CieWhite_D65_10[1]);
            }
        }
        else if (light == 8)
        {
            xn = XYZ2LABCH.CieWhite_F2_10[0] / (XYZ2LABCH.CieWhite_F2_10[0] + 100 + XYZ2LABCH.CieWhite_F2_10[1]);
            yn = 100 / (XYZ2LABCH.CieWhite_F2_10[0] + 100 + XYZ2LABCH.CieWhite_F2_10[1]);
        }
        // For example, a sample exactly at (xn, yn) with Y = 90 scores 90, and raising x by 0.01
        // lowers the score by 8. Only index 0 is written.
        CieWhite[0] = XYZ[1] + (xn - x) * 800 + (yn - y) * 1700;
        return;
    }

    /**
     * Computes Y − 800x − 1700y with no white-point term; for example x = 0.31, y = 0.33 gives Y −
     * 809. A zero XYZ sum gives NaN.
     */
    void GetGanzWhitenessness(float[] XYZ, float[] GanzWhite)
    {
        float sum = XYZ[0] + XYZ[1] + XYZ[2];
        float x = XYZ[0] / sum, y = XYZ[1] / sum;
        GanzWhite[0] = XYZ[1] - 800 * x - 1700 * y;
        return;
    }
    /**
     * Index 0 is 100 minus the Lab distance to (100, 0, 0), so L = 90, a = b = 0 gives 90. Index 1
     * is the CIE whiteness for the D65 source and Ten angle values, whatever the color's own light
     * settings.
     */
    void GetHunterWhitenessness(float[] Lab, float[] xyz, float[] HunterWhite)
    {
        HunterWhite[0] = 100 - (float) Math.sqrt((100 - Lab[0]) * (100 - Lab[0]) + Lab[1] * Lab[1] + Lab[2] * Lab[2]);
        float []ciewhiteness_ = {0};
        GetCieWhitenessness(xyz, ciewhiteness_,(byte)Enums.LightSource.D65.getValue(),(byte)Enums.LightAngle.Ten.getValue());
        HunterWhite[1] = ciewhiteness_[0];
    }

    /**
     * Uses tristimulus values directly with no normalising; for example X = Y = 90 gives 303.03 −
     * 270 = 33.03.
     */
    void GetTaubleWhitenessness(float[] XYZ, float[] TaubleWhite)
    {
        TaubleWhite[0] = XYZ[0] * 3.367f - XYZ[1] * 3;
    }

    /**
     * Divides the squared distance to (100, 0, 0) by 100, without taking its root. For example, L
     * = 90, a = b = 0 gives 100/100 = 1.
     */
    void GetBergerWhitenessness(float[] Lab, float[] BergerWhite)
    {
        float bw_ = ((100 - Lab[0]) * (100 - Lab[0]) + Lab[1] * Lab[1] + Lab[2] * Lab[2]);
        BergerWhite[0] = bw_ / 100.0f;
        return;
    }

    /**
     * Depends on Z alone; for example Z = 100 gives 93.66.
     */
    void GetR457Iso2470Whitenessness(float[]XYZ, float[] R457Iso2470White)
    {
        R457Iso2470White[0] = XYZ[2] * 0.925f + 1.16f;
        return;
    }

    /**
     * Uses the same formula as HunterWhite[0]. For example, L = 95, a = 3, b = 4 gives 100 − √50 ≈
     * 92.93.
     */
    void GetGbt17644Whitenessness(float[] Lab, float[] Gbt17644White)
    {
        float gw_ = ((100 - Lab[0]) * (100 - Lab[0]) + Lab[1] * Lab[1] + Lab[2] * Lab[2]);
        Gbt17644White[0] = 100 - (float) Math.sqrt(gw_);
    }

    /**
     * ITA in degrees from atan((L − 50)/b). b = 0 gives ±90 through an infinite ratio, and L = 50
     * with b = 0 gives NaN.
     */
    void GetIta(float[] Lab, float[] ita)
    {
        // For example, L = 60 and b = 10 give atan(1) = 45°.
        ita[0] = (float) Math.atan((Lab[0] - 50) / Lab[2]) * 180.0f / 3.1415925f;
    }


    /**
     * Hue is in degrees and based on whichever channel is largest; saturation is delta/max and
     * brightness is max, both on 0–1. Black returns zeros, while any other gray has delta 0, so
     * its hue is 0/0 = NaN. Hue is not wrapped, so a red-led color with more blue than green comes
     * out negative; for example (255, 0, 128) gives about −30.
     */
    void GetHSB(float[] RGB, float[] HSB)
    {
        float r = RGB[0] / 255.0f;
        float g = RGB[1] / 255.0f;
        float b = RGB[2] / 255.0f;

        float maxValue = Math.max(Math.max(r, g), b);
        float minValue = Math.min(Math.min(r, g), b);
        float delta = maxValue - minValue;

        if (maxValue == 0) {
            HSB[0] = 0f;
            HSB[1]= 0f;
            HSB[2] = 0f;
        } else {
            if (maxValue == r) {
                HSB[0] = (g - b) * 60.0f / delta;
            } else if (maxValue == g) {
                HSB[0] = (b - r) * 60.0f / delta + 120.0f;
            } else if (maxValue == b) {
                HSB[0] = (r - g) * 60.0f / delta + 240.0f;
            }

            HSB[1] = delta / maxValue;
            HSB[2] = maxValue;
        }
    }


    /**
     * Hue is computed as in GetHSB. Lightness is the midpoint of max and min, and saturation is
     * delta/(1 − |2L − 1|). Pure red gives L = 0.5 and S = 1, while white gives L = 1 and S = 0/0
     * = NaN.
     */
    void GetHLS(float[] RGB, float[] HLS)
    {
        float r = RGB[0] / 255.0f;
        float g = RGB[1] / 255.0f;
        float b = RGB[2] / 255.0f;

        float maxValue = Math.max(Math.max(r, g), b);
        float minValue = Math.min(Math.min(r, g), b);
        float delta = maxValue - minValue;

        if (maxValue == 0) {
            HLS[0] = 0.0f;
            HLS[1] = 0.0f;
            HLS[2] = 0.0f;
        } else {
            if (maxValue == r) {
                HLS[0] = (g - b) * 60 / delta;
            } else if (maxValue == g) {
                HLS[0] = (b - r) * 60 / delta + 120.0f;
            } else if (maxValue == b) {
                HLS[0] = (r - g) * 60 / delta + 240.0f;
            }

            HLS[1] = (maxValue + minValue) / 2.0f;
            HLS[2] = delta / (1 - Math.abs(2 * HLS[1] - 1));
        }
    }


    /**
     * Luma with weights 0.299, 0.587 and 0.114 on channels scaled to 0–1, so white gives 1.0 and
     * pure green 0.587.
     */
    void GetLRV(float[] RGB, float[] lrv) {
        float r = RGB[0] / 255.0f;
        float g = RGB[1] / 255.0f;
        float b = RGB[2] / 255.0f;

        lrv[0] = 0.299f * r + 0.587f * g + 0.114f * b;
    }

    /**
     * A whiteY of 0 yields infinity or NaN rather than an exception.
     */
    public void GetCoveringPower(float blackY, float whiteY, float[] cp){
        cp[0] = blackY / whiteY;
    }

    /**
     * R[0] is the mean of the 31 reflectances weighted by spdFactor. The loop also tracks the
     * lowest reflectance, keeping the first band on ties, and lambdaMaxR[0] is that value divided
     * by the same band's factor. For example, a minimum of 0.1 in a band with factor 2 gives 0.05.
     */
    void GetR(float[] refValues, float[] R, float[] lambdaMaxR, byte light, byte observer)
    {
        float[] spdFactor;
        spdFactor = LightSource.GetLightSource_spdfactor(light, observer);
        float xR = 0.0f,sumValue = 0.0f, rmin = 99999.0f;
        int index = 0;
        for (byte i = 0; i < 31; i++)
        {
            xR += refValues[i] * spdFactor[i];
            sumValue += spdFactor[i];
            // rmin starts at 99999, so any real reflectance replaces it on the first band.
            if (refValues[i] < rmin)
            {
                rmin = refValues[i];
                index = i;
            }
        }

        R[0] = xR / sumValue;
        lambdaMaxR[0] = rmin / spdFactor[index];
    }

    /**
     * Weighted mean only; with equal factors it reduces to the plain average of the 31 bands.
     */
    void GetR(float[] refValues, float[] R, byte light, byte observer)
    {

        float[] spdFactor;
        spdFactor = LightSource.GetLightSource_spdfactor(light, observer);

        float xR = 0.0f,sumValue = 0.0f;
        for (byte i = 0; i < 31; i++) {
            xR += refValues[i] * spdFactor[i];
            sumValue += spdFactor[i];
        }

        R[0] = xR / sumValue;
    }

    /**
     * Uses K/S = (1 − R)²/(2R), so R = 0.5 gives 0.25. values[0] and values[1] are
     * sample-over-standard K/S ratios, at the minimum band and for the weighted mean, and
     * values[2] is the ratio of Y. A reflectance of 0 makes K/S infinite.
     */
    public void GetTinctorialStrength(float sampleY, float[] sampleRefValues, float standardY, float[] standardRefValues, float[] values, byte light, byte observer){
        float[] sampleR = {0.0f};
        float[] standardR = {0.0f};
        float[] sampleLambdaMaxR = {0.0f};
        float[] standardLambdaMaxR = {0.0f};
        GetR(sampleRefValues, sampleR, sampleLambdaMaxR, light, observer);
        GetR(standardRefValues, standardR, standardLambdaMaxR, light, observer);

        //着色力（Tinctorial strength）
        //当光的吸收因素在用反射因数来估计时，须用Schuster-Kubelka-Munk理论，在这个理论中，反射因数按下式转换至K/S值
        float sampleLambdaMaxKs = (1 - sampleLambdaMaxR[0]) * (1 - sampleLambdaMaxR[0]) / (2 * sampleLambdaMaxR[0]);
        float standardLambdaMaxKs = (1 - standardLambdaMaxR[0]) * (1 - standardLambdaMaxR[0]) / (2 * standardLambdaMaxR[0]);
        //着色力测量是观察在规定波长时的K/S值，或者是积分光谱曲线下的面积。
        values[0] = sampleLambdaMaxKs / standardLambdaMaxKs;

        float sampleKs = (1 - sampleR[0]) * (1 - sampleR[0]) / (2 * sampleR[0]);
        float standardKs = (1 - standardR[0]) * (1 - standardR[0]) / (2 * standardR[0]);
        values[1] = sampleKs / standardKs;//total

        values[2] = sampleY / standardY;//Ystrength
    }

    /**
     * Grades the CIE76 ΔE between the original and treated Lab on two gray scales. grade[0] is
     * color change and grade[1] is staining. When ΔE falls in a half step, grade[2] holds the
     * upper grade of that pair; otherwise it stays 0. For example, ΔE = 5 gives grade[0] = 2, with
     * staining 3 and grade[2] = 4.
     */
    public void GetColorChange(float originalL, float origina_a, float origina_b, float treatedL, float treated_a, float treated_b, int[] grade){//褪色和变色是用到DeltaE(AB)
        float deltaL = originalL - treatedL;
        float delta_a = origina_a - treated_a;
        float delta_b = origina_b - treated_b;
        float deltaE = (float)Math.sqrt(deltaL * deltaL + delta_a * delta_a + delta_b * delta_b);

        // 变色 GRAY SCALE FOR COLOR CHANGE
        if (deltaE < 1)
        {
            grade[0] = 5;
        }
        else if (deltaE < 2)
        {
            grade[0] = 4;
        }
        else if (deltaE < 3.5)
        {
            grade[0] = 3;
        }
        else if (deltaE < 6)
        {
            grade[0] = 2;
        }
        else
        {
            grade[0] = 1;
        }

        // 褪色 GRAY SCALE FOR STAINING
        grade[2] = 0;
        // Bounds are tested in ascending order, so each band is half-open from the previous bound;
        // for example 0.2 ≤ ΔE < 2.5 is 4 with grade[2] = 5.
        if (deltaE < 0.2)
        {
            grade[1] = 5;
        }
        else if (deltaE < 2.5)
        {
            grade[1] = 4;
            grade[2] = 5;
        }
        else if (deltaE < 4.6)
        {
            grade[1] = 4;
        }
        else if (deltaE < 6.4)
        {
            grade[1] = 3;
            grade[2] = 4;
        }
        else if (deltaE < 9.0)
        {
            grade[1] = 3;
        }
        else if (deltaE < 12.7)
        {
            grade[1] = 2;
            grade[2] = 3;
        }
        else if (deltaE < 17.9)
        {
            grade[1] = 2;
        }
        else if (deltaE < 25.5)
        {
            grade[1] = 1;
            grade[2] = 2;
        }
        else
        {
            grade[1] = 1;
        }
    }

    /**
     * Scales hue, L and chroma each onto 0–9 and rounds: h/360·9, L/100·9 and C/150·9. For
     * example, L = 50, C = 75, h = 200° gives 5, 5, 5, since 4.5 rounds up. Chroma above 150 or L
     * above 100 gives codes over 9.
     */
    public void GetFiveFiveFive(Color color, int[] codes){//colorCode
        float C = (float)Math.sqrt(color.getA() * color.getA() + color.getB() * color.getB());
        double h = Math.atan2(color.getB(), color.getA());
        h = h * 180.0f / Math.PI;
        if (h < 0)
        {
            h += 360.0;
        }

        codes[0] = (int)Math.round(h / 360.0 * 9);
        codes[1] = Math.round(color.getL() / 100.0f * 9);
        codes[2] = Math.round(C / 150.0f * 9);
    }

    /**
     * Converts radians to degrees with M_PI, so an input of M_PI gives exactly 180.
     */
    float rtod(double rad) {
       return (float) (180.0d / M_PI * rad);
    }

    /**
     * The inverse of rtod, using the same M_PI.
     */
    double dtor(double degrees) {
        return M_PI / 180.0d * degrees;
    }



    /**
     * Computes hue in degrees as atan(b/a) plus a quadrant offset. The axis cases are handled
     * first, so a = 0 never reaches the division. For example, a = −1, b = 1 gives −45 + 180 =
     * 135, a = 1, b = −1 gives 315, and a = b = 0 returns 0.
     */
    float CieLab2Hue(float var_a, float var_b)
    {
        float var_bias = 0;
        if (var_a >= 0 && var_b == 0) return 0;
        if (var_a < 0 && var_b == 0) return 180;
        if (var_a == 0 && var_b > 0) return 90;
        if (var_a == 0 && var_b < 0) return 270;
        if (var_a > 0 && var_b > 0) var_bias = 0;
        if (var_a < 0) var_bias = 180;
        if (var_a > 0 && var_b < 0) var_bias = 360;
        return (rtod(Math.atan(var_b / var_a)) + var_bias);
    }

    /**
     * ΔE94 with the configured kL, kC and kH, k1 = 0.045 and k2 = 0.015. The weights use only
     * the first color's chroma, so swapping the arguments can change the result.
     */
    float E1994(float[] a , float[] b)
    {
        float c1, c2, xc, xl, xh, xa, xb, midxl, midxc, midxh;
        float k1 = 0.045f, k2 = 0.015f;
        c1=(float) Math.sqrt((a[1] * a[1] + a[2] * a[2]));
        c2=(float) Math.sqrt((b[1] * b[1] + b[2] * b[2]));
        xc = c1 -c2;
        xl = a[0] - b[0];
        xa = a[1] - b[1];
        xb = a[2] - b[2];
        // ΔH is recovered from Δa² + Δb² − ΔC². With all weights 1, (50, 3, 4) against (50, 0, 0)
        // has ΔC = 5 and ΔH = 0, giving 5/1.225 ≈ 4.08.
        xh=  (float) Math.sqrt((xa * xa + xb * xb - xc * xc));
        midxl = xl / (MainActivity.g_Configurations._cie94Kl);
        midxc = xc / ((k1 * c1 + 1) * MainActivity.g_Configurations._cie94Kc);
        midxh = xh / ((k2 * c1 + 1) * MainActivity.g_Configurations._cie94Kh);
        return (float) Math.sqrt((midxl * midxl + midxc * midxc + midxh * midxh));
    }
    /**
     * Follows the CIEDE2000 steps, with kL, kC and kH as the parametric weights and differences
     * taken from the first color to the second. G boosts a* at low mean chroma; for example, a
     * mean chroma of 25 gives G = 0.5(1 − √0.5) ≈ 0.146.
     */
    double ciede2000(double L1, double a1, double b1, double L2, double a2, double b2, double kL, double kC, double kH){
        // 计算Chroma和Hue
        double C_ab1 = Math.sqrt(a1 * a1 + b1 * b1);
        double C_ab2 = Math.sqrt(a2 * a2 + b2 * b2);
        double C_ab_mean = (C_ab1 + C_ab2) / 2.0;
        double G = 0.5 * (1.0 - Math.sqrt(Math.pow(C_ab_mean, 7) / (Math.pow(C_ab_mean, 7) + Math.pow(25, 7))));
        double a1_prime = (1.0 + G) * a1;
        double a2_prime = (1.0 + G) * a2;
        double C1_prime = Math.sqrt(a1_prime * a1_prime + b1 * b1);
        double C2_prime = Math.sqrt(a2_prime * a2_prime + b2 * b2);
        double C_mean_prime = (C1_prime + C2_prime) / 2.0;
        double h1_prime = Math.atan2(b1, a1_prime) * 180.0 / M_PI;
        if (h1_prime < 0) {
            h1_prime += 360.0;
        }
        double h2_prime = Math.atan2(b2, a2_prime) * 180.0 / M_PI;
        if (h2_prime < 0) {
            h2_prime += 360.0;
        }
        // 计算delta L', C' and H'
        double delta_L_prime = L2 - L1;
        double delta_C_prime = C2_prime - C1_prime;
        double delta_h_prime = h2_prime - h1_prime;
        // Hue differences are wrapped into −180..180; for example h1 = 350, h2 = 10 gives −340,
        // which becomes 20.
        if (Math.abs(delta_h_prime) > 180.0) {
            if (delta_h_prime > 0.0) {
                delta_h_prime -= 360.0;
            } else {
                delta_h_prime += 360.0;
            }
        }
        double delta_H_prime = 2.0 * Math.sqrt(C1_prime * C2_prime) * Math.sin(delta_h_prime * M_PI / 360.0);
        // 计算L', C' and H' 的加权均值
        double L_mean = (L1 + L2) / 2.0;
        double S_L = 1.0 + ((0.015 * Math.pow((L_mean - 50.0), 2)) / Math.sqrt(20.0 + Math.pow((L_mean - 50.0), 2)));
        double S_C = 1.0 + 0.045 * C_mean_prime;
        // 计算色相均值 (mean hue H')
        double H_mean_prime = (h1_prime + h2_prime) / 2.0;
        // If either chroma is zero the hue is undefined and the sum is used instead. Otherwise
        // hues more than 180 apart are averaged across 0°; for example 350 and 10 average to 180,
        // which then shifts to 0.
        if (C1_prime * C2_prime == 0.0) {
            H_mean_prime = h1_prime + h2_prime;
        } else if (Math.abs(h1_prime - h2_prime) > 180.0) {
            H_mean_prime += (H_mean_prime < 180.0) ? 180.0 : -180.0;
        }
        // T weights the hue term by the mean hue and feeds S_H. The rotation term below peaks
        // around a mean hue of 275° and couples the chroma and hue differences.
        double T = 1.0 - 0.17 * Math.cos((H_mean_prime - 30.0) * M_PI / 180.0) + 0.24 * Math.cos(2.0 * H_mean_prime * M_PI / 180.0) + 0.32 * Math.cos((3.0 * H_mean_prime + 6.0) * M_PI / 180.0) - 0.20 * Math.cos((4.0 * H_mean_prime - 63.0) * M_PI / 180.0);
        double S_H = 1.0 + 0.015 * C_mean_prime * T;
        // 计算旋转函数
        double R_T = -2.0 * Math.sqrt(Math.pow(C_mean_prime, 7) / (Math.pow(C_mean_prime, 7) + Math.pow(25, 7))) * Math.sin(60.0 * Math.exp(-1.0 * Math.pow(((H_mean_prime - 275.0) / 25.0), 2)) * M_PI / 180.0);
        // 计算CIE2000色差
        double delta_E_00 = Math.sqrt(Math.pow((delta_L_prime / (kL * S_L)), 2) + Math.pow((delta_C_prime / (kC * S_C)), 2) + Math.pow((delta_H_prime / (kH * S_H)), 2) + ((delta_C_prime / (kC * S_C)) * R_T * (delta_H_prime / (kH * S_H))));
        return delta_E_00;
    }


    /**
     * Picks the formula from the global _distanceMethod and treats Lab1 as the reference where a
     * formula is asymmetric. An unhandled method returns −1, a value none of the formulas here can
     * produce, since each ends in a square root.
     */
    public double CountDeltaE(float[] Lab1, float[] Lab2)
    {
        double valdbDist = 0.0;
        switch (MainActivity.g_Configurations._distanceMethod)
        {
            case Ab:
            {
                //ab
                float a = Lab1[0] - Lab2[0];
                // a, b and c here are the L, a and b differences, not Lab components.
                float b = Lab1[1] - Lab2[1];
                float c = Lab1[2] - Lab2[2];
                valdbDist = Math.sqrt((a * a) + (b * b) + (c * c));
                break;
            }
            // CMC uses the configured lightness weight _cmcL and chroma weight _cmcC (x and y
            // below), with the first color as reference. An L below 16 uses the fixed SL of 0.511.
            case Cmc:
            {
                //cmc
                float xC1, xC2, xDL, xDH, xSL, xSC, xSH, xH1, xF, xT, xDH1;
                xC1 = (float)Math.sqrt(Math.pow(Lab1[1], 2) + Math.pow(Lab1[2], 2));
                xC2 = (float)Math.sqrt(Math.pow(Lab2[1], 2) + Math.pow(Lab2[2], 2));
                // Recovers the hue difference from the total ab difference minus the chroma
                // difference, as E1994 does.
                xDH = (float)Math.sqrt(Math.pow(Lab2[1] - Lab1[1], 2) + Math.pow(Lab2[2] - Lab1[2], 2) - Math.pow(xC2 - xC1, 2));
                xDL = Lab2[0] - Lab1[0];
                xF = (float)Math.sqrt(Math.pow(xC1, 4) / (Math.pow(xC1, 4) + 1900));
                xH1 = CieLab2Hue(Lab1[1], Lab1[2]);
                // T depends on the reference hue. Inside 164–345 it uses the 168° form; for
                // example a hue of 200 gives 0.56 + |0.2·cos 368°| ≈ 0.758.
                if (xH1 < 164 || xH1 > 345)
                {
                    xT = (float)(0.36 + Math.abs(0.4 * Math.cos(dtor(35.0f + xH1))));
                }
                else
                {
                    xT = (float)(0.56 + Math.abs(0.2 * Math.cos(dtor(168.0f + xH1))));
                }
                if (Lab1[0] < 16)
                {
                    xSL = 0.511f;
                }
                else
                {
                    // For example, L = 50 gives 2.04875/1.8825 ≈ 1.088.
                    xSL = (float)(0.040975 * Lab1[0] / (1 + 0.01765 * Lab1[0]));
                }
                xSC = (float)(xC1 * 0.0638 / (1 + xC1 * 0.0131) + 0.638);
                // SH blends T and 1 by F, which approaches 1 at high chroma; C1 = 0 gives F = 0
                // and SH = SC.
                xSH = (xF * xT + 1 - xF) * xSC;
                xDH1 = xDH / xSH;

                float x = MainActivity.g_Configurations._cmcL, y = MainActivity.g_Configurations._cmcC;
                float xL, xC, xH;
                xL = xDL / (x * xSL);
                xC =(xC2 - xC1) / (y * xSC);
                xH = xDH1;
                valdbDist = Math.sqrt(Math.pow(xL, 2) + Math.pow(xC, 2) + Math.pow(xH, 2));
                break;
            }
            case NineFour:
            {
                valdbDist = E1994(Lab1, Lab2);
                break;
            }
            case ZeroZero:
            {
                valdbDist = ciede2000(Lab1[0], Lab1[1], Lab1[2], Lab2[0], Lab2[1], Lab2[2],
                        MainActivity.g_Configurations._cie00Kl, MainActivity.g_Configurations._cie00Kc, MainActivity.g_Configurations._cie00Kh);
                break;
            }
            default:
            {
                valdbDist = -1;
                break;
            }
        }

        return valdbDist;
    }

    /**
     * Divides XYZ on a 0–100 scale by 100 and maps it through the XYZTORGB_D65 matrix to linear
     * RGB. It then applies the sRGB curve and scales to 0–255. Negatives are clamped to 0, but
     * values over 255 are not. For example, a linear 0.18 becomes 1.055·0.18^(1/2.4) − 0.055 ≈
     * 0.461, about 117.7.
     */
    public void GetRGB(float[] XYZ, float[] RGB)
    {
        float midx = XYZ[0] / 100f, midy = XYZ[1] / 100f, midz = XYZ[2] / 100f;
        RGB[0] = (XYZ2LABCH.XYZTORGB_D65[0][0] * midx + XYZ2LABCH.XYZTORGB_D65[0][1] * midy + XYZ2LABCH.XYZTORGB_D65[0][2] * midz);
        RGB[1] = (XYZ2LABCH.XYZTORGB_D65[1][0] * midx + XYZ2LABCH.XYZTORGB_D65[1][1] * midy + XYZ2LABCH.XYZTORGB_D65[1][2] * midz);
        RGB[2] = (XYZ2LABCH.XYZTORGB_D65[2][0] * midx + XYZ2LABCH.XYZTORGB_D65[2][1] * midy + XYZ2LABCH.XYZTORGB_D65[2][2] * midz);

        // The linear segment also covers negative values, so they stay negative until the clamp at
        // the end.
        if (RGB[0] <= 0.0031308)
        {
            RGB[0] = 12.92f * RGB[0];
        }
        else
            RGB[0] = (1.055f * (float) Math.pow(RGB[0], 1.0 / 2.4  )) - 0.055f;
        if (RGB[1] <= 0.0031308)
        {
            RGB[1] = 12.92f * RGB[1];
        }
        else
            RGB[1] = (1.055f * (float) Math.pow(RGB[1], 1.0 / 2.4 )) - 0.055f;
        if (RGB[2] <= 0.0031308)
        {
            RGB[2] = 12.92f * RGB[2];
        }
        else
            RGB[2] = (1.055f * (float) Math.pow(RGB[2], 1.0 / 2.4)) - 0.055f;

        RGB[0] *= 255;
        RGB[1] *= 255;
        RGB[2] *= 255;

        if(RGB[0]<0) {RGB[0] = 0;}
        if(RGB[1]<0) {RGB[1] = 0;}
        if(RGB[2]<0) {RGB[2] = 0;}
    }
}
