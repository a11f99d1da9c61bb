/*
 * Runs the launch screen: it prepares ads, then waits for a five-second timeout or a remote JSON
 * config download, whichever comes first. The config decides whether an update dialog appears.
 * Otherwise the timeout, a failed download or the dialog's Later button all lead to
 * navigateToNextScreen, which routes to the permission screen, a shortcut target or MainAct. The
 * shared splashRunnable on the handler is removed whenever another path takes over. openAppStore
 * leaves the splash without opening any next screen.
 */
package com.cyvero.gsplayer.ui.activity.plash

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.net.toUri
import com.google.android.gms.ads.MobileAds
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.internal.ManufacturerUtils
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.ui.activity.permission.PermissionAct
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import org.json.JSONException
import org.json.JSONObject

class PlashActivity : BaseActivity() {
    /**
     * Set only when the config asks for an update; onDestroy dismisses it if it is still showing.
     */
    private var updateDialog: Dialog? = null
    /**
     * Pending timeout, kept so that each path that leaves or pauses the screen can remove it from
     * handler.
     */
    private var splashRunnable: Runnable? = null
    private val handler = Handler()

    /**
     * Tries the Play Store app's market scheme first; if no activity handles it,
     * ActivityNotFoundException triggers the web fallback. Either way the dialog is dismissed and
     * the splash finishes without opening the next screen.
     */
    fun openAppStore(packageName: String, view: View) {
        try {
            // Thử mở Google Play Store ứng dụng trước
            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()))
        } catch (anfe: ActivityNotFoundException) {
            // Nếu Play Store không được cài đặt, mở qua trình duyệt web
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$packageName".toUri())
            )
        }

        // Đóng dialog và activity hiện tại
        updateDialog?.dismiss()
        finish() // Đóng PlashActivity sau khi chuyển hướng đến Store
    }

    /**
     * The service binding callbacks are empty; the splash screen does not react to services
     * connecting or disconnecting.
     */
    override fun onMusicServiceConnected() {
    }

    override fun onVideoServiceConnected() {
    }

    override fun onServicesBound() {
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onVideoServiceDisconnected() {
    }

    override fun onServicesUnbound() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val adsUtils = AdsInterestialUtils.getInstance()

        // Registers the listed test device ids before the ad load below, so ads requested on those
        // devices are served as test ads.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(
                listOf(
                    "FBC598FCD45CE746DDFA36F5F7DC853C",
                    "B989BCAD52A558D37AFC3C508D411920",
                    "B7BDBD9D8DA4A2C27F19DD4814393CD2",
                    "5A8167409A32C7D3AB959286717678D3",
                    "55ECB36F8A4DE2D4BD04AF5B9C6171B2",
                    "A3CB6347381A41726CB00A2E402A5121",
                    "1898043E9C40FB409D52C3DF62F075D4"
                )
            ).build()
        )

        adsUtils.loadAd(this)

        // Seeds the stored version code with 13 only when none is set. This is the same number the
        // config check below compares against.
        if (ConfigApp.versionCodeInApp == 0) {
            ConfigApp.versionCodeInApp = 13
        }

        // Removes any earlier timeout before posting a new one, so at most one timeout is pending.
        splashRunnable?.let { handler.removeCallbacks(it) }

        splashRunnable = Runnable {
            onSplashTimeout() // Gọi phương thức sẽ chuyển sang Main
        }
        // After 5000 ms the splash moves on by itself, unless the config response, an error,
        // onPause or onDestroy has removed this runnable first.
        handler.postDelayed(splashRunnable!!, 5000) // 5 giây = 5000 ms


        // The request is tagged with this activity. Both callbacks return early when the activity
        // is already finishing, for example after the timeout has fired.
        AndroidNetworking.get("https://files.example/player/main/config.json")
            .setPriority(Priority.HIGH)
            .setTag(this)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener{
                    override fun onResponse(response: JSONObject) {
                        if (this@PlashActivity.isFinishing) return
                        ConfigApp.config = response.toString();
                        // Compares the built-in version 13 with the remote threshold. A value of
                        // 15 gives 13 < 15 and shows the dialog; 13 or lower skips straight to the
                        // next screen.
                        if(13 < ConfigApp.getConfigInt("max_version_code_require_update")){
                            // Đọc cờ "require_update" từ cấu hình vừa lưu
                            val configJson = ConfigApp.config!!
                            // require_update decides whether the dialog can be skipped. An empty
                            // config, a missing key or an unparseable value falls back to false,
                            // which leaves Later available.
                            var requireUpdate: Boolean = if (configJson.length > 0) {
                                try {
                                    JSONObject(configJson).getBoolean("require_update")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    false
                                }
                            } else {
                                false
                            }
                            val packageName = this@PlashActivity.packageName

                            updateDialog = Dialog(this@PlashActivity).apply {
                                requestWindowFeature(Window.FEATURE_NO_TITLE)
                                setContentView(R.layout.dialog_update_version)
                                // Not cancelable, so Back and outside taps cannot close it; the
                                // user must press one of its buttons.
                                setCancelable(false)

                                // A transparent window background with full width and wrapped
                                // height lets the layout's own background show.
                                window!!.setBackgroundDrawableResource(R.color.transparent)
                                window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                                val btnUpdateNow =
                                    findViewById<TextView>(R.id.tv_update_now)
                                val btnLater =
                                    findViewById<TextView>(R.id.tv_later)
                                // View ẩn/hiện cùng nút "Later"
                                val tvLater =
                                    findViewById<View>(2131362042)

                                // A forced update hides both Later views, so Update now is the
                                // only way out.
                                if (requireUpdate) {
                                    btnLater?.visibility = View.GONE
                                    tvLater?.visibility = View.GONE

                                } else {
                                    btnLater?.visibility = View.VISIBLE
                                    tvLater?.visibility = View.VISIBLE

                                }

                                // 3. Xử lý sự kiện nút "Update now"
                                btnUpdateNow?.setOnClickListener {
                                    // Mở Play Store đến ứng dụng của bạn
                                    openAppStore(packageName, it)
                                }

                                // 4. Xử lý sự kiện nút "Later"
                                btnLater?.setOnClickListener {
                                    onLaterClick(it)
                                }
                            }

                            // The splash timeout no longer runs: the dialog's buttons go on.
                            splashRunnable?.let { handler.removeCallbacks(it) }
                            // A finishing activity cannot show a window, so in that case it
                            // navigates instead of showing the dialog.
                            if (!this@PlashActivity.isFinishing) {
                                updateDialog?.show()
                            } else {
                                navigateToNextScreen()
                            }
                        }else{
                            navigateToNextScreen()
                        }
                    }

                    // A failed download, such as no network, does not block the user; the splash
                    // moves on as if no update were needed.
                    override fun onError(anError: ANError?) {
                        if (this@PlashActivity.isFinishing) return
                        navigateToNextScreen()
                    }
                })
    }

    /**
     * Later moves on to the next screen, then dismisses the dialog so its window closes along with
     * the finishing activity.
     */
    fun onLaterClick(view: View) {
        navigateToNextScreen()
        updateDialog?.dismiss()
    }

    private fun navigateToNextScreen() {
        // Removed first so the timeout cannot start a second copy of the next screen after this
        // one.
        splashRunnable?.let { handler.removeCallbacks(it) }

        // Without storage access every launch, shortcut or not, goes to PermissionAct, and the
        // shortcut extras are dropped.
        val nextIntent: Intent = if (hasStoragePermission()) {
            // ** Trích xuất dữ liệu Shortcut từ Intent khởi động PlashActivity **
            val folderPath =
                intent.getStringExtra("SHORTCUT_FOLDER_PATH")
            val artistId = intent.getStringExtra("SHORTCUT_ARTIST_ID")
            val artistName = intent.getStringExtra("SHORTCUT_ARTIST_NAME")
            val albumId = intent.getStringExtra("SHORTCUT_ALBUM_ID")
            val albumName = intent.getStringExtra("SHORTCUT_ALBUM_NAME")

            // Shortcut extras are checked in a fixed order: folder, then artist, then album. An
            // intent with both an artist id and an album id opens ListSongAct for the artist only.
            // Empty strings count as absent.
            if (!TextUtils.isEmpty(folderPath)) {
                // Shortcut thư mục
                Intent(this@PlashActivity, MainAct::class.java)
                    .putExtra("SHORTCUT_FOLDER_PATH", folderPath)
            } else if (!TextUtils.isEmpty(artistId)) {
                // Shortcut ca sĩ
                Intent(this@PlashActivity, ListSongAct::class.java)
                    .putExtra("SHORTCUT_ARTIST_ID", artistId)
                    .putExtra("SHORTCUT_ARTIST_NAME", artistName)
            } else if (!TextUtils.isEmpty(albumId)) {
                // Shortcut album
                Intent(this@PlashActivity, ListSongAct::class.java)
                    .putExtra("SHORTCUT_ALBUM_ID", albumId)
                    .putExtra("SHORTCUT_ALBUM_NAME", albumName)
            } else {
                // Không có Shortcut (khởi động bình thường)
                Intent(this@PlashActivity, MainAct::class.java)
            }
        } else {
            Intent(this@PlashActivity, PermissionAct::class.java)
        }

        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        startActivity(nextIntent)
        finish()
    }

    /**
     * Timeout entry point; it behaves the same as every other route to the next screen.
     */
    fun onSplashTimeout() {
        navigateToNextScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hủy timer
        splashRunnable?.let { handler.removeCallbacks(it) }
        // Dismissed here so the dialog window does not outlive the destroyed activity.
        if (updateDialog?.isShowing == true) {
            updateDialog?.dismiss()
        }
    }

    /**
     * Removes the timeout while the screen is hidden. It is not posted again on resume, so after a
     * pause the splash moves on only through the config callbacks or the dialog.
     */
    override fun onPause() {
        super.onPause()
        splashRunnable?.let { handler.removeCallbacks(it) }
    }
}
