/*
 * Connects YoutubePageFragment's annotated fields and click handler to the views of an inflated
 * layout, in the form ButterKnife's bind call uses. The constructor finds each required view by id
 * and casts it into the target field. For the six clickable views it also keeps a reference and
 * installs a debouncing listener that forwards the click to target.onClick. unbind undoes all of
 * this once: it nulls the fields, detaches and drops the listeners, and clears target so that a
 * second call fails.
 */
package com.download.fvd.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.download.tubidy.activity.R;

public class YoutubePageFragment_ViewBinding implements Unbinder {
  private YoutubePageFragment target;

  /**
   * These views are kept only so that unbind can remove their listeners.
   */
  private View backViewallClickView;
  private View showingToolbarClickView;
  private View toolbarUrlClickView;
  private View refreshBtnClickView;
  private View closeBtnClickView;
  private View downloadToolbarClickView;

  @UiThread
  public YoutubePageFragment_ViewBinding(YoutubePageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the message, if source lacks the id,
    // so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.back_viewall, "field 'backViewall' and method 'onClick'");
    target.backViewall = Utils.castView(view, R.id.back_viewall, "field 'backViewall'", LinearLayout.class);
    backViewallClickView = view;
    // The debouncing listener collapses rapid repeat taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.showing_toolbar, "field 'showingToolbar' and method 'onClick'");
    target.showingToolbar = Utils.castView(view, R.id.showing_toolbar, "field 'showingToolbar'", ImageButton.class);
    showingToolbarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_url, "field 'toolbarUrl' and method 'onClick'");
    target.toolbarUrl = Utils.castView(view, R.id.toolbar_url, "field 'toolbarUrl'", TextView.class);
    toolbarUrlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_btn_toolbar, "field 'refreshBtnToolbar' and method 'onClick'");
    target.refreshBtnToolbar = Utils.castView(view, R.id.refresh_btn_toolbar, "field 'refreshBtnToolbar'", ImageButton.class);
    refreshBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn_toolbar, "field 'closeBtnToolbar' and method 'onClick'");
    target.closeBtnToolbar = Utils.castView(view, R.id.close_btn_toolbar, "field 'closeBtnToolbar'", ImageButton.class);
    closeBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvcount, viewAllSiteToolbar, prgress and root have no click handler, so they are only found
    // and cast.
    target.tvcount = Utils.findRequiredViewAsType(source, R.id.tvcount, "field 'tvcount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download_toolbar, "field 'downloadToolbar' and method 'onClick'");
    target.downloadToolbar = Utils.castView(view, R.id.download_toolbar, "field 'downloadToolbar'", ImageView.class);
    downloadToolbarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewAllSiteToolbar = Utils.findRequiredViewAsType(source, R.id.view_all_site_toolbar, "field 'viewAllSiteToolbar'", Toolbar.class);
    target.prgress = Utils.findRequiredViewAsType(source, R.id.prgress, "field 'prgress'", ProgressBar.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YoutubePageFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backViewall = null;
    target.showingToolbar = null;
    target.toolbarUrl = null;
    target.refreshBtnToolbar = null;
    target.closeBtnToolbar = null;
    target.tvcount = null;
    target.downloadToolbar = null;
    target.viewAllSiteToolbar = null;
    target.prgress = null;
    target.root = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    backViewallClickView.setOnClickListener(null);
    backViewallClickView = null;
    showingToolbarClickView.setOnClickListener(null);
    showingToolbarClickView = null;
    toolbarUrlClickView.setOnClickListener(null);
    toolbarUrlClickView = null;
    refreshBtnClickView.setOnClickListener(null);
    refreshBtnClickView = null;
    closeBtnClickView.setOnClickListener(null);
    closeBtnClickView = null;
    downloadToolbarClickView.setOnClickListener(null);
    downloadToolbarClickView = null;
  }
}
