/*
 * Shows the scanned music folders as a list, keeps them sorted by a saved choice, and opens a
 * folder's songs or the hidden-folder screen on tap. setupViews wires the list and calls
 * loadFolders, which shows the refresh spinner and starts ScanningFolderAsync with this fragment
 * as listener. The result arrives in onFoldersScanned, which copies it into `folders`, sorts it by
 * the ConfigApp sort and order ids, and hands it to the adapter. The sort popup re-sorts that same
 * list in place and saves the choice back to ConfigApp, so the next scan applies it.
 * Swipe-to-refresh and a sticky RefreshData event both start a rescan.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.FolderAdapter
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.callback.CallbackFolderOnClickListener
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.hiden_folder.HiddenFolderAct
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader.ScaningFolderListener
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader.ScanningFolderAsync

import kotlinx.android.synthetic.main.fragment_folder_selected.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FolderSelectedFrg : BaseFragment(), ScaningFolderListener, CallbackFolderOnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in setupViews; onFoldersScanned and onSortMenuItemClick both push data through it, so
     * neither may run before setupViews.
     */
    lateinit var folderAdapter: FolderAdapter
    /**
     * Built on the first sort tap and reused, so its checked items carry the current choice
     * between showings; onSortMenuItemClick reads those checks to pick a comparator.
     */
    private var sortPopupMenu: PopupMenu?=null
    /**
     * Passed to unbindMusicService in onDestroy; on connect it only casts the binder, which throws
     * ClassCastException for any binder that is not a MusicServiceBinder.
     */
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MusicPlayerService.MusicServiceBinder
        }
        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_folder_selected, container, false)
        return  root
    }

    override fun setupViews() {
        swipeContainer.setOnRefreshListener(this)
        folderAdapter= FolderAdapter(context, this)
        rv_folder.setHasFixedSize(true)
        rv_folder.layoutManager=LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        rv_folder.adapter=folderAdapter
        // Runs after the adapter is assigned, because the scan callback calls
        // folderAdapter.updateData.
        loadFolders()
        btnHideFolder.setOnClickListener {
            onHiddenFolderClick(it)
        }
        btnSortFolder.setOnClickListener {
            onSortButtonClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindMusicService(serviceConnection)
    }

    fun loadFolders() {
        // With no context (fragment detached) nothing happens and the spinner is left as it was.
        context?.let {
            swipeContainer.isRefreshing = true
            ScanningFolderAsync(it, false, this).execute()
        }
    }

    /**
     * The one list shared by the scan callback and the sort menu; both sort it in place and hand
     * it to the adapter.
     */
    private val folders: ArrayList<Folder> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onFoldersScanned(folderData: ArrayList<Folder>) {
        swipeContainer.isRefreshing = false
        folders.clear()
        folders.addAll(folderData)
        val sortBy = ConfigApp.folderSortBy
        // If the saved order id is neither ascending nor descending, no branch runs and the
        // adapter keeps its old data, while the count label below still shows the new size.
        when (ConfigApp.folderOrderBy) {
            R.id.menu_popup_ascending -> {
                when (sortBy) {
                    R.id.menu_popup_sort_by_name -> {
                        folders.sortWith(compareByNameAscThird)
                        folderAdapter.updateData(folders, null)
                    }

                    R.id.menu_popup_sort_by_count -> {
                        folders.sortWith(compareByCountAscThird)
                        folderAdapter.updateData(folders, null)
                    }

                    else -> {
                        folderAdapter.updateData(folders, null)
                    }
                }
            }

            R.id.menu_popup_descending -> {
                when (sortBy) {
                    R.id.menu_popup_sort_by_name -> {
                        folders.sortWith(compareByNameDescThird)
                        folderAdapter.updateData(folders, null)
                    }

                    R.id.menu_popup_sort_by_count -> {
                        folders.sortWith(compareByCountDescThird)
                        folderAdapter.updateData(folders, null)
                    }
                    else -> {
                        folderAdapter.updateData(folders, null)
                    }
                }
            }
        }
        // For 12 folders this reads "12 " followed by the title_folders string.
        tvCountFolder.text = "${folders.size} ${getString(R.string.title_folders)}"
        // Jumps back to the top so a resorted list is seen from its first entry.
        rv_folder.scrollToPosition(0)
    }

    override fun onFolderClicked(folder: Folder, position: Int) {
        val intent = Intent(context, ListSongAct::class.java)
        // The whole Folder object goes into the intent under the key "data_folder".
        intent.putExtra("data_folder", folder)
        startActivity(intent)
    }

    /**
     * Required by CallbackFolderOnClickListener; song taps do nothing on this screen.
     */
    override fun onSongClicked(song: Song, position: Int) {
    }

    var songDeleted = false

    /**
     * Sticky, so the last posted RefreshData is also delivered when this subscriber registers and
     * can start a rescan then; main thread because loadFolders touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteListSong(item: RefreshData) {
        loadFolders()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteSong(item: DeleteSong) {
        songDeleted = true
    }

    override fun onRefresh() {
        loadFolders()
    }
    private fun onHiddenFolderClick(view: View) {
        // 1 is the folder type code handed to HiddenFolderAct
        startActivity(Intent(requireContext(), HiddenFolderAct::class.java).putExtra("DATA_FOLDER_TYPE", 1))
        // Must follow startActivity, since it sets the transition for the activity just started.
        requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
    }

    private fun onSortButtonClick(view: View?) {
        if (sortPopupMenu == null) {
            sortPopupMenu = PopupMenu(requireContext(), btnSortFolder)
            sortPopupMenu!!.menuInflater.inflate(R.menu.popup_sort_folder, sortPopupMenu!!.menu)
            val sortBy = ConfigApp.folderSortBy
            val orderBy = ConfigApp.folderOrderBy
            // Checks are restored from ConfigApp only when the menu is first built; findItem with
            // ?. skips a saved id that is not in this menu.
            sortPopupMenu!!.menu.findItem(sortBy)?.isChecked = true
            sortPopupMenu!!.menu.findItem(orderBy)?.isChecked = true
            sortPopupMenu!!.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    return onSortMenuItemClick(item)
                }
            })
        }
        sortPopupMenu!!.show()
    }

    fun onSortMenuItemClick(item: MenuItem): Boolean {
        // The tapped item is checked first, so each branch reads only the other axis from the
        // menu. Example: tapping "by count" while descending is checked saves the count id and
        // sorts with compareByCountDesc.
        item.isChecked = true
        when (item.itemId) {
            R.id.menu_popup_sort_by_name -> {
                ConfigApp.folderSortBy = R.id.menu_popup_sort_by_name
                if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_ascending)
                        .isChecked
                ) folders.sortWith(compareByNameAsc)
                else folders.sortWith(compareByNameDesc)
            }

            R.id.menu_popup_sort_by_count -> {
                ConfigApp.folderSortBy = R.id.menu_popup_sort_by_count
                if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_ascending)
                        .isChecked
                ) folders.sortWith(compareByCountAsc)
                else folders.sortWith(compareByCountDesc)
            }
            R.id.menu_popup_ascending -> {
                // If neither sort item is checked the list is not re-sorted, but the adapter is
                // still updated below.
                ConfigApp.folderOrderBy = R.id.menu_popup_ascending
                if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_sort_by_name)
                        .isChecked
                ) folders.sortWith(compareByNameAscSecond)
                else if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_sort_by_count)
                        .isChecked
                ) folders.sortWith(compareByCountAscSecond)
            }

            R.id.menu_popup_descending -> {
                ConfigApp.folderOrderBy = R.id.menu_popup_descending
                if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_sort_by_name)
                        .isChecked
                ) folders.sortWith(compareByNameDescSecond)
                else if (sortPopupMenu!!.menu.findItem(R.id.menu_popup_sort_by_count)
                        .isChecked
                ) folders.sortWith(compareByCountDescSecond)
            }

            else -> return true
        }
        // The adapter gets the re-sorted shared list with null as its second argument, as in
        // onFoldersScanned.
        folderAdapter.updateData(folders, null)
        return true
    }

    /**
     * Each field/direction pair appears three times with the same body: the plain set serves
     * sort-item taps, the Second set order-item taps, the Third set the scan callback.
     */
    companion object {
        // Name comparators throw on a missing folder name
        val compareByNameAsc = Comparator<Folder> { first, second ->
            first.name?.compareTo(second?.name!!)!!
        }

        /**
         * Descending by swapping the operands instead of negating the result.
         */
        val compareByNameDesc = Comparator<Folder> { first, second ->
            second.name?.compareTo(first?.name!!)!!
        }

        val compareByCountAsc = Comparator<Folder> { first, second ->
            first.count.compareTo(second?.count!!)
        }

        /**
         * Counts 5 and 2: compare(5-folder, 2-folder) = 2.compareTo(5) < 0, so the folder with 5
         * comes first.
         */
        val compareByCountDesc = Comparator<Folder> { first, second ->
            second.count.compareTo(first?.count!!)
        }

        /**
         * Same ordering as compareByNameAsc, used when "ascending" is tapped with sort by name
         * checked.
         */
        val compareByNameAscSecond = Comparator<Folder> { first, second ->
            first.name?.compareTo(second?.name!!)!!
        }

        val compareByCountAscSecond = Comparator<Folder> { first, second ->
            first.count.compareTo(second?.count!!)
        }

        /**
         * Same ordering as compareByNameDesc, used when "descending" is tapped with sort by name
         * checked.
         */
        val compareByNameDescSecond = Comparator<Folder> { first, second ->
            second.name?.compareTo(first?.name!!)!!
        }

        val compareByCountDescSecond = Comparator<Folder> { first, second ->
            second.count.compareTo(first?.count!!)
        }

        /**
         * Same ordering as compareByNameAsc, applied to fresh scan results when the saved choice
         * is name ascending.
         */
        val compareByNameAscThird = Comparator<Folder> { first, second ->
            first.name?.compareTo(second?.name!!)!!
        }

        val compareByCountAscThird = Comparator<Folder> { first, second ->
            first.count.compareTo(second?.count!!)
        }

        val compareByNameDescThird = Comparator<Folder> { first, second ->
            second.name?.compareTo(first?.name!!)!!
        }

        /**
         * Same ordering as compareByCountDesc, applied to fresh scan results when the saved choice
         * is count descending.
         */
        val compareByCountDescThird = Comparator<Folder> { first, second ->
            second.count.compareTo(first?.count!!)
        }
    }
}
