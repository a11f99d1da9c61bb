/*
 * A search screen that shows keyword history, live suggestions and tabbed results. Typed text is
 * debounced and sent to RequestSuggestion, which calls back onSuggestionsLoaded to fill the
 * suggestion list. Submitting a keyword by keyboard action, suggestion tap, or history or hot tag
 * goes through performSearch. That method stores the keyword in TABLE_KEYWORD, reloads the tags,
 * picks a pager page and posts a KeywordSearchEvent for the tabs. Three areas take turns on
 * screen: the history panel, the suggestion list and the result pager. Tabs answer with sticky
 * CanShowSuggestSearchInOut events, which may schedule a delayed suggestion reload on the Handler.
 */
package com.cyvero.gsplayer.ui.activity.search

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.adapter.SuggestionAdapter
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.db.keywordsearch.KeywordHistoryDao
import com.cyvero.gsplayer.db.keywordsearch.KeywordHistoryHelper
import com.cyvero.gsplayer.eventbus.CanShowSuggestSearchInOut
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.hideKeyboard
import com.cyvero.gsplayer.extensions.isNetworkAvailable
import com.cyvero.gsplayer.extensions.runOnMain
import com.cyvero.gsplayer.extensions.visible
import com.cyvero.gsplayer.model.KeywordHistory
import com.cyvero.gsplayer.model.KeywordSearchEvent
import com.cyvero.gsplayer.net.RequestSuggestion
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.search.localmusic.SearchLocalMusicFrg
import com.cyvero.gsplayer.ui.activity.search.localvideo.SearchLocalVideoFrg
import com.cyvero.gsplayer.ui.activity.search.youtubesearch.YoutubeSearchResponseFrg
import com.cyvero.gsplayer.ui.activity.search.youtubesearch.YoutubeSearchWebViewFrg
import com.cyvero.gsplayer.ui.dialog.DialogDeleteHistorySearch
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements SuggestionsInterface so that RequestSuggestion, built with this as its listener, can
 * deliver results to onSuggestionsLoaded.
 */
class SearchAct : BaseActivity(), RequestSuggestion.SuggestionsInterface {
    //region member variable

    private lateinit var pagerAdapter: AdapterPager
    private lateinit var suggestionAdapter: SuggestionAdapter

    /**
     * Holds the rows of TABLE_KEYWORD, newest first. Its indices match the tag positions in
     * tagLayoutHistory, which onHistoryTagLongClick relies on when it removes by position.
     */
    private val historyList = ArrayList<KeywordHistory>()


    private lateinit var keywordHistoryHelper: KeywordHistoryHelper
    private lateinit var keywordHistoryDao: KeywordHistoryDao

    private lateinit var requestSuggestion: RequestSuggestion
    /**
     * Stays null until the end of onCreate. The safe calls on it make cancel and post no-ops
     * before then.
     */
    private var handler: Handler? = null
    /**
     * Holds the most recently scheduled delayed suggestion load, so that a later event or
     * onDestroy can cancel it.
     */
    private var pendingSuggestRunnable: Runnable? = null
    //endregion

    //region init view + rx
    private fun initRxBinding() {
        // Emits only after 200 ms without a keystroke. RxJava's time-based debounce emits off the
        // main thread, which is why onSearchTextChanged wraps its UI work in runOnMain.
        RxTextView.textChanges(edtSearch)
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe { keyword ->
                onSearchTextChanged(keyword)
            }
        requestSuggestion = RequestSuggestion(this@SearchAct, this)
        suggestionAdapter = SuggestionAdapter(this) { keyword ->
            currentKeyword = keyword
            edtSearch.setText(keyword)
            edtSearch.setSelection(keyword.length)
            performSearch(keyword)
        }
        rvSuggestKeySearch.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvSuggestKeySearch.adapter = suggestionAdapter
    }

