/*
 * Lists the player's current queue, read directly from the static PlayerConstants.SONGS_LIST, and
 * shows a VU meter in place of the artwork for the track whose path matches the saved one. A row
 * tap signals PlayerConstants.SONG_CHANGE_HANDLER, updates the static song number and the
 * Sharepref playback keys, broadcasts the new position and path over EventBus, and opens the
 * sliding pane. The @Subscribe methods keep those keys in step with play/pause, position and path
 * events and redraw the list. Binding reads the same keys to choose meter or artwork.
 */
package com.download.radiofm.adapter;

import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.AudioPlayerActivity;
import com.download.tubidy.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.SimpleItemViewHolder> {

    private AudioPlayerActivity context;
    private Sharepref pref;
    /**
     * Pane that a queue tap opens with smoothSlideOpen.
     */
    private SlidingPaneLayout slidingpanelayout;

    public QueueAdapter(AudioPlayerActivity context, SlidingPaneLayout slidingpanelayout) {
        this.context = context;
        this.slidingpanelayout = slidingpanelayout;
        // Registers on the default EventBus, so this adapter also receives the PlayPosition and
        // SongPath events its own taps post.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
    }

    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing until the song-change handler exists. When it does, the handler
                // is sent an empty message and the static song number is set to the tapped row.
                if (PlayerConstants.SONG_CHANGE_HANDLER != null) {
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                    PlayerConstants.SONG_NUMBER = position;
                    pref.setSongPosition(position);
                    pref.setIsPlaySong(true);
                    // The path comes from SONGS_LIST at the new SONG_NUMBER, so it is the tapped
                    // row's item.
                    final MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                    pref.setSongPath(item.getPath());
                    // These events reach every registered subscriber of these types, including
                    // this adapter and FavoriteFragmentAdapter, and each stores the position and
                    // path in its own preferences.
                    EventBus.getDefault().post(new MessageEvent.PlayPosition(PlayerConstants.SONG_NUMBER));
                    EventBus.getDefault().post(new MessageEvent.SongPath(item.getPath()));
                    notifyDataSetChanged();
                    notifyItemChanged(position);
                    slidingpanelayout.smoothSlideOpen();
                    // Marks the player as not paused once the switch has been requested.
                    PlayerConstants.SONG_PAUSED = false;
                }
            }
        });
    }

    /**
     * Each subscriber saves the event value under the key a tap writes, then redraws all rows so
     * the meter tracks playback.
     */
    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick event) {
        pref.setIsPlaySong(event.isPlay);
        notifyDataSetChanged();
    }
    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition position) {
        pref.setSongPosition(position.position);
        notifyDataSetChanged();
    }
    @Subscribe
    public void SongPath(MessageEvent.SongPath  songPath) {
        pref.setSongPath(songPath.songPath);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null queue counts as empty, so no rows are shown.
        return PlayerConstants.SONGS_LIST != null ? PlayerConstants.SONGS_LIST.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SimpleItemViewHolder holder, int position) {
        final MediaItem feed = PlayerConstants.SONGS_LIST.get(position);


        holder.SongTitle.setText(feed.getTitle());

        // A null artist is shown as "<Unknown>".
        holder.SongArtist.setText((feed.getArtist() == null) ? "<Unknown>" : feed.getArtist());

        setImageToView(feed, holder);
        setOnClicks(holder, position);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_list, parent, false);

        return new SimpleItemViewHolder(itemView);
    }


    /**
     * Prefers a bitmap the item already holds. Only when there is none does Glide load the
     * thumbnail URL, with default_art as placeholder and DiskCacheStrategy.ALL.
     */
    public void setImageToView(final MediaItem feed, final SimpleItemViewHolder holder) {

        if(feed.getVideo_thumbnail()!=null) {
            holder.queueArtwork.setImageBitmap(feed.getVideo_thumbnail());
        }else {
            Glide.with(context)
                    .load(feed.getThumbUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks return false, so Glide handles failure and success in its
                        // usual way.
                        @Override
                        public boolean onException
                                (Exception e, String model, Target<GlideDrawable> target,
                                 boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady
                                (GlideDrawable resource, String model,
                                 Target<GlideDrawable> target, boolean isFromMemoryCache,
                                 boolean isFirstResource) {
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .placeholder(R.drawable.default_art)
                    .into(holder.queueArtwork);
        }

        // A case-insensitive match between the saved path and this item's path shows the running
        // meter instead of the artwork. Other rows show the artwork with the meter stopped.
        if (pref.getSongPath().equalsIgnoreCase(feed.getPath())) {
            holder.queueArtwork.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);
        } else {
            holder.queueArtwork.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
        }

        // The saved playing flag then resumes or stops this row's meter and requests a rebind of
        // the saved position, ignoring any exception from that request.
        if (pref.getIsPlaySong()) {
            holder.waveAniamation.resume(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        } else {
            holder.waveAniamation.stop(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        }
    }


  public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        private TextView SongTitle;
        private TextView SongArtist;
        private CircleImageView queueArtwork;
        public VuMeterView waveAniamation;
        View itemView;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);

            // The title view is found through the support library's R id, while the other views
            // use the app's R.
            this.SongTitle = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            this.SongArtist = (TextView) itemView.findViewById(R.id.artist);
            this.queueArtwork = (CircleImageView) itemView.findViewById(R.id.artwork);
            waveAniamation = (VuMeterView) itemView.findViewById(R.id.vumeter);
            this.itemView =itemView;
        }
    }
}
