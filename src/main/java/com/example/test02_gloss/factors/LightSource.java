/*
 * Holds one 31-value float table for each illuminant constant that GetLightSource_spdfactor
 * checks, and maps an illuminant byte code to its table. The method converts the code with
 * Enums.LightSource.fromInt, compares the result with each constant in turn and returns the
 * matching array, or D65 if none matches. The tables are public, static and non-final, and the
 * method returns the array itself. A caller that writes into the result, or reassigns a field,
 * therefore changes what every later lookup sees.
 */
package com.example.test02_gloss.factors;

import com.example.test02_gloss.utils.Enums;

public class LightSource {

    /**
     * Rises steadily from 14.708 to 198.261 across its 31 entries. Like D50, D65 and D75, it holds
     * exactly 100 at index 16, so its other values read relative to that entry.
     */
    static public float[] A = {
            14.708F,17.6753F,20.955F,24.6709F,28.7027F,33.0859F,37.8121F,42.8693F,48.2423F,
            53.9132F,59.8611F,66.0635F,72.4959F,79.1326F,85.947F,92.912F,100,107.184F,
            114.436F,121.731F,129.043F,136.346F,143.618F,150.836F,157.979F,165.028F,
            171.963F,178.769F,185.429F,191.931F,198.261F
    };

    /**
     * B and C stay between about 41 and 124 and have no 100 at index 16: B has 102.8 there and C
     * has 105.3.
     */
    static public float[] B = {
        41.3F,52.1F,63.2F,73.1F,80.8F,85.4F,88.3F,92.0F,95.2F,96.5F,
            94.2F,90.7F,89.5F,92.2F,96.9F,101F,102.8F,102.6F,101F,99.2F,
            98F,98.5F,99.7F,101F,102.2F,103.9F,105F,104.9F,103.9F,101.6F,99.1F,
    };

    static public float[] C = {
        63.3F,80.6F,98.1F,112.4F,121.5F,124F,123.1F,123.8F,123.9F,120.7F,
            112.1F,102.3F,96.9F,98F,102.1F,105.2F,105.3F,102.3F,97.8F,93.2F,89.7F,
            88.4F,88.1F,88F,87.8F,88.2F,87.9F,86.8F,84F,80.2F,76.3F
    };

    static public float[] D50 = {
        49.31F,56.51F,60.03F,57.82F,74.82F,87.25F,90.61F,91.37F,95.11F,91.96F,
            95.72F,96.61F,97.13F,102.1F,100.75F,102.32F,100F,97.74F,98.92F,93.5F,
            97.69F,99.27F,99.04F,95.72F,98.86F,95.67F,98.19F,103F,99.13F,87.38F,91.6F,
    };

    /**
     * Unlike D50, D65 and D75, D55 has 100.99 rather than exactly 100 at index 16.
     */
    static public float[] D55 = {
        60.95F,68.55F,71.58F,67.91F,85.61F,97.99F,100.46F,99.91F,102.74F,98.08F,
            100.68F,100.7F,99.99F,104.21F,102.1F,102.97F,100.99F,97.22F,97.75F,91.43F,
            94.42F,95.14F,94.22F,90.45F,92.33F,88.85F,90.32F,93.95F,89.96F,79.68F,82.84F
    };

    static public float[] D65 = {
            82.7549F,91.486F,93.4318F,86.6823F,104.865F,117.008F,117.812F,114.861F,115.923F,108.811F,
            109.354F,107.802F,104.79F,107.689F,104.405F,104.046F,100,96.3342F,95.788F,88.6856F,
            90.0062F,89.5991F,87.6987F,83.2886F,83.6992F,80.0268F,80.2146F,82.2778F,78.2842F,
            69.7213F,71.6091F
    };

    static public float[] D75 = {
            101.93F,111.89F,112.8F,103.09F,121.2F,133.01F,132.36F,127.32F,126.8F,117.78F,
            116.59F,113.7F,108.66F,110.44F,106.29F,104.9F,100F,95.62F,94.21F,87F,
            87.23F,86.14F,83.58F,78.75F,78.43F,74.8F,74.32F,75.42F,71.58F,63.85F,65.08F,
    };

