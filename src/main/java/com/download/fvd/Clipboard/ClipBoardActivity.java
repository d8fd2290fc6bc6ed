/*
 * Shows a small popup offering to download a link passed in the "clipboard_url" extra, slides it
 * up into view and closes itself after eight seconds. onCreate inflates the layout, wires the
 * clicks through initializeComponents, starts the animation and schedules the timed finish.
 * onClick either dismisses the popup or hands the link on to MainActivity.
 */
package com.download.fvd.Clipboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

public class ClipBoardActivity extends Activity implements View.OnClickListener {


    Button download_btn;
    LinearLayout main_layout;
    RelativeLayout relative_main;
    LinearLayout close_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_board_small);
        initializeComponents();
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        relative_main.startAnimation(animation);

        try {
            // The runnable fires 8 * 1000 = 8000 ms later on the thread that created this Handler,
            // which is the main thread here, and finishes the popup if the user has not acted by
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipBoardActivity.this.finish();
                }
            }, 8 * 1000);
        } catch (Exception e) {

        }

    }

    private void initializeComponents() {
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        close_btn = (LinearLayout) findViewById(R.id.btnCancel);
        download_btn = (Button) findViewById(R.id.download);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        // A tap on the outer layout and a tap on the cancel view both only dismiss, so touching
        // outside the card closes the popup.
        main_layout.setOnClickListener(this);
        download_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_layout:
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.download: {
                String clipVideoUrl = getIntent().getStringExtra("clipboard_url");
                // The link is kept in the static Utils field and also sent as two extras,
                // "camefrom" and "clipboard_url", with the same value, so MainActivity can read it
                // from either place.
                Utils.ytnotification_url = clipVideoUrl;
                Intent mainActivity = new Intent(ClipBoardActivity.this,
                        MainActivity.class);
                // setFlags replaces any existing flags, leaving only NEW_TASK on this intent.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.putExtra("camefrom", clipVideoUrl);
                mainActivity.putExtra("clipboard_url", Utils.ytnotification_url);
                startActivity(mainActivity);
                finish();
                break;
            }

        }
    }
}
