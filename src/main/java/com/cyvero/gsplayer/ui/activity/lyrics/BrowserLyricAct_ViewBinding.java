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

/**
 * Binds the views of BrowserLyricAct and sends all four clicks to its single OnClick handler,
 * which must tell them apart by the view it receives.
 */
public class BrowserLyricAct_ViewBinding implements Unbinder {
  public BrowserLyricAct target;

  public View viewCancelSave;

  public View viewBackOverlay;

  public View viewSaveLyric;

  public View viewBack;

  public BrowserLyricAct_ViewBinding(final BrowserLyricAct target, View source) {
    this.target = target;

    View view;
    target.webviewLyric = Utils.c(source, R.id.webviewLyric, "field 'webviewLyric'", WebView.class);
    target.loadingView = Utils.c(source, R.id.loadingView, "field 'loadingView'", BootstrapProgressBar.class);
    target.viewAskSaveLyric = Utils.c(source, R.id.constraintSaveLyric, "field 'viewAskSaveLyric'", ConstraintLayout.class);
    target.tooltipCopy = Utils.c(source, R.id.root_layout, "field 'tooltipCopy'", LinearLayout.class);
    target.tvPreviewLyric = Utils.c(source, R.id.tvPreviewLyric, "field 'tvPreviewLyric'", TextView.class);
    // The view looked up here is reused for both the typed field and the click listener, so both
    // refer to the same instance.
    view = Utils.b(source, R.id.btnCancelSave, "field 'btnCancelSave' and method 'OnClick'");
    target.btnCancelSave = Utils.a(view, R.id.btnCancelSave, "field 'btnCancelSave'", TextView.class);
    viewCancelSave = view;
    // Butterknife's debouncing listener drops a second tap that arrives before the first click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.b(source, R.id.btnSaveLyric, "field 'btnSaveLyric' and method 'OnClick'");
    target.btnSaveLyric = Utils.a(view, R.id.btnSaveLyric, "field 'btnSaveLyric'", TextView.class);
    viewSaveLyric = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.b(source, R.id.btnBack, "field 'btnBack' and method 'OnClick'");
    target.btnBack = Utils.a(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // layoutBackOverlay gets only a click route and no field on the target.
    view = Utils.b(source, R.id.layoutBackOverlay, "method 'OnClick'");
    viewBackOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

}