    /**
     * F1, F5, F7, F8 and F9 show isolated spikes at indices 4, 15 and 18; for example, F1 goes
     * 8.56, 16.94, 11.35 around index 4 and 11.53, 17.05, 14.33 around index 15.
     */
    static public float[] F1 = {
          5.17F, 6.13F,  7.01F,  8.56F,  16.94F, 11.35F,  12.37F, 13F, 13.23F, 13.13F,
        12.52F, 11.83F,  11.22F, 11.03F, 11.53F, 17.05F,  14.33F, 15.52F,  19.55F, 14.91F,
        13.22F, 11.12F,  8.95F,  7.02F,  5.42F,  4.15F,  3.2F, 2.47F,  1.93F, 1.67F,1.29F
    };

    static public float[] F2 = {
        3.44F, 3.85F,  4.19F,  5.06F,  11.81F, 6.63F,  7.19F,  7.54F,  7.65F,  7.62F,
        7.28F, 7.05F,  7.16F,  8.04F,  10.01F, 16.64F, 16.16F, 18.62F, 22.79F, 18.66F,
        16.54F, 13.80F, 10.95F, 8.40F,  6.31F,  4.68F,  3.45F,  2.55F,  1.89F, 1.53F, 1.10F
    };


    static public float[] F3 = {
        2.57F,  2.70F,  2.73F,  3.28F,  9.47F,  4.25F,  4.59F,  4.80F,  4.87F,  4.88F,
        4.67F,  4.62F,  4.99F,  6.25F,  8.78F,  16.14F, 16.63F, 19.95F, 24.69F, 20.85F,
        18.67F, 15.65F, 12.45F, 9.51F,  7.11F,  5.22F,  3.80F,  2.75F,  1.99F, 1.55F, 1.09F
    };

    static public float[] F4 = {
        2.01F, 1.95F, 1.76F,  2.10F,  8.03F,  2.70F,  2.91F,  3.04F,  3.09F,  3.14F,
        3.00F, 3.01F, 3.41F,  4.69F,  7.32F,  15.11F, 16.33F, 20.64F, 26.26F, 22.94F,
        20.91F, 17.74F, 14.42F, 10.93F, 8.18F, 6.00F, 4.36F, 3.13F, 2.24F, 1.7F, 1.18F
    };


    static public float[] F5 = {
        5.1F,  6F, 6.85F,  8.31F, 16.06F, 10.91F, 11.83F, 12.4F, 12.58F, 12.47F, 11.89F,
        11.33F, 10.96F, 11.16F, 12.12F, 17.73F, 15.2F, 16.1F,  19.5F, 14.64F, 12.69F,
        10.45F, 8.29F, 6.41F, 4.9F,  3.72F, 2.83F, 2.19F, 1.71F, 1.43F, 1.13F
    };

    static public float[] F6 = {
        3.11F, 3.43F,  3.68F, 4.45F, 10.74F, 5.78F, 6.25F,  6.52F,  6.59F,  6.56F,
        6.28F, 6.19F, 6.6F, 7.94F,  10.49F, 17.46F, 17.22F, 19.43F, 23.01F, 18.56F,
        16.09F, 13.15F, 10.25F, 7.74F, 5.71F, 4.16F, 3.02F, 2.2F, 1.6F, 1.29F,0.91F
    };

    static public float[] F7 = {
        6.15F, 7.37F,  7.71F, 9.15F, 17.52F, 12.00F, 13.08F, 13.71F,  13.95F, 13.82F,
        13.43F, 13.08F, 12.78F, 12.44F, 12.26F, 17.05F, 12.58F, 12.83F, 16.75F, 12.67F,
        12.19F, 11.6F, 11.12F, 10.76F,10.11F, 10.02F, 9.87F, 7.27F, 5.83F, 5.04F, 4.12F
    };

