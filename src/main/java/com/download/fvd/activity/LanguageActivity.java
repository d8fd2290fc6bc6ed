/*
 * Builds a language picker from two tables matched by position: array, where each entry is a
 * country code and a language name, and country_id, which holds a language code. Languages whose
 * country code equals the SIM country move to the top, repeated names are dropped, and the result
 * feeds a RecyclerView through LanguagesAdapter together with the matching codes. A search menu
 * filters the displayed rows by title. The Continue button reads the selections kept in
 * LanguagesAdapter's static lists, saves them to preferences and Sharepref, sends them as
 * OneSignal tags and opens MainActivity. A flag image is picked from the country name stored in
 * Sharepref.
 */
package com.download.fvd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.adapters.LanguagesAdapter;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own SearchView query listener and adapter item listener. The chosen languages are
 * not tracked in this class; the Continue handler reads them back from LanguagesAdapter's static
 * str and lanCodeFinal lists.
 */
public class LanguageActivity extends AppCompatActivity implements android.support.v7.widget.SearchView.OnQueryTextListener, LanguagesAdapter.ItemListener {
    private static final String TAG = LanguageActivity.class.getSimpleName();
    /**
     * Name of the private preferences file. The Continue handler writes the first selected
     * language to it under the key "countryLang".
     */
    public static final String MyPREFERENCES = "MyPrefsFVD";
    private SharedPreferences sharedpreferences;
    /**
     * Created once in onCreate and reused by the Continue handler for every commit.
     */
    private SharedPreferences.Editor editor;
    TextView lang_selection_top_msg;
    private LanguagesAdapter expandableListAdapter;
    /**
     * Full, unfiltered list of languages in display order. Search always filters from this list,
     * so clearing the query brings back every row.
     */
    private ArrayList<DownloadTask> listLanguage;
    private RecyclerView mRecyclerView;
    private Button btnContinue;
    private ImageView img_country, img_default_appicons;
    /**
     * Set by displayCountry from the ISO country of the current mobile network.
     */
    private String localCountry;
    Sharepref spre;
    /**
     * Each entry is a two-letter country code, a space, then a language name. onCreate splits it
     * at index 2 and trims the name, so "IN HINDI" gives country "IN" and name "HINDI". A name may
     * appear under several countries or more than once; only its first occurrence after sorting is
     * kept.
     */
    private String[] array = {"CN" + " MANDARIN",
            "TN" + " ARABIC",
            "TN" + " ARABIC",
            "EG" + " ARABIC",
            "SA" + " ARABIC",
            "ES" + " SPANISH",
            "GB" + " ENGLISH",
            "BD" + " BENGALI",
            "IN" + " HINDI",
            "IN" + " ENGLISH",
            "IN" + " PUNJABI",
            "IN" + " BHOJPURI",
            "IN" + " AWADHI",
            "PT" + " PORTUGUESE",
            "RU" + " RUSSIAN",
            "JP" + " JAPANESE",
            "DE" + " GERMAN",
            "CN" + " WU",
            "ID" + " JAVANESE",
            "KR" + " KOREAN",
            "FR" + " FRENCH",
            "VN" + " VIETNAMESE",
            "IN" + " TELUGU",
            "CN" + " YUE",
            "IN" + " MARATHI",
            "IN" + " TAMIL",
            "TR" + " TURKISH",
            "PK" + " URDU",
            "CN" + " MIN NAN",
            "CN" + " JINYU",
            "IN" + " GUJARATI",
            "PL" + " POLISH",
            "UA" + " UKRAINIAN",
            "IT" + " ITALIAN",
            "CN" + " XIANG",
            "IN" + " MALAYALAM",
            "CN" + " HAKKA",
            "IN" + " KANNADA",
            "IN" + " ORIYA",
            "ID" + " SUNDA",
            "RO" + " ROMANIAN",
            "IR" + " AZERBAIJANI",
            "IR" + " AZERBAIJANI",
            "IR" + " FARSI",
            "AF" + " FARSI",
            "IN" + " MAITHILI",
            "NG" + " HAUSA",
            "MM" + " BURMESE",
            "SE" + " RBOCROATIAN",
            "CN" + " GAN",
            "TH" + " THAI",
            "NL" + " DUTCH",
            "NG" + " YORUBA",
            "PK" + " SINDHI",
            "UZ" + " UZBEK",
            "MY" + " MALAY",
            "ET" + " AMHARIC",
            "ID" + " INDONESIAN",
            "NG" + " IGBO",
            "PH" + " TAGALOG",
            "NP" + " NEPALI",
            "PK" + " SARAIKI",
            "PH" + " CEBUANO",
            "IN" + " ASSAMESE",
            "HU" + " HUNGARIAN",
            "BD" + " CHITTAGONIAN",
            "ID" + " MADURA",
            "LK" + " SINHALA",
            "IN" + " HARYANVI",
            "IN" + " MARWARI",
            "CZ" + " CZECH",
            "GR" + " GREEK",
            "IN" + " MAGAHI",
            "IN" + " CHHATTISGARHI",
            "IN" + " DECCAN",
            "CN" + " MINBEI",
            "BY" + " BELARUSAN",
            "CN" + " ZHUANG",
            "PK" + " PASHTO",
            "PK" + " PASHTO",
            "SO" + " SOMALI",
            "MG" + " MALAGASY",
            "RW" + " RWANDA",
            "ZA" + " ZULU",
            "BG" + " BULGARIAN",
            "SE" + " SWEDISH",
            "IT" + " LOMBARD",
            "ET" + " OROMO",
            "KZ" + " KAZAKH",
            "PH" + " ILOCANO",
            "RU" + " TATAR",
            "NG" + " FULFULDE",
            "UY" + " GHUR",
            "HT" + " HAITIAN CREOLE FRENCH",
            "IT" + " NAPOLETANO-CALABRESE",
            "KH" + " KHMER",
            "GH" + " AKAN",
            "PH" + " HILIGAYNON",
            "TR" + " KURMANJI",
            "ZW" + " SHONA",
            "ET" + " OROMO",
            "PK" + " BALOCHI",
            "CN" + " HMONG",
            "ZA" + " XHOSA",
            "FR" + " MOSSI",
            "IN" + " KONKANI",
            "BO" + " QUECHUA",
            "FR" + " KIRUNDI",
            "BR" + " BRAZILIAN"};

