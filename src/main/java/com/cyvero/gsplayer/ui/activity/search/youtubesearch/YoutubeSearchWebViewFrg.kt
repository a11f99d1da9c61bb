/*
 * Shows keyword search results in an embedded WebView and switches among four sibling views: the
 * WebView, searchView, an error view and a no-internet view. Keywords arrive as sticky EventBus
 * events. onKeywordEvent stores the keyword, then either shows the no-internet view or calls
 * loadSearchUrl, which resets the views and the loadFailed flag before loading. The WebViewClient
 * callbacks then read and write loadFailed to choose between the error view and the page. The
 * player service is bound in onResume and unbound in onStop through the same serviceConnection
 * object.
 */
package com.cyvero.gsplayer.ui.activity.search.youtubesearch

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.isNetworkAvailable
import com.cyvero.gsplayer.extensions.visible
import com.cyvero.gsplayer.model.KeywordSearchEvent
import com.cyvero.gsplayer.service.YoutubePlayerService

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YoutubeSearchWebViewFrg: BaseFragment() {
    /**
     * Last keyword received from an event, kept so the reload button can repeat the search; it
     * stays empty until the first event arrives.
     */
    var searchKeyword  = ""
    /**
     * Shared by three places: loadSearchUrl clears it, onReceivedError sets it and onPageFinished
     * reads it. onPageFinished can still run after an error, and without this flag it would make
     * the WebView visible again over the error view.
     */
    var  loadFailed = false;
    var searchUrlBase = "https://m.youtube.com/results?app=m&theme=dark&search_query="
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Resets every view to the loading state before each request. It needs the fragment's view to
     * exist, because requireView throws otherwise, so callers check for a view first.
     */
    fun loadSearchUrl(key: String){
        requireView().findViewById<WebView>(R.id.webViewSearch).visible()
        requireView().findViewById<LinearLayout>(R.id.errorView).gone()
        requireView().findViewById<LinearLayout>(R.id.searchView).gone()
        requireView().findViewById<View>(R.id.noInternetView).gone()

        loadFailed = false;
        requireView().findViewById<WebView>(R.id.webViewSearch).apply {
            // Uri.encode percent-encodes the keyword before it is appended, so a space becomes
            // %20: "lo fi" is sent as "lo%20fi".
            this.loadUrl(searchUrlBase + Uri.encode(key))
        }
    }

    override fun clearViews() {

    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews() {
        // JavaScript and DOM storage are turned on for the page's own scripts, and media may start
        // without a tap.
        requireView().findViewById<WebView>(R.id.webViewSearch).apply {
            settings.loadsImagesAutomatically = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
            setBackgroundColor(Color.parseColor("#181a20"))
            settings.javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.forceDark
            }
            // A fixed mobile user-agent string replaces the WebView's default one.
            settings.userAgentString = "Mozilla/5.0 (Linux; Android 5.1.1; SM-G928X Build/LMY47X) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36"
            webViewClient =object : WebViewClient() {
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The callback can arrive after the fragment's view is gone, so the view is
                    // checked for null before requireView is used.
                    if (!loadFailed && this@YoutubeSearchWebViewFrg.view?.findViewById<LinearLayout>(R.id.searchView) != null) {
                        // INVISIBLE keeps searchView's layout space, unlike gone().
                        requireView().findViewById<LinearLayout>(R.id.searchView).visibility = View.INVISIBLE
                        requireView().findViewById<WebView>(R.id.webViewSearch).visible()
                    }
                }
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Failures of sub-resources such as images are ignored. A null request still
                    // passes this check and is treated as a main-frame error.
                    if (request?.isForMainFrame == false) return
                    loadFailed = true;
                    // Error code -6 (ERROR_CONNECT) does not show the error view
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||(error?.errorCode != WebViewClient.ERROR_CONNECT || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) && this@YoutubeSearchWebViewFrg.view?.findViewById<LinearLayout>(R.id.errorView) != null) {
                        requireView().findViewById<LinearLayout>(R.id.errorView).visible()
                        requireView().findViewById<WebView>(R.id.webViewSearch).gone()
                        requireView().findViewById<LinearLayout>(R.id.searchView).gone()
                        requireView().findViewById<View>(R.id.noInternetView).gone()
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                }
            }
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        }
        requireView().findViewById<TextView>(R.id.btnReload).apply {
            this.setOnClickListener {
                onReloadClick(it)
            }
        }
    }
    fun onReloadClick(view: View) {
        // Repeats the last stored keyword, which is empty if no event has arrived yet.
        loadSearchUrl("$searchKeyword")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_youtube, container, false)
    }

    override fun onResume() {
        super.onResume()
        bindYoutubeService(serviceConnection)
    }
    override fun onStop() {
        super.onStop()
        unbindVideoService(serviceConnection)
    }
    /**
     * Because the event is sticky, the last keyword posted is delivered when this subscriber
     * registers. The MAIN thread mode keeps the view changes on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onKeywordEvent(event: KeywordSearchEvent) {
        searchKeyword = event.keyword
        context?.let {
            if (!it.isNetworkAvailable()){
                // return@let leaves only the let block, so searchKeyword stays updated even when
                // there is no view.
                if (view == null) return@let
                requireView().findViewById<WebView>(R.id.webViewSearch).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.searchView).visibility = View.GONE
                requireView().findViewById<View>(R.id.noInternetView).visible()
            }else{
                // Without a WebView the keyword is only stored, and the reload button can load it
                // later.
                if (view?.findViewById<WebView>(R.id.webViewSearch) != null) {
                    loadSearchUrl(event.keyword)
                }
            }
        }
    }
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast throws ClassCastException if the service returns a different binder type.
            val binder = service as YoutubePlayerService.YoutubeServiceBinder
            if(this@YoutubeSearchWebViewFrg == null)
                throw NullPointerException()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {

        }
    }
}
