/*
 * Drives the contextual action bar for multi-select lists on the album, artist, audio-folder and
 * video-folder screens. Each constructor stores one adapter, and which adapter field is non-null
 * decides what type the fragment found by R.id.touch_outside is cast to in each handler. Creating
 * the mode inflates a delete menu whose select checkbox selects or clears every row; the delete
 * item opens a confirmation dialog that calls deleteRows on the screen and then turns into a
 * success notice. Ending the mode clears the adapter selection and tells the screen to drop its
 * action-mode reference.
 */
package com.download.LocalMusic.actionmode;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cleveroad.play_widget.R;
import com.download.LocalMusic.activity.AlbumActivity;
import com.download.LocalMusic.activity.ArtistActivity;
import com.download.LocalMusic.activity.FolderAudioActivity;
import com.download.LocalMusic.activity.FolderVideoActivity;
import com.download.LocalMusic.adapter.AlbumSongListAdapter;
import com.download.LocalMusic.adapter.ArtistSongListAdapter;
import com.download.LocalMusic.adapter.FolderAudioListAdapter;
import com.download.LocalMusic.adapter.FolderVideoListAdapter;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;

public class ArtistAlbumAudioVideoFolderActionModeCallback implements ActionMode.Callback {
    /**
     * Must be an AppCompatActivity, because each fragment lookup casts it to one before reaching
     * the support fragment manager.
     */
    private Context context;
    /**
     * Exactly one of these four adapters is set by a constructor and the others stay null; the
     * null checks in every handler use this to choose the screen type.
     */
    private ArtistSongListAdapter rvArtist_adapter;
    private AlbumSongListAdapter rvAlbum_adapter;
    private FolderAudioListAdapter rvFolderAudio_adapter;
    private FolderVideoListAdapter rvFolderVideo_adapter;

    public ArtistAlbumAudioVideoFolderActionModeCallback(Context context, AlbumSongListAdapter rvAlbum_adapter) {
        this.context = context;
        this.rvAlbum_adapter = rvAlbum_adapter;

    }

    public ArtistAlbumAudioVideoFolderActionModeCallback(Context context, ArtistSongListAdapter rvArtist_adapter) {
        this.context = context;
        this.rvArtist_adapter = rvArtist_adapter;
    }

    public ArtistAlbumAudioVideoFolderActionModeCallback(Context context, FolderAudioListAdapter rvFolderAudio_adapter) {
        this.context = context;
        this.rvFolderAudio_adapter = rvFolderAudio_adapter;
    }

    public ArtistAlbumAudioVideoFolderActionModeCallback(Context context, FolderVideoListAdapter rvFolderVideo_adapter) {
        this.context = context;
        this.rvFolderVideo_adapter = rvFolderVideo_adapter;
    }


    /**
     * Clears the selection on the stored adapter even when the fragment lookup finds nothing; only
     * the setNullToActionMode call depends on the fragment.
     */
    private void removeSelectionView() {
        // R.id.touch_outside comes from the play_widget resource class, while the menu, string and
        // dialog ids come from the tubidy resource class.
        Fragment recyclerFragment = ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.touch_outside);
        if (rvAlbum_adapter != null) {
            rvAlbum_adapter.removeSelection();
            if (recyclerFragment != null) {
                ((AlbumActivity) recyclerFragment).setNullToActionMode();
            }
        }

        if (rvArtist_adapter != null) {
            rvArtist_adapter.removeSelection();
            if (recyclerFragment != null) {
                ((ArtistActivity) recyclerFragment).setNullToActionMode();
            }
        }

        if (rvFolderAudio_adapter != null) {
            rvFolderAudio_adapter.removeSelection();
            if (recyclerFragment != null) {
                ((FolderAudioActivity) recyclerFragment).setNullToActionMode();
            }
        }

