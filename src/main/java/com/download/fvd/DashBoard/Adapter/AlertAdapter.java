/*
 * Binds stored alerts to a RecyclerView card list and turns a tap on a card into a video-id event.
 * Each AlertModel supplies a title, date, message, image bytes and a link. onBindViewHolder
 * decodes the image and, on a tap, pulls the id out of the link and posts it on the default
 * EventBus. removeItem and restoreItem edit the same list object the caller passed in, so the
 * caller sees each change, and removeItem also deletes the alert from DownloadTaskManager storage.
 */
package com.download.fvd.DashBoard.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.fvd.DashBoard.Model.AlertModel;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.tubidy.activity.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.MyViewHolder> {
    private List<AlertModel> alertList;

    public AlertAdapter(List<AlertModel> moviesList) {
        // The list is kept by reference, so AlertFragment and this adapter work on one shared
        // list.
        this.alertList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_view, parent, false);

        return new MyViewHolder(itemView);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_alert, date_alert, description;
        public RelativeLayout viewBackground;
        public CardView viewForeground;
        ImageView profile_image;
        FrameLayout fl_top_alertview;

        public MyViewHolder(View view) {
            super(view);
            fl_top_alertview = (FrameLayout)view.findViewById(R.id.fl_top_alertview);
            profile_image = (ImageView)view.findViewById(R.id.profile_image);
            title_alert = (TextView) view.findViewById(R.id.title_alert);
            date_alert = (TextView) view.findViewById(R.id.date_alert);
            description = (TextView) view.findViewById(R.id.description);

            viewBackground = (RelativeLayout) view.findViewById(R.id.view_background);
            viewForeground = (CardView) view.findViewById(R.id.view_foreground);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AlertModel movie = alertList.get(position);

        holder.title_alert.setText(movie.getALERT_TITLE());
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
        // empty.
        Bitmap bmp = BitmapFactory.decodeByteArray(movie.getALERT_IMAGE(), 0, movie.getALERT_IMAGE().length);
        holder.profile_image.setImageBitmap(bmp);
        holder.date_alert.setText(movie.getALERT_DATE());
        holder.description.setText(movie.getALERT_MSG());
        holder.fl_top_alertview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is the text after the first "=" and before the next "&". For "a?v=X1&t=5"
                // the split gives "a?v", "X1&t" and "5", so splits[1] is "X1&t" and the id is
                // "X1". A link with no "=" splits into one piece and posts nothing.
                String[] splits = movie.getALERT_URL().split("=");
                if (splits != null && splits.length > 1) {
                    String VideoId;
                    if (splits[1].contains("&")) {
                        String[] data = splits[1].split("&");
                        VideoId = data[0];
                    } else {
                        VideoId = splits[1];
                    }

                    EventBus.getDefault().post(new MessageEvent.RecivedVideoId(VideoId));

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alertList.size();
    }

    public void removeItem(int position, Context context) {
        // Deletes from storage first, looked up by the alert's id, then from the list, then
        // notifies that single position so RecyclerView can animate the removal.
        DownloadTaskManager.getInstance(context).deleteAlert(alertList.get(position).getALERTS_ID());
        alertList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    public void restoreItem(AlertModel item, int position) {
        // Only the list is changed here; nothing writes the alert back to DownloadTaskManager.
        alertList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
}
