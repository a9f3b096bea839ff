/*
 * Callback contract whose perform receives a Param for looking up Views by index.
 */
package com.example.test02_gloss;

interface Action {
    void perform(Param viewProv);
}
