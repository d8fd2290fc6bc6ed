/*
 * Assigns the five bound views of YoutubeSearchFeedFragment from the inflated layout: toolbar,
 * destination layout, list, progress bar and scroll-up image. It attaches no click listeners.
 * unbind nulls those fields and may run only once.
 */
package com.download.fvd.searchYoutube;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.download.tubidy.activity.R;

public class YoutubeSearchFeedFragment_ViewBinding implements Unbinder {
  private YoutubeSearchFeedFragment target;

  @UiThread
  public YoutubeSearchFeedFragment_ViewBinding(YoutubeSearchFeedFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type. The quoted text
    // names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.destinationLayout = Utils.findRequiredViewAsType(source, R.id.destination_layout, "field 'destinationLayout'", FrameLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mainProgress = Utils.findRequiredViewAsType(source, R.id.main_progress, "field 'mainProgress'", ProgressBar.class);
    target.imUpScroll = Utils.findRequiredViewAsType(source, R.id.im_up_scroll, "field 'imUpScroll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YoutubeSearchFeedFragment target = this.target;
    // A second unbind throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.destinationLayout = null;
    target.recyclerview = null;
    target.mainProgress = null;
    target.imUpScroll = null;
  }
}
