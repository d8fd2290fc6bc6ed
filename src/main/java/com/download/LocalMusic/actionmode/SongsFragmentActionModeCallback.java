/*
 * Runs the contextual action bar for multi-selecting songs in the songs list. In each handler, the
 * fragment to act on comes from getFragment(0) on a new MusicTabFragment rather than from a stored
 * reference, and a null result makes that handler skip its fragment call. Creating the mode
 * inflates the delete menu and wires its select checkbox to select or clear all songs; the delete
 * item opens a confirmation dialog that calls deleteRows and then shows a success notice. Ending
 * the mode clears the adapter selection and the fragment's action-mode reference.
 */
package com.download.LocalMusic.actionmode;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.adapter.SongListAdapter;
import com.download.LocalMusic.fragments.SongsFragment;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;
import com.download.tubidy.activity.R;

public class SongsFragmentActionModeCallback implements ActionMode.Callback {
    private Context context;
    /**
     * Used only when the mode ends, where removeSelection is called on it with no null check, so
     * it must not be null.
     */
    private SongListAdapter recyclerView_adapter;

    public SongsFragmentActionModeCallback(Context context, SongListAdapter recyclerView_adapter) {
        this.context = context;
        this.recyclerView_adapter = recyclerView_adapter;

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        // The menu is cleared first so that repeated creation does not add duplicate items.
        mode.getMenuInflater().inflate(com.download.tubidy.activity.R.menu.toolbar_delete, menu);
        // If the select item has no action view, cb is null and the checkbox listener below is
        // never attached.
        cb = (CheckBox) menu.findItem(com.download.tubidy.activity.R.id.action_select).getActionView();
        itemDel = menu.findItem(com.download.tubidy.activity.R.id.action_delete);

        if (cb != null) {


            // The tap has already toggled the box when this runs, so checked selects all songs and
            // shows delete, and unchecked clears them and hides delete.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment at index 0 is cast to SongsFragment below, so that slot must
                    // hold one whenever it is non-null.
                    Fragment recyclerFragment = new MusicTabFragment().getFragment(0);
                    if (cb.isChecked()) {
                        cb.setChecked(true);
                        itemDel.setVisible(true);
                        if (recyclerFragment != null) {
                            ((SongsFragment) recyclerFragment).selectAll();
                        }
                    }

                    // The first block only ever leaves the box checked, so at most one of these
                    // two blocks runs per tap.
                    if (!cb.isChecked()) {
                        cb.setChecked(false);
                        itemDel.setVisible(false);
                        if (recyclerFragment != null) {
                            ((SongsFragment) recyclerFragment).deSelectAll();
                        }

                    }
                }
            });

        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        (menu.findItem(com.download.tubidy.activity.R.id.action_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        (menu.findItem(com.download.tubidy.activity.R.id.action_select)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Static, so each newly created mode replaces the stored checkbox and delete item. These
     * fields are separate from the same-named ones in the album and artist callback.
     */
    public static CheckBox cb;
    public static MenuItem itemDel;

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Looked up on every click; a null fragment means the delete tap does nothing.
        Fragment recyclerFragment = new MusicTabFragment().getFragment(0);
        switch (item.getItemId()) {
            case com.download.tubidy.activity.R.id.action_delete:

                if (recyclerFragment != null) {
                    showDleteAlert(recyclerFragment);
                }
                // False is returned even after the dialog opens, so the mode is not finished here.
                return false;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Called however the mode ends, so the selection is always cleared.
        removeSelectionView();

    }

    private void removeSelectionView() {//selection cleared
        // The adapter selection is cleared first, whether or not the fragment lookup below
        // succeeds.
        recyclerView_adapter.removeSelection();
        Fragment recyclerFragment = new MusicTabFragment().getFragment(0);

        if (recyclerFragment != null) {
            ((SongsFragment) recyclerFragment).setNullToActionMode();
        }
    }


    /**
     * Builds a warning dialog where cancel only closes it, and confirm deletes the selected songs
     * before the same dialog becomes a success notice.
     */
    private void showDleteAlert(final Fragment recyclerFragment) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(com.download.tubidy.activity.R.string.are_you_sure_delete))
                .setContentText(context.getResources().getString(com.download.tubidy.activity.R.string.are_you_sure_warn))
                .setCancelText(context.getResources().getString(com.download.tubidy.activity.R.string.cancel_it))
                .setConfirmText(context.getResources().getString(com.download.tubidy.activity.R.string.delete_it))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ((SongsFragment) recyclerFragment).deleteRows();
                        // The dialog is reused rather than replaced: the cancel button is hidden,
                        // the texts change, and clearing the confirm listener stops a second tap
                        // from deleting again.
                        sweetAlertDialog
                                .showCancelButton(false)
                                .setTitleText(context.getResources().getString(com.download.tubidy.activity.R.string.deleted_success))
                                .setContentText(context.getResources().getString(com.download.tubidy.activity.R.string.deleted_confirm))
                                .setConfirmText(context.getResources().getString(com.download.tubidy.activity.R.string.ok))
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });

        // Runs after the dialog is shown, when its views exist: the title is centred and may wrap,
        // and the button text is set to size 13.
        sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sd = (SweetAlertDialog) dialog;
                TextView tv = (TextView) sd.findViewById(com.download.tubidy.activity.R.id.title_text);
                tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                tv.setSingleLine(false);

                Button confirm = (Button) sd.findViewById(com.download.tubidy.activity.R.id.confirm_button);
                confirm.setTextSize(13);
                Button cancel = (Button) sd.findViewById(com.download.tubidy.activity.R.id.confirm_button);
                cancel.setTextSize(13);
            }
        });
        sweetAlertDialog.show();
    }


}
