/*
 * Dialog fragment that lists the download variants of one item, shows the first variant's
 * thumbnail and starts a download for the row the user taps. A tap first checks storage
 * permission. For a host name containing Constant.DAILYMOTION, the variant URL is then loaded
 * through an InternalWebView and the resulting address comes back through the OnApiResponce
 * callbacks; every other host goes straight to DownloadManagerService. Create it with newInstance,
 * because the title and list come from the arguments bundle while the web view and host name come
 * from the static fields that newInstance sets.
 */
package com.download.fvd.scrapping.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.download.Downloader.service.DownloadManagerService;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.scrapping.adapter.DownlodingListAdapter;
import com.download.fvd.scrapping.interfaces.OnApiResponce;
import com.download.fvd.scrapping.interfaces.onRecyclerViewOperation;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.webscrape.InternalWebView;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingSongsDialog extends DialogFragment implements OnApiResponce,onRecyclerViewOperation {

    private RecyclerView songsListRecyclerView;
    private ImageView btnCancel;
    private ImageView thumbnail;
    private TextView songsTitle;
    private Context mContext;
    private List<SongsModel> songsModelList;
    private String title;
    private Sharepref sharepref;
    /**
     * Static, so every instance shares it and it is not restored from the arguments when the
     * fragment is recreated; the same holds for hostName.
     */
    public static WebView webView;
    private Dialog dialog;
    public static  String hostName;
    /**
     * Index of the tapped row. downloder reads it to build the file name for some hosts, so it
     * must be set before a download starts.
     */
    private  int selectedListPos;
    private  String fileName_final;
    /**
     * Filled later by Glide. It stays null if the image never loads or if a download starts before
     * it arrives.
     */
    private Bitmap thumbBitmap;

    public static DownloadingSongsDialog newInstance(String title, ArrayList<SongsModel> downloadingDataList, WebView mainWebviewPlayer, String hostName) {
        DownloadingSongsDialog downloadingDailogeFregment = new DownloadingSongsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("downlodingDataList", downloadingDataList);
        downloadingDailogeFregment.setArguments(args);
        webView = mainWebviewPlayer;
        DownloadingSongsDialog.hostName = hostName;
        return downloadingDailogeFregment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before inisilizeComponent, which reads the first element of this list; an empty
        // list throws IndexOutOfBoundsException there.
        songsModelList = (List<SongsModel>) getArguments().getSerializable("downlodingDataList");
        inisilizeComponent(view);
        bindDownloadingSongsList(songsModelList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_songs_dialog, container);
        mContext = getContext();
        sharepref = new Sharepref(mContext);
        // Clears the default window background, so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCancelable(false);
        return view;
    }

    private void bindDownloadingSongsList(List<SongsModel> songsModelList) {
        DownlodingListAdapter adapter = new DownlodingListAdapter(mContext, songsModelList, this);
        LinearLayoutManager recyc_manage = new LinearLayoutManager(mContext);
        songsListRecyclerView.setLayoutManager(recyc_manage);
        songsListRecyclerView.setAdapter(adapter);
    }

    private void inisilizeComponent(View view) {
        title = getArguments().getString("title");
        songsListRecyclerView = (RecyclerView) view.findViewById(R.id.songs_list);
        btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        songsTitle = (TextView) view.findViewById(R.id.songs_title);

        songsTitle.setText(title);

        // The first variant's image serves as the thumbnail for the whole dialog.
        if(songsModelList.get(0).getImageUrl()!=null){
            Glide.with(this)
                    .load(songsModelList.get(0).getImageUrl())
                    .asBitmap()
                    .error(R.drawable.default_art)
                    .into(new BitmapImageViewTarget(thumbnail) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // Kept so that downloder can pass the bitmap to the download service.
                            thumbBitmap = bitmap;
                            super.onResourceReady(bitmap, anim);
                        }
                    });
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public void DownloadVideo(int selectedListPos) {

     // For these hosts the variant URL is loaded in the shared web view. The wait dialog stays up
     // until onApiResponceSucess or onApiResponceError dismisses it.
     if (webViewExecutionProcessExtra(hostName)) {

            dialog = new Dialog(mContext);
            Constant.showCustomDialogWait(mContext, dialog);

            this.selectedListPos=selectedListPos;

            InternalWebView internalWebView = new InternalWebView(webView, hostName, this);
            internalWebView.inisilizeWebView();
            internalWebView.loadUrl(songsModelList.get(selectedListPos).getSongsUrl());
        } else {
         // Other hosts download the variant URL directly, with the title as the base file name,
         // and the dialog closes at once.
         downloder(songsModelList.get(selectedListPos).getSongsUrl(),title);
         dismiss();
        }
    }


    private boolean webViewExecutionProcessExtra(String host) {
        return host.contains(Constant.DAILYMOTION);
    }

    @Override
    public void getRecyclerViewItemClick(final int selectedListPos) {


        this.selectedListPos=selectedListPos;
        // Only READ_EXTERNAL_STORAGE is checked and requested, with request code 100. The
        // rationale branch and the plain branch make the same request.
        int hasWritePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            DownloadVideo(selectedListPos);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else { //just request the permission
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant under code 100 only logs an analytics event and starts no download here. A
        // denial logs an event and shows Utils' permission dialog, and other codes or an empty
        // result go to the superclass.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FlurryAgent.logEvent("Permission accepted--Storage pemission");
        } else if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            FlurryAgent.logEvent("Permission denied--Storage pemission");
            Utils utils = new Utils(getActivity());
            utils.showDialogTogoToPermission();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onApiResponceSucess(String url) {
        // Results are used only for the Constant.DAILYMOTION host. The title gets ".mp4" appended
        // before downloder adds its own extension.
        if (hostName.contains(Constant.DAILYMOTION)) {
            downloder(url.toString().trim(),  title +".mp4");
            dialog.dismiss();
            dismiss();
        }
    }

    @Override
    public void onApiResponceError(String error) {
        // dialog is set only in the web-view branch of DownloadVideo, which is also the only place
        // this fragment passes itself as the callback.
        dialog.dismiss();
        Toast.makeText(mContext,mContext.getResources().getString(R.string.error_went_worng),Toast.LENGTH_LONG).show();
    }

    private void downloder(String downloadUrl,String name) {

        // getFileExtensionFromUrl yields the extension, for example "mp3" for .../track.mp3, or an
        // empty string when it finds none.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        // A null name becomes "Unknown" followed by the current thread time in milliseconds.
        String fileName_frished = name != null ? name : "Unknown" + SystemClock.currentThreadTimeMillis();

        // The name is sanitised only when an extension is known: "My:Song" with "mp3" becomes "My
        // Song.mp3". Without an extension the raw name gets ".mp4".
        if (!mimeType.equalsIgnoreCase("")) {
            fileName_frished = getFileNameAfterRemoveSpecialChar(fileName_frished);
            fileName_final = fileName_frished + "." + mimeType;
        } else {
            fileName_final = fileName_frished + ".mp4";
        }


        // For the dailymotion and vimeo keys, the file name is built from the base name, "---",
        // the tapped row's name and ".mp4", for example "Clip.mp4---720.mp4". If a file with that
        // name already exists, a toast is shown instead of a download.
        if (hostName.contains(Constant.DAILYMOTION) || hostName.contains(Constant.VIMEO)) {

            String fileName_frished_for_others = fileName_frished + "---" + songsModelList.get(selectedListPos).getSongsName() + ".mp4";

            File file=new File(sharepref.getStorageLocation(),fileName_frished_for_others);

            if(!file.exists()){

                DownloadManagerService.startMission(mContext, Uri.parse(downloadUrl).toString(), sharepref.getStorageLocation(), fileName_frished_for_others, 3,null,String.valueOf(SystemClock.currentThreadTimeMillis()));
            }else {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.playlist_allready),Toast.LENGTH_LONG).show();
            }
        }else {
            // The thumbnail goes with the download whenever Glide has already delivered it.
            if(thumbBitmap!=null){
                DownloadManagerService.startMission(mContext, Uri.parse(downloadUrl).toString(), sharepref.getStorageLocation(), fileName_final, 3,thumbBitmap,String.valueOf(SystemClock.currentThreadTimeMillis()));
            }else {
                DownloadManagerService.startMission(mContext, Uri.parse(downloadUrl).toString(), sharepref.getStorageLocation(), fileName_final, 3,null,String.valueOf(SystemClock.currentThreadTimeMillis()));
            }
        }
    }

    /**
     * Each pattern replaces runs of matching characters with a single space. The last pattern
     * keeps only ASCII word characters and dots, so it also removes anything the first two missed,
     * non-ASCII letters included. For example, "A/B: C?" becomes "A B C ", with the trailing space
     * kept. Names longer than 100 characters are cut to their first 100.
     */
    private static String getFileNameAfterRemoveSpecialChar(String fineName) {

        List<String> patterns = new ArrayList<>();
        patterns.add("[:]+");
        patterns.add("[\\*\"/\\\\\\[\\]\\:\\;\\|\\=\\,]+");
        patterns.add("[^\\w\\d\\.]+");

        for (String pattern : patterns) {
            fineName = fineName.replaceAll(pattern, " ");
        }
        // The third pattern already turns every run of whitespace into one space, so this collapse
        // never shortens the text and the 100-character cut stays within range.
        if (fineName.length() > 100) {
            fineName = fineName.replaceAll("\\s+", " ").substring(0, 100);
        } else {
            fineName = fineName.replaceAll("\\s+", " ");
        }

        return fineName;
    }
}
