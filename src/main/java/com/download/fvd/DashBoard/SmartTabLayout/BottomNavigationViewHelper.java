/*
 * One stateless static call that sets a BottomNavigationView to always-labelled items through its
 * public setters; calling it again on the same view changes nothing further.
 */
package com.download.fvd.DashBoard.SmartTabLayout;

import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;

/**
 * Bottom navigation setup shared by the screens that show it.
 */
public class BottomNavigationViewHelper {

    /**
     * Stops the shifting mode (items moving and hiding their labels when there are more than
     * three): every item keeps its place and shows its label.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
