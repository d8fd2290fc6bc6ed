/*
 * Base activity that hosts fragments and keeps a bottom navigation bar in step with the fragment
 * back stack. Subclasses supply four hooks: showing the bar, hiding it, handling back, and
 * finishing. Add and replace requests use each fragment's tag as its back-stack entry name. Later
 * code relies on that name twice: to keep alert and feedback overlays from stacking, and to find
 * the fragment on top when back is pressed. Back inside the YouTube or scraping page steps back
 * through web history first, and only hands control to OnBackPress once that history runs out.
 */
package com.download.fvd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.fvd.searchYoutube.FragmentChanger;
import com.download.tubidy.activity.R;

public abstract class ParentActivityWithFragment extends AppCompatActivity implements FragmentChanger {

    /**
     * Subclass hooks for showing and hiding the bottom bar; this class decides when each is
     * called.
     */
    abstract  void  onBottomNavagationShow();

    abstract  void  onBottomNavigationHide();

    private void bottomNavigationShow(){
        //bottom navigation bar shown on fragent showing On top
        onBottomNavagationShow();

    }

    private void bottomNavigationHide(String tag){
        // The unbraced if guards only the next call: alert and feedback overlays (matched ignoring
        // case) leave the bar visible, while any other tag hides it.
        if(!"AlertFragment".equalsIgnoreCase(tag) && !"FeedbackFragment".equalsIgnoreCase(tag))
        //bottom navigation Hide on fragment open
        onBottomNavigationHide();

    }


    private void fragmentManagerCheck(FragmentManager fragmentManager){
        if (fragmentManager != null) {
            // The bar comes back only once the back stack is empty. A null manager, or any entry
            // left on the stack, leaves it as is.
            int count = fragmentManager.getBackStackEntryCount();
            //if there is no fragment on top the bottom fragment will be displyed
            if(count == 0){
                bottomNavigationShow();

            }
        }
    }

