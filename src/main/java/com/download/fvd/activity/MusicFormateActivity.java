/*
 * Shows the audio and video download formats for one item, using two serialized lists passed in
 * the launching intent. onCreate asks for storage read permission, binds the views, reads both
 * lists, and fills the header from the first video entry. The thumbnail is loaded with Glide while
 * a spinner shows. It then gives each list its own RecyclerView and adapter. The back arrow and
 * the system back key both close the screen with a slide-out animation.
 */
package com.download.fvd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.Utills.PermissionUtills;
import com.download.fvd.adapters.AudioFormateAdapter;
import com.download.fvd.adapters.VideoFormateAdapter;
import com.download.tubidy.activity.R;

import java.util.ArrayList;

public class MusicFormateActivity extends AppCompatActivity{

    RecyclerView audio_recyclerview,video_recyclerview;
    BottomSheetDialog mBottomSheetDialog;
    ArrayList<VideoDataModel> videoDataModels;
    ArrayList<VideoDataModel>audioDataModels;
    TextView video_title;
    ImageView video_image;
    /**
     * Static handle to the most recently created instance; it is set in onCreate and never cleared
     * in this class.
     */
    public static Activity fa;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_music_formate);
        fa = this;

        // Asks for storage read permission at start. The result comes back through
        // onRequestPermissionsResult below.
        PermissionUtills.checkPermissionsForStorage(MusicFormateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Must run before the extras are read, because the header and list views used below are
        // looked up here.
        inisilizeComponent();
        // Both extras must be present. The video list must hold at least one entry, because get(0)
        // below supplies the title and thumbnail.
        videoDataModels =(ArrayList<VideoDataModel>) getIntent().getExtras().getSerializable("musicFormateDataVideo");
        audioDataModels =(ArrayList<VideoDataModel>) getIntent().getExtras().getSerializable("musicFormateDataAudio");
        VideoDataModel videoDataModel=videoDataModels.get(0);
        video_title.setText(videoDataModel.getVideoTitle());
        // Loads the thumbnail as a Bitmap, showing default_art if the load fails. Only
        // onResourceReady is overridden, so the spinner is hidden only on a successful load.
        Glide.with(this)
                .load(videoDataModel.getImageUrl())
                .asBitmap()
                .error(R.drawable.default_art)
                .into(new BitmapImageViewTarget(video_image) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);

                        if(resource!=null){
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }
                });
        bindRecyclerView();

    }

    @SuppressLint("RestrictedApi")
    private void inisilizeComponent() {
        // Turns on the action bar Up arrow; its press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.music_format_activity));

        video_title=(TextView) findViewById(R.id.video_title);
        video_image=(ImageView)findViewById(R.id.video_image);
        progressBar=(ProgressBar) findViewById(R.id.progress);
        // The indeterminate spinner stays up until the Glide target above gets a non-null bitmap.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        //recyclerview
        audio_recyclerview=(RecyclerView)findViewById(R.id.audio_recyclerview);
        video_recyclerview=(RecyclerView)findViewById(R.id.video_recyclerview);
    }

    private void bindRecyclerView() {
        // The audio adapter gets only the audio formats. The bottom sheet field is passed as it
        // stands, since nothing in this class assigns it.
        AudioFormateAdapter adapter = new AudioFormateAdapter(MusicFormateActivity.this,audioDataModels, mBottomSheetDialog );
        // Each RecyclerView needs its own LayoutManager instance, so a second one is built for the
        // video list below.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Keeps the list out of nested scrolling, so a scrolling parent moves it as part of the
        // page.
        audio_recyclerview.setNestedScrollingEnabled(false);
        audio_recyclerview.setLayoutManager(mLayoutManager);
        audio_recyclerview.setItemAnimator(new DefaultItemAnimator());
        audio_recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // The video adapter receives both the video and the audio lists.
        VideoFormateAdapter videoFormateAdapter = new VideoFormateAdapter(MusicFormateActivity.this,videoDataModels, audioDataModels, mBottomSheetDialog );
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext());
        video_recyclerview.setNestedScrollingEnabled(false);
        video_recyclerview.setLayoutManager(mLayoutManager2);
        video_recyclerview.setItemAnimator(new DefaultItemAnimator());
        video_recyclerview.setAdapter(videoFormateAdapter);
        videoFormateAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-right animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if(item.getItemId() == android.R.id.home){
            // Routes Up through onBackPressed so it gets the same slide animation; the super call
            // still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionUtills.REQUEST_CODE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, onResume is called directly to rerun resume work now that storage
                    // access is allowed. Other request codes are ignored.
                    onResume();
                }
                return;
        }
    }
}
