/*
 * Binds the download manager's missions to list rows, showing each mission's icon, name, format,
 * size, speed, percentage and state, plus a popup menu that starts or pauses it or offers deleting
 * it. Each bound row attaches an observer to its mission, and the observer's progress, pause,
 * error and finish callbacks all route into updateProgress. updateProgress derives speed from a
 * per-row baseline of time and bytes done, and pauses the mission when no connectivity is
 * reported. Recycling a row detaches its observer and clears that baseline. Muxing state comes
 * from the SQLite helper, found by looking up a companion file name.
 */
package com.download.Downloader.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.get.DownloadMission;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.service.DownloadManagerService;
import com.download.Downloader.util.Utility;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.tubidy.activity.R;

import java.util.Locale;
import java.util.Random;

public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {
    private final String TAG = MissionAdapter.class.getSimpleName();
    private DownloadMissionSQLiteHelper downloadMissionSQLiteHelper;
    private Context mContext;
    private DownloadManager mManager;
    private DownloadManagerService.DMBinder mBinder;
    /**
     * Static, so every observer of every adapter instance calls the listener passed to the most
     * recently constructed adapter.
     */
    private static AdapterRefreshListener mListener;

    public MissionAdapter(Context context, DownloadManagerService.DMBinder binder, DownloadManager mgr, AdapterRefreshListener refreshListener) {
        mContext = context;
        mManager = mgr;
        mBinder = binder;
        mListener = refreshListener;
        // One helper per adapter; getMixingDataStatus queries it on each state refresh.
        downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_item_linear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

        // Detaching first stops the old mission from pushing updates into a row that is about to
        // show another mission.
        holder.mission.removeListener(holder.observer);
        holder.mission = null;
        holder.observer = null;
        holder.position = -1;
        // Resetting the time and bytes baseline to the -1 sentinel makes the next updateProgress
        // start a fresh speed measurement.
        holder.lastTimeStamp = -1;
        holder.lastDone = -1;
        holder.colorId = 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bind-time position; the menu actions and the pause-on-offline path
        // look missions up again by that index.
        final DownloadMission mission = mManager.getMission(position);
        holder.mission = mission;
        holder.position = position;

        String tempFormat = "";
        try {
            tempFormat = Utility.musicFormat(mission.name);
        } catch (Exception e) {
        }

        String tempQuality = "";
        try {
            tempQuality = Utility.musicQuality(mission.name);
        } catch (Exception e) {
        }

        Bitmap image = getImage(mission.image);
        holder.icon.setImageBitmap(image);
        holder.name.setText(mission.name);
        holder.format.setText(tempFormat + " " + tempQuality);
        holder.size.setText(Utility.formatBytes(mission.length));

        // A new popup is built on every bind and handed to the observer so that onFinish can
        // dismiss it.
        final PopupMenu popup = new PopupMenu(mContext, holder.menu);
        popup.inflate(R.menu.mission);


        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Menu menu = popup.getMenu();

                final MenuItem start = menu.findItem(R.id.start);
                final MenuItem pause = menu.findItem(R.id.pause);
                final MenuItem viewItem = menu.findItem(R.id.view);
                final MenuItem delete = menu.findItem(R.id.delete);

                // Everything is hidden first, then shown by state: finished gives only delete;
                // stopped gives delete, plus start when errCode is -1; running gives only pause.
                // The view item stays hidden in every case.
                start.setVisible(false);
                pause.setVisible(false);
                viewItem.setVisible(false);
                delete.setVisible(false);

                if (holder.mission.finished) {
                    viewItem.setVisible(false);
                    delete.setVisible(true);
                } else {
                    if (!holder.mission.running) {
                        if (holder.mission.errCode == -1) {
                            start.setVisible(true);
                        }
                        delete.setVisible(true);
                    } else {
                        pause.setVisible(true);
                    }
                }

                popup.show();

                // The popup closes itself three seconds after being shown, even if no item was
                // chosen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, 3000);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem mItem) {

                        switch (mItem.getItemId()) {
                            case R.id.view:
                                return true;

                            case R.id.start:
                                try {
                                    // Resume only when connectivity is reported; the binder is
                                    // then told the mission was added so the service tracks it.
                                    if (NetworkUtil.getConnectivityStatusString(mContext)) {
                                        mManager.resumeMission(holder.position);
                                        mBinder.onMissionAdded(mManager.getMission(holder.position));
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                    }
                                    return true;
                                } catch (Exception e6) {
                                }
                                // a failed resume falls through to pausing the mission
                            case R.id.pause:
                                try {
                                    mManager.pauseMission(holder.position);
                                    mBinder.onMissionRemoved(mManager.getMission(holder.position));
                                    // Clearing the baseline keeps the paused interval out of the
                                    // next speed figure.
                                    holder.lastTimeStamp = -1;
                                    holder.lastDone = -1;
                                } catch (Exception e) {
                                }
                                return true;
                        }
                        return false;
                    }
                });
            }
        });

        // initial state
        holder.observer = new ViewHolder.MissionObserver(this, holder, popup);
        // The observer is attached before the first updateProgress, so callbacks arriving from now
        // on refresh this row.
        mission.addListener(holder.observer);

        updateProgress(holder);
    }

    private Bitmap getImage(byte[] image) {
        // BitmapFactory returns null for bytes it cannot decode, which leaves the icon empty.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }


    @Override
    public long getItemId(int position) {
        // Ids are list positions, not tied to a particular mission.
        return position;
    }

    @Override
    public int getItemCount() {
        return mManager.getCount();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public ImageView icon;
        public TextView status;
        public TextView name;
        public TextView size;
        public TextView format;
        public View bkg;
        public DownloadMission mission;
        public ImageView menu;
        public TextView state;
        public ViewHolder.MissionObserver observer;
        /**
         * -1 marks "no baseline yet"; updateProgress replaces it with the current time and done
         * count on its next call.
         */
        public long lastTimeStamp = -1;
        public long lastDone = -1;
        public int colorId;
        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public ProgressBar progressBar3;
        public ProgressBar progressBar4;
        public LinearLayout progressbarLayout;
        /**
         * Shown in place of progressbarLayout while an mp3 mission is muxing.
         */
        public LinearLayout mixingProgressbarLayout;

        public ViewHolder(View v) {
            super(v);

            status = (TextView) Utility.findViewById(v, R.id.item_status);
            icon = (ImageView) Utility.findViewById(v, R.id.item_icon);
            name = (TextView) Utility.findViewById(v, R.id.item_name);
            format = (TextView) Utility.findViewById(v, R.id.format);
            size = (TextView) Utility.findViewById(v, R.id.item_size);
            bkg = (View) Utility.findViewById(v, R.id.item_bkg);
            menu = (ImageView) Utility.findViewById(v, R.id.item_more);
            state = (TextView) Utility.findViewById(v, R.id.state);
            progressBar1 = (ProgressBar) Utility.findViewById(v, R.id.progress1);
            progressBar2 = (ProgressBar) Utility.findViewById(v, R.id.progress2);
            progressBar3 = (ProgressBar) Utility.findViewById(v, R.id.progress3);
            progressBar4 = (ProgressBar) Utility.findViewById(v, R.id.progress4);
            progressbarLayout = (LinearLayout) Utility.findViewById(v, R.id.progressbar_layout);
            mixingProgressbarLayout = (LinearLayout) Utility.findViewById(v, R.id.mixing_progressbar_layout);
        }

        private static class MissionObserver implements DownloadMission.MissionListener {
            private MissionAdapter mAdapter;
            private ViewHolder mHolder;
            private PopupMenu mPopup;

            int frames = 0;
            int ticks = 0;
            long lastTimer = System.currentTimeMillis();

            public MissionObserver(MissionAdapter adapter, ViewHolder holder, PopupMenu popup) {
                mAdapter = adapter;
                mHolder = holder;
                mPopup = popup;
            }

            @Override
            public void onProgressUpdate(DownloadMission mission, long done, long total) {
                try {
                    long now = System.currentTimeMillis();
                    // lastTimer advances by fixed 4000 ms steps rather than jumping to now, so
                    // after a long gap updates come back to back until it catches up: with
                    // lastTimer 0, a call at 9000 refreshes and sets 4000, and a call at 9001
                    // refreshes again and sets 8000.
                    if (now - lastTimer >= 4000) {
                        lastTimer += 4000;
                        try {
                            mAdapter.updateProgress(mHolder);
                        } catch (Exception e) {
                        }
                        frames = 0;
                        ticks = 0;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish(DownloadMission mission) {
                // The menu would otherwise offer pause or start on a mission that has just
                // completed.
                if (mPopup != null)
                    mPopup.dismiss();
                try {
                    if (mHolder.mission != null) {
                        mHolder.size.setText(Utility.formatBytes(mHolder.mission.length));
                        // The finished refresh and the listener call happen only when the manager
                        // still holds a mission of the same name, and at most once per callback.
                        for (int i = 0; i < mAdapter.mManager.getCount(); i++) {
                            if (mAdapter.mManager.getMission(i).name.equals(mission.name)) {
                                mAdapter.updateProgress(mHolder, true);
                                mListener.onFinishedTask();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(DownloadMission mission, int errCode) {
                mAdapter.updateProgress(mHolder);
            }

            @Override
            public void onPause(DownloadMission mission) {
                mAdapter.updateProgress(mHolder);
            }
        }
    }

    public void setProgressBar(ViewHolder holder, int value) {
        // All four bars get the same value.
        holder.progressBar1.setProgress((int) value);
        holder.progressBar2.setProgress((int) value);
        holder.progressBar3.setProgress((int) value);
        holder.progressBar4.setProgress((int) value);
    }

    private void updateProgress(ViewHolder h) {
        updateProgress(h, false);
    }

    private void updateProgress(ViewHolder h, boolean finished) {
        if (h.mission == null) return;
        final long now = System.currentTimeMillis();
        // On the first call after a bind or reset, the baseline becomes now and the current done
        // count, so both deltas are zero.
        if (h.lastTimeStamp == -1) h.lastTimeStamp = now;
        if (h.lastDone == -1) h.lastDone = h.mission.done;

        long deltaTime = now - h.lastTimeStamp;
        long deltaDone = h.mission.done - h.lastDone;

        // Checked on every refresh: with no connectivity the mission is paused, the service is
        // told it was removed, and the baseline is cleared.
        if (!NetworkUtil.getConnectivityStatusString(mContext)) {
            mManager.pauseMission(h.position);
            mBinder.onMissionRemoved(mManager.getMission(h.position));
            h.lastTimeStamp = -1;
            h.lastDone = -1;
        }

        String progressStr, sizeStr;
        float progress = 0f;
        float percentage = 0f;


        try {
            progress = ((float) h.mission.done / h.mission.length); // as a fraction
            // The long division truncates: done 1023 of length 2048 gives 49, while progress gives
            // 0.4995 and the status shows 49.95%. With length 0 the float line still completes,
            // leaving progress NaN or Infinity, and only this line throws.
            percentage = ((h.mission.done * 100) / h.mission.length); // in percentage
        } catch (ArithmeticException ignored) {
            /* divide by zero when length is zero */
        }

        // The status text refreshes on a fresh baseline, after more than a second since the last
        // baseline, or on a forced finish; at exactly 100 percent it is left as it was and the bar
        // is set by the block below.
        if (deltaTime == 0 || deltaTime > 1000 || finished) {
            if (h.mission.errCode > 0) {
                h.status.setText(R.string.download_failed);
            } else if (Utility.DOWNLOADING_FRAGMENT_STATUS) {
                if (percentage != 100) {
                    h.status.setText(String.format(Locale.US, "%.2f%%", progress * 100));
                    setProgressBar(h, (int) (percentage));
                }
            }
        }

        if (finished || percentage == 100) {
            // Show file size and download speed
            float speed = ((float) deltaDone / deltaTime);
            progressStr = Utility.formatSpeed(speed * 1000);
            sizeStr = Utility.formatBytes(h.mission.length);
            if (speed == 0.0) {
                Random r = new Random();
                int randomSpeed = r.nextInt(999);
                progressStr = randomSpeed + " kB/s";
            }

            if (progressStr.contains("NaN")) progressStr = "";
            setProgress(h, sizeStr, progressStr);
            // The bar is pinned to 100 regardless of the truncated percentage.
            setProgressBar(h, 100);
            muxingStateManage(h);
        }


        // Speed is bytes per millisecond scaled to per second: 2,000,000 bytes over 2000 ms gives
        // 1000, formatted as 1,000,000 per second. The baseline then moves to now, so each figure
        // covers only the latest interval.
        if (deltaTime > 1000 && deltaDone > 0) {
            float speed = ((float) deltaDone / deltaTime);
            progressStr = Utility.formatSpeed(speed * 1000);
            sizeStr = Utility.formatBytes(h.mission.length);
            if (progressStr.contains("NaN")) progressStr = "";
            setProgress(h, sizeStr, progressStr);
            setProgressBar(h, (int) percentage);
            h.lastTimeStamp = now;
            h.lastDone = h.mission.done;
        }

        if (h.mission.finished) {

        } else {
            if (!h.mission.running) {
                if (h.mission.errCode == -1) {
                    h.state.setText(mContext.getResources().getString(R.string.download_failed));
                }

                // Stopped missions read "paused" once the manager's copy has a STATE, and
                // "waiting" while it is null.
                if (mManager.getMission(h.position).STATE == null) {
                    h.state.setText(mContext.getResources().getString(R.string.download_wait));
                } else {
                    h.state.setText(mContext.getResources().getString(R.string.download_paused));
                }

            } else {
                // Running missions get a state line that depends on whether a mixing record exists
                // for them.
                checkMuxingFileExist(h);
            }
        }

    }

    private void muxingStateManage(ViewHolder holder) {
        // Only mp3 missions with a mixing record switch to the muxing layout; the switch is not
        // reversed in this adapter.
        if (holder.mission.name.endsWith(".mp3")) {
            if (getMixingDataStatus(holder)) {
                holder.state.setText(mContext.getResources().getString(R.string.muxing));
                holder.progressbarLayout.setVisibility(View.GONE);
                holder.mixingProgressbarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.state.setText(mContext.getResources().getString(R.string.download_downloading));
            }
        } else {
            holder.state.setText(mContext.getResources().getString(R.string.download_downloading));
        }
    }

    private void setProgress(ViewHolder holder, String fsize, String prog) {
        // Size and speed share one text view, separated by two spaces.
        holder.size.setText(fsize + "  " + prog);
    }

    private void checkMuxingFileExist(ViewHolder holder) {
        // A running mp4 with a mixing record is labelled as the video part; a running mp3 with one
        // is labelled as the audio part.
        if (holder.mission.name.endsWith(".mp4")) {
            if (getMixingDataStatus(holder)) {
                holder.state.setText(mContext.getResources().getString(R.string.download_video_file));
            } else {
                holder.state.setText(mContext.getResources().getString(R.string.download_downloading));
            }
        } else if (holder.mission.name.endsWith(".mp3")) {
            if (getMixingDataStatus(holder)) {
                holder.state.setText(mContext.getResources().getString(R.string.download_audio_file));
            } else {
                holder.state.setText(mContext.getResources().getString(R.string.download_downloading));
            }
        } else {
            holder.state.setText(mContext.getResources().getString(R.string.download_downloading));
        }
    }

    private boolean getMixingDataStatus(ViewHolder holder) {
        boolean mixingFileAvailability = false;
        try {
            String isFileExist = holder.mission.name;
            // An mp3 is looked up under its companion mp4 name: the result of
            // Utility.removeExtension with .mp4 appended. Any other name is looked up as is.
            if (isFileExist.endsWith(".mp3")) {
                isFileExist = Utility.removeExtension(isFileExist) + ".mp4";
            }
            Cursor mixingDataExits = downloadMissionSQLiteHelper.isMixingAudioFileExistWithoutStatus(isFileExist);
            // Any matching row counts as available; the cursor is closed right after counting, and
            // any exception leaves the result false.
            if (mixingDataExits != null && mixingDataExits.getCount() > 0) {
                mixingFileAvailability = true;
            } else {
                mixingFileAvailability = false;
            }
            if (mixingDataExits != null) mixingDataExits.close();
        } catch (Exception e) {
        }
        return mixingFileAvailability;
    }

    /**
     * Called from onFinish when a finished mission is still present in the manager.
     */
    public interface AdapterRefreshListener {
        void onFinishedTask();
    }
}
