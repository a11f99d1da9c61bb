/*
 * Keeps one shared interstitial ad. getInstance returns the single object, loadAd caches a loaded
 * ad, and show either displays that ad or calls the listener at once. The last show time lives in
 * ConfigApp under lastShowAdsDelegate: callback method c writes it, and show and callback method a
 * compare it with retryIntervalMillis before loading. ConfigApp.instance must be set, or these
 * paths throw a NullPointerException.
 */
package com.cyvero.gsplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.ads.zzbgr;
import com.google.android.gms.internal.ads.zzbhk;
import com.google.android.gms.internal.ads.zzbuj;
import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.sharepreference.ConfigApp;

/**
 * Loads and shows interstitial ads. A new ad is only requested once a minimum
 * interval has passed since the last ad was shown.
 */

public class AdsInterestialUtils {
    /**
     * Null until a load succeeds; it is set back to null only in a callback that found a listener
     * set.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * With 5000, a last show time T allows a new load from T+5000 on, but not at T+3000.
     */
    public long retryIntervalMillis = 5_000;
    public AdmobListener listener;
    public static AdsInterestialUtils instance;

    public void loadAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, context.getString(R.string.ads_full), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        AdsInterestialUtils.this.interstitialAd = interstitialAd;
                        FullScreenContentCallback contentCallback = new FullScreenContentCallback(){
                            // The listener is notified and the ad dropped only when a listener is
                            // set; with none, the ad stays cached. It then reloads if the interval
                            // has passed: stored 10000 and now 16000 gives 6000, so it loads.
                            @Override
                            public void a() {
                                if (listener != null) {
                                    listener.onAdClosed();
                                    AdsInterestialUtils.this.interstitialAd = null;
                                    listener = null;
                                }
                                ConfigApp config = ConfigApp.instance;
                                if (config == null) {
                                    throw new NullPointerException();
                                }
                                long lastTime = ((Number) ConfigApp.lastShowAdsDelegate.getValue(config, ConfigApp.delegatedProperties[35])).longValue();
                                if (System.currentTimeMillis() - lastTime >= retryIntervalMillis) {
                                    loadAd(context);
                                }
                            }

                            // Clears like a but starts no load, so the next show decides whether
                            // to load.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (listener != null) {
                                    listener.onAdClosed();
                                    AdsInterestialUtils.this.interstitialAd = null;
                                    listener = null;
                                }
                            }

                            // Remembers when an ad was last shown.
                            @Override
                            public void c() {
                                ConfigApp config = ConfigApp.instance;
                                long now = System.currentTimeMillis();
                                if (config == null) {
                                    throw new NullPointerException();
                                }
                                ConfigApp.lastShowAdsDelegate.setValue(config, ConfigApp.delegatedProperties[35], now);
                            }
                        };
                        // contentCallback, wrapped in zzbgr, reaches p1 only when field c of the
                        // cast ad is non-null.
                        zzbuj adImpl = (zzbuj) interstitialAd;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            zzbhk manager = adImpl.c;
                            if (manager != null) {
                                manager.p1(new zzbgr(contentCallback));
                            }
                        } catch (RemoteException e) {
                            zze.l("#007 Could not call remote method.", e);
                        }
                    }

                    // A failed load leaves interstitialAd unchanged and starts no retry.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }
        );
    }

    /**
     * The listener is stored before anything else so the callbacks can reach it. Without a cached
     * ad, onAdClosed runs at once, the stored listener is not cleared, and a load starts only if
     * the interval has passed.
     */
    public void show(Activity activity, AdmobListener listener) {
        ConfigApp config = ConfigApp.instance;
        if (config == null) {
            throw new NullPointerException();
        }
        // Read even when an ad is cached, so a missing ConfigApp throws before any ad is shown.
        long lastTime = ((Number) ConfigApp.lastShowAdsDelegate.getValue(config, ConfigApp.delegatedProperties[35])).longValue();
        this.listener = listener;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastTime >= retryIntervalMillis) {
                loadAd(activity);
            }
            listener.onAdClosed();
        }
    }

    public static AdsInterestialUtils getInstance() {
        if (instance == null)
            instance = new AdsInterestialUtils();

        return instance;
    }

    public interface AdmobListener {
        void onAdClosed();
    }
}
