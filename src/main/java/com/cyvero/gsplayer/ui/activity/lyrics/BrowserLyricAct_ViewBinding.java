/*
 * Connects a BrowserLyricAct's view fields to views found under the given root view, sends clicks
 * on four views to the activity's OnClick, and undoes both in unbind. The constructor looks up
 * each view by id, casts it to the expected widget type and assigns it to the activity. Views that
 * get click listeners are also kept in this object's own fields, so unbind can detach the
 * listeners after the activity's fields are cleared. A view missing from source makes the lookup
 * throw during construction. unbind may run only once.
 */
package com.cyvero.gsplayer.ui.activity.lyrics;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.cyvero.gsplayer.R;

public class BrowserLyricAct_ViewBinding implements Unbinder {
  public BrowserLyricAct target;

  /**
   * Views carrying click listeners, kept here rather than read back from the target so unbind can
   * still reach them.
   */
  public View viewCancelSave;

  public View viewBackOverlay;

  public View viewSaveLyric;

  public View viewBack;

  public BrowserLyricAct_ViewBinding(final BrowserLyricAct target, View source) {
    this.target = target;

    View view;
    target.webviewLyric = Utils.findRequiredViewAsType(source, R.id.webviewLyric, "field 'webviewLyric'", WebView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", BootstrapProgressBar.class);
    target.viewAskSaveLyric = Utils.findRequiredViewAsType(source, R.id.constraintSaveLyric, "field 'viewAskSaveLyric'", ConstraintLayout.class);
    target.tooltipCopy = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'tooltipCopy'", LinearLayout.class);
    target.tvPreviewLyric = Utils.findRequiredViewAsType(source, R.id.tvPreviewLyric, "field 'tvPreviewLyric'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.btnCancelSave, "field 'btnCancelSave' and method 'OnClick'");
    target.btnCancelSave = Utils.castView(view, R.id.btnCancelSave, "field 'btnCancelSave'", TextView.class);
    viewCancelSave = view;
    // A debouncing listener drops a quick second tap. OnClick gets the tapped view, which is its
    // only way to tell the four sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveLyric, "field 'btnSaveLyric' and method 'OnClick'");
    target.btnSaveLyric = Utils.castView(view, R.id.btnSaveLyric, "field 'btnSaveLyric'", TextView.class);
    viewSaveLyric = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'OnClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // This overlay is bound only for clicks and has no field on the target, so unbind just removes
    // its listener.
    view = Utils.findRequiredView(source, R.id.layoutBackOverlay, "method 'OnClick'");
    viewBackOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BrowserLyricAct target = this.target;
    // target is cleared first, so a second unbind call fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewLyric = null;
    target.loadingView = null;
    target.viewAskSaveLyric = null;
    target.tooltipCopy = null;
    target.tvPreviewLyric = null;
    target.btnCancelSave = null;
    target.btnSaveLyric = null;
    target.btnBack = null;

    // Removing listeners drops each view's reference to the anonymous listener and, through it, to
    // the activity.
    viewCancelSave.setOnClickListener(null);
    viewCancelSave = null;
    viewSaveLyric.setOnClickListener(null);
    viewSaveLyric = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBackOverlay.setOnClickListener(null);
    viewBackOverlay = null;
  }
}
