/*
 * Holds the settings of one work model in two copies: committed fields, which frequency() and
 * StoreData.saveModel read, and _temp fields for pending edits. flush() commits each paired _temp
 * value, and restore() discards edits by copying the committed values back. _model, _state,
 * _jidian_value and _xinglu_value have no _temp copy, and neither method touches them. Only the
 * all-argument constructor builds the per-model RangeData limits; the other two constructors leave
 * them null. frequency() turns model and prescription into the frequency actually in effect.
 */
package com.example.test02_gloss;

import java.util.HashMap;

public class ModelData {
    /**
     * Minimum and maximum for one setting; as a non-static inner class, each instance is tied to
     * an enclosing ModelData.
     */
    public class RangeData {
        double _min;
        double _max;

        public RangeData(double min, double max) {
            this._min = min;
            this._max = max;
        }
    }

    /**
     * Fixed frequencies used by frequency() and the range table: dp prescription 2 yields 100, zp
     * prescriptions 1 and 2 yield 2 and 3, and swfk's range is pinned at 18. They are mutable
     * statics, so reassigning one changes frequency() results for every instance, but RangeData
     * objects already built keep the old value.
     */
    public static double I_FIXED_FREQUENCY_DP_PRESCRIPTION_2 = 100;
    public static double I_FIXED_FREQUENCY_ZP_PRESCRIPTION_1 = 2;
    public static double I_FIXED_FREQUENCY_ZP_PRESCRIPTION_2 = 3;
    public static double I_FIXED_FREQUENCY_ZP_PRESCRIPTION_3 = 4;
    public static double I_FIXED_FREQUENCY_ZP_PRESCRIPTION_4 = 5;
    public static double I_FIXED_FREQUENCY_SWFK_PRESCRIPTION_0 = 18;

    public MainActivity.WorkModel _model;
    public int _state;
    public int _time;
    public double _frequency;
    public double _base_frequency;
    public int _strength;
    public int _prescription;
    public int _jidian_value;
    public int _xinglu_value;
    public int _fudu_range;
    public int _modulation_mode;
    public int _waveform;
    public int _zuli_threshold;
    public int _pulse_width;
    public int _zd_type;
    public int _zd_matrix_way;
    public int _zd_mode_control;

    public int _time_temp;
    public double _frequency_temp;
    public double _base_frequency_temp;
    public int _strength_temp;
    public int _prescription_temp;
    public int _fudu_range_temp;
    public int _modulation_mode_temp;
    public int _waveform_temp;
    public int _zuli_threshold_temp;
    public int _pulse_width_temp;
    public int _zd_type_temp;
    public int _zd_matrix_way_temp;
    public int _zd_mode_control_temp;

    public RangeData _range_time;
    public RangeData _range_strength;
    public RangeData _range_prescription;
    public HashMap<Integer, RangeData> _range_frequencys;
    public RangeData _range_zuli_threshold;
    public RangeData _range_pulse_width;

    /**
     * Zeroes every setting; the range fields are not set here and stay null.
     */
    public ModelData(MainActivity.WorkModel model, int state) {
        this._model = model;
        this._state = state;

        this._time = 0;
        this._frequency = 0;
        this._base_frequency = 0;
        this._strength = 0;
        this._prescription = 0;
        this._jidian_value = 0;
        this._xinglu_value = 0;
        this._fudu_range = 0;
        this._modulation_mode = 0;
        this._waveform = 0;
        this._zuli_threshold = 0;
        this._pulse_width = 0;
        this._zd_type = 0;
        this._zd_matrix_way = 0;
        this._zd_mode_control = 0;

        this._time_temp = 0;
        this._frequency_temp = 0;
        this._base_frequency_temp = 0;
        this._strength_temp = 0;
        this._prescription_temp = 0;
        this._fudu_range_temp = 0;
        this._modulation_mode_temp = 0;
        this._waveform_temp = 0;
        this._zuli_threshold_temp = 0;
        this._pulse_width_temp = 0;
        this._zd_type_temp = 0;
        this._zd_matrix_way_temp = 0;
        this._zd_mode_control_temp = 0;
    }

