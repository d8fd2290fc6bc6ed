/*
 * Lists audio download formats in a RecyclerView, one row per VideoDataModel showing its quality
 * and extension, and fills in each row's file size in the background. Binding a row attaches a
 * click handler that starts DownloadDialog with the whole list and the tapped position, then
 * closes the bottom sheet if one was given. For the size, a worker thread opens a connection to
 * the row's URL and posts the content length to a Handler. The Handler formats it with
 * formatFileSize only if the label's tag still points at the same model.
 */
package com.download.fvd.adapters;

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

public class AudioFormateAdapter extends RecyclerView.Adapter<AudioFormateAdapter.MyViewHolder> {

    private ArrayList<VideoDataModel> audioFormateData;
    private Context context;
    /**
     * Sheet that hosts this list; only the three-argument constructor sets it, so otherwise it
     * stays null.
     */
    BottomSheetDialog mBottomSheetDialog;

    public AudioFormateAdapter(Context context, ArrayList<VideoDataModel> audioFormateData) {
        this.audioFormateData = audioFormateData;
        this.context = context;
    }

    public AudioFormateAdapter(Context context, ArrayList<VideoDataModel> audioFormateData, BottomSheetDialog mBottomSheetDialog) {
        this.audioFormateData = audioFormateData;
        this.context = context;
        this.mBottomSheetDialog = mBottomSheetDialog;
    }


    @Override
    public AudioFormateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_design_audio_video_format, parent, false);
        return new AudioFormateAdapter.MyViewHolder(itemView);
    }


    /**
     * Divides by 1024 for each unit and returns the first unit whose value is above 1, with two
     * decimals. For example, 5,242,880 bytes gives Mb = 5.0 and "5.00 MB". Exactly 1024 bytes
     * gives Kb = 1, which is not above 1, so the result is "1024.00 Bytes".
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
    public int getItemCount() {
        return audioFormateData.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding only has to set text.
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
            rowItem = itemView.findViewById(R.id.row_item);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final VideoDataModel audioDataModel = audioFormateData.get(position);
        holder.quality.setText(audioDataModel.getQuality());
        holder.type.setText(audioDataModel.getExtension());


        //Opening download dialog to start download
        holder.rowItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (audioFormateData != null && audioFormateData.size() > 0) {
                        Intent intent = new Intent(context, DownloadDialog.class);
                        // The whole list goes in the intent, and position tells DownloadDialog
                        // which entry was tapped.
                        intent.putExtra("data", audioFormateData);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                        // With the two-argument constructor there is no sheet to dismiss.
                        if (mBottomSheetDialog != null) {
                            mBottomSheetDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(context, "Failed... try again!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // An exception while starting the activity shows the same toast as an empty
                    // list.
                    Toast.makeText(context, "Failed... try again!", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Cleared first because a recycled holder would otherwise keep showing the previous row's
        // size until the new value arrives.
        holder.file_size.setText("");
        // The tag records which model the label belongs to right now; the handler compares against
        // it by identity.
        holder.file_size.setTag(audioDataModel);
        // Created on the binding thread, which is the main thread, so handleMessage runs there and
        // may touch the views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the holder was rebound to another row before the size arrived, the tag
                // differs and the late value is dropped.
                if (holder.file_size.getTag() == audioDataModel) {
                    // arg1 is an int and widens to double for formatFileSize.
                    holder.file_size.setText("" + formatFileSize(msg.arg1));
                }
            }
        };
        // A new thread per bind, since network calls are not allowed on the main thread; scrolling
        // back to a row starts another request.
        Thread t = new Thread() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(audioDataModel.getUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread without sending a message, so the label
                    // stays blank.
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
                // getContentLength returns -1 when the server sends no length. Being an int, it
                // cannot hold sizes past about 2 GB.
                // The size goes with this row's own message, so each row shows its own file's.
                handler.sendMessage(handler.obtainMessage(0, connection.getContentLength(), 0));
            }
        };
        t.start();
    }

}
