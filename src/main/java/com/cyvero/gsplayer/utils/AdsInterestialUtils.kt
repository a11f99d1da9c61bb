/*
 * Keeps one shared interstitial ad: loadAd fetches it and attaches full-screen callbacks, and
 * showAd either presents it or, when none is loaded, reports a close right away. showAd stores the
 * caller's listener, which the callbacks call once the ad is dismissed or fails to show, then
 * clear along with the ad. Reloads happen only when the stored last-show time is at least 5000 ms
 * old.
 */
package com.cyvero.gsplayer.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.sharepreference.ConfigApp

class AdsInterestialUtils {

    companion object {
        private var sharedInstance: AdsInterestialUtils? = null
        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): AdsInterestialUtils {
            if (sharedInstance == null) {
                sharedInstance = AdsInterestialUtils()
            }
            return sharedInstance as AdsInterestialUtils
        }
    }

    fun interface AdmobListener {
        fun onAdClosed()
    }
    private var interstitialAd: InterstitialAd? = null
    private var admobListener: AdmobListener? = null
    private var preferenceUtils: PreferenceUtils? = null
    /**
     * Minimum gap between the last shown ad and a reload.
     */
    private val showIntervalMillis: Long = 5000

    fun loadAd(context: Context) {
        preferenceUtils = PreferenceUtils()
        InterstitialAd.load(
            context,
            context.getString(R.string.ads_full),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                // Load failures are ignored, so interstitialAd keeps whatever value it had.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // The ad and listener are cleared only when a listener was set.
                            admobListener?.let {
                                it.onAdClosed()
                                interstitialAd = null
                                admobListener = null
                            }

                            val lastShowTime = preferenceUtils!!.getLong("pref_last_show_ads")
                            // For example, a last show at 10000 and a current time of 16000 give
                            // 6000, which reloads; at 13000 the gap is 3000, so there is no
                            // reload.
                            if (System.currentTimeMillis() - lastShowTime >= showIntervalMillis) {
                                loadAd(context)
                            }
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            admobListener?.let {
                                it.onAdClosed()

                                interstitialAd = null
                                admobListener = null
                            }
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Remembers when an ad was last shown.
                            ConfigApp.prefLastShowAds = System.currentTimeMillis()
                        }
                    })
                }
            })
    }

    fun showAd(activity: Activity, listener: AdmobListener?) {
        preferenceUtils = PreferenceUtils()
        val lastShowTime = preferenceUtils!!.getLong("pref_last_show_ads")
        admobListener = listener
        // The listener is called later, from the dismiss or show-failure callback.
        interstitialAd?.let {
            it.show(activity)
        } ?: run {
            if (System.currentTimeMillis() - lastShowTime >= showIntervalMillis) {
                loadAd(activity)
            }

            // With no ad loaded, the caller continues at once; listener must be non-null here.
            admobListener!!.onAdClosed()
        }
    }
}
