/*
 * Wires the search box of a SearchViewFragment. As the user types, it fetches autocomplete
 * suggestions. On Enter, Done or a tapped suggestion, it sorts the typed text into a keyword
 * search, a website or a scraping-site link and hands it to SearchViewViews. Search must be called
 * once to attach the three listeners, and they all read the fragment's SearchAutoCTV. Control
 * flows from reDirectToFragment, which picks a tag, to moveToSearchView, which picks the view
 * callback from that tag and from whether the text mentions youtube.
 */
package com.download.fvd.searchYoutube.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.download.fvd.searchYoutube.SearchViewFragment;
import com.download.fvd.searchYoutube.backgroundTask.GetJson;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.fvd.searchYoutube.view.SearchViewViews;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchViewPresenterImpl implements SearchViewPresenter {


    private Activity activity = null;
    private SearchViewViews searchViewViews = null;

    public SearchViewPresenterImpl(Activity activity ,SearchViewViews searchViewViews) {

        this.activity = activity;
        this.searchViewViews = searchViewViews;

    }



    /**
     * Without youtube in the text, the tag "viewsite" goes to reciveWebsiteUrl and any tag other
     * than "actv" goes to reciveScrapingSiteUrl. With youtube in the text, "actv" goes to
     * reciveYoutubeSearchData and "viewsite" goes to reciveWebsiteUrl. Any other tag sends
     * nothing, for example text naming both youtube and vimeo.
     */
    private  void moveToSearchView(String url , String from ){

        if (!url.toLowerCase().contains("youtube") && !from.contains("actv")){
            if (from.contains("viewsite")){
                Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && !url.contains("http://") && !url.contains("https://") )
                    url = "http://"+url;
                searchViewViews.reciveWebsiteUrl(url);
            }else {
                searchViewViews.reciveScrapingSiteUrl(url);
            }
        } else {

            if (from.contains("actv")){

                // The pattern needs at least one dot and lowercase characters with no spaces. A
                // keyword like "funny cats" fails it and is passed on unchanged; only dotted input
                // gets the prefix.
                Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && !url.contains("http://") && !url.contains("https://") )
                    url = "http://"+url;
                searchViewViews.reciveYoutubeSearchData(url);

            }else if (from.contains("viewsite")){

                Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && !url.contains("http://") && !url.contains("https://") )
                    url = "http://"+url;
                searchViewViews.reciveWebsiteUrl(url);

            }

        }

    }

    private void reDirectToFragment(SearchViewFragment searchViewFragment) {

        SearchYoutubeConstant.getInstance().HideKeyBoard(activity);

        String url = searchViewFragment.SearchAutoCTV.getText().toString();

        // Empty text shows a toast instead of searching; the text is not trimmed, so whitespace
        // alone still counts as a search.
        if (!url.equalsIgnoreCase("") && !url.equalsIgnoreCase(null)) {

            // This check comes before the URL test, so a link to one of these hosts takes the
            // scraping route even when it is a valid URL.
            if (url.contains("dailymotion") || url.contains("vimeo") || url.contains("facebook") || url.contains("instagram") || url.contains("mymp4") || url.contains("mp3juice")){
                moveToSearchView(url,"dailyMotion");
            }else if (Patterns.WEB_URL.matcher(url).matches()){
                moveToSearchView(url,"viewsite");
            }else {
                moveToSearchView(url,"actv");
            }
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.enterkeyword), Toast.LENGTH_SHORT).show();


    }

    private void searchAnyThing(final SearchViewFragment searchViewFragment) {

        searchViewFragment.SearchAutoCTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces become '+' for the query string; no other characters are encoded.
                String searchtext = editable.toString().trim().replace(" ", "+");
                String url1 = SearchYoutubeConstant.GOOGLE_SEARCH_URL+searchtext;
                // The clear icon is updated on every edit, so it disappears as soon as the field
                // is emptied.
                closeIconAction(searchViewFragment);
                // A new request starts on every change, and each one that finishes replaces the
                // adapter, so the list shown is whichever reply arrived last.
                GetJson getJson = new GetJson(url1, new GetJson.GetJsonResponce() {
                    @Override
                    public void sucessResponce(ArrayList<String> documentList) {
                        ArrayAdapter adapter = new ArrayAdapter<String>(activity,R.layout.adapter_item, documentList);
                        searchViewFragment.SearchAutoCTV.setAdapter(adapter);
                    }

                    @Override
                    public void failResponcce(String error) {

                    }
                });


            }
        });

    }
    private  void   searchByAction(final SearchViewFragment searchViewFragment){

        searchViewFragment.SearchAutoCTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Because && binds tighter than ||, this reads as (event present and Enter key) or
                // the Done action.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {
                    reDirectToFragment(searchViewFragment);
                }

                // Returning false leaves the event unconsumed, so the text view's default handling
                // still runs.
                return false;
            }
        });

    }
    private void searchOnItemClick(final  SearchViewFragment searchViewFragment){
        searchViewFragment.SearchAutoCTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the field rather than the clicked item; AutoCompleteTextView has already
                // put the chosen suggestion into the text by the time this listener runs.
                reDirectToFragment(searchViewFragment);
            }
        });

    }

    @Override
    public void Search(SearchViewFragment searchViewFragment) {

        searchAnyThing(searchViewFragment);
        searchOnItemClick(searchViewFragment);
        searchByAction(searchViewFragment);

    }

    @Override
    public void closeIconAction(SearchViewFragment searchViewFragment) {

        // The text is trimmed here, so whitespace alone hides the icon.
        if (searchViewFragment.SearchAutoCTV.getText().toString().trim().length() > 0) {

            searchViewFragment.icClear.setVisibility(View.VISIBLE);
        } else {
            searchViewFragment.icClear.setVisibility(View.GONE);
        }

    }
}
