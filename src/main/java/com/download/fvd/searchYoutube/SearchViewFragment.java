/*
 * Search input screen that sends the user on to a results screen. onCreateView binds the views,
 * pre-fills the text box from the "SearchQuery" argument and raises the keyboard, then builds the
 * presenter with this fragment as its view. Each receive callback removes all fragments through
 * fragmentChanger and adds a target fragment into bottom_nav_container. The query is written into
 * the shared bundle field, which is also used as the target's arguments. Three buttons are handled
 * in onClick: clear, voice input and back.
 */
package com.download.fvd.searchYoutube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.fvd.searchYoutube.presenter.SearchViewPresenter;
import com.download.fvd.searchYoutube.presenter.SearchViewPresenterImpl;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.fvd.searchYoutube.view.SearchViewViews;
import com.download.tubidy.activity.R;

public class SearchViewFragment extends Fragment implements SearchViewViews {
    @BindView(R.id.Search_AutoCTV)
    public AutoCompleteTextView SearchAutoCTV;
    @BindView(R.id.ic_clear)
    public ImageButton icClear;
    @BindView(R.id.search_icon_speak)
    ImageButton searchIconSpeak;
    @BindView(R.id.upperlayout)
    LinearLayout upperlayout;
    @BindView(R.id.search_icon_back)
    LinearLayout searchIconBack;
    String TAG = "SearchViewFragment=";
    Activity context;
    Unbinder unbinder;
    SearchViewPresenter searchViewPresenter;
    Bundle bundle;
    FragmentChanger fragmentChanger;

    public SearchViewFragment() {
    }

    /**
     * Stores the changer that every navigation method here uses to remove and add fragments.
     */
    public SearchViewFragment(FragmentChanger fragmentChanger) {
        this.fragmentChanger = fragmentChanger;
    }

    /**
     * The presenter keeps this fragment as its SearchViewViews. The same fragment is also passed
     * to its Search and closeIconAction calls.
     */
    private void mvpSetUp() {
        searchViewPresenter = new SearchViewPresenterImpl(context, this);
        searchViewPresenter.Search(this);
        searchViewPresenter.closeIconAction(this);
    }

    /**
     * Clears the stack through this fragment's changer. The scraping screen is then added through
     * DashBoardFragment's static changer, not this one.
     */
    private void openScrapingMainFragment(String queryString) {
        fragmentChanger.onFragmentRemoveAll();
        bundle.putString("SearchQuery", queryString);
        ScrapingMainFragment scrapingMainFragment = new ScrapingMainFragment();
        scrapingMainFragment.setArguments(bundle);
        DashBoardFragment.getFragmentChanger().onFragmentAdd(scrapingMainFragment, R.id.bottom_nav_container, "ScrapingMainFragment", bundle, true);


    }


    /**
     * The same bundle instance is both the new fragment's arguments and the extra passed to
     * onFragmentAdd.
     */
    private void openWebsiteOrYoutubeFragment(String queryString) {
        fragmentChanger.onFragmentRemoveAll();
        bundle.putString("SearchQuery", queryString);
        YoutubePageFragment youtubePageFragment = new YoutubePageFragment();
        youtubePageFragment.setArguments(bundle);
        fragmentChanger.onFragmentAdd(youtubePageFragment, R.id.bottom_nav_container, "YoutubePageFragment", bundle, true);
    }

    /**
     * Gets a bundle that already holds the query. It hands fragmentChanger to the feed so the feed
     * can go back or reopen search.
     */
    private void openYoutubeSearchFeedFragment(Bundle bundle) {
        fragmentChanger.onFragmentRemoveAll();
        YoutubeSearchFeedFragment youtubeSearchFeedFragment = new YoutubeSearchFeedFragment(fragmentChanger);
        youtubeSearchFeedFragment.setArguments(bundle);
        fragmentChanger.onFragmentAdd(youtubeSearchFeedFragment, R.id.bottom_nav_container, "YoutubeSearchFeedFragment", bundle, true);


    }

    private void setAutoSearchProperties() {
        // Suggestions appear after a single typed character.
        SearchAutoCTV.setThreshold(1);
        SearchAutoCTV.setTextColor(getResources().getColor(R.color.black));
        // Created here and reused by every navigation method. Each one overwrites "SearchQuery" in
        // this one instance, so it must exist before the presenter can call back.
        bundle = new Bundle();
        SearchYoutubeConstant searchYoutubeConstant = new SearchYoutubeConstant();
        searchYoutubeConstant.ShowKeyBoard(context, SearchAutoCTV);
        Bundle bundleQuery = getArguments();
        if (bundleQuery != null) {
            String searchQueryString = bundleQuery.getString("SearchQuery");
            if (searchQueryString != null) {
                SearchAutoCTV.setText(searchQueryString);
                // Puts the cursor after the pre-filled text: for "cats" the selection index is 4.
                SearchAutoCTV.setSelection(searchQueryString.length());
            }

        }
    }

    @Override
    public void navigateToHome() {

    }

    @OnClick({R.id.ic_clear, R.id.search_icon_speak, R.id.search_icon_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_clear:
                // Empties the box only; no search is started.
                SearchAutoCTV.setText("");
                break;
            case R.id.search_icon_speak:
                startVoiceRecognition();
                break;
            case R.id.search_icon_back:
                // Back removes only this fragment, under the tag it was added with.
                fragmentChanger.onFragmentRemove(this, "SearchViewFragment");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_view_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The activity is taken before the setup calls, because the keyboard helper and the
        // presenter both receive it.
        context = getActivity();
        // Must come before mvpSetUp so the bundle exists before any presenter callback writes into
        // it.
        setAutoSearchProperties();
        mvpSetUp();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void reciveScrapingSiteUrl(String queryString) {
        openScrapingMainFragment(queryString);
    }

    @Override
    public void reciveSearchOtherData(String dataWithCodition) {
    }

    @Override
    public void reciveWebsiteUrl(String queryString) {
        openWebsiteOrYoutubeFragment(queryString);
    }

    @Override
    public void reciveYoutubeSearchData(String searchQuery) {
        // The query is stored before navigating, because openYoutubeSearchFeedFragment uses the
        // bundle as is.
        bundle.putString("SearchQuery", searchQuery);
        openYoutubeSearchFeedFragment(bundle);
    }

    /**
     * Starts speech recognition from the activity, not the fragment. The result with request code
     * 111 therefore reaches the activity's onActivityResult. If no app can handle the intent, a
     * short toast is shown instead.
     */
    public void startVoiceRecognition() {
        // intent to listen to user vocal input
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
            context.startActivityForResult(intent, 111);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Something went wrong please try again!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
