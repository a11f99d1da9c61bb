/*
 * Custom FrameLayout that shows a small native ad: the constructor picks a layout from an XML
 * attribute and inflates it into itself, and onFinishInflate looks up the ad view and its child
 * views by id. setNativeAd relies on those fields, which stay null until onFinishInflate has run.
 * It writes the headline, one secondary line, the call-to-action and the icon, registers those
 * views with the NativeAdView, and hands the ad to it last.
 */
package com.cyvero.customnativeads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvero.gsplayer.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateSmallView extends FrameLayout {
  public TextView ctaView;
  
  public int layoutId;
  
  public ImageView iconView;
  
  public NativeAdView nativeAdView;
  
  public TextView headlineView;
  
  public TextView secondaryView;
  
  public NativeSmallTemplateStyle style;
  
  public TemplateSmallView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateSmallView, 0, 0);
    try {
      // Falls back to gnt_small_template_view when the attribute is absent from the XML.
      this.layoutId = typedArray.getResourceId(R.styleable.TemplateSmallView_gnt_template_type_small, R.layout.gnt_small_template_view);
    } finally {
      // Recycling in finally returns the TypedArray even if the lookup throws.
      typedArray.recycle();
    } 
    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
    // Passing this as root attaches the inflated layout as this view's children.
    layoutInflater.inflate(this.layoutId, this);
  }
  
  /**
   * Treats null and "" alike, so a missing store or advertiser counts as empty when choosing the
   * secondary line.
   */
  public final boolean isNullOrEmpty(String text) {
    return (text == null || text.isEmpty());
  }
  
  public NativeAdView getNativeAdView() {
    return this.nativeAdView;
  }
  
  public String getTemplateTypeName() {
    // Only the default small layout reports "medium_template"; any other layout set through the
    // attribute yields "".
    return (this.layoutId == R.layout.gnt_small_template_view) ? "medium_template" : "";
  }
  
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The casts assume the layout has these ids with these view types; findViewById returns null
    // for a missing id.
    this.nativeAdView = (NativeAdView)findViewById(R.id.native_ad_view);
    this.headlineView = (TextView)findViewById(R.id.primary);
    this.secondaryView = (TextView)findViewById(R.id.tertiary);
    this.iconView = (ImageView)findViewById(R.id.icon);
    this.ctaView = (TextView)findViewById(R.id.cta);
  }
  
  /**
   * The secondary line shows the store when only the store is set, and the advertiser when the
   * advertiser is set, with or without a store. For example store "S" with advertiser null gives
   * "S", while store "S" with advertiser "A" gives "A". When both are empty, no store or
   * advertiser view is registered and the line is "".
   */
  public void setNativeAd(NativeAd nativeAd) {
    String secondaryText = "";
    boolean bool;
    String store = nativeAd.getStore();
    String advertiser = nativeAd.getAdvertiser();
    String callToAction = null;
    String headline;
    headline = nativeAd.getHeadline();
    nativeAd.getBody();
    callToAction = nativeAd.getCallToAction();
    nativeAd.getStarRating();
    NativeAd.Image icon = nativeAd.getIcon();
    this.nativeAdView.setCallToActionView(this.ctaView);
    this.nativeAdView.setHeadlineView(this.headlineView);
    String currentStore = nativeAd.getStore();
    String currentAdvertiser = nativeAd.getAdvertiser();
    if (!isNullOrEmpty(currentStore) && isNullOrEmpty(currentAdvertiser)) {
      bool = true;
    } else {
      bool = false;
    } 
    // The store branch registers secondaryView as the store view, so the ad view knows which asset
    // it shows.
    if (bool) {
      this.nativeAdView.setStoreView(this.secondaryView);
      secondaryText = store;
    } else {
      currentStore = nativeAd.getStore();
      if (!isNullOrEmpty(nativeAd.getAdvertiser()) && isNullOrEmpty(currentStore)) {
        bool = true;
      } else {
        bool = false;
      } 
      // Reached when the advertiser is set and the store is empty; both branches below register
      // the same advertiser view.
      if (!bool) {
        currentStore = nativeAd.getStore();
        if (!isNullOrEmpty(nativeAd.getAdvertiser()) && !isNullOrEmpty(currentStore)) {
          bool = true;
        } else {
          bool = false;
        } 
        if (bool) {
          this.nativeAdView.setAdvertiserView(this.secondaryView);
          secondaryText = advertiser;
        } 
      } else {
        this.nativeAdView.setAdvertiserView(this.secondaryView);
        secondaryText = advertiser;
      } 
    } 
    this.headlineView.setText(headline);
    this.secondaryView.setText(secondaryText);
    this.ctaView.setText(callToAction);
    // A missing icon frees its space, and a reused view shows the icon again.
    if (icon != null) {
      this.iconView.setVisibility(View.VISIBLE);
      this.iconView.setImageDrawable(icon.getDrawable());
    } else {
      this.iconView.setVisibility(View.GONE);
    }
    // Called after every asset view is registered and filled, so the ad view has them when it
    // takes the ad.
    this.nativeAdView.setNativeAd(nativeAd);
  }
  
  public void setStyles(NativeSmallTemplateStyle style) {
    this.style = style;
    throw null;
  }
}