    private fun initViewPagerAndTab() {
        Log.d("jsmith", "SearchAct_initViewPagerAndTab: ")
        pagerAdapter = AdapterPager(supportFragmentManager)
        val frg1 = SearchLocalVideoFrg()
        val frg2 = SearchLocalMusicFrg()

        // pick the YouTube tab by the configured player type
        val frgYoutube: BaseFragment? = when (ConfigApp.getYoutubeVideoPlayerType()) {
            2 -> YoutubeSearchWebViewFrg()
            4 -> YoutubeSearchResponseFrg()
            3 -> YoutubeSearchResponseFrg()
            else -> null
        }
        frgYoutube?.let { frg -> pagerAdapter.addFragment(frg, getString(R.string.youtube)) }
        pagerAdapter.addFragment(frg1, getString(R.string.my_video))
        pagerAdapter.addFragment(frg2, getString(R.string.my_song))
        viewPager.adapter = pagerAdapter
        // Keeps every tab alive, so each stays attached and can receive search events. For
        // example, 3 tabs give a limit of 2.
        viewPager.offscreenPageLimit = pagerAdapter.count - 1
        roundedTabLayout.setupWithViewPager(viewPager)
    }

    private fun onClick() {
        btnBack.setOnClickListener { onBackClick(it) }
        btnClearSearch.setOnClickListener { onClearSearchClick(it) }
        btnDeleteHistory.setOnClickListener { onDeleteHistoryClick(it) }
        edtSearch.setOnEditorActionListener { v, actionId, keyEvent ->
            onEditorAction(v, actionId, keyEvent)
        }
    }
    //endregion

    //region activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        keywordHistoryHelper = KeywordHistoryHelper(this)
        keywordHistoryDao = KeywordHistoryDao(keywordHistoryHelper)
        // The DAO must exist before loadHistory, which also registers the tag listeners.
        loadHistory()
        initViewPagerAndTab()
        onClick()
        initRxBinding()
        // Starts with the history panel visible and the pager invisible.
        showHistoryView()