    /**
     * Language codes matched to array by position: entry i here belongs to entry i of array, so
     * any change to one table must be made to the other. For a repeated name, the code kept is the
     * one at the position that survives de-duplication.
     */
    private String[] country_id = {"17263",//mandarin
            "78",//arabic
            "78",//arabic
            "78",//arabic
            "78",//arabic
            "381",//spanish
            "16",//eng
            "24",//bengali
            "108",//hindi
            "16",//eng
            "82",//punjabi
            "17249",//bhojpuri
            "17250",//awadhi
            "127",//portuguese
            "104",//russian
            "5",//japanese
            "17264",//german
            "17265",//wu
            "17266",//javanese
            "43",//korean
            "1008",//french
            "17267",//vietnamese
            "20",//telugu
            "17268",//yue
            "17251",//marathi
            "218",//tamil
            "12",//turkish
            "1729",//urdu
            "17270",//min nan
            "17271",//jinyu
            "74",//gujarati
            "17272",//polish
            "17273",//ukrainian
            "17274",//italian
            "17275",//xiang
            "17252",//malayalam
            "17276",//hakka
            "17253",//kannada
            "1725",//oriya
            "17277",//sunda
            "17278",//romanian
            "17279",//azerbaijani
            "17279",//azerbaijani
            "17280",//farsi
            "17280",//farsi
            "17255",//maithili
            "17281",//hausa
            "17282",//burmese
            "17283",//bocroatian
            "17284",//gan
            "17285",//thai
            "17286",//dutch
            "17287",//yoruba
            "17288",//sindhi
            "17289",//uzbek
            "17290",//malay
            "17294",//amharic
            "616",//indonesian
            "20207",//igbo
            "17296",//tagalog
            "17297",//nepali
            "17298",//saraiki
            "17299",//cubuano
            "17256",//assamese
            "17300",//hungarian
            "17301",//chittagonian
            "17302",//madura
            "17303",//sinhala
            "17257",//haryanvi
            "17258",//marwari
            "17304",//czech
            "17305",//greek
            "20206",//magahi
            "17260",//chahattisgarhi
            "17261",//deccan
            "17306",//minbei
            "17307",//belarusan
            "17308",//zhuang
            "17309",//pashto
            "17309",//pashto
            "17310",//somali
            "17314",//malagasy
            "17315",//rwanda
            "17316",//zulu
            "17317",//bulgarian
            "17318",//swedish
            "17319",//lombard
            "17320",//oromo
            "17321",//kazakh
            "17322",//ilocano
            "17323",//tatar
            "17324",//fulfulde
            "17325",//ghur
            "17326",//haitian
            "1737",//napoletano
            "17328",//khmer
            "17329",//akan
            "17330",//hiligaynon
            "17331",//kurmanji
            "20205",//shona
            "17320",//oromo
            "17332",//balochi
            "17333",//hmong
            "17334",//xhosa
            "17335",//mossi
            "17262",//konkani
            "17336",//quechua
            "17337",//kirundi
            "127"};//portuguese

