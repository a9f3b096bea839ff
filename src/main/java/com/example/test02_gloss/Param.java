/*
 * Functional interface returning the View at a given integer index, usable as a lambda.
 */
package com.example.test02_gloss;

import android.view.View;

@FunctionalInterface
interface Param {
    View perform(int index);
}
