/*
 * Holds tolerance thresholds and label strings for colour-difference checks in three groups: L/a/b
 * components, C and H, and the overall ab, CMC, 00 and 94 differences. Every public field starts
 * at 2 or a label, and a private static final constant with the same name minus the underscore
 * keeps that default for restore(byte), which resets the groups picked by bits in its argument.
 * getInstance hands out one lazily created shared instance, yet the constructor is public so other
 * instances can still be built. The constructor passes the new object to
 * CommonUtils.initTolarance, so field values after construction are what the initializers set and
 * that call leaves.
 */
package com.example.test02_gloss.models;

import com.example.test02_gloss.utils.CommonUtils;

public class ConfigTolerance {

    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * built object, not one still in its constructor.
     */
    private static volatile ConfigTolerance instance = null;
    //数据容差
    public float _labL_01 = 2;
    /**
     * The L, a and b components each have three thresholds with three labels (the _xx_01_01 style
     * fields below).
     */
    public float _labL_02 = 2;
    public float _labL_03 = 2;
    public float _laba_01 = 2;
    public float _laba_02 = 2;
    public float _laba_03 = 2;
    public float _labb_01 = 2;
    public float _labb_02 = 2;
    public float _labb_03 = 2;
    //数据说明
    public String _labL_01_01 = "合格";
    public String _labL_02_02 = "白多黑少";
    public String _labL_03_03 = "黑多白少";
    public String _laba_01_01 = "合格";
    public String _laba_02_02 = "红多绿少";
    public String _laba_03_03 = "绿多红少";
    public String _labb_01_01 = "合格";
    public String _labb_02_02 = "黄多蓝少";
    public String _labb_03_03 = "蓝多黄少";

    /**
     * C and H use the same three-threshold layout; their labels for 02 and 03 are the same string.
     */
    public float _labC_01 = 2;
    public float _labC_02 = 2;
    public float _labC_03 = 2;
    public float _labH_01 = 2;
    public float _labH_02 = 2;
    public float _labH_03 = 2;

    public String _labC_01_01 = "合格";
    public String _labC_02_02 = "不合格";
    public String _labC_03_03 = "不合格";
    public String _labH_01_01 = "合格";
    public String _labH_02_02 = "不合格";
    public String _labH_03_03 = "不合格";

    /**
     * The overall difference methods have two thresholds and two labels each.
     */
    public float _labab_01 = 2;
    public float _labab_02 = 2;
    public float _labcmc_01 = 2;
    public float _labcmc_02 = 2;
    public float _lab00_01 = 2;
    public float _lab00_02 = 2;
    public float _lab94_01 = 2;
    public float _lab94_02 = 2;
    public String _labab_01_01 = "合格";
    public String _labab_02_02 = "不合格";

    public String _labcmc_01_01 = "合格";
    public String _labcmc_02_02 = "不合格";
    public String _lab00_01_01 = "合格";
    public String _lab00_02_02 = "不合格";
    public String _lab94_01_01 = "合格";
    public String _lab94_02_02 = "不合格";

    //////////////恢复出厂设置会用到的///////////////////
    private static final float labL_01 = 2;
    /**
     * These constants repeat the field initializers and are read only by restore.
     */
    private static final float labL_02 = 2;
    private static final float labL_03 = 2;
    private static final float laba_01 = 2;
    private static final float laba_02 = 2;
    private static final float laba_03 = 2;
    private static final float labb_01 = 2;
    private static final float labb_02 = 2;
    private static final float labb_03 = 2;
    //数据说明
    private static final String labL_01_01 = "合格";
    private static final String labL_02_02 = "白多黑少";
    private static final String labL_03_03 = "黑多白少";
    private static final String laba_01_01 = "合格";
    private static final String laba_02_02 = "红多绿少";
    private static final String laba_03_03 = "绿多红少";
    private static final String labb_01_01 = "合格";
    private static final String labb_02_02 = "黄多蓝少";
    private static final String labb_03_03 = "蓝多黄少";

    private static final float labC_01 = 2;
    private static final float labC_02 = 2;
    private static final float labC_03 = 2;
    private static final float labH_01 = 2;
    private static final float labH_02 = 2;
    private static final float labH_03 = 2;