    /**
     * Returns the tasks whose title contains the query, ignoring case.
     */
    private List<DownloadTask> filter(List<DownloadTask> dlList, String query) {
        // Both the query and each title are lowercased in the default locale. An empty query keeps
        // every task. For example, "ta" keeps Tamil, Tatar and Chittagonian but not Hindi.
        query = query.toLowerCase();
        final List<DownloadTask> filteredModeList = new ArrayList<>();
        for (DownloadTask model : dlList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        // The result is a new list, and dlList itself is left unchanged.
        return filteredModeList;
    }

    /*
     *end here searching functionality
     */
    private void setCountryImage() {
        // Tests the stored country with contains() in this fixed order and applies only the first
        // match. A value holding more than one listed code therefore gets the earlier one. A value
        // that matches none leaves img_country as the layout set it.
        if (spre.getCountryName().contains("IN")) {
            img_country.setImageResource(R.drawable.ic_india);
        } else if (spre.getCountryName().contains("US")) {
            img_country.setImageResource(R.drawable.ic_united_states);
        } else if (spre.getCountryName().contains("BR")) {
            img_country.setImageResource(R.drawable.ic_brazil);
        } else if (spre.getCountryName().contains("CA")) {
            img_country.setImageResource(R.drawable.ic_canada);
        } else if (spre.getCountryName().contains("DE")) {
            img_country.setImageResource(R.drawable.ic_germany);
        } else if (spre.getCountryName().contains("AU")) {
            img_country.setImageResource(R.drawable.ic_australia);
        } else if (spre.getCountryName().contains("BD")) {
            img_country.setImageResource(R.drawable.ic_bangladesh);
        } else if (spre.getCountryName().contains("LK")) {
            img_country.setImageResource(R.drawable.ic_sri_lanka);
        } else if (spre.getCountryName().contains("CH")) {
            img_country.setImageResource(R.drawable.ic_switzerland);
        }  else if (spre.getCountryName().contains("SA")) {
            img_country.setImageResource(R.drawable.ic_saudi_arabia);
        }  else if (spre.getCountryName().contains("MX")) {
            img_country.setImageResource(R.drawable.ic_mexico);
        }  else if (spre.getCountryName().contains("CU")) {
            img_country.setImageResource(R.drawable.ic_cuba);
        }  else if (spre.getCountryName().contains("AF")) {
            img_country.setImageResource(R.drawable.ic_afghanistan);
        }  else if (spre.getCountryName().contains("AL")) {
            img_country.setImageResource(R.drawable.ic_albania);
        }  else if (spre.getCountryName().contains("DZ")) {
            img_country.setImageResource(R.drawable.ic_algeria);
        }  else if (spre.getCountryName().contains("AO")) {
            img_country.setImageResource(R.drawable.ic_angola);
        }  else if (spre.getCountryName().contains("AR")) {
            img_country.setImageResource(R.drawable.ic_argentina);
        }  else if (spre.getCountryName().contains("AM")) {
            img_country.setImageResource(R.drawable.ic_armenia);
        }  else if (spre.getCountryName().contains("AW")) {
            img_country.setImageResource(R.drawable.ic_aruba);
        }  else if (spre.getCountryName().contains("AT")) {
            img_country.setImageResource(R.drawable.ic_austria);
        }  else if (spre.getCountryName().contains("AZ")) {
            img_country.setImageResource(R.drawable.ic_azerbaijan);
        }  else if (spre.getCountryName().contains("BS")) {
            img_country.setImageResource(R.drawable.ic_bahamas);
        }  else if (spre.getCountryName().contains("BB")) {
            img_country.setImageResource(R.drawable.ic_barbados);
        }  else if (spre.getCountryName().contains("BY")) {
            img_country.setImageResource(R.drawable.ic_belarus);
        }  else if (spre.getCountryName().contains("BE")) {
            img_country.setImageResource(R.drawable.ic_belgium);
        }  else if (spre.getCountryName().contains("BO")) {
            img_country.setImageResource(R.drawable.ic_bolivia);
        }  else if (spre.getCountryName().contains("BA")) {
            img_country.setImageResource(R.drawable.ic_bosnia);
        }  else if (spre.getCountryName().contains("BG")) {
            img_country.setImageResource(R.drawable.ic_bulgaria);
        }  else if (spre.getCountryName().contains("BF")) {
            img_country.setImageResource(R.drawable.ic_burkina_faso);
        }  else if (spre.getCountryName().contains("CM")) {
            img_country.setImageResource(R.drawable.ic_cameroon);
        }  else if (spre.getCountryName().contains("CL")) {
            img_country.setImageResource(R.drawable.ic_chile);
        }  else if (spre.getCountryName().contains("CO")) {
            img_country.setImageResource(R.drawable.ic_colombia);
        }  else if (spre.getCountryName().contains("CR")) {
            img_country.setImageResource(R.drawable.ic_costa_ica);
        }  else if (spre.getCountryName().contains("HR")) {
            img_country.setImageResource(R.drawable.ic_croatia);
        }  else if (spre.getCountryName().contains("CW")) {
            img_country.setImageResource(R.drawable.ic_curacao);
        }  else if (spre.getCountryName().contains("CY")) {
            img_country.setImageResource(R.drawable.ic_cyprus);
        }  else if (spre.getCountryName().contains("CZ")) {
            img_country.setImageResource(R.drawable.ic_czech_republic);
        }
    }


    /**
     * Stores the ISO country code of the current mobile network in localCountry; onCreate calls it
     * twice.
     */
    public void displayCountry() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        localCountry = tm.getNetworkCountryIso();
        if (localCountry != null) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        // The Flurry event is logged before any view setup, so it is recorded even if later setup
        // throws.
        FlurryAgent.logEvent("Language screen open");
        // Supplies the stored country name that later decides between the flag and the default
        // icon.
        spre = new Sharepref(LanguageActivity.this);
        displayCountry();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        final TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // The SIM country ISO, uppercased with Locale.US so it compares like the codes in array,
        // decides which languages are promoted. If it matches no code, every language goes to the
        // lower-priority list and the final order is just the table order.
        String simCountryIso = telephonyManager.getSimCountryIso().toUpperCase(Locale.US);
        String str1 = "";
        String str2 = "";
        List<String> lan_list_special = new ArrayList<>();
        List<String> lan_list_other = new ArrayList<>();
        ArrayList<String> lan_code_special = new ArrayList<>();
        List<String> lan_code_other = new ArrayList<>();

        // Any exception while splitting, such as an entry shorter than two characters or
        // country_id holding fewer entries than array, ends the loop early. The languages sorted
        // up to that point are kept.
        try {
            for (int i = 0; i < array.length; i++) {
                    str1 = array[i].substring(0, 2).toString();
                    str2 = array[i].substring(2, array[i].length()).toString();
                // The code is taken from the same index as the name, so each name and its code
                // stay paired through both lists.
                String lang_code = country_id[i];
                if (simCountryIso.equalsIgnoreCase(str1)) {
                    /**
                     * For primary language
                     **/
                    lan_list_special.add(str2.trim());
                    // Names and codes are appended together, which keeps index i of each list
                    // pointing at the same language.
                    lan_code_special.add(lang_code.trim());
                } else {
                    /**
                     * For others, lower priority
                     **/
                    lan_list_other.add(str2.trim());
                    lan_code_other.add(lang_code.trim());
                }
            }

        } catch (Exception e) {

        }

        /**
         * combining 2 list together
         */
        lan_list_other.addAll(lan_list_special);
        // The lower-priority lists now hold the non-matching languages followed by the matching
        // ones.
        lan_code_other.addAll(lan_code_special);

        /**
         * Keep selected lang on top and other lang comes bellow
         */

        lan_list_special = new ArrayList<>(lan_list_special);
        // Copies of the matching lists get the combined lists appended. The order becomes
        // matching, then other, then matching again; the de-duplication below removes the repeated
        // tail.
        lan_code_special=new ArrayList<>(lan_code_special);
        lan_list_special.addAll(lan_list_other);
        lan_code_special.addAll(lan_code_other);
        /**
         * Remove duplicates from the list
         */
        LinkedHashMap<String, String> namesWithCodes = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order and the first code seen for each name, so a language
        // stays at its earliest position. Example with SIM "IN": ENGLISH arrives first from the IN
        // entry, so the later GB ENGLISH entry is skipped. ARABIC appears four times in array and
        // survives once.
        for (int i = 0; i < lan_list_special.size(); i++) {
            if (!namesWithCodes.containsKey(lan_list_special.get(i))) {
                namesWithCodes.put(lan_list_special.get(i), lan_code_special.get(i));
            }
        }

        lan_list_special.clear();
        lan_code_special.clear();
        // Names and codes are rebuilt from the map. keySet() and values() iterate in the same
        // insertion order, so the two lists stay aligned by index.
        lan_list_special.addAll(namesWithCodes.keySet());
        lan_code_special.addAll(namesWithCodes.values());
        displayCountry();
        listLanguage = new ArrayList<>();

        for (int i = 0; i < lan_list_special.size(); i++) {

            DownloadTask dt = new DownloadTask();

            // Only the first letter is uppercased and the rest lowercased, so "MIN NAN" becomes
            // "Min nan". Only titles go into the tasks; the codes reach the adapter separately in
            // lan_code_special.
            dt.setTitle(lan_list_special.get(i).substring(0, 1).toUpperCase() + lan_list_special.get(i).substring(1).toLowerCase());
            listLanguage.add(dt);

        }
        mRecyclerView = findViewById(R.id.downloadedListView);

        lang_selection_top_msg = findViewById(R.id.lang_selection_top_msg);
        btnContinue = findViewById(R.id.btn_continue);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        img_country = findViewById(R.id.img_country);
        img_default_appicons = findViewById(R.id.img_default_appicons);
        // Shows the app icon instead of a flag when the stored country name, trimmed, is empty or
        // is the literal text "null" in any case.
        if (spre.getCountryName().trim().equalsIgnoreCase("null") || spre.getCountryName().trim().equalsIgnoreCase("")) {
            img_default_appicons.setVisibility(View.VISIBLE);
            img_country.setVisibility(View.GONE);
            img_default_appicons.setImageResource(R.drawable.ic_launcher);
        } else {
            img_default_appicons.setVisibility(View.GONE);
            img_country.setVisibility(View.VISIBLE);
            setCountryImage();
        }
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout when rows change.
        mRecyclerView.setHasFixedSize(true);

        // listLanguage and lan_code_special are passed in the same order, so row i and code i
        // describe the same language. The adapter also gets the Continue button.
        expandableListAdapter = new LanguagesAdapter(this, listLanguage, this, btnContinue, lan_code_special);
        mRecyclerView.setAdapter(expandableListAdapter);
        expandableListAdapter.notifyDataSetChanged();


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text changes before the selection is checked. It reads "Please Wait..." even
                // when nothing is selected and the screen stays open.
                btnContinue.setText("Please Wait...");
                // OneSignal is initialised on every press, before any tags are built.
                OneSignal.startInit(LanguageActivity.this).autoPromptLocation(true).init();
                JSONObject tags = new JSONObject();
                // A second Sharepref, built without a context, stores the selected language codes.
                Sharepref sharepref=new Sharepref();
                try {
                    // The SIM country is tagged under "Country Code". If reading it fails, that
                    // tag is left out and the rest still runs.
                    tags.put("Country Code",((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase(Locale.US).trim());
                } catch (Exception e) {

                }
                // LanguagesAdapter.str holds the selected names and lanCodeFinal the matching
                // codes. Only one to three selections are saved and tagged. With more than three,
                // just the country tag is sent before navigating; with none, nothing below runs.
                if (LanguagesAdapter.str.size() > 0) {
                    editor.commit();
                    if (LanguagesAdapter.str.size() == 1) {
                        try {
                            // The first selected name is the one saved as "countryLang", whatever
                            // the number of selections.
                            editor.putString("countryLang", LanguagesAdapter.str.get(0).trim());
                            editor.commit();
                            // Each selected name is tagged with itself as both key and value.
                            tags.put(LanguagesAdapter.str.get(0).trim(), LanguagesAdapter.str.get(0).trim());
                            sharepref.setSelected_lag_ID(LanguagesAdapter.lanCodeFinal.get(0));
                        } catch (Exception e) {
                        }
                    } else if (LanguagesAdapter.str.size() == 2) {
                        try {
                            editor.putString("countryLang", LanguagesAdapter.str.get(0).trim());
                            editor.commit();
                            tags.put(LanguagesAdapter.str.get(0).trim(), LanguagesAdapter.str.get(0).trim());
                            tags.put(LanguagesAdapter.str.get(1).trim(), LanguagesAdapter.str.get(1).trim());
                            // Codes are joined with commas in selection order; for example,
                            // lanCodeFinal ["108", "16"] gives "108,16".
                            sharepref.setSelected_lag_ID(LanguagesAdapter.lanCodeFinal.get(0)+","+LanguagesAdapter.lanCodeFinal.get(1));
                        } catch (Exception e) {
                        }

                    } else if (LanguagesAdapter.str.size() == 3) {
                        try {
                            editor.putString("countryLang", LanguagesAdapter.str.get(0).trim());
                            editor.commit();
                            tags.put(LanguagesAdapter.str.get(0).trim(), LanguagesAdapter.str.get(0).trim());
                            tags.put(LanguagesAdapter.str.get(1).trim(), LanguagesAdapter.str.get(1).trim());
                            tags.put(LanguagesAdapter.str.get(2).trim(), LanguagesAdapter.str.get(2).trim());
                            sharepref.setSelected_lag_ID(LanguagesAdapter.lanCodeFinal.get(0)+","+LanguagesAdapter.lanCodeFinal.get(1)+","+LanguagesAdapter.lanCodeFinal.get(2));
                        } catch (Exception e) {
                        }
                    }
                    FlurryAgent.logEvent("Language screen contunue button called");
                    // Tags are sent only after all puts, then AppController.callFcm runs before
                    // MainActivity is opened.
                    OneSignal.sendTags(tags);
                    AppController.getInstance().callFcm();
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // finish() removes this screen from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }

            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For request code 121, onResume is called directly when the first requested permission
        // was granted. Denials and other codes are ignored.
        switch (requestCode)
        {
            case 121:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onResume();
                }
                break;

        }

    }

    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        // The search action's view is the support SearchView. Its listener is this activity, so
        // typing drives onQueryTextChange.
        MenuItem item = menu.findItem(R.id.action_search);
        android.support.v7.widget.SearchView mSearchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(item);
        mSearchView.setQueryHint(getString(R.string.title_country_activity));
        mSearchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onQueryTextChange(String query) {
        // Filters from the full listLanguage on every change, not from the previous result, so
        // deleting characters widens the list again.
        final List<DownloadTask> filteredModeList = filter(listLanguage, query);
        expandableListAdapter.setFilter(filteredModeList);
        expandableListAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling. Filtering already
        // happens as the text changes.
        return false;
    }

    /**
     * Row clicks need no handling here, because the selection is read from LanguagesAdapter when
     * Continue is pressed.
     */
    @Override
    public void onItemClick(RadioButton rb, int position) {


    }


}
