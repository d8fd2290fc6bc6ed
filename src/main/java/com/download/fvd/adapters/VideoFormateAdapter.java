/*
 * Lists video download formats in a RecyclerView with the same row layout as the audio list,
 * showing each VideoDataModel's quality and extension and, once fetched, its file size. A row tap
 * is handled only when the audio list is non-empty. In that case DownloadDialog starts with the
 * video list, the audio list and the tapped position, and the bottom sheet from the constructor is
 * closed; otherwise a failure toast appears. Sizes come from one background thread per bind, which
 * reads the content length of the row's URL and hands it to a main-thread Handler. The Handler
 * writes it only if the label is still tagged with that model.
 */
package com.download.fvd.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.Downloader.ui.activity.DownloadDialog;
import com.download.fvd.Models.VideoDataModel;
import com.download.tubidy.activity.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoFormateAdapter extends RecyclerView.Adapter<VideoFormateAdapter.MyViewHolder> {

    /**
     * Sent to DownloadDialog as "dataAudioFile"; while it is null or empty, a tap only shows a
     * toast.
     */
    private ArrayList<VideoDataModel> audioFormateData;
    private ArrayList<VideoDataModel> videoFormateData;
    private Context context;
    BottomSheetDialog mBottomSheetDialog;

    public VideoFormateAdapter(Activity context, ArrayList<VideoDataModel> videoFormateData) {
        this.videoFormateData = videoFormateData;
        this.audioFormateData = audioFormateData;
        this.context = context;
        this.mBottomSheetDialog = mBottomSheetDialog;
    }

    public VideoFormateAdapter(Activity context, ArrayList<VideoDataModel> videoFormateData, ArrayList<VideoDataModel> audioFormateData, BottomSheetDialog mBottomSheetDialog) {
        this.videoFormateData = videoFormateData;
        this.audioFormateData = audioFormateData;
        this.context = context;
        this.mBottomSheetDialog = mBottomSheetDialog;
    }

    /**
     * Divides by 1024 for each unit and returns the first unit whose value is above 1, with two
     * decimals. For example, 1,610,612,736 bytes gives Gb = 1.5 and "1.50 GB", while 512 bytes
     * gives "512.00 Bytes".
     */
    public String formatFileSize(double file_sizee) {

        double Kb = file_sizee / 1024;
        double Mb = file_sizee / 1024 / 1024;
        double Gb = file_sizee / 1024 / 1024 / 1024;
        double Tb = file_sizee / 1024 / 1024 / 1024 / 1024;

        DecimalFormat fmt = new DecimalFormat("0.00");
        if (Tb > 1) {
            return fmt.format(Tb).concat(" TB");
        } else if (Gb > 1) {
            return fmt.format(Gb).concat(" GB");
        } else if (Mb > 1) {
            return fmt.format(Mb).concat(" MB");
        } else if (Kb > 1) {
            return fmt.format(Kb).concat(" KB");
        } else {
            return fmt.format(file_sizee).concat(" Bytes");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_design_audio_video_format, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Only the video list sets the row count; this adapter does not display the audio list.
        return videoFormateData.size();
    }

    /**
     * Holds the row's views, found once per inflated row so that binding only has to set text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView quality, type;
        TextView file_size;
        LinearLayout rowItem;

        MyViewHolder(View itemView) {
            super(itemView);
            quality = itemView.findViewById(R.id.quality);
            type = itemView.findViewById(R.id.type);
            file_size = itemView.findViewById(R.id.size);
            this.rowItem = itemView.findViewById(R.id.row_item);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final VideoDataModel videoDataModel = videoFormateData.get(position);
        holder.quality.setText(videoDataModel.getQuality());
        holder.type.setText(videoDataModel.getExtension());
        // The tag ties the label to this model, so a late size from an earlier bind of a recycled
        // holder is ignored.
        holder.file_size.setTag(videoDataModel);


        //Opening download dialog to start download
        holder.rowItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (audioFormateData != null && audioFormateData.size() > 0) {
                        Intent intent = new Intent(context, DownloadDialog.class);
                        intent.putExtra("data", videoFormateData);
                        // DownloadDialog receives both lists, and position is the tapped row's
                        // index in the video list.
                        intent.putExtra("dataAudioFile", audioFormateData);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                        // Without a sheet from the constructor there is none to dismiss.
                        if (mBottomSheetDialog != null) {
                            mBottomSheetDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(context, "Failed... try again!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // An exception while starting the activity shows the same toast as a missing
                    // audio list.
                    Toast.makeText(context, "Failed... try again!", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Created on the binding thread, which is the main thread, so handleMessage can update the
        // view.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Identity check against the tag set during binding; it fails once the holder
                // shows another model.
                if (holder.file_size.getTag() == videoDataModel) {
                    holder.file_size.setText("" + formatFileSize(msg.arg1));
                }
            }
        };
        // A new thread per bind keeps the network call off the main thread; rebinding a row starts
        // another request.
        Thread t = new Thread() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(videoDataModel.getUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread with no message, so the label is not
                    // updated.
                    return;
                }
                URLConnection connection = null;
                try {
                    connection = url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    connection.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // getContentLength gives -1 when the length is unknown, which is then shown as
                // "-1.00 Bytes".
                // The size goes with this row's own message, so each row shows its own file's.
                handler.sendMessage(handler.obtainMessage(0, connection.getContentLength(), 0));
            }
        };
        t.start();
    }

}
