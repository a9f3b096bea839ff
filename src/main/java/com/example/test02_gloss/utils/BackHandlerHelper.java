package com.example.test02_gloss.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Offers the back key to the topmost visible fragment.
 */
public class BackHandlerHelper {
    public interface FragmentBackHandler {
        boolean onBackPressed();
    }

    /**
     * Returns true if the topmost visible (added, not hidden) fragment implements
     * FragmentBackHandler and consumed the back press.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isVisible()) {
                return f instanceof FragmentBackHandler && ((FragmentBackHandler) f).onBackPressed();
            }
        }
        return false;
    }
}
