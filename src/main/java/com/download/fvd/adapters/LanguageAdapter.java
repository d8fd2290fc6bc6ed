/*
 * Backs a language-picker dialog in which each entry is a radio button labelled with a display
 * name, and tapping one switches the app's language. getView inflates a fresh row on every call
 * and checks it if it matches the display name mapped from the stored "lang" code. The click stops
 * the FM radio service if it is running and maps the display name to a short code. If that code
 * equals the stored one, the dialog simply closes; otherwise, 200 ms later, the code is saved,
 * applied through LocaleUtils, and MainActivity is recreated. Both mappings compare display names
 * ignoring case, so list entries must match those strings.
 */
package com.download.fvd.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Utills.LocaleUtils;
import com.download.fvd.activity.MainActivity;
import com.download.radiofm.playback.BackgroundPlayer;
import com.download.tubidy.activity.R;

//Language dialog adapter to change app language
public class LanguageAdapter extends ArrayAdapter<String> {

    private MainActivity mContext;
    private LayoutInflater mInflater;
    private String[] mList;
    /**
     * Position of the last tap; -1 means none yet, so no row is checked by this rule until a tap
     * happens.
     */
    private int mSelectedPosition = -1;
    /**
     * Overwritten by every getView call, so it refers to the row built most recently, not to a
     * selected one.
     */
    private RadioButton mRadioButton;
    /**
     * Static so it survives the recreate. Each tap resets it to false, and it becomes true once a
     * recreate is issued, so when several delayed runnables are pending only the first one to run
     * recreates.
     */
    private static boolean alreadyRecreated = false;
    private String lang;
    Dialog alertDialog;
    private String langpref;

    public LanguageAdapter(MainActivity context, String[] list, Dialog dialog) {
        super(context, R.layout.language_adapter, list);
        mContext = context;
        mList = list;
        alertDialog = dialog;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return mList.length == 0 ? 1 : mList.length;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // convertView is ignored, so a new row is inflated on each call.
        final View view = mInflater.inflate(R.layout.language_adapter, parent, false);
        mRadioButton = view.findViewById(R.id.radio_btn_lang);

        //check if it is the selected language
        mRadioButton.setChecked(position == mSelectedPosition);

        //set tag for the list position
        mRadioButton.setTag(position);

        //set text
        mRadioButton.setText(mList[position]);

        //if the radio button is of the selected language set it checked
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default is empty, which falls through to the final else and is treated as English.
        langpref = prefs.getString("lang", "");
        if (langpref.equalsIgnoreCase("en"))
            langpref = "English";
        else if (langpref.equalsIgnoreCase("bn"))
            langpref = "Bengali (বাংলা)";
        else if (langpref.equalsIgnoreCase("fr"))
            langpref = "French (français)";
        else if (langpref.equalsIgnoreCase("de"))
            langpref = "German (Deutsch)";
        else if (langpref.equalsIgnoreCase("gu"))
            langpref = "Gujarati (ગુજરાતી)";
        else if (langpref.equalsIgnoreCase("hi"))
            langpref = "Hindi (हिन्दी)";
        else if (langpref.equalsIgnoreCase("ml"))
            langpref = "Malayalam (മലയാളം)";
        else if (langpref.equalsIgnoreCase("mr"))
            langpref = "Marathi (मराठी)";
        else if (langpref.equalsIgnoreCase("pt"))
            langpref = "Portuguese (Português)";
        else if (langpref.equalsIgnoreCase("es"))
            langpref = "Spanish (Español)";
        else if (langpref.equalsIgnoreCase("ta"))
            langpref = "Tamil (தமிழ்)";
        else if (langpref.equalsIgnoreCase("th"))
            langpref = "Thai (ไทย)";
        else
            langpref = "English";

        // A row can be checked either because it was tapped or because it names the stored
        // language; this is the second case.
        if (langpref.equalsIgnoreCase(mList[position])) {
            mRadioButton.setChecked(true);
        }

        //on click of radio button
        mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //stop FM radio service
                if (UtilFunctions.isServiceRunning(BackgroundPlayer.class.getName(), mContext.getApplicationContext())) {
                    mContext.getApplicationContext().stopService(new Intent(mContext,
                            BackgroundPlayer.class));
                }

                alreadyRecreated = false;
                // The tag set in getView holds the row position as an Integer, which is unboxed
                // here.
                mSelectedPosition = (int) v.getTag();

                //map the selected language name to its code
                lang = mList[position];
                // For example, "French (français)" becomes "fr". A name that is not listed here is
                // left unchanged and saved as the code itself.
                if (lang.equalsIgnoreCase("English")) {
                    lang = "en";
                } else if (lang.equalsIgnoreCase("Bengali (বাংলা)")) {
                    lang = "bn";
                } else if (lang.equalsIgnoreCase("French (français)")) {
                    lang = "fr";
                } else if (lang.equalsIgnoreCase("German (Deutsch)")) {
                    lang = "de";
                } else if (lang.equalsIgnoreCase("Gujarati (ગુજરાતી)")) {
                    lang = "gu";
                } else if (lang.equalsIgnoreCase("Hindi (हिन्दी)")) {
                    lang = "hi";
                } else if (lang.equalsIgnoreCase("Malayalam (മലയാളം)")) {
                    lang = "ml";
                } else if (lang.equalsIgnoreCase("Marathi (मराठी)")) {
                    lang = "mr";
                } else if (lang.equalsIgnoreCase("Portuguese (Português)")) {
                    lang = "pt";
                } else if (lang.equalsIgnoreCase("Spanish (Español)")) {
                    lang = "es";
                } else if (lang.equalsIgnoreCase("Tamil (தமிழ்)")) {
                    lang = "ta";
                } else if (lang.equalsIgnoreCase("Thai (ไทย)")) {
                    lang = "th";
                }

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                final SharedPreferences.Editor editor = sharedPref.edit();
                // The default here is empty. With no stored preference, the tap saves the choice.
                if (lang.equalsIgnoreCase(sharedPref.getString("lang", ""))) {
                    // Picking the language already in use only closes the dialog, with no restart.
                    alertDialog.dismiss();
                } else {
                    // The save, the locale change and the recreate run on the main thread 200 ms
                    // after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only "lang" and "langSelected" are written; other keys in the default
                            // shared preferences are kept.
                            editor.remove("lang");
                            editor.putString("lang", lang);
                            editor.putBoolean("langSelected", true);
                            editor.apply();
                            // Called before recreate so the locale update is in place when the
                            // activity is rebuilt.
                            LocaleUtils.updateConfig(mContext, lang);
                            if (!alreadyRecreated) {
                                mContext.recreate();
                                alreadyRecreated = true;
                                // Only the runnable that recreates closes the dialog; later ones
                                // leave it as it is.
                                alertDialog.dismiss();
                            }

                        }
                    }, 200);

                }
            }
        });

        return view;
    }
}