    // Returns false when the same alert/feedback fragment is already on top of the back stack
    private boolean handleMultipleCreatedFragment(FragmentManager fragmentManager,String tag){
        boolean addFragment=true;

        // Only alert and feedback tags get this check; every other tag returns true without
        // touching the stack.
        if(tag.equalsIgnoreCase("AlertFragment") || tag.equalsIgnoreCase("FeedbackFragment")){
            if (fragmentManager != null) {
                int count = fragmentManager.getBackStackEntryCount();
                if(count>=1) {

                    String tagName = fragmentManager.getBackStackEntryAt(count-1).getName();
                    //Check if fragment tag the fragment which is already on top is displying can be chaked by tag name if tag name is same
                    //the new fragment not show anymore
                    if (tagName.equalsIgnoreCase(tag)) {
                        addFragment=false;
                    }
                    //if tag name is differnt then fragment will be removed and new fragment is called
                    else{

                        // A different overlay name on top clears the whole stack, popping from the
                        // first entry inclusively, rather than just the top.
                        int id = fragmentManager.getBackStackEntryAt(0).getId();
                        fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Runs the pop at once, so the new overlay is added onto an empty stack
                        // within the same call.
                        fragmentManager.executePendingTransactions();
                    }

                }
            }
        }



        return addFragment;
    }
    //-----------------------------------------
    @Override
    public void onFragmentAdd(Fragment fragment, int container, String tag, Bundle bundle,boolean isBack) {
        FragmentManager manager = getSupportFragmentManager();

        boolean addFrag=handleMultipleCreatedFragment(manager,tag);
        if(addFrag) {
            // Arguments are attached before the transaction. A fragment that is already added is
            // skipped entirely, and only a log line is written.
            fragment.setArguments(bundle);
            android.support.v4.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if (!fragment.isAdded()) {
                bottomNavigationHide(tag);

                if(isBack) {
                    // The tag doubles as the back-stack entry name, which
                    // handleMultipleCreatedFragment and manageWebViewBackPress read back.
                    fragmentTransaction.addToBackStack(tag);
                }

                //if  alert fragment and feedback fragment are shown fragment animation gone to next when pressed on back button
                if(tag.equalsIgnoreCase("AlertFragment")  || tag.equalsIgnoreCase("FeedbackFragment")){

                    // The exit and pop-exit animations are 0, so the content under an overlay does
                    // not animate out when the overlay is shown or dismissed.
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, 0,
                            R.anim.fragment_slide_right_enter, 0)
                            .add(container, fragment, tag).commitAllowingStateLoss();
                }
                else {

                    if("DownlodingDownlodedListTest".equals(tag)){
                        // The downloads list is not added a second time while a visible instance
                        // with that tag is already attached.
                        DownlodingDownlodedListTest a = (DownlodingDownlodedListTest) getSupportFragmentManager().findFragmentByTag("DownlodingDownlodedListTest");

                        if (a != null && a.isVisible()) {
                            Log.v("Allready exists","TAG");
                        }
                        else {
                            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                                    R.anim.fragment_slide_left_exit,
                                    R.anim.fragment_slide_right_enter,
                                    R.anim.fragment_slide_right_exit)
                                    .add(container, fragment, tag).commitAllowingStateLoss();
                        }
                        }

                    else {
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                                R.anim.fragment_slide_left_exit,
                                R.anim.fragment_slide_right_enter,
                                R.anim.fragment_slide_right_exit)
                                .add(container, fragment, tag).commitAllowingStateLoss();

                    }
                }
            } else {
                Log.v("Final ELSE", "TAG Debug");

            }
        }
    }

    @Override
    public void onFragmentReplace(Fragment fragment, int container, String tag, Bundle bundle,boolean isBack) {
        FragmentManager manager = getSupportFragmentManager();
        // Arguments are set before the isAdded check, so they are applied even when the replace is
        // skipped.
        fragment.setArguments(bundle);

        if(!fragment.isAdded()) {
            bottomNavigationHide(tag);
            android.support.v4.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if(isBack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit)
                    .replace(container, fragment, tag).commitAllowingStateLoss();
        }
    }



    @Override
    public void onFragmentRemove(Fragment fragment, String tag) {
        // Both parameters are ignored; the top back-stack entry is popped, whichever fragment was
        // passed.
        removeCurrentFragment();
    }



    protected void removeCurrentFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();
            if(count>=1) {
                fragmentManager.popBackStack();
                // Pending work is run at once, so the count that fragmentManagerCheck reads at the
                // end is already reduced.
                fragmentManager.executePendingTransactions();
            }
            //activity Close will only happen if there is no fragment to display so with out web viw back loop
            else {
                //close activity
                OnFinishActivity();
            }

        }
        else{
            //close activity
            OnFinishActivity();
        }
        // Runs on every path, including after OnFinishActivity, so the bar is shown whenever the
        // stack ends up empty.
        fragmentManagerCheck(fragmentManager);

    }

    @Override
    public void onFragmentRemoveAll() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            // Pops from the first entry inclusively, which empties the whole stack in one step.
            int id = manager.getBackStackEntryAt(0).getId();
            manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.executePendingTransactions();
        }
        fragmentManagerCheck(manager);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so any default back handling is left to the
        // OnBackPress implementation.
        manageWebViewBackPress();
    }

    private void manageWebViewBackPress(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() >= 1) {
                int count = fragmentManager.getBackStackEntryCount();
                String tagName = fragmentManager.getBackStackEntryAt(count - 1).getName();
                //last fragment tag name is checking if it is web view
                Fragment fragment =  fragmentManager.findFragmentByTag(tagName);
                if (fragment instanceof YoutubePageFragment) {
                    webViewGOBack(YoutubePageFragment.youtube_webview);
                }
                else if (fragment instanceof ScrapingMainFragment){
                    // On Instagram pages the download buttons are hidden before the web view steps
                    // back.
                    if(ScrapingMainFragment.hostName.contains("instagram")){
                        ScrapingMainFragment.downloadButtons.setVisibility(View.GONE);
                    }
                    webViewGOBack(ScrapingMainFragment.webview);
                }


                else {
                    //close Activity
                    OnBackPress();
                }

            }else{
                //if back stack is empty
                //close Activity
                OnBackPress();
            }
        }
        else{
            //if fragment manager is null close the application
            //close activity
            OnBackPress();
        }


    }
    private void webViewGOBack(WebView webview){
        // Steps back through page history while there is any. Once it runs out, the press goes to
        // OnBackPress.
        if(webview.canGoBack()){
            webview.goBack();
        }
        else{
            //close Activity
            OnBackPress();
        }
    }

    /**
     * Subclass hooks: OnBackPress handles a back press this class does not consume, and
     * OnFinishActivity runs when a removal finds nothing left to pop.
     */
    abstract  void OnBackPress();

    abstract void OnFinishActivity();

}
