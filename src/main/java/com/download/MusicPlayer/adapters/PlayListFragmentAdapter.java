/*
 * Shows the user's playlists in a list and lets each row's play icon open a popup menu to delete
 * or rename that playlist. The two built-in favorite lists get a toast instead of the menu. The
 * menu listener calls the DownloadTaskManager singleton directly: delete acts at once, while
 * rename goes through a dialog that checks the new name first. After a delete, or a rename the
 * manager accepts, the adapter fires ItemListenerPlayList.onItemClick so the host can reload the
 * data. setFilter swaps in a copied list that getCount and getView read from.
 */
package com.download.MusicPlayer.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.PlayList;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragmentAdapter extends ArrayAdapter<PlayList> {


    private LayoutInflater mLayoutInflater;
    private List<PlayList> mTaskList;
    private Context mContext;
    /**
     * Overwritten on every getView call, so it only ever refers to the most recently built row.
     */
    private ViewHolder holder = null;
    /**
     * May be null; each callback checks it before use.
     */
    private ItemListenerPlayList mListener;


    public PlayListFragmentAdapter(Context context, List<PlayList> taskList,ItemListenerPlayList mListener) {
        super(context, 0, taskList);
        this.mListener = mListener;
        mContext = context;
        mTaskList = taskList;
        mContext = context;
        try {
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Builds and shows a rename dialog reusing the create-playlist layout with its radio group
     * hidden. type is passed through to the rename call unchanged.
     */
    private void openDialogRenamePlaylist(final String playlistName, final int play_list_id,final int posiiton, final String type)
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.setCancelable(true);
        // If setting the keyboard mode or showing fails, the dialog is dismissed, but the view
        // lookups and listeners below still run.
        try
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
        catch (Exception e)
        {
            dialog.dismiss();
        }
        final EditText etPName = dialog.findViewById(R.id.et_p_name);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        Button btnCancelPName = dialog.findViewById(R.id.btn_cancel);
        Button btnConfirmPName = dialog.findViewById(R.id.btn_confirm);
        RadioGroup radioGroup = dialog.findViewById(R.id.rg);
        radioGroup.setVisibility(View.GONE);
        tvTitle.setText(mContext.getString(R.string.rename_list));
        // Drops everything from the first "(" onward, e.g. "Road trip (Audio)" is pre-filled as
        // "Road trip".
        etPName.setText(playlistName.split("\\(")[0].trim());
        // Puts the cursor after the last character so the user can keep typing.
        etPName.setSelection(etPName.getText().length());

        btnCancelPName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirmPName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPName.setError(null);
                String playListName = etPName.getText().toString().trim();
                boolean cancel = false;
                View focusView = null;

                // A blank or whitespace-only name sets an error, focuses the field and leaves the
                // dialog open.
                if (TextUtils.isEmpty(playListName)) {
                    etPName.setError(mContext.getString(R.string.error_empty));
                    focusView = etPName;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                }
                else {
                    try {
                        // A negative return is read as "name already exists". Any other value
                        // counts as success and triggers the listener.
                        long reNamePlayList = DownloadTaskManager.getInstance(mContext).reNamePlayList(String.valueOf(play_list_id), playListName, type);
                        if (reNamePlayList < 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(mContext, mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            if (mListener != null) {
                                mListener.onItemClick();
                            }
                        }
                        // Runs after either toast, but not when the constraint exception is
                        // caught, so on that path the dialog stays open for another try.
                        dialog.dismiss();
                    }
                    catch (SQLiteConstraintException e)
                    {
                        Toast.makeText(mContext, mContext.getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Holds the row values captured when the popup was built, so the chosen action applies to that
     * playlist even if the list changes later.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
    {

        String play_list_name;
        String type;
        int fid;
        int pos;
        MyMenuItemClickListener(String playlistName, int play_list_id,int posiiton,String type)
        {
            play_list_name=playlistName;
            this.type=type;
            fid=play_list_id;
            pos=posiiton;
        }
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId())
            {

                // Deletes by playlist id right away, with no confirmation, then notifies the host
                // and shows a toast.
                case R.id.action_delete:
                    DownloadTaskManager.getInstance(mContext).deletePlaylist(fid);
                    if (mListener != null) {
                        mListener.onItemClick();
                    }
                    Toast.makeText(mContext,mContext.getString(R.string.deleted_success), Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.action_rename:
                    openDialogRenamePlaylist(play_list_name, fid, pos, type);
                    return true;
                // Unknown items reach the return false below, leaving the event unhandled.
                default:
            }
            return false;
        }
    }

    /**
     * The popup is anchored to the tapped view, here the row's play icon.
     */
    private void showPopupMenu(View view, String play_list_name, int play_list_id,int posiiton,String type) {
            PopupMenu popup = new PopupMenu(mContext, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_popup_playlist, popup.getMenu());
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(play_list_name, play_list_id, posiiton, type));
            popup.show();

    }

    /**
     * Overridden so the count follows mTaskList, which setFilter replaces, rather than the list
     * given to the superclass.
     */
    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public @NonNull
    View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the holder only
        // carries view references for this row.
        final View view = mLayoutInflater.inflate(R.layout.rowdesign_playlist, parent, false);
        holder = new ViewHolder();
        holder.mTitle = (TextView) view.findViewById(R.id.title_playlist);
        holder.im_play = (ImageView) view.findViewById(R.id.im_play);


        // The row is filled and given its holder tag only when the list has items.
        if (mTaskList.size() > 0 && mTaskList !=null) {


            holder.mTitle.setText(mTaskList.get(position).getpName());
            holder.im_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                        System.out.println(" Playlist name  "+mTaskList.get(position).getpName());
                        // The two default playlists are matched case-insensitively on the full
                        // name, suffix included. They get a toast and never reach the delete or
                        // rename menu.
                        if(mTaskList.get(position).getpName().equalsIgnoreCase("My favorite (Audio)"))
                        {
                            Toast.makeText(mContext,mContext.getString(R.string.deafult_playlist), Toast.LENGTH_SHORT).show();
                        }
                        else if(mTaskList.get(position).getpName().equalsIgnoreCase("My favorite (Video)"))
                        {
                            Toast.makeText(mContext,mContext.getString(R.string.deafult_playlist), Toast.LENGTH_SHORT).show();
                        }
                        else {

                            // Passes the tapped view as anchor together with this row's name, id,
                            // position and type.
                            showPopupMenu(view

                                    , mTaskList.get(position).getpName()
                                    , mTaskList.get(position).getP_id()
                                    , position
                                    , mTaskList.get(position).getpType());
                        }
                }
            });

            view.setTag(holder);
            // Attaches the bound PlayList to the play icon so other code can read the row's item
            // from the view.
            holder.im_play.setTag(mTaskList.get(position));
        }
        if(((ViewHolder) view.getTag()).im_play!=null)
        {
            ((ViewHolder) view.getTag()).im_play.setTag(mTaskList.get(position));
        }
        return view;
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not alter
     * the adapter. It then redraws the rows.
     */
    public void setFilter(List<PlayList> taskList) {
        mTaskList = new ArrayList<>();
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView mTitle;
        ImageView im_play;
    }
    /**
     * Callback with no arguments, fired after a delete or an accepted rename. The host must reload
     * the playlists itself to show the change.
     */
    public interface ItemListenerPlayList
    {
        void onItemClick();
    }


}