    /**
     * Copies md's committed values into both the committed and the _temp fields, so any pending
     * edits in md are dropped from the copy; range fields are not copied and stay null.
     */
    public ModelData(ModelData md) {
        this._model = md._model;
        this._state = md._state;
        this._time = md._time;
        this._frequency = md._frequency;
        this._base_frequency = md._base_frequency;
        this._strength = md._strength;
        this._prescription = md._prescription;
        this._fudu_range = md._fudu_range;
        this._modulation_mode = md._modulation_mode;
        this._waveform = md._waveform;
        this._zuli_threshold = md._zuli_threshold;
        this._pulse_width = md._pulse_width;
        this._zd_type = md._zd_type;
        this._zd_matrix_way = md._zd_matrix_way;
        this._zd_mode_control = md._zd_mode_control;

        this._time_temp = md._time;
        this._frequency_temp = md._frequency;
        this._base_frequency_temp = md._base_frequency;
        this._strength_temp = md._strength;
        this._prescription_temp = md._prescription;
        this._fudu_range_temp = md._fudu_range;
        this._modulation_mode_temp = md._modulation_mode;
        this._waveform_temp = md._waveform;
        this._zuli_threshold_temp = md._zuli_threshold;
        this._pulse_width_temp = md._pulse_width;
        this._zd_type_temp = md._zd_type;
        this._zd_matrix_way_temp = md._zd_matrix_way;
        this._zd_mode_control_temp = md._zd_mode_control;

        this._jidian_value = md._jidian_value;
        this._xinglu_value = md._xinglu_value;
    }

    /**
     * Parameter order differs from field order: jidianvalue comes right after prescription while
     * xingluvalue is last, which matters for positional calls such as those in StoreData.
     */
    public ModelData(MainActivity.WorkModel model, int state, int time, double frequency, double base_frequency, int strength, int prescription,
                     int jidianvalue, int fudu_range, int modulation_mode, int waveform, int zuli_threshold, int pulse_width,
                     int zd_type, int zd_matrix_way, int zd_mode_control,
                     int xingluvalue) {
        this._model = model;
        this._state = state;
        // Chained assignment starts each paired setting with no pending edit, so an immediate
        // flush() changes nothing.
        this._time = this._time_temp = time;
        this._frequency = this._frequency_temp = frequency;
        this._base_frequency = this._base_frequency_temp = base_frequency;
        this._strength = this._strength_temp = strength;
        this._prescription = this._prescription_temp = prescription;
        this._jidian_value = jidianvalue;
        this._xinglu_value = xingluvalue;
        this._fudu_range = this._fudu_range_temp = fudu_range;
        this._modulation_mode = this._modulation_mode_temp = modulation_mode;
        this._waveform = this._waveform_temp = waveform;
        this._zuli_threshold = this._zuli_threshold_temp = zuli_threshold;
        this._pulse_width = this._pulse_width_temp = pulse_width;
        this._zd_type = this._zd_type_temp = zd_type;
        this._zd_matrix_way = this._zd_matrix_way_temp = zd_matrix_way;
        this._zd_mode_control = this._zd_mode_control_temp = zd_mode_control;

        // Time 1..99 and strength 0..20 apply to every model; the other ranges depend on _model.
        // zd and swfk get no prescription range, only swfk gets _zuli_threshold and pulse-width
        // ranges, and an unmatched model gets no frequency range.
        this._range_time = new RangeData(1, 99);
        this._range_strength = new RangeData(0, 20);
        if (_model == MainActivity.WorkModel.model_dp) {
            this._range_prescription = new RangeData(1, 2);
            this._range_frequencys = new HashMap<>();
            // Frequency ranges are keyed by prescription number; dp allows 0..120 under both keys.
            this._range_frequencys.put(1, new RangeData(0, 120));
            this._range_frequencys.put(2, new RangeData(0, 120));
        } else if (_model == MainActivity.WorkModel.model_zp) {
            this._range_prescription = new RangeData(1, 4);
            this._range_frequencys = new HashMap<>();
            // Each zp prescription pins min and max to the same constant, e.g. prescription 3
            // allows only 4.
            this._range_frequencys.put(1, new RangeData(I_FIXED_FREQUENCY_ZP_PRESCRIPTION_1, I_FIXED_FREQUENCY_ZP_PRESCRIPTION_1));
            this._range_frequencys.put(2, new RangeData(I_FIXED_FREQUENCY_ZP_PRESCRIPTION_2, I_FIXED_FREQUENCY_ZP_PRESCRIPTION_2));
            this._range_frequencys.put(3, new RangeData(I_FIXED_FREQUENCY_ZP_PRESCRIPTION_3, I_FIXED_FREQUENCY_ZP_PRESCRIPTION_3));
            this._range_frequencys.put(4, new RangeData(I_FIXED_FREQUENCY_ZP_PRESCRIPTION_4, I_FIXED_FREQUENCY_ZP_PRESCRIPTION_4));
        } else if (_model == MainActivity.WorkModel.model_zd) {
            this._range_frequencys = new HashMap<>();
            // zd has a single frequency range, 20..60, under key 1.
            this._range_frequencys.put(1, new RangeData(20, 60));
        } else if (_model == MainActivity.WorkModel.model_swfk) {
            this._range_frequencys = new HashMap<>();
            // swfk's frequency is pinned at 18 and its pulse width at 200, leaving _zuli_threshold
            // adjustable over 0..200.
            this._range_frequencys.put(1, new RangeData(I_FIXED_FREQUENCY_SWFK_PRESCRIPTION_0, I_FIXED_FREQUENCY_SWFK_PRESCRIPTION_0));
            this._range_zuli_threshold = new RangeData(0, 200);
            this._range_pulse_width = new RangeData(200, 200);
        }
    }

