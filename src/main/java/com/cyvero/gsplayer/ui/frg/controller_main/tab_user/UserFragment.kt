/*
 * Shows a vertical settings menu and turns each tapped row position into an action. The adapter
 * gets this fragment as its click callback, so a tap goes to onSettingClicked. From there it
 * either starts a screen from the callback given to showAd, opens a sleep-timer dialog chosen by
 * which bound player is playing, or sends an intent to a browser, the store or a share sheet. The
 * music, video and YouTube service fields come from the base class and are read only when a row is
 * tapped. The connection callbacks here are left empty.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_user

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterSetting
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.BaseAllServiceConnectionFragment
import com.cyvero.gsplayer.callback.CallbackSettingOnClickListener
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.equalizer.EqualizerAct
import com.cyvero.gsplayer.ui.activity.ringtone_maker.RingtoneMakerAct
import com.cyvero.gsplayer.ui.activity.scanmusic.ScanMusicAct
import com.cyvero.gsplayer.ui.activity.setting.SettingAct
import com.cyvero.gsplayer.ui.dialog.timer.DialogTimePicker
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment : BaseAllServiceConnectionFragment(), CallbackSettingOnClickListener {

    // Created in setupViews; reading it before the view exists throws, since it is lateinit.
    lateinit var settingAdapter: AdapterSetting

    // Runs from onViewCreated because rvMenu is found in the inflated layout and is not there
    // earlier.
    override fun setupViews() {
        settingAdapter = AdapterSetting(requireContext(), this)
        rvMenu.setHasFixedSize(true)
        rvMenu.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvMenu.adapter = settingAdapter
    }

    // Positions follow the adapter's row order, and a position with no branch does nothing. For
    // rows 0, 1, 2 and 4 the activity starts inside the callback passed to showAd, not directly.
    override fun onSettingClicked(pos: Int) {
        when (pos) {
            0 -> {
                AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                    startActivity(Intent(requireActivity(), SettingAct::class.java))
                }

            }
            1 -> {
                AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                    startActivity(Intent(requireActivity(), RingtoneMakerAct::class.java))
                }
            }
            2 -> {
                AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                    startActivity(Intent(requireActivity(), ScanMusicAct::class.java))
                }
            }
            3 -> {
                // The timer is only offered for music or video playback, not for YouTube
                val musicService = musicService
                val videoService = videoService
                val youtubeService = youtubeService
                // The checks run in order, so if music and video both report playing, music wins
                // and passes 0. Video passes 1.
                if (musicService != null && musicService.isPlaying() && musicService.mediaPlayer != null) {
                    AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                        DialogTimePicker.showDialogTimePicker(requireContext(), 0)
                    }
                } else if (videoService != null && videoService.isPlaying() && videoService.player != null) {
                    AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                        DialogTimePicker.showDialogTimePicker(requireContext(), 1)
                    }
                } else if (youtubeService != null && youtubeService.isPlaying && youtubeService.playerView != null) {
                    // The null check on context skips the toast if the fragment is already
                    // detached.
                    context?.let { Toasty.error(it, it.getString(R.string.un_support_youtube_timer), Toast.LENGTH_LONG).show() }
                } else {
                    // Reached when no service is bound or none of them is playing.
                    showToast(getString(R.string.no_media_now_playing))
                }
            }
            4 -> {
                AdsInterestialUtils.getInstance().showAd(requireActivity()) {
                    startActivity(Intent(requireContext(), EqualizerAct::class.java))
                }

            }
            5 -> {
                // Any exception from startActivity, such as having no browser, ends in a generic
                // error toast shown by the host BaseActivity.
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://app-policy.example/policy"))
                    startActivity(browserIntent)
                } catch (e: Exception) {
                    (activity as BaseActivity).showToastMessage(getString(R.string.error))
                }

            }
            6 -> {
                shareApp()
            }
            7 -> {
                val publisher = "examplepublisher"
                try {
                    // Tries the market scheme first. An ActivityNotFoundException means no app
                    // handles it, so the same publisher search opens as a web page.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisher)))
                }
            }
            8 -> {
                context?.packageName?.let {
                    val uri = Uri.parse("market://details?id=$it")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store out of the back stack. MULTIPLE_TASK with
                    // NEW_DOCUMENT opens it in a task of its own.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$it")))
                    }

                }

                // Set whether or not the store opened, and also when context is null and nothing
                // was launched.
                ConfigApp.doNotShowRate = true
            }
            // Finishes this activity and every activity below it that shares its affinity.
            9 -> requireActivity().finishAffinity()
        }
    }

    // Builds a plain-text ACTION_SEND intent whose text is the share message followed by a store
    // link made from this app's package name. It is wrapped in a chooser so the user picks the
    // target app.
    private fun shareApp() {
        val subject = getString(R.string.subject_share)
        val extraText =
            getString(R.string.content_share) + " https://play.google.com/store/apps/details?id=${requireContext().packageName}"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            extraText
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        requireContext().startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    // Required by the base class; nothing here reacts to connection changes.
    override fun onMusicServiceConnected() {}
    override fun onVideoServiceConnected() {}
    override fun onMusicServiceDisconnected() {}
    override fun onVideoServiceDisconnected() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

}
