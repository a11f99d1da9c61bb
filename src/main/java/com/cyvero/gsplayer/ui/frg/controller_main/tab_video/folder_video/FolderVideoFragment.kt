/*
 * Lists the device's video folders in a RecyclerView with a swipe-to-refresh spinner. Once the
 * view exists, setupViews hooks up the refresh listener, a FolderVideoLoader that reports back to
 * this fragment, and the adapter. Resuming, a swipe, or either EventBus event calls startLoading,
 * which shows the spinner and runs the loader on a new thread. Results return through
 * onVideoFoldersScanned and are applied on the UI thread, replacing both lists and stopping the
 * spinner. Views are looked up once and cached by id until the view is destroyed.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_video.folder_video

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterFolderVideo
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.callback.loader.VideoFolderScanningListener
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.RefreshDataFolderVideo
import com.cyvero.gsplayer.loader.FolderVideoLoader
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FolderVideoFragment : BaseFragment(), VideoFolderScanningListener, AdapterFolderVideo.OnVideoDirectoryClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Maps layout ids to views already found. It must be emptied when the view goes away, or a
     * recreated layout would get views from the old one.
     */
    private var viewCache: MutableMap<Int, View> = LinkedHashMap()


    /**
     * Each startLoading call overwrites this with a fresh thread. The earlier thread is not
     * stopped, so scans can overlap, and each result is applied when it arrives.
     */
    private var loadThread: Thread? = null
    private var folderLoader: FolderVideoLoader? = null
    lateinit var videoDirectoryAdapter: AdapterFolderVideo
    private var folders: ArrayList<Folder> = arrayListOf()

    override fun setupViews() {
        (findCachedView(R.id.swipeContainer) as SwipeRefreshLayout).setOnRefreshListener(this)
        // The fragment passes itself as the scanning listener, so the loader's results come back
        // through onVideoFoldersScanned.
        folderLoader = FolderVideoLoader(requireContext(), true, this)
        videoDirectoryAdapter = AdapterFolderVideo(requireContext(), this)

        (findCachedView(R.id.rvFolderDirectory) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = videoDirectoryAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the layout just torn down, so they are dropped here.
        viewCache.clear()
    }

    // Looks up a view of the fragment's layout once and keeps it by id
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // With no view yet, or after it is destroyed, this returns null and caches nothing, so
            // a later call can still find the view.
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun onResume() {
        super.onResume()
        startLoading()
    }

    override fun clearViews() {
        viewCache.clear()
    }


    /**
     * This can run on the loader's thread. Views may only be touched on the UI thread, and nothing
     * is posted once the activity is finishing or destroyed.
     */
    override fun onVideoFoldersScanned(listFolder: ArrayList<Folder>) {
        activity?.apply {
            if (!isFinishing && !isDestroyed) {
                runOnUiThread {
                    updateFolderList(this, this@FolderVideoFragment, listFolder)
                }
            }
        }
    }

    override fun onRefresh() {
        startLoading()
    }

    override fun onDirectoryClicked(item: Folder) {
        startActivity(Intent(
            activity,
            ListSongAct::class.java
        ).putExtra("DATA_FOLDER_VIDEO", item))
    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folder_video, container, false)
    }

    private fun startLoading() {
        (findCachedView(R.id.swipeContainer) as SwipeRefreshLayout).isRefreshing = true
        // The scan runs off the main thread. The spinner stays on until updateFolderList clears
        // it.
        loadThread = Thread { loadThread(this@FolderVideoFragment) }
        loadThread?.start()
    }

    companion object {

        /**
         * This helper is in the companion and reaches the fragment only through its argument.
         */
        private fun loadThread(fragment: FolderVideoFragment) {
            fragment.folderLoader?.loadInBackground()
        }

        private fun updateFolderList(activity: FragmentActivity, fragment: FolderVideoFragment, listFolder: ArrayList<Folder>) {
            Log.d("datnd","FolderVideoFragment__isFinishing: ${activity.isFinishing} --- ${activity.isDestroyed}")
            fragment.apply {
                findCachedView(R.id.swipeContainer)?.apply {
                    (this as SwipeRefreshLayout).isRefreshing = false
                }
                // The new scan replaces the old list rather than merging into it. A result with 0
                // folders shows emptyView, and any other count hides it.
                folders.clear()
                folders.addAll(listFolder)
                findCachedView(R.id.emptyView)?.visibility =
                    if (folders.isNullOrEmpty()) View.VISIBLE else View.GONE
                // The adapter keeps its own list, which is refilled from folders and then fully
                // redrawn.
                videoDirectoryAdapter.folders.clear()
                videoDirectoryAdapter.folders.addAll(folders)
                videoDirectoryAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Because the event is sticky, an event posted before this fragment registered is still
     * delivered when it registers, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun deleteVideo(event: DeleteVideo) {
        startLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshBlockVideo(event: RefreshDataFolderVideo) {
        startLoading()
    }
}
