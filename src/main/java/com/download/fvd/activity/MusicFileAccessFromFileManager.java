/*
 * Opens an audio or video file handed over by another app through an ACTION_VIEW intent, and
 * forwards it to MainActivity as a file path plus title. onResume first checks read-storage
 * permission. Only when it is held does playFromFileManager resolve the intent; otherwise a
 * permission request is made, and onRequestPermissionsResult re-runs onResume on grant. A file Uri
 * gives its path directly, and a content Uri is looked up through MediaStore, with a name-matching
 * search of the device's media as fallback.
 */
package com.download.fvd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Utills.PermissionUtills;
import com.download.tubidy.activity.R;

/**
 * Receives a music file opened from a file manager and hands its path to MainActivity.
 */

public  class MusicFileAccessFromFileManager extends Activity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Title sent to MainActivity. It is first set from the display name, then replaced by the file
     * name of the resolved path when one exists.
     */
    private String noTitle;
    /**
     * Latest read-storage permission state, recomputed on every onResume.
     */
    boolean isStorageWrite;



    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiocontroler);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }

    private void playFromFileManager() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus for the music stream is requested, with this activity as listener, before
        // the intent is read.
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Intent i = getIntent();
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            Uri data = i.getData();
            String action = i.getAction();
            String path = null;
            // Only ACTION_VIEW intents carrying data are handled. Any other intent leaves this
            // activity open without launching MainActivity.
            if (data != null && action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                if (i.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                    path = data.getPath();
                } else if (i.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                    try {
                        String[] proj = {MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.SIZE
                        };
                        // The first row's DATA and DISPLAY_NAME give the path and title. A null
                        // cursor or a missing column throws and falls through to the catch below.
                        Cursor cursor = getContentResolver().query(data, proj, null, null, null);
                        int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        int column_index2 = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                        cursor.moveToPosition(0);
                        noTitle = cursor.getString(column_index2);
                        path = cursor.getString(column_index);
                        cursor.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fallback: take the display name from the content Uri and search local
                        // audio media (video media for a video type) for a file with the same name.
                        Cursor contentCursor = getContentResolver().query(data, null, null, null, null);
                        if (contentCursor == null) {

                            // With no cursor for the Uri, the method returns without opening
                            // MainActivity.
                            return;
                        }
                        int column_index2 = contentCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                        contentCursor.moveToFirst();
                        // with this code  obtain all audio or video from local storage

                        Uri musicUri = String.valueOf(i.resolveType(this)).startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        Cursor musicCursor;
                        // A resolved type starting with "video/", such as "video/mp4", searches
                        // video media. Any other type, or none (valueOf gives "null"), searches
                        // audio media.
                        musicCursor = getContentResolver().query(musicUri, null, null, null, null);

                        if (contentCursor.getCount() > 0 && musicCursor != null && musicCursor.getCount() > 0) {
                            while (musicCursor.moveToNext()) {
                                int column_index = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                                int column_index3 = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                                String videoPath = musicCursor.getString(column_index);
                                String videoDisplay = musicCursor.getString(column_index3);
                                String[] tokens = videoPath.split("/");
                                // The last path segment is the file name compared with the display
                                // name; "/sdcard/Music/song.mp3" gives "song.mp3". Each match
                                // overwrites path, so the last matching row wins.
                                String tempTitle = tokens[tokens.length - 1];

                                if (contentCursor.getString(column_index2).equalsIgnoreCase(tempTitle)) {
                                    noTitle = contentCursor.getString(column_index2);
                                    path = videoPath;

                                }

                            }
                        }
                        musicCursor.close();
                    }
                }
                if (path != null && !path.isEmpty()) {
                    try {
                        // The title becomes the path's file name, replacing the display name;
                        // "/storage/Music/a.mp3" gives "a.mp3".
                        noTitle = path.substring(path.lastIndexOf('/') + 1);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("musicPath", path);
                    intent.putExtra("title", noTitle);
                    // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing
                    // MainActivity on the stack instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    // Zero animations after finish() suppress the transition between the two
                    // screens.
                    overridePendingTransition(0, 0);
                } else {
                    try {
                        // Here path is null or empty. For null, the substring call throws and the
                        // catch keeps the earlier noTitle. MainActivity still opens with the same
                        // extras, and the not-found toast is shown afterwards.
                        noTitle = path.substring(path.lastIndexOf('/') + 1);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("musicPath", path);
                    intent.putExtra("title", noTitle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                    Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PermissionUtills.REQUEST_CODE_STORAGE :
                // On grant, onResume is called directly, so the intent is handled at once.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onResume();
                    isStorageWrite=true;
                }
                else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                  // When the system will no longer show a rationale,
                  // Utils.showDialogTogoToPermission is displayed. Otherwise only the flag is set,
                  // and the next onResume recomputes it from the real permission check.
                  if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Utils utils = new Utils(MusicFileAccessFromFileManager.this);
                        utils.showDialogTogoToPermission();
                    } else {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            isStorageWrite = true;


                        }

                    }
                }
                break;
        }

    }

    @Override
    protected  void onResume() {
        super.onResume();

        // The intent is handled here rather than in onCreate, so it runs only after the permission
        // check passes, on each resume.
        isStorageWrite=new Utils(MusicFileAccessFromFileManager.this).checkPermissionReadStorage(); /** check for read strore write permission for available or not */
        if (isStorageWrite)
        {
           playFromFileManager();

        }
        else
        {
           // Without permission, PermissionUtills is asked for READ_EXTERNAL_STORAGE and its
           // result is stored. The intent is then handled from onRequestPermissionsResult or on a
           // later resume.
           isStorageWrite = PermissionUtills.checkPermissionsForStorage(MusicFileAccessFromFileManager.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }


}
