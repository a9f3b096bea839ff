/*
 * Persists each work model's settings to its own SharedPreferences file and rebuilds ModelData
 * from that file at startup. initDefaultModelData must run first, because it fills the default
 * table that loadModelData falls back on for every missing key; it also fills WheelSelector's
 * label maps. loadModelDatas then reads all four models into MainActivity.g_modelStates, while
 * saveModel writes one model back. All values are stored as strings and parsed again on load.
 */
package com.example.test02_gloss;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class StoreData {
    /**
     * Preference keys. They are not final, and changing one means values saved under the old key
     * are no longer read.
     */
    public static String S_STATE = "s_state";
    public static String S_TIME = "time";
    public static String S_FREQUENCY = "frequency";
    public static String S_BASE_FREQUENCY = "basefrequency";
    public static String S_STRENGTH = "strength";
    public static String S_PRESCRIPTION = "prescription";
    public static String S_JIDIAN_VALUE = "jidianvalue";
    public static String S_XINGLU_VALUE = "xingluvalue";
    public static String S_FUDU_RANGE = "fudurange";
    public static String S_MODULATION_MODE = "modulation";
    public static String S_WAVEFORM = "waveform";
    public static String S_ZULI_THRESHOLD = "zulithreshold";
    public static String S_PULSE_WIDTH = "pulsewidth";
    public static String S_ZD_TYPE = "zdtype";
    public static String S_ZD_MATRIX_WAY = "zdmatrixway";
    public static String S_ZD_MODE_CONTROL = "zdmodecontrol";

    /**
     * Per-model fallback settings read by loadModelData; a model missing from this map makes
     * loadModelData throw a NullPointerException.
     */
    public static HashMap<MainActivity.WorkModel, ModelData> g_defaultModelData = new HashMap<>();

    public static void initDefaultModelData() {
        // Arguments follow the all-argument ModelData constructor order. For example, dp starts
        // with time 1, frequency 20, prescription 1 and pulse width 200, while zp uses frequency 1
        // and prescription 3.
        StoreData.g_defaultModelData.put(MainActivity.WorkModel.model_dp, new ModelData(MainActivity.WorkModel.model_dp, 0, 1, 20, 0, 0, 1, 0, 0, 0, 0, 0, 200, 0, 0, 0, 0));
        StoreData.g_defaultModelData.put(MainActivity.WorkModel.model_zp, new ModelData(MainActivity.WorkModel.model_zp, 0, 1, 1, 0, 0, 3, 0, 1, 1, 1, 0, 200, 0, 0, 0, 0));
        StoreData.g_defaultModelData.put(MainActivity.WorkModel.model_zd, new ModelData(MainActivity.WorkModel.model_zd, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 200, 1, 1, 1, 0));
        StoreData.g_defaultModelData.put(MainActivity.WorkModel.model_swfk, new ModelData(MainActivity.WorkModel.model_swfk, 0, 1, 18, 0, 0, 1, 0, 0, 0, 0, 0, 200, 0, 0, 0, 0));

        // Each key n is paired with the text label and position n-1.
        WheelSelector.g_map_lightsource.put(1, new WheelSelector.Pair4text2pos("单点振动", 0));
        WheelSelector.g_map_lightsource.put(2, new WheelSelector.Pair4text2pos("矩阵振动", 1));
        WheelSelector.g_map_lightangle.put(1, new WheelSelector.Pair4text2pos("交替", 0));
        WheelSelector.g_map_lightangle.put(2, new WheelSelector.Pair4text2pos("同步", 1));
        WheelSelector.g_map_lightangle.put(3, new WheelSelector.Pair4text2pos("异步", 2));
        WheelSelector.g_map_colorspace.put(1, new WheelSelector.Pair4text2pos("间隙振动", 0));
        WheelSelector.g_map_colorspace.put(2, new WheelSelector.Pair4text2pos("连续振动", 1));
        WheelSelector.g_map_colorspace.put(3, new WheelSelector.Pair4text2pos("定时振动", 2));
    }

    /**
     * The file name is the model's ordinal, so reordering the WorkModel enum would pair saved
     * files with different models. apply() writes asynchronously, and each call commits a separate
     * edit.
     */
    public static void save(MainActivity.WorkModel model, String key, String value) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(Integer.toString(model.ordinal()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes only the committed fields, so call flush() on md first if pending _temp edits should
     * be saved; _model and the range fields are not stored.
     */
    public static void saveModel(MainActivity.WorkModel model, ModelData md) {
        save(model, StoreData.S_STATE, Integer.toString(md._state));
        save(model, StoreData.S_TIME, Integer.toString(md._time));
        save(model, StoreData.S_FREQUENCY, Double.toString(md._frequency));
        save(model, StoreData.S_BASE_FREQUENCY, Double.toString(md._base_frequency));
        save(model, StoreData.S_STRENGTH, Integer.toString(md._strength));
        save(model, StoreData.S_PRESCRIPTION, Integer.toString(md._prescription));
        save(model, StoreData.S_FUDU_RANGE, Integer.toString(md._fudu_range));
        save(model, StoreData.S_MODULATION_MODE, Integer.toString(md._modulation_mode));
        save(model, StoreData.S_WAVEFORM, Integer.toString(md._waveform));
        save(model, StoreData.S_ZULI_THRESHOLD, Integer.toString(md._zuli_threshold));
        save(model, StoreData.S_PULSE_WIDTH, Integer.toString(md._pulse_width));
        save(model, StoreData.S_ZD_TYPE, Integer.toString(md._zd_type));
        save(model, StoreData.S_ZD_MATRIX_WAY, Integer.toString(md._zd_matrix_way));
        save(model, StoreData.S_ZD_MODE_CONTROL, Integer.toString(md._zd_mode_control));

        save(model, StoreData.S_JIDIAN_VALUE, Integer.toString(md._jidian_value));
        save(model, StoreData.S_XINGLU_VALUE, Integer.toString(md._xinglu_value));
    }

    /**
     * Returns defaultValue when the key has never been saved for this model.
     */
    public static String read(MainActivity.WorkModel model, String key, String defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(Integer.toString(model.ordinal()), Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Stores a freshly loaded ModelData for each of the four models in MainActivity.g_modelStates.
     */
    public static void loadModelDatas() {
        ModelData md_dp = StoreData.loadModelData(MainActivity.WorkModel.model_dp);
        MainActivity.g_modelStates.put(MainActivity.WorkModel.model_dp, md_dp);
        ModelData md_zp = StoreData.loadModelData(MainActivity.WorkModel.model_zp);
        MainActivity.g_modelStates.put(MainActivity.WorkModel.model_zp, md_zp);
        ModelData md_zd = StoreData.loadModelData(MainActivity.WorkModel.model_zd);
        MainActivity.g_modelStates.put(MainActivity.WorkModel.model_zd, md_zd);
        ModelData md_swfk = StoreData.loadModelData(MainActivity.WorkModel.model_swfk);
        MainActivity.g_modelStates.put(MainActivity.WorkModel.model_swfk, md_swfk);
    }

    /**
     * Each key falls back to the default model's value converted to a string, so a fresh install
     * yields the defaults. Parsing throws NumberFormatException if a stored string is malformed,
     * e.g. an int field holding "1.0".
     */
    public static ModelData loadModelData(MainActivity.WorkModel m) {
        String s_state = StoreData.read(m, StoreData.S_STATE, Integer.toString(StoreData.g_defaultModelData.get(m)._state));
        String s_time = StoreData.read(m, StoreData.S_TIME, Integer.toString(StoreData.g_defaultModelData.get(m)._time));
        // Frequencies are saved with Double.toString and read back with parseDouble, so a value
        // such as 20.0 comes back unchanged.
        String s_frequency = StoreData.read(m, StoreData.S_FREQUENCY, Double.toString(StoreData.g_defaultModelData.get(m)._frequency));
        String s_base_frequwncy = StoreData.read(m, StoreData.S_BASE_FREQUENCY, Double.toString(StoreData.g_defaultModelData.get(m)._base_frequency));
        String s_strength = StoreData.read(m, StoreData.S_STRENGTH, Integer.toString(StoreData.g_defaultModelData.get(m)._strength));
        String s_prescription = StoreData.read(m, StoreData.S_PRESCRIPTION, Integer.toString(StoreData.g_defaultModelData.get(m)._prescription));
        String s_fudu_range = StoreData.read(m, StoreData.S_FUDU_RANGE, Integer.toString(StoreData.g_defaultModelData.get(m)._fudu_range));
        String s_modulation_mode = StoreData.read(m, StoreData.S_MODULATION_MODE, Integer.toString(StoreData.g_defaultModelData.get(m)._modulation_mode));
        String s_waveform = StoreData.read(m, StoreData.S_WAVEFORM, Integer.toString(StoreData.g_defaultModelData.get(m)._waveform));
        String s_zuli_threshold = StoreData.read(m, StoreData.S_ZULI_THRESHOLD, Integer.toString(StoreData.g_defaultModelData.get(m)._zuli_threshold));
        String s_pulse_width = StoreData.read(m, StoreData.S_PULSE_WIDTH, Integer.toString(StoreData.g_defaultModelData.get(m)._pulse_width));
        String s_zd_type = StoreData.read(m, StoreData.S_ZD_TYPE, Integer.toString(StoreData.g_defaultModelData.get(m)._zd_type));
        String s_zd_matrix_way = StoreData.read(m, StoreData.S_ZD_MATRIX_WAY, Integer.toString(StoreData.g_defaultModelData.get(m)._zd_matrix_way));
        String s_zd_mode_control = StoreData.read(m, StoreData.S_ZD_MODE_CONTROL, Integer.toString(StoreData.g_defaultModelData.get(m)._zd_mode_control));

        String s_jidianvalue = StoreData.read(m, StoreData.S_JIDIAN_VALUE, Integer.toString(StoreData.g_defaultModelData.get(m)._jidian_value));
        String s_xingluvalue = StoreData.read(m, StoreData.S_XINGLU_VALUE, Integer.toString(StoreData.g_defaultModelData.get(m)._xinglu_value));

        // Building through the all-argument constructor recreates the per-model ranges and starts
        // every _temp field equal to its loaded value.
        return new ModelData(m, Integer.parseInt(s_state), Integer.parseInt(s_time), Double.parseDouble(s_frequency), Double.parseDouble(s_base_frequwncy), Integer.parseInt(s_strength), Integer.parseInt(s_prescription),
                Integer.parseInt(s_jidianvalue), Integer.parseInt(s_fudu_range), Integer.parseInt(s_modulation_mode), Integer.parseInt(s_waveform), Integer.parseInt(s_zuli_threshold), Integer.parseInt(s_pulse_width),
                Integer.parseInt(s_zd_type), Integer.parseInt(s_zd_matrix_way), Integer.parseInt(s_zd_mode_control),
                Integer.parseInt(s_xingluvalue)
        );
    }
}
