/*
 * Passes the watch choice to the WatchMoreClick given at construction and records a skip in
 * Sharepref. It keeps no other state, and neither choice changes anything else.
 */
package com.download.fvd.earnmoney.activity.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.download.fvd.earnmoney.activity.EarnMoneyActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

/**
 * Gift box offer: watching a rewarded video earns 1000 clicks. Skipping it is remembered
 * (skipFirstTime), which makes the next offer come after 40 taps instead of 20.
 */
public class VideoEarnClickDialog extends DialogFragment {

    /**
     * Set only through the second constructor and not stored in the arguments, so it is lost when
     * the fragment is re-created.
     */
    private EarnMoneyActivity.WatchMoreClick watchMoreClick;

    /** Used when the system re-creates the dialog; "watch" then only closes it. */
    public VideoEarnClickDialog() {
    }

    public VideoEarnClickDialog(EarnMoneyActivity.WatchMoreClick watchMoreClick) {
        this.watchMoreClick = watchMoreClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.video_earn_click_title)
                .setMessage(R.string.video_earn_click_message)
                .setPositiveButton(R.string.video_earn_click_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (watchMoreClick != null) {
                            // Called before the dialog closes.
                            watchMoreClick.watchVideoClick();
                        }
                    }
                })
                .setNegativeButton(R.string.video_earn_click_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written each time skip is pressed; nothing here clears it, so a single
                        // skip stays recorded.
                        new Sharepref(getActivity()).setSkipFirstTime(true);
                    }
                })
                .create();
    }
}
