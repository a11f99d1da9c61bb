/*
 * Shows the song library as a fast-scroll list. loadSongs starts a background thread that runs
 * SongLoader. onSongsLoaded hands the result to the UI thread, copies it into songList, sorts it
 * by the field and direction stored in ConfigApp, and passes it to the adapter. The sort popup
 * saves the chosen field or direction back to ConfigApp and re-sorts songList in place. Playback
 * actions go through musicService, which is set only after serviceConnection connects, and
 * EventBus handlers reload, remove, rename or highlight songs or close the options dialog.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterSong
import com.cyvero.gsplayer.base.BaseFragmentLoader
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.eventbus.CloseDialog
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RenameEvent
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.utils.PreferenceUtils
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongListener
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongUltil
import com.cyvero.gsplayer.utils.FileProvider
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the loader listener, the song click listener and the pull-to-refresh listener, passing
 * itself to SongLoader, AdapterSong, DialogMoreSongUltil and the SwipeRefreshLayout.
 */
class SongFrg : BaseFragmentLoader(), SongLoaderListenner, CallbackSongOnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the most recently started loader thread. onSongsLoaded compares the calling thread
     * with this field to drop results from superseded loads, and loadSongs checks isInitialized
     * before interrupting it.
     */
    lateinit var thread: Thread
    /**
     * Null until onServiceConnected runs. Every use goes through ?., so play, play-next and rename
     * calls made before binding do nothing.
     */
    private var musicService: MusicPlayerService? = null
    /**
     * Created on the first showSortMenu call and reused after that. The checked state of its items
     * is what onSortItemSelected reads to pair a field with a direction.
     */
    var sortMenu: PopupMenu? = null
    internal val sortPopupMenu: PopupMenu? get() = sortMenu
    internal val pref by lazy { PreferenceUtils() }
    var isLoaded = false
    /**
     * elapsedRealtime, in milliseconds, of the last tap that onSongClicked accepted. It is used
     * for the one-second debounce.
     */
    private var lastClickTime: Long = 0
    /**
     * Replaced by a new instance on every loadSongs call, and stopLoading requires that this has
     * already happened.
     */
    lateinit var songLoader: SongLoader
    internal var songAdapter: AdapterSong? = null
    /**
     * The one list instance that is sorted in place and given to the adapter and to playSongs. The
     * index passed to onSongClicked is therefore applied to this list's current order.
     */
    internal var songList = ArrayList<Song>()
    private var moreSongUtil: DialogMoreSongUltil? = null
    /**
     * Maps view id to the view found in the current layout, and is emptied in onDestroyView and
     * clearViews.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view of the fragment's layout, caching it by id.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // A cached entry is returned without checking whether it still belongs to the current
        // view. Correctness therefore depends on the cache being cleared whenever the view is
        // destroyed.
        var cached = viewCache[id]
        if (cached == null) {
            // When the fragment has no view (before onCreateView or after onDestroyView), this
            // returns null and caches nothing. Callers use !!, so they throw in that state.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the result is used, not here.
        return cached as T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated layout would keep getting views from the destroyed one, and
        // any updates would land on views no longer on screen.
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_song, container, false)
    }

    override fun onRefresh() {
        // A pull-to-refresh runs a complete reload on a new thread, the same path as the first
        // load.
        loadSongs()
    }

    override fun setupViews() {
        // The lambda passed to the adapter scrolls the list to the position it reports.
        songAdapter = AdapterSong(context, this) { position ->
            findViewCached<FastScrollRecyclerView>(R.id.rv_Song)!!.scrollToPosition(position)
        }
        // The list gets its layout manager before its adapter, so it can lay out rows as soon as
        // setSongs supplies data.
        findViewCached<FastScrollRecyclerView>(R.id.rv_Song)!!.setHasFixedSize(true)
        (findViewCached<FastScrollRecyclerView>(R.id.rv_Song))!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (findViewCached<FastScrollRecyclerView>(R.id.rv_Song))!!.adapter = songAdapter
        (findViewCached<ImageButton>(R.id.btnSortSong))!!.setOnClickListener { showSortMenu(it) }
    }

    @SuppressLint("SetTextI18n")
    override fun onSongsLoaded(songList: ArrayList<Song>) {
        // Captured on the calling thread before posting. Inside runOnUiThread, currentThread would
        // be the main thread and could never equal the loader thread.
        val loaderThread = Thread.currentThread()
        // If the fragment has no activity, nothing is posted and the result is dropped.
        activity?.runOnUiThread {
            // Skips stale results. For example, if the user refreshes twice quickly, the first
            // thread's result arrives after thread already points to the second thread, so it is
            // ignored. A result that arrives after the view is destroyed is also ignored.
            if (loaderThread !== thread || view == null) return@runOnUiThread
            (findViewCached<SwipeRefreshLayout>(R.id.swipeContainer))!!.setRefreshing(false)
            // The existing list is refilled rather than replaced, so the instance the adapter and
            // playSongs hold stays the same.
            this.songList.clear()
            this.songList.addAll(songList)
            (findViewCached<TextView>(R.id.tvCountSong))!!.text = songList.size.toString() + " " +  getString(R.string.title_songs)

            // The loader's title_key order is refined here using the saved field and direction. If
            // the saved order id is neither tvAscSort nor tvDescSort, or the field id is none of
            // the four menu ids, the list keeps the loader's order.
            val mode1 = ConfigApp.songSortBy
            when(ConfigApp.songOrderBy){
                R.id.tvAscSort ->{
                    when(mode1){
                        R.id.menuSortTitle -> this.songList.sortWith(SongOrderTwoComparator)
                        R.id.menuSortArtist -> this.songList.sortWith(SongOrderNineComparator)
                        R.id.menuSortAlbum -> this.songList.sortWith(SongOrderSeven)
                        R.id.menuSortTracks -> this.songList.sortWith(SongOrderThreeComparator)
                    }
                }
                R.id.tvDescSort ->{
                    when(mode1){
                        R.id.menuSortTitle -> this.songList.sortWith(SongOrderThirteenComparator)
                        R.id.menuSortArtist -> this.songList.sortWith(SongOrderFiveComparator)
                        R.id.menuSortAlbum -> this.songList.sortWith(SongOrderSevenComparator)
                        R.id.menuSortTracks -> this.songList.sortWith(SongOrderFourteenComparator)
                    }
                }
            }
            // The animation is scheduled before the adapter gets the new list, so the rows laid
            // out for that list animate in.
            scheduleListAnimation()
            songAdapter?.setSongs(this.songList)
            // The empty view is shown only when the load returned zero songs, and hidden
            // otherwise.
            if (songList.size > 0) {
                (findViewCached<TextView>(R.id.emptyView))!!.visibility = View.GONE
            } else {
                (findViewCached<TextView>(R.id.emptyView))!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The menu is built only once. The items matching the saved field and direction are
     * pre-checked so that the first tap in onSortItemSelected reads a complete pairing.
     */
    fun showSortMenu(view: View) {
        val btnSort = findViewCached<ImageButton>(R.id.btnSortSong)!!
        if (sortMenu == null) {
            sortMenu = PopupMenu(requireContext() , btnSort)
            val menuInflater = sortMenu!!.menuInflater
            menuInflater.inflate(R.menu.main_popup_song, sortMenu?.menu)
            val selectedMode = ConfigApp.songSortBy
            val selectedOrder = ConfigApp.songOrderBy
            val menuItem =
                sortMenu?.menu?.findItem(selectedMode)
            // findItem returns null if the saved id is not in the menu, and then nothing is
            // checked. If no field is checked, a later direction tap saves the direction but
            // re-sorts nothing.
            menuItem?.isChecked = true
            val menuItem2 =
                sortMenu?.menu?.findItem(selectedOrder)
            menuItem2?.isChecked = true
            sortMenu?.setOnMenuItemClickListener { onSortItemSelected(it) }
        }
        sortMenu?.show()
    }

     /**
      * A field tap saves the field and reads the direction from whether tvAscSort is checked. A
      * direction tap saves the direction and uses the first checked field, tested in the order
      * tracks, title, artist, album. Returning true marks the click as consumed.
      */
     fun onSortItemSelected(it: MenuItem): Boolean {
        // Marks the tapped item as checked. These checked items are what later taps read to supply
        // the other half of the sort.
        it.isChecked = true
        when (it.itemId) {
            R.id.menuSortTitle -> {
                ConfigApp.songSortBy = R.id.menuSortTitle
                // sortMenu is not null here because this listener is registered on it. If
                // ascending is checked, titles sort A to Z with SongOrderThree; otherwise they
                // sort Z to A with SongOrderTen.
                when(sortMenu?.menu?.findItem(R.id.tvAscSort)?.isChecked!!){
                    true->{
                        songList.sortWith(SongOrderThree)
                    }
                    else->{
                        songList.sortWith(SongOrderTen)
                    }
                }
                scheduleListAnimation()
                songAdapter?.setSongs(songList)
            }
            R.id.menuSortArtist -> {
                ConfigApp.songSortBy = R.id.menuSortArtist
                // Ascending sorts by artist with SongOrderTwelveComparator, which calls
                // compareArtistAscB. Otherwise it sorts with SongOrderOne, which calls
                // compareArtistDescB.
                when(sortMenu?.menu?.findItem(R.id.tvAscSort)?.isChecked!!){
                    true->{
                        songList.sortWith(SongOrderTwelveComparator)
                    }
                    else->{
                        songList.sortWith(SongOrderOne)
                    }
                }
                scheduleListAnimation()
                songAdapter?.setSongs(songList)
            }
            R.id.menuSortAlbum -> {
                ConfigApp.songSortBy = R.id.menuSortAlbum
                // Ascending sorts by album with SongOrderElevenComparator. Otherwise it sorts with
                // SongOrderSix, which reverses the operands.
                when(sortMenu?.menu?.findItem(R.id.tvAscSort)?.isChecked!!){
                    true->{
                        songList.sortWith(SongOrderElevenComparator)
                    }
                    else->{
                        songList.sortWith(SongOrderSix)
                    }
                }
                scheduleListAnimation()
                songAdapter?.setSongs(songList)
            }
            R.id.menuSortTracks -> {
                ConfigApp.songSortBy = R.id.menuSortTracks
                // Ascending sorts by track number with SongOrderNine. Otherwise it sorts with
                // SongOrderFive, which puts higher track numbers first.
                when(sortMenu?.menu?.findItem(R.id.tvAscSort)?.isChecked!!){
                    true->{
                        songList.sortWith(SongOrderNine)
                    }
                    else->{
                        songList.sortWith(SongOrderFive)
                    }
                }
                scheduleListAnimation()
                songAdapter?.setSongs(songList)
            }
            R.id.tvAscSort -> {
                ConfigApp.songOrderBy = R.id.tvAscSort
                when{
                    // Branches are tested top to bottom and only the first checked field applies.
                    // If tracks and title were both checked, tracks would win.
                    sortMenu?.menu?.findItem(R.id.menuSortTracks)?.isChecked!! ->{
                        songList.sortWith(SongOrderOneComparator)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortTitle)?.isChecked!! ->{
                        songList.sortWith(SongOrderTwo)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortArtist)?.isChecked!! ->{
                        songList.sortWith(SongOrderFourComparator)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortAlbum)?.isChecked!! ->{
                        songList.sortWith(SongOrderFifteenComparator)
                    }
                }
                scheduleListAnimation()
                songAdapter?.setSongs(songList)

            }
            R.id.tvDescSort -> {
                ConfigApp.songOrderBy = R.id.tvDescSort
                when{
                    // Uses the same field order as the ascending branch, but each comparator here
                    // reverses its operands.
                    sortMenu?.menu?.findItem(R.id.menuSortTracks)?.isChecked!! ->{
                        songList.sortWith(SongOrderEight)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortTitle)?.isChecked!! ->{
                        songList.sortWith(SongOrderSixComparator)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortArtist)?.isChecked!! ->{
                        songList.sortWith(SongOrderEightComparator)
                    }
                    sortMenu?.menu?.findItem(R.id.menuSortAlbum)?.isChecked!! ->{
                        songList.sortWith(SongOrderFour)
                    }
                }


                scheduleListAnimation()
                songAdapter?.setSongs(songList)


            }
        }
        return true
    }

    /**
     * The refresh listener is attached before the first load starts, so a pull during that load
     * also goes to onRefresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewCached<SwipeRefreshLayout>(R.id.swipeContainer))!!.setOnRefreshListener(this)
        loadSongs()
    }

    /**
     * Hook from BaseFragmentLoader. It drops cached views the same way onDestroyView does.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    fun loadSongs() {
        (findViewCached<SwipeRefreshLayout>(R.id.swipeContainer))!!.isRefreshing = true
        // A new loader is built for every load, with this fragment as its listener.
        songLoader = SongLoader(context, this);
        // Sets the initial order passed to the loader. onSongsLoaded then re-sorts if the saved
        // ConfigApp settings match one of its cases.
        songLoader.sortOrder = "title_key";
        // Interrupting the old thread does not by itself stop its work. Its result is discarded
        // anyway by the identity check in onSongsLoaded.
        if (::thread.isInitialized) thread.interrupt()
        // The field is assigned before start, so by the time the new thread's result is handled,
        // thread already refers to it.
        thread = Thread { stopLoading() }
        thread.start();
    }

    // Body of the loader thread.
     fun stopLoading() {
        // Runs on the thread created in loadSongs. onSongsLoaded keeps a result only if it arrives
        // from that same thread.
        songLoader.loadInBackground()
    }

    /**
     * The options dialog that is currently open, if any. It is closed from onPause, onDestroy and
     * the CloseDialog event.
     */
    var moreSongDialog: Dialog? = null
    /**
     * A new dialog helper is built on every tap, capturing this song and index. If context is
     * null, moreSongUtil becomes null and no dialog is shown.
     */
    override fun onSongMenuClicked(song: Song, index: Int, anchor: View) {
        moreSongUtil = context?.let {
            DialogMoreSongUltil(
                it,
                object : DialogMoreSongListener {
                    override fun onPlay() {
                        moreSongDialog?.dismiss()
                        // Play goes through onSongClicked, so the one-second debounce applies here
                        // too.
                        onSongClicked(song, index)
                    }

                    override fun onPlayNext() {
                        // Adds the song after the current one in the service's queue, or does
                        // nothing if the service is not bound yet.
                        musicService?.addSongNext(song)
                        moreSongDialog?.dismiss()
                    }

                    override fun onRename() {
                    }

                    override fun onSetRingtone() {
                        moreSongDialog?.dismiss()
                        setRingtone(song)
                    }

                    override fun onShare() {
                        context?.let {
                            val path = song.path
                            // A song with no path is not shared, but the dialog is still dismissed
                            // below.
                            if (path != null) {
                                val fileProvider = FileProvider()
                                fileProvider.shareFile(context!!, path)
                            }
                        }
                        moreSongDialog?.dismiss()
                    }

                    override fun onAddToPlaylist() {
                        moreSongDialog?.dismiss()
                    }

                    override fun onRemove() {
                    }

                    override fun onDelete() {
                        moreSongDialog?.dismiss()
                    }

                },
                false,
                true,
                musicService?.getCurrentSong(),
                this
            )
        }
        moreSongDialog = moreSongUtil?.createDialog(song)
        moreSongDialog?.show()
    }
    override fun onSongClicked(song: Song, index: Int) {
        // Example: with an accepted tap at 5000 ms, a tap at 5600 ms is ignored (600 < 1000) and a
        // tap at 6100 ms plays. Ignored taps do not move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return
        }
        // requireActivity throws if the fragment is detached. The timestamp below is updated even
        // when musicService is null.
        musicService?.playSongs(requireActivity(), songList, index)
        lastClickTime = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        super.onPause()
        // Closes the options dialog so it does not remain open while the fragment is paused.
        if (moreSongDialog != null && moreSongDialog!!.isShowing) {
            moreSongDialog!!.dismiss()
        }
    }

    fun scheduleListAnimation() {
        context?.let {
            // The animation is loaded again on every call. Without a context, nothing is
            // scheduled.
            val layoutAnimationController = AnimationUtils.loadLayoutAnimation(it, R.anim.layout_animation_album)
            findViewCached<FastScrollRecyclerView>(R.id.rv_Song)!!.layoutAnimation =
                layoutAnimationController
            (findViewCached<FastScrollRecyclerView>(R.id.rv_Song))!!.scheduleLayoutAnimation()
        }
    }


    /**
     * Sticky subscription: once registered, the last RefreshData posted earlier is still
     * delivered. loadSongs uses the view with !!, so this needs the view to exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteChange(event: RefreshData) {
        loadSongs()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCloseDialogSong(closeDialog: CloseDialog) {
        // Responds to a CloseDialog event by closing only the options dialog held by this
        // fragment.
        if (moreSongDialog != null && moreSongDialog!!.isShowing) {
            moreSongDialog!!.dismiss()
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes the service returns a MusicServiceBinder. Any other binder type
            // throws ClassCastException here.
            val musicServiceBinder = service as MusicPlayerService.MusicServiceBinder
            musicService = musicServiceBinder.service
            // Highlights the current song once the service is available, because taps and
            // highlights before this point had no service to read from.
            songAdapter?.setSelectedSong(musicService?.getCurrentSong())
        }

        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    override fun onResume() {
        // The binding is made before the base call, and it is released with unbindMusicService
        // before the base call in onDestroy.
        bindMusicService(serviceConnection)
        super.onResume()
    }

    override fun onDestroy() {
        // The connection is released before the base call, in the reverse of the order used in
        // onResume.
        unbindMusicService(serviceConnection)
        super.onDestroy()
        // The dialog is dismissed after the base onDestroy call.
        if (moreSongDialog != null && moreSongDialog!!.isShowing) {
            moreSongDialog!!.dismiss()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onDeleteSong(event: DeleteSong) {
        // The song is removed from the adapter and from songList separately, and the count label
        // is then recomputed from songList's new size.
        songAdapter?.removeSong(event.song)
        songList.remove(event.song)
        (findViewCached<TextView>(R.id.tvCountSong))!!.text = songList.size.toString() + " " +  getString(R.string.title_songs)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRename(event: RenameEvent) {
        // Both the service and the adapter receive the old and new song, so the play queue and the
        // visible row change together.
        musicService?.replaceSong(event.oldSong, event.newSong)
        songAdapter?.updateSong(event.oldSong, event.newSong)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateNowPlayingStatus(event: NowPlayingEvent) {
        // Moves the row highlight to the song carried by the event, which may be null.
        songAdapter?.setSelectedSong(event.song)
    }

    /**
     * Casts both arguments to Song and compares their titles. It throws if either title is null,
     * or if either argument is not a Song.
     */
    class SongNameComparator : Comparator<Any?>{
        override fun compare(song: Any?, song1: Any?): Int {
            val first = song as Song?
            val second = song1 as Song?
            return second?.title?.let { secondTitle -> first?.title?.compareTo(secondTitle) }!!
        }
    }

    // Sort comparators: ascending compares the first song to the second, descending the reverse.
    companion object{

        /**
         * Used when ascending is chosen and tracks is the checked field.
         */
        private val SongOrderOneComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackAscC(
                song1, song2)
        }

        /**
         * Used by onSongsLoaded for a saved ascending title sort.
         */
        private val SongOrderTwoComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleAscA(
                song1, song2)
        }

        private val SongOrderThreeComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackAscA(
                song1, song2)
        }

        private val SongOrderFourComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistAscC(
                song1, song2)
        }

        /**
         * Used for a descending track sort chosen from the field menu.
         */
        private val SongOrderFive: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackDescB(
                song1, song2)
        }

        private val SongOrderSix: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumDescB(
                song1, song2)
        }

        private val SongOrderEight: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackDescC(
                song1, song2)
        }

        private val SongOrderNine: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackAscB(
                song1, song2)
        }

        /**
         * Used by onSongsLoaded for a saved ascending album sort.
         */
        private val SongOrderSeven: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumAscA(
                song1, song2)
        }

        private val SongOrderNineComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistAscA(
                song1, song2)
        }

        private val SongOrderTen: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleDescB(
                song1, song2)
        }

        private val SongOrderSevenComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumDescA(
                song1, song2)
        }

        /**
         * Used by onSongsLoaded for a saved descending track sort.
         */
        private val SongOrderFourteenComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTrackDescA(
                song1, song2)
        }
        private val SongOrderTwelveComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistAscB(
                song1, song2)
        }


        private val SongOrderSixComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleDescC(
                song1, song2)
        }

        private val SongOrderElevenComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumAscB(
                song1, song2)
        }

        private val SongOrderEightComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistDescC(
                song1, song2)
        }

        private val SongOrderFifteenComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumAscC(
                song1, song2)
        }

        /**
         * Used by onSongsLoaded for a saved descending title sort.
         */
        private val SongOrderThirteenComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleDescA(
                song1, song2)
        }

        private val SongOrderOne: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistDescB(
                song1, song2)
        }

        private val SongOrderFour: Comparator<Song> = Comparator { song1, song2 ->
            compareAlbumDescC(
                song1, song2)
        }

        private val SongOrderThree: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleAscB(
                song1, song2)
        }

        private val SongOrderTwo: Comparator<Song> = Comparator { song1, song2 ->
            compareTitleAscC(
                song1, song2)
        }

        private val SongOrderFiveComparator: Comparator<Song> = Comparator { song1, song2 ->
            compareArtistDescA(
                song1, song2)
        }
        /**
         * String.compareTo is case-sensitive and compares UTF-16 code units, so "Zed" sorts before
         * "apple" because 'Z' (90) is less than 'a' (97). A null title on either song throws.
         */
        private fun compareTitleAscA(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.title?.compareTo(pSong2?.title!!)!!
        }

        @JvmStatic fun compareTitleAscB(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.title?.compareTo(pSong2?.title!!)!!
        }

        private fun compareTitleAscC(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.title?.compareTo(pSong2?.title!!)!!
        }

        /**
         * Orders artists by plain String.compareTo, with the same case rule as titles. A null
         * artist on either song throws.
         */
        @JvmStatic fun compareArtistAscA(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.artist?.compareTo(pSong2?.artist!!)!!
        }

        @JvmStatic fun compareArtistAscB(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.artist?.compareTo(pSong2?.artist!!)!!
        }

        private fun compareArtistAscC(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.artist?.compareTo(pSong2?.artist!!)!!
        }

        /**
         * Orders albums by plain String.compareTo. A null album on either song throws.
         */
        private fun compareAlbumAscA(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.album?.compareTo(pSong2?.album!!)!!
        }

        private fun compareAlbumAscB(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.album?.compareTo(pSong2?.album!!)!!
        }

        private fun compareAlbumAscC(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.album?.compareTo(pSong2?.album!!)!!
        }

        /**
         * The operands are swapped to reverse the order. For titles "a" and "b", this returns
         * "b".compareTo("a") = 1, so "a" sorts after "b".
         */
        @JvmStatic fun compareTitleDescA(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.title?.compareTo(pSong1?.title!!)!!
        }

        @JvmStatic fun compareTitleDescB(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.title?.compareTo(pSong1?.title!!)!!
        }

        private fun compareTitleDescC(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.title?.compareTo(pSong1?.title!!)!!
        }

        /**
         * Reverses the artist order by comparing the second song's artist with the first's. Either
         * artist being null throws.
         */
        private fun compareArtistDescA(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.artist?.compareTo(pSong1?.artist!!)!!
        }

        private fun compareArtistDescB(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.artist?.compareTo(pSong1?.artist!!)!!
        }

        private fun compareArtistDescC(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.artist?.compareTo(pSong1?.artist!!)!!
        }

        /**
         * Reverses the album order by comparing the second song's album with the first's. Either
         * album being null throws.
         */
        private fun compareAlbumDescA(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.album?.compareTo(pSong1?.album!!)!!
        }

        @JvmStatic fun compareAlbumDescB(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.album?.compareTo(pSong1?.album!!)!!
        }

        private fun compareAlbumDescC(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.album?.compareTo(pSong1?.album!!)!!
        }

        /**
         * Track numbers are converted with toInt() before comparing, so the order is numeric: 2
         * comes before 10. A null track number on either song throws.
         */
        private fun compareTrackAscA(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.trackNumber?.toInt()?.compareTo(pSong2?.trackNumber?.toInt()!!)!!
        }
        private fun compareTrackAscB(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.trackNumber?.toInt()?.compareTo(pSong2?.trackNumber?.toInt()!!)!!
        }

        @JvmStatic fun compareTrackAscC(pSong1: Song,pSong2: Song?): Int
        {
            return pSong1.trackNumber?.toInt()?.compareTo(pSong2?.trackNumber?.toInt()!!)!!
        }

        /**
         * Reverses the track order, so track 10 comes before track 2. Either track number being
         * null throws.
         */
        private fun compareTrackDescA(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.trackNumber?.toInt()?.compareTo(pSong1?.trackNumber?.toInt()!!)!!
        }

        @JvmStatic fun compareTrackDescB(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.trackNumber?.toInt()?.compareTo(pSong1?.trackNumber?.toInt()!!)!!
        }

        @JvmStatic fun compareTrackDescC(pSong1: Song?,pSong2: Song): Int
        {
            return pSong2.trackNumber?.toInt()?.compareTo(pSong1?.trackNumber?.toInt()!!)!!
        }
    }
}