        // Tạo handler cho delay
        handler = Handler()
    }

    override fun onVideoServiceConnected() {
        //attach để hiện mini player ở màn search
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    override fun onMusicServiceDisconnected() {

    }

    override fun onVideoServiceDisconnected() {

    }

    override fun onMusicServiceConnected() {
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
    }

    override fun onServicesBound() {
    }

    /**
     * Attaches the YouTube bottom player and shows it with its video frame only while
     * youtubeService reports running; otherwise it hides it.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.let { it.visible() }
            bottomPlayerViewYoutube?.let {
                youtubeService?.setBottomPlayerView(it)
            }
            bottomPlayerViewYoutube?.frameVideo?.let {
                attachYoutubeView(it)
            }
        } else {
            bottomPlayerViewYoutube?.let { it.gone() }
        }
    }

    /**
     * Back unwinds one step at a time: first clear the text and show history, then hide
     * suggestions, then leave only when history is already showing, otherwise return to history.
     */
    override fun onBackPressed() {
        if (edtSearch.text.isNotEmpty()) {
            edtSearch.setText("")
            showHistoryView()
        } else {
            if (rvSuggestKeySearch.visibility == View.VISIBLE) {
                rvSuggestKeySearch.gone()
            } else {
                if (historySearchView.visibility == View.VISIBLE) {
                    onBackPressedDispatcher.onBackPressed()
                } else {
                    showHistoryView()
                }
            }
        }
    }

    //endregion


    override fun onDestroy() {
        // Removes a queued suggestion load so it does not run after the activity is destroyed.
        pendingSuggestRunnable?.let { handler?.removeCallbacks(it) }
        super.onDestroy()
    }

    //region rx-suggestion
    private fun onSearchTextChanged(s: CharSequence) {
        val keyword = s.toString()
        // Whitespace-only input counts as empty. Resetting currentKeyword means typing the same
        // word again will request suggestions anew.
        if (keyword.trim().isEmpty()) {
            runOnMain {
                currentKeyword = ""
                rvSuggestKeySearch.gone()
            }
        } else {
            runOnMain {
                // Skips text that matches currentKeyword, such as text set by a suggestion or tag
                // tap, so it does not trigger another request.
                if (keyword != currentKeyword) {
                    requestSuggestion.loadSuggestions(keyword)
                    // Tabs other than index 0 get the keyword live while typing; tab 0 gets it
                    // only from performSearch.
                    if (viewPager.currentItem != 0) {
                        EventBus.getDefault().post(KeywordSearchEvent(keyword, viewPager.currentItem))
                    }
                    currentKeyword = keyword
                }
            }
        }
    }

    override fun onSuggestionsLoaded(suggestions: ArrayList<String>) {
        // Rechecks the box because results can arrive after the user has cleared it; late results
        // are then dropped instead of shown.
        if (edtSearch.text.trim().isEmpty()) {
            rvSuggestKeySearch.gone()
        } else {
            val list = ArrayList<String>()
            suggestions.forEach { s ->
                list.add(s)
            }
            suggestionAdapter.setItems(list)
            rvSuggestKeySearch.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
    }
    //endregion

    //region ui binding click
    fun onDeleteHistoryClick(view: View) {
        // On confirm, deletes every row of TABLE_KEYWORD and reloads so the tags and empty-state
        // views match.
        DialogDeleteHistorySearch(this, {
            val dao = keywordHistoryDao
            val db = dao.helper.writableDatabase
            dao.db = db
            db.execSQL("delete from TABLE_KEYWORD")
            loadHistory()
        }).apply {
            this.binding.tvMessage.text = getString(R.string.clear_all_the_history)
            this.show()
        }

    }

    private fun onHistoryTagClick(position: Int, text: String, id: Int) {
        Log.d("jsmith", "SearchAct_initDataHistoryView: click $position = $text")
        setKeywordAndSearch(text)
    }

    private fun onHistoryTagLongClick(position: Int, text: String, id: Int) {
        Log.d("jsmith", "SearchAct_initDataHistoryView: long click $position = $text")
        DialogDeleteHistorySearch(this, {
            // Removes from the in-memory list by tag position and from the database by text, then
            // recomputes which groups are visible.
            historyList.removeAt(position)
            refreshHistoryTags()
            keywordHistoryDao.deleteKeyword(text)
            updateHistoryVisibility()
        }).show()

    }

    private fun onHotTagClick(position: Int, text: String, id: Int) {
        setKeywordAndSearch(text)
    }

    private fun onClearSearchClick(view: View) {
        edtSearch.setText("")
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }
    //endregion

    //region function


    private fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Treats the Done or Search IME action, or an Enter key press on ACTION_DOWN, as a submit
        // and consumes it.
        return if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_SEARCH ||
            keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
        ) {
            performSearch(edtSearch.text.toString())
            true
        } else {
            false
        }
    }

    /**
     * The last keyword that suggestions were requested for or that was searched.
     * onSearchTextChanged and canShowSuggest compare the box text against it.
     */
    private var currentKeyword = ""

    private fun setKeywordAndSearch(keyword: String) {
        edtSearch.setText(keyword)
        edtSearch.setSelection(keyword.length)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for tag taps before running the search.
        imm.hideSoftInputFromWindow(edtSearch.windowToken, 0)
        currentKeyword = keyword
        performSearch(keyword)
    }

    /**
     * Online searches jump to page 0 and offline ones to page 1. With three tabs that is YouTube
     * online and my video offline.
     */
    private fun performSearch(keyword: String) {
        val isAvailableInternet = isNetworkAvailable()
        if (isAvailableInternet) {
            viewPager.setCurrentItem(0); //nếu tìm kiếm 1 keyword => đang có mạng sẽ fix cố định vị trí 0
        } else {
            viewPager.setCurrentItem(1); //nếu tìm kiếm 1 keyword => mất mạng sẽ fix cố định vị trí 1
        }
        edtSearch.hideKeyboard()
        // A blank keyword is not saved to history, but the pager is still shown and the event
        // still posted.
        if (keyword.trim().isNotEmpty()) {
            val dao = keywordHistoryDao
            val trimmedKeyword = keyword.trim()
            // remove the old entry so the keyword moves to the top
            dao.deleteKeyword(trimmedKeyword)
            val db = dao.helper.writableDatabase
            dao.db = db
            val values = ContentValues()
            values.put("KEYWORD", trimmedKeyword)
            values.put("TIME_ADDED", System.currentTimeMillis())
            db.insert("TABLE_KEYWORD", null, values)
            loadHistory()
        }
        historySearchView.gone()
        rvSuggestKeySearch.gone()
        // Shows the results pager. The event posted next carries the page chosen above, so the tab
        // on that page knows the search is for it.
        pagerView.visible()


        //send event for tab...
        EventBus.getDefault().post(
            KeywordSearchEvent(
                keyword,
                viewPager.currentItem
            )
        )
    }


    /**
     * Rebuilds both tag layouts from the database and ConfigApp, and re-registers all three tag
     * listeners on every call.
     */
    private fun loadHistory() {
        historyList.clear()
        val dao = keywordHistoryDao
        val histories = ArrayList<KeywordHistory>()
        val db = dao.helper.readableDatabase
        dao.db = db
        // Columns are read by name (ID, KEYWORD, TIME_ADDED). Rows come back newest first, which
        // sets the tag order.
        val cursor: Cursor? = db.rawQuery("SELECT * FROM TABLE_KEYWORD ORDER BY TIME_ADDED DESC", null)
        cursor?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    val id = it.getInt(it.getColumnIndex("ID"))
                    val keyword = it.getString(it.getColumnIndex("KEYWORD"))
                    val timeAdded = it.getLong(it.getColumnIndex("TIME_ADDED"))
                    histories.add(KeywordHistory(id, keyword, timeAdded))
                }
            }
            it.close()
            // Closes the helper after reading. Later writers reopen a database through
            // writableDatabase and store it in dao.db.
            dao.helper.close()
        }
        historyList.addAll(histories)
        updateHistoryVisibility()
        refreshHistoryTags()

        // Hot tags are cleared and set again from ConfigApp on each load, so they are not
        // duplicated.
        tagLayoutHotSearch.removeAllTags()
        val keywordHotSearch2 = ConfigApp.getListHotSearch()
        // Set tags
        tagLayoutHotSearch.setTags(keywordHotSearch2)

        tagLayoutHistory.setTagClickListener { position, text, id ->
            onHistoryTagClick(
                position,
                text,
                id
            )
        }
        tagLayoutHistory.setTagLongClickListener { position, text, id ->
            onHistoryTagLongClick(
                position,
                text,
                id
            )
        }
        tagLayoutHotSearch.setTagClickListener { position, text, id ->
            onHotTagClick(
                position,
                text,
                id
            )
        }

    }

    private fun refreshHistoryTags() {
        tagLayoutHistory.removeAllTags()
        val historyWords = historyList.map { it.keyword }
        tagLayoutHistory.setTags(historyWords)
    }

    private fun updateHistoryVisibility() {
        val hotSearches = ConfigApp.getListHotSearch()
        // The empty label shows only when both history and hot searches are empty; each group
        // hides on its own when its list is empty.
        if (historyList.isEmpty() && hotSearches.isEmpty()) {
            tvEmptyHistory.visible()
        } else {
            tvEmptyHistory.gone()
        }
        groupHistory.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
        groupHotSearch.visibility = if (hotSearches.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun showHistoryView() {
        historySearchView.visible()
        rvSuggestKeySearch.gone()
        // The pager is made INVISIBLE rather than GONE, so it keeps its layout and pages while
        // history is shown.
        if (pagerView.visibility != View.INVISIBLE) {
            pagerView.visibility = View.INVISIBLE
        }
    }



    /**
     * As a sticky subscriber it also receives the last event posted before it subscribed. Events
     * from a page other than the current one are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun canShowSuggest(event: CanShowSuggestSearchInOut) {
        val isShowSuggest = event.canShow
        if (event.page != viewPager.currentItem) {
            return
        }
        if (isShowSuggest) {
            // Nothing to do when the text has not changed since the last suggestion request.
            if (currentKeyword == edtSearch.text.toString()) {
                return
            }
            // Suggestions are reloaded only when more than two tabs exist, which happens only when
            // a YouTube tab was added.
            if (!(pagerAdapter.count > 2)) {
                return
            }
            // Cancel pending request nếu có
            pendingSuggestRunnable?.let { handler?.removeCallbacks(it) }
            // Tạo delayed request
            pendingSuggestRunnable = Runnable {
                runSuggestFromEditText()
            }
            // Post với delay 1000ms (1 giây)
            pendingSuggestRunnable?.let {
                // Any earlier pending load is cancelled first, so a burst of events produces one
                // request, 1000 ms after the last one.
                handler?.postDelayed(it, 1000)
            }
        } else {
            // Hides suggestions and drops any waiting reload, again only when a YouTube tab
            // exists.
            if (pagerAdapter.count > 2) {
                rvSuggestKeySearch.gone()
                // Cancel pending request nếu đang chờ
                pendingSuggestRunnable?.let { handler?.removeCallbacks(it) }
            }
        }
    }

    private fun runSuggestFromEditText() {
        // Reads the text when the delay ends, not when the event arrived.
        requestSuggestion.loadSuggestions(edtSearch.text.toString())
    }
    //endregion


}
