/*
 * Fills SearchViewFragment's bound fields from the inflated layout. It routes clicks on the clear,
 * speak and back views to the fragment's onClick. The listeners are debouncing, so rapid repeat
 * taps may be dropped. unbind undoes all of this. It nulls the fields, removes the three listeners
 * and drops its own view references. A second call throws.
 */
package com.download.fvd.searchYoutube;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.download.tubidy.activity.R;

public class SearchViewFragment_ViewBinding implements Unbinder {
  private SearchViewFragment target;

  private View icClearView;

  private View searchIconSpeakView;

  private View searchIconBackView;

  @UiThread
  public SearchViewFragment_ViewBinding(final SearchViewFragment target, View source) {
    this.target = target;

    View view;
    target.SearchAutoCTV = Utils.findRequiredViewAsType(source, R.id.Search_AutoCTV, "field 'SearchAutoCTV'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.ic_clear, "field 'icClear' and method 'onClick'");
    target.icClear = Utils.castView(view, R.id.ic_clear, "field 'icClear'", ImageButton.class);
    // Kept only so unbind can remove this listener later.
    icClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_icon_speak, "field 'searchIconSpeak' and method 'onClick'");
    target.searchIconSpeak = Utils.castView(view, R.id.search_icon_speak, "field 'searchIconSpeak'", ImageButton.class);
    searchIconSpeakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field only; no click handler is attached to this layout.
    target.upperlayout = Utils.findRequiredViewAsType(source, R.id.upperlayout, "field 'upperlayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_icon_back, "field 'searchIconBack' and method 'onClick'");
    target.searchIconBack = Utils.castView(view, R.id.search_icon_back, "field 'searchIconBack'", LinearLayout.class);
    searchIconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchViewFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SearchAutoCTV = null;
    target.icClear = null;
    target.searchIconSpeak = null;
    target.upperlayout = null;
    target.searchIconBack = null;

    // Removing the listeners stops the views from keeping a reference back to the fragment.
    icClearView.setOnClickListener(null);
    icClearView = null;
    searchIconSpeakView.setOnClickListener(null);
    searchIconSpeakView = null;
    searchIconBackView.setOnClickListener(null);
    searchIconBackView = null;
  }
}