    static public float[] F8 = {
        3.17F, 3.83F, 3.86F,  5.09F, 12.42F,  8.6F, 10.24F, 11.33F, 11.98F, 12.28F,
        12.35F, 12.55F, 12.77F,  12.6F, 12.22F, 16.51F, 11.76F, 11.84F, 16.11F,12.53F,
        12.92F, 13.34F, 13.87F, 14.2F, 14.13F, 14.5F, 14.0F, 10.99F, 9.22F, 8.07F, 6.71F
    };

    static public float[] F9 = {
        2.59F, 3.05F, 2.86F, 3.82F, 10.77F, 6.57F, 7.86F, 8.75F, 9.31F, 9.61F,
            9.74F, 10.04F, 10.48F, 10.76F, 11.18F, 16.29F, 12.74F, 13.65F, 18.14F,14.65F,
            14.61F, 14.39F, 14.47F, 14.72F, 14.4F, 14.88F, 15.47F, 10.57F, 8.25F, 7.03F,5.72F
    };

    /**
     * F10 to F12 are dominated by narrow peaks at indices 14, 15 and 21. F12, for example, reaches
     * 34.4, 29.48 and 68.53 there, while every other entry stays below 15.
     */
    static public float[] F10 = {
        1.48F, 2.12F, 3.74F,  6.75F, 14.86F, 10.76F, 10.11F,  8.29F,  7.91F, 16.73F,
        5.94F,  2.35F,  1.59F, 1.80F, 40.98F, 33.61F,  3.38F,  2.14F, 11.45F, 12.16F,
        6.52F, 44.12F, 12.09F, 10.52F,  1.95F, 3.19F,  2.29F,  1.52F,  1.47F, 1.74F, 1.14F
    };
    static public float[] F11 = {
        1.29F, 1.59F, 2.46F, 4.49F, 12.13F, 7.19F, 6.72F,  5.46F, 5.66F, 14.96F,
        4.72F, 1.47F,  0.89F,  1.18F, 39.59F, 32.61F, 2.83F, 1.67F, 11.28F, 12.73F,
        7.33F, 55.27F, 13.18F, 12.26F ,  2.07F,  3.58F, 2.48F, 1.54F, 1.46F, 2.0F, 1.35F
    };

    static public float[] F12 = {
        1.19F, 1.12F, 1.08F, 1.78F, 7.9F,  2.71F, 2.49F,  2.1F,  3.01F, 11.88F,
        3.43F, 0.92F,  0.60F,  1.10F, 34.4F, 29.48F, 3.08F, 2.27F, 11.96F, 14.27F,
        9.28F, 68.53F, 14.67F, 14.71F,  2.57F,  4.18F, 2.81F, 1.64F, 1.49F, 2.34F, 1.61F
    };


    // 根据入射灯源和观察角度，获取灯源的spdfactor
    public static float[] GetLightSource_spdfactor(byte _lightSource, byte _observerAngle){
        // Starting from D65 means a code whose fromInt result equals none of the constants below
        // still yields a table, namely D65.
        float[] spdFactor = D65;

        // Each branch calls fromInt again and compares with ==, and the first match wins. For
        // example, a code that maps to F11 fails seventeen checks and is picked on the eighteenth.
        if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.A) spdFactor = A;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.B) spdFactor = B;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.C) spdFactor = C;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.D50) spdFactor = D50;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.D55) spdFactor = D55;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.D65) spdFactor = D65;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.D75) spdFactor = D75;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F1) spdFactor = F1;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F2) spdFactor = F2;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F3) spdFactor = F3;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F4) spdFactor = F4;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F5) spdFactor = F5;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F6) spdFactor = F6;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F7) spdFactor = F7;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F8) spdFactor = F8;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F9) spdFactor = F9;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F10) spdFactor = F10;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F11) spdFactor = F11;
        else if (Enums.LightSource.fromInt(_lightSource) == Enums.LightSource.F12) spdFactor = F12;

        return spdFactor;
    }


}