        if (rvFolderVideo_adapter != null) {
            rvFolderVideo_adapter.removeSelection();
            if (recyclerFragment != null) {
                ((FolderVideoActivity) recyclerFragment).setNullToActionMode();
            }
        }
    }

    /**
     * Builds a warning dialog. Cancel closes it; confirm deletes the selected rows on the matching
     * screen, then reuses the same dialog as a success notice with the cancel button hidden and
     * the confirm listener removed.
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
                        // Since only one adapter field is set, at most one of these casts and
                        // deleteRows calls runs.
                        if (rvArtist_adapter != null) {
                            ((ArtistActivity) recyclerFragment).deleteRows();
                        }
                        if (rvAlbum_adapter != null) {
                            ((AlbumActivity) recyclerFragment).deleteRows();
                        }
                        if (rvFolderAudio_adapter != null) {
                            ((FolderAudioActivity) recyclerFragment).deleteRows();
                        }
                        if (rvFolderVideo_adapter != null) {
                            ((FolderVideoActivity) recyclerFragment).deleteRows();
                        }
                        sweetAlertDialog
                                .showCancelButton(false)
                                .setTitleText(context.getResources().getString(com.download.tubidy.activity.R.string.deleted_success))
                                .setContentText(context.getResources().getString(com.download.tubidy.activity.R.string.deleted_confirm))
                                .setConfirmText(context.getResources().getString(com.download.tubidy.activity.R.string.ok))
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });

        // Runs once the dialog is shown, when its views exist: the title is centred and allowed to
        // wrap over several lines, and the button text is set to size 13.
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

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The fragment is looked up afresh on each click rather than stored, so if it is not
        // found, delete silently does nothing.
        Fragment recyclerFragment = ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.touch_outside);
        switch (item.getItemId()) {
            case com.download.tubidy.activity.R.id.action_delete:
                if (recyclerFragment != null) {
                    showDleteAlert(recyclerFragment);
                }
                // False is returned even after the dialog is shown; the mode is not finished here
                // and stays open behind the dialog.
                return false;

            default:
                break;
        }
        return false;
    }

    /**
     * Static, so they hold the checkbox and delete item of the most recently created mode of this
     * class and are reachable without an instance.
     */
    public static CheckBox cb;
    public static MenuItem itemDel;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The menu is cleared before inflating so that creating the mode again does not stack
        // duplicate items.
        menu.clear();
        mode.getMenuInflater().inflate(com.download.tubidy.activity.R.menu.toolbar_delete, menu);
        // The select item's action view is cast to a CheckBox; if the item has no action view, cb
        // is null and no listener is attached.
        cb = (CheckBox) menu.findItem(com.download.tubidy.activity.R.id.action_select).getActionView();
        itemDel = menu.findItem(com.download.tubidy.activity.R.id.action_delete);

        if (cb != null) {


            // When this runs, the tap has already toggled the box, so isChecked gives the new
            // state: checked selects every row and shows delete, unchecked clears all rows and
            // hides delete.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment recyclerFragment = ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.touch_outside);
                    if (cb.isChecked()) {
                        cb.setChecked(true);
                        itemDel.setVisible(true);
                        if (recyclerFragment != null) {
                            if (rvAlbum_adapter != null) {
                                ((AlbumActivity) recyclerFragment).selectAll();
                            }

                            if (rvArtist_adapter != null) {
                                ((ArtistActivity) recyclerFragment).selectAll();
                            }

                            if (rvFolderAudio_adapter != null) {
                                ((FolderAudioActivity) recyclerFragment).selectAll();
                            }

                            if (rvFolderVideo_adapter != null) {
                                ((FolderVideoActivity) recyclerFragment).selectAll();
                            }
                        }
                    }

                    // Tested after the first block, which only ever leaves the box checked, so at
                    // most one of the two blocks runs per tap.
                    if (!cb.isChecked()) {
                        cb.setChecked(false);
                        itemDel.setVisible(false);
                        if (recyclerFragment != null) {
                            if (rvAlbum_adapter != null) {
                                ((AlbumActivity) recyclerFragment).deSelectAll();
                            }

                            if (rvArtist_adapter != null) {
                                ((ArtistActivity) recyclerFragment).deSelectAll();
                            }

                            if (rvFolderAudio_adapter != null) {
                                ((FolderAudioActivity) recyclerFragment).deSelectAll();
                            }

                            if (rvFolderVideo_adapter != null) {
                                ((FolderVideoActivity) recyclerFragment).deSelectAll();
                            }

                        }

                    }
                }
            });

        }
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends, so the selection is cleared even if delete was never used.
        removeSelectionView();

    }

    /**
     * On each prepare, both the delete and select items are forced into the bar instead of the
     * overflow menu.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        (menu.findItem(com.download.tubidy.activity.R.id.action_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        (menu.findItem(com.download.tubidy.activity.R.id.action_select)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // True reports that the menu was updated.
        return true;
    }


}