    private static final String labC_01_01 = "合格";
    private static final String labC_02_02 = "不合格";
    private static final String labC_03_03 = "不合格";
    private static final String labH_01_01 = "合格";
    private static final String labH_02_02 = "不合格";
    private static final String labH_03_03 = "不合格";

    private static final float labab_01 = 2;
    private static final float labab_02 = 2;
    private static final float labcmc_01 = 2;
    private static final float labcmc_02 = 2;
    private static final float lab00_01 = 2;
    private static final float lab00_02 = 2;
    private static final float lab94_01 = 2;
    private static final float lab94_02 = 2;
    private static final String labab_01_01 = "合格";
    private static final String labab_02_02 = "不合格";

    private static final String labcmc_01_01 = "合格";
    private static final String labcmc_02_02 = "不合格";
    private static final String lab00_01_01 = "合格";
    private static final String lab00_02_02 = "不合格";
    private static final String lab94_01_01 = "合格";
    private static final String lab94_02_02 = "不合格";

    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static ConfigTolerance getInstance() {
        if (instance == null) {
            synchronized (ConfigTolerance.class) {
                if (instance == null) {
                    instance = new ConfigTolerance();
                }
            }
        }
        return instance;
    }

    public ConfigTolerance() {
        // Runs after the field initializers, so anything this call assigns overrides the defaults
        // above.
        CommonUtils.initTolarance(this);
    }

    /// 恢复设置
    public void restore(byte v) {
        // Bit 0x01 resets the L/a/b thresholds and labels. Example: v = 0x05 passes this test and
        // the 0x04 test but not 0x02, so C/H keep their current values; v = 0 changes nothing, and
        // bits above 0x04 are ignored.
        if ((v & 0x01) == 0x01) {
            this._labL_01 = labL_01;
            this._labL_02 = labL_02;
            this._labL_03 = labL_03;
            this._laba_01 = laba_01;
            this._laba_02 = laba_02;
            this._laba_03 = laba_03;
            this._labb_01 = labb_01;
            this._labb_02 = labb_02;
            this._labb_03 = labb_03;
            this._labL_01_01 = labL_01_01;
            this._labL_02_02 = labL_02_02;
            this._labL_03_03 = labL_03_03;
            this._laba_01_01 = laba_01_01;
            this._laba_02_02 = laba_02_02;
            this._laba_03_03 = laba_03_03;
            this._labb_01_01 = labb_01_01;
            this._labb_02_02 = labb_02_02;
            this._labb_03_03 = labb_03_03;
        }
        // Bit 0x02 resets the C and H thresholds and labels.
        if ((v & 0x02) == 0x02) {
            this._labC_01 = labC_01;
            this._labC_02 = labC_02;
            this._labC_03 = labC_03;
            this._labH_01 = labH_01;
            this._labH_02 = labH_02;
            this._labH_03 = labH_03;

            this._labC_01_01 = labC_01_01;
            this._labC_02_02 = labC_02_02;
            this._labC_03_03 = labC_03_03;
            this._labH_01_01 = labH_01_01;
            this._labH_02_02 = labH_02_02;
            this._labH_03_03 = labH_03_03;
        }
        // Bit 0x04 resets the ab, CMC, 00 and 94 thresholds and labels.
        if ((v & 0x04) == 0x04) {
            this._labab_01 = labab_01;
            this._labab_02 = labab_02;
            this._labcmc_01 = labcmc_01;
            this._labcmc_02 = labcmc_02;
            this._lab00_01 = lab00_01;
            this._lab00_02 = lab00_02;
            this._lab94_01 = lab94_01;
            this._lab94_02 = lab94_02;

            this._labab_01_01 = labab_01_01;
            this._labab_02_02 = labab_02_02;
            this._labcmc_01_01 = labcmc_01_01;
            this._labcmc_02_02 = labcmc_02_02;
            this._lab00_01_01 = lab00_01_01;
            this._lab00_02_02 = lab00_02_02;
            this._lab94_01_01 = lab94_01_01;
            this._lab94_02_02 = lab94_02_02;
        }
    }
}
