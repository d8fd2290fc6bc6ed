/*
 * Shared helper reached through a singleton that is created on first use. Its methods keep no
 * state of their own: they act on the activity or view passed in, or on the static
 * MainActivity.context. The keyboard helpers quietly do nothing when the input method service or
 * the focused view is missing.
 */
package com.download.fvd.searchYoutube.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

/**
 * Helpers of the search screens: the suggestion address, the soft keyboard and the downloads
 * screen.
 */
public class SearchYoutubeConstant {

    /**
     * Address of the search suggestion service; the typed text is appended to it.
     */
    public static String GOOGLE_SEARCH_URL = "https://suggest.example/complete/search?client=youtube&q=";

    static SearchYoutubeConstant searchYoutubeConstant;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SearchYoutubeConstant getInstance() {
        if (searchYoutubeConstant == null) {
            searchYoutubeConstant = new SearchYoutubeConstant();
        }
        return searchYoutubeConstant;
    }

    public void ShowKeyBoard(Activity activity, AutoCompleteTextView autoCompleteTextView) {
        // Focus comes first so the input method has a focused target. SHOW_IMPLICIT is only a
        // request, which the system may choose to ignore.
        autoCompleteTextView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void HideKeyBoard(Activity activity) {
        // Hiding needs the window token of whichever view has focus now. With no focused view
        // there is no token, so the call is skipped.
        View view = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the downloads screen over the current one, as the main toolbar's download button does.
     */
    public void openDownloadingScreen() {
        // Does nothing while MainActivity.context is null. Otherwise the downloads list is added
        // to the bottom navigation container, tagged with its class name, with no arguments and
        // with isBack true.
        if (MainActivity.context != null) {
            MainActivity.context.onFragmentAdd(DownlodingDownlodedListTest.newInstance(),
                    R.id.bottom_nav_container, "DownlodingDownlodedListTest", null, true);
        }
    }
}
