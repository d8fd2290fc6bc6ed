/*
 * Built from its arguments, so the caller must set a Bundle with "clickPoint" before showing it.
 * Both buttons close the dialog, and only the double button changes shared state. That change
 * happens before the dismissal is forwarded to the host activity.
 */
package com.download.fvd.earnmoney.activity.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.download.tubidy.activity.R;

/**
 * Tells the user the clicks earned by an offer (argument "clickPoint") and lets them collect
 * them or choose to double them by watching a video (ConstantEarnPoint.EARN_CLICK_DOUBLE).
 * The host activity credits the clicks in its OnDismissListener once the dialog is gone.
 */
public class EarnClickDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must not be null; a missing key gives 0.
        int clickPoint = getArguments().getInt("clickPoint");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.earn_click_dialog_title)
                .setMessage(getString(R.string.earn_click_dialog_message, clickPoint))
                .setPositiveButton(R.string.earn_click_collect, null)
                .setNegativeButton(R.string.earn_click_double, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dialog dismisses, so the activity's dismiss handler sees
                        // it.
                        ConstantEarnPoint.EARN_CLICK_DOUBLE = true;
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Not forwarded when the dialog is torn down by a configuration change such as a rotation,
        // so the host only reacts when the user closes it.
        if (activity instanceof DialogInterface.OnDismissListener && !activity.isChangingConfigurations()) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
