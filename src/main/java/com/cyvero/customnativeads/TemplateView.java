/*
 * Custom FrameLayout that inflates a native-ad layout into itself and fills its views from a
 * NativeAd. The constructor inflates the layout. onFinishInflate then caches the ad view and four
 * child views in public fields. setNativeAd copies the ad's text and icon into those views, then
 * hands the ad to the NativeAdView. setNativeAd uses those fields, so it needs onFinishInflate to
 * have run first.
 */
package com.cyvero.customnativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvero.gsplayer.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Larger native-ad template (headline, body, icon and call to action), shown in the music player.
 * Like TemplateSmallView, it inflates its layout into itself and binds an ad's assets to it.
 */
public class TemplateView extends FrameLayout {
  public NativeAdView nativeAdView;

  public TextView headlineView;

  public TextView bodyView;

  public ImageView iconView;

  public TextView ctaView;

  public TemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Passing this as the parent attaches the inflated views as children of this frame, so
    // onFinishInflate can find them by id.
    LayoutInflater.from(context).inflate(R.layout.gnt_medium_template_view, this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    this.nativeAdView = (NativeAdView) findViewById(R.id.native_ad_view);
    this.headlineView = (TextView) findViewById(R.id.primary);
    this.bodyView = (TextView) findViewById(R.id.body);
    this.iconView = (ImageView) findViewById(R.id.icon);
    this.ctaView = (TextView) findViewById(R.id.cta);
  }

  public void setNativeAd(NativeAd nativeAd) {
    // Registering the call-to-action view lets the ad view treat taps on it as ad clicks.
    this.nativeAdView.setCallToActionView(this.ctaView);
    this.headlineView.setText(nativeAd.getHeadline());
    this.bodyView.setText(nativeAd.getBody());
    this.ctaView.setText(nativeAd.getCallToAction());
    NativeAd.Image icon = nativeAd.getIcon();
    // With no icon the image is set to GONE so it takes no space. With an icon it is set VISIBLE
    // again, which matters when the view is rebound to another ad.
    if (icon != null) {
      this.iconView.setVisibility(View.VISIBLE);
      this.iconView.setImageDrawable(icon.getDrawable());
    } else {
      this.iconView.setVisibility(View.GONE);
    }
    // The ad is set on the NativeAdView last, after every asset view has been filled and
    // registered.
    this.nativeAdView.setNativeAd(nativeAd);
  }
}
