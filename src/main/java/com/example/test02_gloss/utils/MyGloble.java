/*
 * Static helpers: one compares two floats after rounding both to two decimals, the other orders
 * two Color models by their _distanceE field.
 */
package com.example.test02_gloss.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class MyGloble {

    /**
     * Both floats are rounded to two decimal places with half-up rounding, and the resulting
     * BigDecimals are compared by value. For example, 1.004f and 1.0f both become "1.00" and
     * return true, while 1.0f and 1.02f return false.
     */
    public static  boolean FuzzyCompare(float Value01, float Value02)
    {
        // 固定小数点格式，避免本地化的逗号导致BigDecimal解析失败
        BigDecimal left=new BigDecimal(String.format(Locale.ROOT, "%.2f", Value01));
        BigDecimal right=new BigDecimal(String.format(Locale.ROOT, "%.2f", Value02));
        if(left.compareTo(right)==0)
        {
            return true;
        }
        else{
            return false;
        }
    }


    /**
     * Returns true only when color1's distance is strictly smaller, so equal distances give false.
     */
    public static boolean compareDistanceE(final com.example.test02_gloss.models.Color color1, final com.example.test02_gloss.models.Color color2) {
        return (color1._distanceE < color2._distanceE);
    }


}
