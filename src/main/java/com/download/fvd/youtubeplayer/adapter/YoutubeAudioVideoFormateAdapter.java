/*
 * Shows a list of audio and video download formats in a RecyclerView, with header rows, format
 * rows and placeholder rows chosen by each model's row type. Callers fill the list through add,
 * addAll, updateRow and removeAllData, and each of these notifies the adapter of its change.
 * Tapping a format row starts DownloadDialog with the whole list and the tapped position, then
 * reports that position to the onRecyclerViewOperation callback given to the constructor.
 */
package com.download.fvd.youtubeplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.download.Downloader.ui.activity.DownloadDialog;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.scrapping.interfaces.onRecyclerViewOperation;
import com.download.tubidy.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YoutubeAudioVideoFormateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backs every row; it is created empty in the constructor and never replaced.
     */
    private List<VideoDataModel> videoAudioList;


    /**
     * View types: a model's getRowType() has to return one of these values, 0, 1 or 3, for
     * onCreateViewHolder to match a case and build a holder.
     */
    private static final int HEADER_TYPE = 0;
    private static final int AUDIO_VIDEO_TYPE_ROW = 1;
    private static final int FAKE_AUDIO_VIDEO_TYPE_ROW = 3;

    BottomSheetDialog bottomSheetDialog;

    public void getFileSize() {

    }


    float fileSize;


    @Override
    public int getItemViewType(int position) {
        // With no data the type is the header; otherwise the model at that position decides, e.g.
        // a model whose getRowType() is 1 gets a format row.
        return (videoAudioList == null || videoAudioList.size() == 0) ? HEADER_TYPE : videoAudioList.get(position).getRowType();
    }

    /**
     * The callback is stored here and later told which format row was tapped.
     */
    public YoutubeAudioVideoFormateAdapter(Context context, final onRecyclerViewOperation onRecyclerViewOperationIn) {
        this.context = context;
        this.videoAudioList = new ArrayList<>();
        this.onRecyclerViewOperation = onRecyclerViewOperationIn;


    }

    private static class YoutubeFormateHeader extends RecyclerView.ViewHolder {
        ImageView audioVideoIcon;
        TextView audioVideoText;

        YoutubeFormateHeader(View itemView) {
            super(itemView);
            audioVideoIcon = (ImageView) itemView.findViewById(R.id.audio_video_icon);
            audioVideoText = (TextView) itemView.findViewById(R.id.audio_video_text);
        }
    }


    private class YoutubeFormateRow extends RecyclerView.ViewHolder {
        TextView type, quality, size;


        YoutubeFormateRow(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.type);
            quality = (TextView) itemView.findViewById(R.id.quality);
            size = (TextView) itemView.findViewById(R.id.size);

            // The listener is set once per holder, so it reads the position with
            // getAdapterPosition() at click time rather than the position the row was bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoAudioList != null && videoAudioList.size() > 0) {
                        Intent intent = new Intent(context, DownloadDialog.class);
                        // The activity gets the full list plus the position and looks up the
                        // tapped format itself; the list built in the constructor is an ArrayList,
                        // which is Serializable, so this cast holds for it.
                        intent.putExtra("data", (Serializable) videoAudioList);
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("bottomsheet_object", (Serializable) bottomSheetDialog);
                        context.startActivity(intent);
                        // The callback gets the same position, after the activity start has been
                        // requested.
                        onRecyclerViewOperation.getRecyclerViewItemClick(getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Failed... try again!", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }


    /**
     * Placeholder row with a fixed layout and nothing to bind.
     */
    private class FakeAudioVideoRow extends RecyclerView.ViewHolder {
        public FakeAudioVideoRow(View itemView) {
            super(itemView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER_TYPE:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_video_header_row, parent, false);
                viewHolder = new YoutubeFormateHeader(header);
                break;
            case AUDIO_VIDEO_TYPE_ROW:
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_design_audio_video_format, parent, false);
                viewHolder = new YoutubeFormateRow(row);
                break;

            case FAKE_AUDIO_VIDEO_TYPE_ROW:
                View fakeRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.fake_audio_video_row, parent, false);
                viewHolder = new FakeAudioVideoRow(fakeRow);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderIn, int position) {

        VideoDataModel videoAudioSingleTon = videoAudioList.get(position);

        // A null model is skipped, so its holder keeps whatever it showed before.
        if (videoAudioSingleTon != null) {
            switch (getItemViewType(position)) {
                case HEADER_TYPE:
                    YoutubeFormateHeader youtubeFormateHeader = (YoutubeFormateHeader) holderIn;
                    youtubeFormateHeader.audioVideoText.setText(videoAudioSingleTon.getType());
                    // The header label picks the icon: a case-insensitive match with the
                    // audio_download_links string shows the audio icon, and any other label shows
                    // the video icon.
                    if (videoAudioSingleTon.getType().equalsIgnoreCase(context.getResources().getString(R.string.audio_download_links))) {
                        youtubeFormateHeader.audioVideoIcon.setImageResource(R.drawable.audio);
                    } else {
                        youtubeFormateHeader.audioVideoIcon.setImageResource(R.drawable.video_download);
                    }
                    break;

                case AUDIO_VIDEO_TYPE_ROW:
                    YoutubeFormateRow youtubeFormateRow = (YoutubeFormateRow) holderIn;

                    youtubeFormateRow.quality.setText(videoAudioSingleTon.getQuality());
                    youtubeFormateRow.type.setText(videoAudioSingleTon.getExtension());
                    // A null size shows "--" instead of an empty field.
                    if (videoAudioSingleTon.getSize() == null) {
                        youtubeFormateRow.size.setText("--");
                    } else {
                        youtubeFormateRow.size.setText(videoAudioSingleTon.getSize());
                    }


                    break;

                case FAKE_AUDIO_VIDEO_TYPE_ROW:
                    FakeAudioVideoRow fakeAudioVideoRow = (FakeAudioVideoRow) holderIn;
                    break;
            }
        }
    }

    /**
     * Appends and announces only the new last index, e.g. adding to a list of 4 rows inserts at
     * index 4.
     */
    public void add(VideoDataModel rowData) {
        this.videoAudioList.add(rowData);
        notifyItemInserted(videoAudioList.size() - 1);
    }

    /**
     * Each row goes through add, so every insertion is announced on its own.
     */
    public void addAll(List<VideoDataModel> videoAudioList) {
        for (VideoDataModel showsRow : videoAudioList) {
            add(showsRow);
        }
    }

    @Override
    public int getItemCount() {
        return videoAudioList.size();
    }


    /**
     * Replaces the row and redraws it; any exception, such as a position outside the list, is
     * swallowed and the call returns quietly.
     */
    public void updateRow(int position, VideoDataModel itemObject) {
        try {
            videoAudioList.set(position, itemObject);
            notifyItemChanged(position);

        } catch (Exception ex) {

        }

    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it are not announced to
     * the RecyclerView.
     */
    public List<VideoDataModel> getAllListData() {
        return videoAudioList;
    }

    /**
     * Empties the list and asks for a full redraw.
     */
    public void removeAllData() {
        this.videoAudioList.clear();
        notifyDataSetChanged();
    }

    onRecyclerViewOperation onRecyclerViewOperation;

}