    /**
     * Commits pending edits; call this before persisting, since StoreData.saveModel writes only
     * the committed fields.
     */
    public void flush() {
        this._time = this._time_temp;
        this._frequency = this._frequency_temp;
        this._base_frequency = this._base_frequency_temp;
        this._strength = this._strength_temp;
        this._prescription = this._prescription_temp;
        this._fudu_range = this._fudu_range_temp;
        this._modulation_mode = this._modulation_mode_temp;
        this._waveform = this._waveform_temp;
        this._zuli_threshold = this._zuli_threshold_temp;
        this._pulse_width = this._pulse_width_temp;
        this._zd_type = this._zd_type_temp;
        this._zd_matrix_way = this._zd_matrix_way_temp;
        this._zd_mode_control = this._zd_mode_control_temp;
    }

    /**
     * Discards pending edits by resetting every paired _temp field to its committed value.
     */
    public void restore() {
        this._time_temp = this._time;
        this._frequency_temp = this._frequency;
        this._base_frequency_temp = this._base_frequency;
        this._strength_temp = this._strength;
        this._prescription_temp = this._prescription;
        this._fudu_range_temp = this._fudu_range;
        this._modulation_mode_temp = this._modulation_mode;
        this._waveform_temp = this._waveform;
        this._zuli_threshold_temp = this._zuli_threshold;
        this._pulse_width_temp = this._pulse_width;
        this._zd_type_temp = this._zd_type;
        this._zd_matrix_way_temp = this._zd_matrix_way;
        this._zd_mode_control_temp = this._zd_mode_control;
    }

    /**
     * Reads the committed _prescription and _frequency, not the _temp copies, so pending edits
     * change nothing until flush(). Example: zp with prescription 2 returns 3 whatever _frequency
     * holds, while zp with prescription 3 and _frequency 1 returns 1.0.
     */
    public double frequency() {
        // Stays 0 for a prescription not handled below, e.g. dp with prescription 3, and for an
        // unmatched model.
        double fre = 0;
        if (_model == MainActivity.WorkModel.model_dp) {
            if (_prescription == 1) {
                fre = _frequency;
            } else if (_prescription == 2) {
                fre = I_FIXED_FREQUENCY_DP_PRESCRIPTION_2;
            }
        } else if (_model == MainActivity.WorkModel.model_zp) {
            if (_prescription == 1) {
                fre = I_FIXED_FREQUENCY_ZP_PRESCRIPTION_1;
            } else if (_prescription == 2) {
                fre = I_FIXED_FREQUENCY_ZP_PRESCRIPTION_2;
            } else if (_prescription == 3) {
                fre = _frequency;
            } else if (_prescription == 4) {
                fre = _frequency;
            }
        } else if (_model == MainActivity.WorkModel.model_zd) {
            fre = _frequency;
        } else if (_model == MainActivity.WorkModel.model_swfk) {
            fre = _frequency;
        }
        return fre;
    }
}
