// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.enums;

/** Animations the app names. This replacement shows and removes popups without animating them. */
public enum PopupAnimation {
    TranslateAlphaFromTop,
    ScrollAlphaFromTop,
    TranslateFromBottom
}
