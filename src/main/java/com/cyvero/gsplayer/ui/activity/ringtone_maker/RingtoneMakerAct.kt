/*
 * Shows two swipeable tabs: one for cutting a new ringtone and one for previously made ringtones.
 * Every page change posts ChangeTabRingtone(true) on the default EventBus. When the video or music
 * service connects, it is handed this screen's player view and told to refresh it. When services
 * unbind, the YouTube bottom player is attached and shown only if the YouTube service reports it
 * is running.
 */
package com.cyvero.gsplayer.ui.activity.ringtone_maker

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.eventbus.ChangeTabRingtone
import com.cyvero.gsplayer.ui.activity.ringtone_maker.child.NewRingtoneFrg
import com.cyvero.gsplayer.ui.activity.ringtone_maker.child.RingtoneManagerFrg
import kotlinx.android.synthetic.main.activity_ringtone_maker.*
import org.greenrobot.eventbus.EventBus

class RingtoneMakerAct : BaseActivity() {

    /**
     * The order of addFragment calls in onCreate sets the tab order: page 0 is the new-ringtone
     * fragment and page 1 is the previous-ringtones fragment.
     */
    var pagerAdapter: AdapterPager? = null

    /**
     * The view argument is ignored; every navigation click goes back through the given activity's
     * onBackPressedDispatcher.
     */
    private fun onNavigationClick(actAlbum: RingtoneMakerAct, view: View?) {
        actAlbum.onBackPressedDispatcher.onBackPressed()
    }

    override fun onVideoServiceConnected() {
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    override fun onMusicServiceConnected() {
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ringtone_maker)
        loadBannerAd(findViewById(R.id.ad_view_container))

        setStatusBarColor(resources.getColor(R.color.black_tsp_30))

        pagerAdapter = AdapterPager(supportFragmentManager)
        pagerAdapter?.addFragment(NewRingtoneFrg(), getString(R.string.cut_new_ringtone))
        pagerAdapter?.addFragment(RingtoneManagerFrg(), getString(R.string.previous_ringtones))

        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // pager's adapter.
        viewPagerRingtoneCutter.adapter = pagerAdapter

        tabLayout.setupWithViewPager(viewPagerRingtoneCutter)


        viewPagerRingtoneCutter.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The same event is posted whatever the position, so a subscriber cannot tell from
                // the event alone which tab was selected.
                EventBus.getDefault().post(ChangeTabRingtone(true))
            }
        })

        // Passes this activity explicitly so the helper pops the back stack of this screen.
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(this@RingtoneMakerAct, view) }
    }

    override fun onServicesBound() {
    }

    override fun onServicesUnbound() {
        // Attaches the bottom player first, so the visibility and view calls below have a view to
        // work on.
        attachBottomPlayerYoutube()

        // A null service compares unequal to true, so with no YouTube service the bottom player is
        // hidden.
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.let { youtubeService?.setBottomPlayerView(it) }
            bottomPlayerViewYoutube?.frameVideo?.let { attachYoutubeView(it) }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }

    override fun onVideoServiceDisconnected() {
    }

    override fun onMusicServiceDisconnected() {
    }
}
