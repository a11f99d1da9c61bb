/*
 * Decides on launch whether storage write permission is already granted: if so it opens MainAct
 * with the "ADS" extra set to false and finishes, otherwise it shows a FragmentPermission page in
 * a pager that cannot be swiped. The service callbacks inherited from BaseActivity are left empty.
 */
package com.cyvero.gsplayer.ui.activity.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.ui.activity.permission.child.FragmentPermission

import kotlinx.android.synthetic.main.activity_permission.*

class PermissionAct : BaseActivity() {
    var pagerAdapter: AdapterPager? = null
    override fun onMusicServiceConnected() {

    }

    override fun onMusicServiceDisconnected() {

    }

    override fun onVideoServiceBound() {

    }

    override fun onVideoServiceDisconnected() {

    }

    override fun onServicesBound() {

    }

    override fun onServicesUnbound() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window
        // The status bar colour set below only takes effect once translucency is cleared and the
        // window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor= Color.parseColor("#141a32")

        setContentView(R.layout.activity_permission)

        pagerAdapter = AdapterPager(supportFragmentManager)
        //permission storage
        val permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Any result other than denied counts as granted; finish() does not return, so the pager
        // setup below still runs.
        if (permissionResult != PackageManager.PERMISSION_DENIED) {
            val intent = Intent(this, MainAct::class.java)
            intent.putExtra("ADS", false)
            startActivity(intent)
            finish()
        }


        // When permission is denied, the pager gets exactly one page.
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            pagerAdapter?.addFragment(FragmentPermission(), "")
        }
        view_pager.adapter = pagerAdapter
        // With that one page, count minus one gives an off-screen limit of 0.
        view_pager.offscreenPageLimit = pagerAdapter?.count!! - 1
        view_pager.setSwipeEnable(false)

    }
}
