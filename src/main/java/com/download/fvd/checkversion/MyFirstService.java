/*
 * Keeps a clipboard listener registered for exactly as long as the service lives: onCreate adds it
 * and onDestroy removes it. Between those two calls, every change to the primary clip runs the
 * check below.
 */
package com.download.fvd.checkversion;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.download.fvd.Clipboard.ClipBoardActivity;

/**
 * Started from the splash screen; watches the clipboard while it runs. When a web link is copied,
 * it shows the ClipBoardActivity popup offering to download it (MainActivity plays a YouTube link
 * and opens any other in the site browser).
 */
public class MyFirstService extends Service {
    private ClipboardManager clipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Empty clips, clips without items, and items with no text (such as a copied URI or
            // intent) are ignored.
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            // Trimmed so that a link copied with surrounding spaces or a newline still passes;
            // URLUtil.isNetworkUrl accepts only http and https links.
            String url = clip.getItemAt(0).getText().toString().trim();
            if (URLUtil.isNetworkUrl(url)) {
                Intent popup = new Intent(MyFirstService.this, ClipBoardActivity.class);
                // A service has no task of its own, so the activity must be started with
                // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
                popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                popup.putExtra("clipboard_url", url);
                startActivity(popup);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener reads clipboardManager, so it must be assigned before the listener is
        // registered.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to re-create the service after it is killed, which runs
        // onCreate again and re-registers the listener.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistered here so the clipboard service stops calling into a destroyed service.
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
