/*
 * Lets the user pick which song or video folders to hide, chosen by the integer extra
 * DATA_FOLDER_TYPE (1 when absent). onCreate builds the list and starts a thread that runs one of
 * two scanners. Their callbacks switch to the UI thread, reload the saved hidden paths from
 * ConfigApp, and pass the folders and those paths to the adapter. On Done, the adapter's listBlock
 * is saved to ConfigApp as one delimited string for the current type, a refresh event is posted,
 * and the screen closes.
 */
package com.cyvero.gsplayer.ui.activity.hiden_folder

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterHiddenFolderVideo
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.callback.loader.VideoFolderScanningListener
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RefreshDataFolderVideo
import com.cyvero.gsplayer.loader.FolderVideoLoader
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader.ScaningFolderListener
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader.ScanningFolderAsync
import org.greenrobot.eventbus.EventBus

class HiddenFolderAct : BaseActivity(), AdapterHiddenFolderVideo.OnVideoHiddenFolderClickListener,
    VideoFolderScanningListener, ScaningFolderListener {

    lateinit var hiddenFolderVideoAdapter: AdapterHiddenFolderVideo
    private val folders = ArrayList<Folder>()
    private val hiddenPaths = ArrayList<String>()
    /**
     * The title and adapter treat only 1 as songs, while scanning and saving treat only 0 as
     * video. So any other value gets the video title but the song scan and song settings.
     */
    var folderType = 1

    lateinit var folderVideoLoader: FolderVideoLoader
    lateinit var scanningFolderTask: ScanningFolderAsync
    /**
     * The thread only starts a scan. Results come back through onVideoFoldersScanned or
     * onFoldersScanned, not through the thread.
     */
    private lateinit var scanThread: Thread
    override fun onServicesBound() {} /**
     * Dịch vụ video gắn kết
     */
    override fun onVideoServiceConnected() {
    }

    /**
     * Dịch vụ video ngắt kết nối
     */
    override fun onVideoServiceDisconnected() {
    }

    /**
     * Dịch vụ âm nhạc gắn kết
     */
    override fun onMusicServiceConnected() {
    }

    /**
     * Dịch vụ âm nhạc ngắt kết nối
     */
    override fun onMusicServiceDisconnected() {
    }

    override fun onServicesUnbound() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_folder)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { view: View -> onBackClick(view) }
        findViewById<TextView>(R.id.btnDone).setOnClickListener { view: View -> onDoneClick(view) }
        folderType =
            intent.getIntExtra("DATA_FOLDER_TYPE", 1 )
        val isSongHidden: Boolean = folderType == 1
        val titleResId = if (isSongHidden) R.string.song_file_setting else R.string.video_file_setting
        (findViewById<TextView>(R.id.titleScreen)).text = getString(titleResId)
        hiddenFolderVideoAdapter = AdapterHiddenFolderVideo(
            this,
            this,
            isSongHidden,
        )

        findViewById<RecyclerView>(R.id.rvHiddenFolder).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvHiddenFolder).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHiddenFolder).adapter = hiddenFolderVideoAdapter
        // Scanning starts off the main thread so onCreate returns at once. This is why both
        // callbacks wrap their work in runOnUiThread before touching the adapter.
        scanThread = Thread { startScan(this) }
        scanThread.start()
    }

    /**
     * For type 0, FolderVideoLoader.loadInBackground runs directly on the calling thread and the
     * method returns. Any other type runs ScanningFolderAsync.execute instead.
     */
    private fun startScan(activity: HiddenFolderAct) {
        val isVideoFolderType = folderType == 0
        if (isVideoFolderType) {
            folderVideoLoader = FolderVideoLoader(activity, false, activity)
            folderVideoLoader.loadInBackground()
            return
        }
        scanningFolderTask = ScanningFolderAsync(activity, true, activity)
        scanningFolderTask.execute()
    }

    private fun onBackClick(view: View ) {
        onBackPressed()
    }

    /**
     * The video branch and the song branch build the string the same way. They differ only in
     * which ConfigApp field is written and which event is posted.
     */
    private fun onDoneClick(view: View ) {
        if (folderType == 0) {
            val f = hiddenFolderVideoAdapter.listBlock
            val s = StringBuilder()
            for (f1 in f) {
                if (f1.trim().isNotEmpty()) {
                    // Blank or whitespace-only entries are skipped. Each kept path is followed by
                    // a space, the separator and a space, so ["/a", " ", "/b"] becomes "/a SEP /b
                    // SEP ", with a trailing separator. An empty listBlock stores an empty string.
                    s.append(f1 + " " + ConfigApp.separator + " ")
                }
            }
            val strBlockFolderOption = s.toString()
            ConfigApp.strFolderHiddenVideoPath = strBlockFolderOption
            // RefreshDataFolderVideo is posted for video, while the song branch below posts
            // RefreshData.
            EventBus.getDefault().post(RefreshDataFolderVideo(true))
        } else {
            val f = hiddenFolderVideoAdapter.listBlock
            val s = StringBuilder()
            for (f1 in f) {
                if (f1.trim().isNotEmpty()) {
                    s.append(f1 + " " + ConfigApp.separator + " ")
                }
            }
            val strBlockFolderOption = s.toString()
            ConfigApp.strFolderHiddenMusicPath = strBlockFolderOption
            EventBus.getDefault().post(RefreshData(true))
        }
        // Closing goes through this class's onBackPressed, so the zoom transition also plays after
        // Done.
        onBackPressed()
    }

    /**
     * Phương thức này xử lý sự kiện nhấn nút quay lại trên màn hình.
     *
     * Khi người dùng nhấn nút quay lại, phương thức này sẽ được gọi.
     * Phương thức sẽ thực hiện các bước sau:
     * 1. Gọi `super.onBackPressed()` để quay lại màn hình trước đó.
     * 2. Đặt một hiệu ứng chuyển đổi màn hình giữa màn hình hiện tại và màn hình trước đó.
     *
     * Lưu ý: Đảm bảo rằng `zoom_enter` và `zoom_exit` là các animation được định nghĩa trong thư mục `res/anim`.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition (R.anim.zoom_enter,
            R.anim.zoom_exit
        )
    }

    override fun onVideoFoldersScanned(lst: ArrayList<Folder>) {
        runOnUiThread { applyHiddenFolders(lst) }
    }

    override fun onFoldersScanned(result: ArrayList<Folder>) {
        runOnUiThread { applyScannedFolders(result) }
    }

    /**
     * Both lists are cleared and refilled on each call, so a repeated callback replaces the shown
     * data instead of appending to it. The same list instances are handed to the adapter every
     * time.
     */
    private fun applyHiddenFolders(lst: ArrayList<Folder>) {
        hiddenPaths.clear()
        hiddenPaths.addAll(ConfigApp.getHiddenVideoFolders())
        folders.clear()
        folders.addAll(lst)

        hiddenFolderVideoAdapter.setData(
            folders,
            hiddenPaths
        )
    }

    /**
     * Same as applyHiddenFolders, but the hidden paths come from ConfigApp.getHiddenMusicFolders
     * for the song scan.
     */
    private fun applyScannedFolders(result: ArrayList<Folder>) {
       hiddenPaths.clear()
        hiddenPaths.addAll(ConfigApp.getHiddenMusicFolders())
        folders.clear()
        folders.addAll(result)
        hiddenFolderVideoAdapter.setData(folders, hiddenPaths)

    }

}
