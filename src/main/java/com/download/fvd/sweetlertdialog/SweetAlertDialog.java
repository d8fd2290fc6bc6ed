/*
 * Keeps all dialog state in plain fields until onCreate builds the views. Every text and type
 * setter stores its value and calls updateViews, which copies all fields onto the views once they
 * exist, so those setters work both before show and on a dialog already showing. The click
 * handlers read the listener fields only when a button is clicked, so a listener set after showing
 * still takes effect.
 */
package com.download.fvd.sweetlertdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.tubidy.activity.R;

/**
 * Alert dialog with an icon for its type, a title, a content text and confirm/cancel buttons.
 * The setters can be chained and may be called again while the dialog shows, e.g. to turn a
 * warning into a success message. A button without a click listener just closes the dialog.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Only SUCCESS_TYPE picks the check icon. Any other value, WARNING_TYPE included, shows the
     * alert icon.
     */
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private int alertType;
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    /**
     * Defaults to false, so the cancel button stays hidden until showCancelButton(true) is called.
     */
    private boolean showCancel;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    private ImageView typeIcon;
    private TextView titleTextView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        typeIcon = (ImageView) findViewById(R.id.alert_type_icon);
        titleTextView = (TextView) findViewById(R.id.title_text);
        contentTextView = (TextView) findViewById(R.id.content_text);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    // cancel() also runs any OnCancelListener before closing, whereas the confirm
                    // button's default only dismisses.
                    cancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    // With a listener set, the dialog stays open unless the listener closes it,
                    // which lets the listener change the type and texts in place.
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Applies the values given to the setters before the dialog was shown.
        updateViews();
    }

    /**
     * Shows the current texts and type; does nothing before the views are created.
     */
    private void updateViews() {
        // All views are assigned together in onCreate, so one null check covers them all.
        if (titleTextView == null) {
            return;
        }
        typeIcon.setImageResource(alertType == SUCCESS_TYPE
                ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_dialog_alert);
        titleTextView.setText(titleText);
        contentTextView.setText(contentText);
        // A null content hides the text view, so no empty gap is left; an empty string still
        // leaves it visible.
        contentTextView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        // A null text leaves the label already on the button. Setting a text back to null
        // therefore keeps the last one shown.
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        showCancel = isShow;
        updateViews();
        return this;
    }

    /**
     * The listener setters skip updateViews, because the listeners are read only when a button is
     * clicked.
     */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    /**
     * For example, after a confirm click the listener can call changeAlertType(SUCCESS_TYPE) to
     * swap the icon on the open dialog. The texts must be changed separately.
     */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        updateViews();
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
