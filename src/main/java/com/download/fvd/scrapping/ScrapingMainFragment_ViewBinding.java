/*
 * Binds views from the scraping screen's layout into ScrapingMainFragment fields and routes clicks
 * on five of them to the fragment's onClick. The constructor looks up each id in source and casts
 * it to the field's type. For clickable views it also installs a debounced listener and keeps the
 * view in a ViewRef field. unbind may be called once; it nulls every bound field and detaches each
 * listener through those saved references.
 */
package com.download.fvd.scrapping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.download.tubidy.activity.R;

public class ScrapingMainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ScrapingMainFragment target;

  /**
   * Kept separately because unbind nulls the fragment's fields before detaching listeners, and
   * these are the only remaining handles to the clickable views.
   */
  private View backViewallViewRef;
  private View toolbarUrlViewRef;
  private View refreshBtnToolbarViewRef;
  private View closeBtnToolbarViewRef;
  private View downloadToolbarViewRef;

  /**
   * Must run on the UI thread with the inflated layout as source. findRequiredView throws when an
   * id is absent and castView when the view has another type, naming the quoted field in the
   * message, so a mismatched layout fails here at bind time.
   */
  @UiThread
  public ScrapingMainFragment_ViewBinding(final ScrapingMainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_viewall, "field 'backViewall' and method 'onClick'");
    target.backViewall = Utils.castView(view, R.id.back_viewall, "field 'backViewall'", LinearLayout.class);
    backViewallViewRef = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onClick once; the clicked view is passed on so one onClick can serve
    // all five views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views without click handling are found and cast in one step and are not kept in ViewRef
    // fields.
    target.showingToolbar = Utils.findRequiredViewAsType(source, R.id.showing_toolbar, "field 'showingToolbar'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.toolbar_url, "field 'toolbarUrl' and method 'onClick'");
    target.toolbarUrl = Utils.castView(view, R.id.toolbar_url, "field 'toolbarUrl'", TextView.class);
    toolbarUrlViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_btn_toolbar, "field 'refreshBtnToolbar' and method 'onClick'");
    target.refreshBtnToolbar = Utils.castView(view, R.id.refresh_btn_toolbar, "field 'refreshBtnToolbar'", ImageButton.class);
    refreshBtnToolbarViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn_toolbar, "field 'closeBtnToolbar' and method 'onClick'");
    target.closeBtnToolbar = Utils.castView(view, R.id.close_btn_toolbar, "field 'closeBtnToolbar'", ImageButton.class);
    closeBtnToolbarViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvcount = Utils.findRequiredViewAsType(source, R.id.tvcount, "field 'tvcount'", TextView.class);
    target.viewAllSiteToolbar = Utils.findRequiredViewAsType(source, R.id.view_all_site_toolbar, "field 'viewAllSiteToolbar'", Toolbar.class);
    target.toolbarId = Utils.findRequiredViewAsType(source, R.id.toolbar_id, "field 'toolbarId'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.webviewExtra = Utils.findRequiredViewAsType(source, R.id.webview_extra, "field 'webviewExtra'", WebView.class);
    target.buttontest = Utils.findRequiredViewAsType(source, R.id.buttontest, "field 'buttontest'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.download_toolbar, "field 'downloadToolbar' and method 'onClick'");
    target.downloadToolbar = Utils.castView(view, R.id.download_toolbar, "field 'downloadToolbar'", ImageView.class);
    downloadToolbarViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Order matters: target is read and cleared first so a second call throws, then the fragment's
   * fields are nulled, then listeners are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScrapingMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backViewall = null;
    target.showingToolbar = null;
    target.toolbarUrl = null;
    target.refreshBtnToolbar = null;
    target.closeBtnToolbar = null;
    target.tvcount = null;
    target.viewAllSiteToolbar = null;
    target.toolbarId = null;
    target.swipeRefreshLayout = null;
    target.mainLayout = null;
    target.webviewExtra = null;
    target.buttontest = null;
    target.root = null;
    target.downloadToolbar = null;

    // Each listener captures target, so removing it stops these views from holding on to the
    // fragment after unbind.
    backViewallViewRef.setOnClickListener(null);
    backViewallViewRef = null;
    toolbarUrlViewRef.setOnClickListener(null);
    toolbarUrlViewRef = null;
    refreshBtnToolbarViewRef.setOnClickListener(null);
    refreshBtnToolbarViewRef = null;
    closeBtnToolbarViewRef.setOnClickListener(null);
    closeBtnToolbarViewRef = null;
    downloadToolbarViewRef.setOnClickListener(null);
    downloadToolbarViewRef = null;
  }
}
