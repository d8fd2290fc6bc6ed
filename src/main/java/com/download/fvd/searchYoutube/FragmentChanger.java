/*
 * Contract for fragment transactions: callers pass the fragment, a container id, a tag, optional
 * arguments and isBack. SearchYoutubeConstant calls onFragmentAdd with a null bundle, so
 * implementations must accept one.
 */
package com.download.fvd.searchYoutube;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment navigation offered by the host activity (ParentActivityWithFragment) to the fragments
 * and adapters that open other screens.
 */
public interface FragmentChanger {

    void onFragmentAdd(Fragment fragment, int container, String tag, Bundle bundle, boolean isBack);

    void onFragmentReplace(Fragment fragment, int container, String tag, Bundle bundle, boolean isBack);

    void onFragmentRemove(Fragment fragment, String tag);

    void onFragmentRemoveAll();
}
