/*
 * A settings screen that shows and edits the preferences kept in ConfigApp. onCreate reads
 * ConfigApp to fill the switches and labels, then wires each row to a companion function that
 * takes the activity as an argument. Switches write straight to ConfigApp. The font-size and shake
 * dialogs preselect the stored value and save whatever the user picks. Language changes post
 * ChangeLanguage on EventBus and restart the screen by calling finish and then starting its own
 * intent. BaseActivity's service callbacks hand this screen's player views to the services once
 * they connect.
 */
package com.cyvero.gsplayer.ui.activity.setting

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.eventbus.ChangeLanguage
import com.cyvero.gsplayer.eventbus.UpdateFontSize
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.bottomsheet.ChoseLanguageBottomSheet
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import com.cyvero.gsplayer.utils.ContextUtils

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_setting.*

import org.apache.commons.lang3.LocaleUtils
import org.greenrobot.eventbus.EventBus

class SettingAct : BaseActivity() {

    /**
     * These functions keep no state of their own: each one gets the activity it acts on as a
     * parameter, and everything that persists lives in ConfigApp.
     */
    companion object {
        /**
         * Builds a full-width dialog with no title and a transparent background. The right button
         * hands the typed text to sendFeedback and the left button only closes the dialog.
         */
        fun showFeedbackDialog(settingAct: SettingAct, view: View?) {
            val dialogFeedback = Dialog(settingAct)
            dialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogFeedback.setContentView(R.layout.dialog_feedback)

            val window = dialogFeedback.window
            // The !! throws if the dialog has no window. The same pattern appears in the other two
            // dialog builders.
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val btnLeft = dialogFeedback.findViewById<Button>(R.id.btnLeft)
            val btnRight = dialogFeedback.findViewById<Button>(R.id.btnRight)
            val edtContent = dialogFeedback.findViewById<EditText>(R.id.edtContent)

            btnRight.setOnClickListener {
                sendFeedback(edtContent, settingAct, dialogFeedback, it) }

            btnLeft.setOnClickListener {
                onFeedbackDialogCancel(dialogFeedback, it) }

            dialogFeedback.show()
        }

        /**
         * Preselects the stored count: 1 checks rbOne, 2 checks rbTwo and -1 checks rbNo. Any
         * other stored value leaves no option checked.
         */
        fun showShakeDialog(settingAct: SettingAct, view: View?) {
            val dialogShakeCount = Dialog(settingAct)
            dialogShakeCount.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogShakeCount.setContentView(R.layout.dialog_shake_cout)

            val window = dialogShakeCount.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val btnLeft = dialogShakeCount.findViewById<Button>(R.id.btnLeft)
            val tetxAnswer = dialogShakeCount.findViewById<RadioGroup>(R.id.tetxAnswer)

            btnLeft.setOnClickListener {
                onShakeDialogCancel(dialogShakeCount, it) }

            when (ConfigApp.shakeCount) {
                1 -> tetxAnswer.check(R.id.rbOne)
                2 -> tetxAnswer.check(R.id.rbTwo)
                -1 -> tetxAnswer.check(R.id.rbNo)
            }

            // The listener is attached after the preselecting check call, so showing the dialog
            // does not run onShakeCountChanged and close it straight away.
            tetxAnswer.setOnCheckedChangeListener { group, checkedId ->
                onShakeCountChanged(settingAct, dialogShakeCount, group, checkedId) }

            dialogShakeCount.show()
        }

        /**
         * Flipping isChecked also fires the switch's change listener set up in onCreate, which
         * writes the same value. Either way ConfigApp ends up matching the switch.
         */
        fun onHeadphoneClick(settingAct: SettingAct, view: View?) {
            settingAct.swHeadphone.isChecked = !settingAct.swHeadphone.isChecked
            ConfigApp.hasHeadphone = settingAct.swHeadphone.isChecked
        }

        /**
         * Runs when the switch itself is tapped rather than its row; the button argument is
         * ignored.
         */
        fun onHeadphoneSwitchChanged(button: CompoundButton?, checked: Boolean) {
            ConfigApp.hasHeadphone = checked
        }

        fun onEndCallClick(settingAct: SettingAct, view: View?) {
            settingAct.swEndCall.isChecked = !settingAct.swEndCall.isChecked
            ConfigApp.endCall = settingAct.swEndCall.isChecked
        }

        fun onEndCallSwitchChanged(button: CompoundButton?, isChecked: Boolean) {
            ConfigApp.endCall = isChecked
        }

        /**
         * Maps the chosen radio id to a scale factor: small is 0.85, normal 1.0 and large 1.3. The
         * dialog is dismissed before recreate rebuilds this activity, so it is not left attached
         * to the destroyed one. UpdateFontSize then tells other EventBus subscribers about the
         * change.
         */
        fun onFontSizeChanged(dialogFontSize: Dialog, settingAct: SettingAct, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.rbNormalSize -> ConfigApp.fontSize = 1.0f
                R.id.rbLargeSize -> ConfigApp.fontSize = 1.3f
                R.id.rbSmallSize -> ConfigApp.fontSize = 0.85f
            }
            dialogFontSize.dismiss()
            settingAct.recreate()
            EventBus.getDefault().post(UpdateFontSize(true))
        }

        fun sendFeedback(edtContent: EditText, settingAct: SettingAct, dialogFeedback: Dialog, view: View?) {
            val value = edtContent.text
            // Empty input only shows a toast and keeps the dialog open so the user can type.
            if (value.isEmpty()) {
                settingAct.showToastText(settingAct.getString(R.string.enter_feedback))
            } else {
                val content = edtContent.text.toString()
                val reviewer = arrayOf("feedback@player.example")
                val cc = arrayOf("developer@player.example")
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.data = Uri.parse("mailto:")
                // Intent.setType clears the data set just above, so email apps match this intent
                // by the message/rfc822 type rather than by the mailto URI.
                emailIntent.type = "message/rfc822"
                emailIntent.putExtra(Intent.EXTRA_EMAIL, reviewer)
                emailIntent.putExtra(Intent.EXTRA_CC, cc)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Music Player Gspro")
                emailIntent.putExtra(Intent.EXTRA_TEXT, content)
                // If no app can handle the chooser, a toast reports that no email client was
                // found. The dialog is dismissed in both cases.
                try {
                    settingAct.startActivity(Intent.createChooser(emailIntent, "Feedback My Player"))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(settingAct, settingAct.getString(R.string.no_client_email), Toast.LENGTH_SHORT).show()
                }
                dialogFeedback.dismiss()
            }
        }

        /**
         * Uses the same dialog setup as the shake dialog: the current size is preselected before
         * the listener is attached, so only a real user choice saves and closes.
         */
        fun showFontSizeDialog(settingAct: SettingAct, view: View?) {
            val dialogFontSize = Dialog(settingAct)
            dialogFontSize.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogFontSize.setContentView(R.layout.dialog_font_size)

            val window = dialogFontSize.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val btnLeft = dialogFontSize.findViewById<Button>(R.id.btnLeft)

            val tetxAnswer = dialogFontSize.findViewById<RadioGroup>(R.id.tetxAnswer)

            btnLeft.setOnClickListener {
                onFontDialogCancel(dialogFontSize, it) }

            val rant = ConfigApp.fontSize
            // These are the exact float literals that onFontSizeChanged stores, so a saved 1.3f
            // checks rbLargeSize.
            when (rant) {
                0.85f -> tetxAnswer.check(R.id.rbSmallSize)
                1.0f -> tetxAnswer.check(R.id.rbNormalSize)
                1.3f -> tetxAnswer.check(R.id.rbLargeSize)
            }

            tetxAnswer.setOnCheckedChangeListener { group, checkedId ->
                onFontSizeChanged(dialogFontSize, settingAct, group, checkedId) }

            dialogFontSize.show()
        }

        /**
         * Resets the language to English with a US country code, confirms with a toast, and
         * broadcasts the new Locale. It then restarts this screen so it is redrawn in that locale.
         */
        fun setDefaultLanguage(settingAct: SettingAct, view: View?) {
            ConfigApp.languageCode = "en"
            ConfigApp.countryCode = "en-US"
            settingAct.showToastResource(R.string.success)
            EventBus.getDefault().post(ChangeLanguage(Locale("en", "US")))
            settingAct.finish()
            // The activity's own intent starts a fresh copy of this screen after finish.
            settingAct.startActivity(settingAct.intent)
        }

        fun shareApp(settingAct: SettingAct, view: View?) {
            val subject = settingAct.resources.getString(R.string.subject_share)
            // The shared text is the localized share message followed by a store-listing link
            // built from this app's package name.
            val content = (settingAct.resources.getString(R.string.content_share)
                    + " https://play.google.com/store/apps/details?id=" + settingAct.packageName)
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            settingAct.startActivity(Intent.createChooser(intent, settingAct.getString(R.string.share)))
        }

        fun openPolicy(settingAct: SettingAct, view: View?) {
            // Any exception while opening the policy page, such as having no browser, shows the
            // generic error toast instead.
            try {
                settingAct.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://player-policy.example/policy")))
            } catch (ex: Exception) {
                settingAct.showToastMessage(settingAct.getString(R.string.error))
            }
        }

        /**
         * Works like onHeadphoneClick: the switch's change listener writes the same value to
         * ConfigApp again.
         */
        fun onLockScreenClick(settingAct: SettingAct, view: View?) {
            settingAct.swLockScreen.isChecked = !settingAct.swLockScreen.isChecked
            ConfigApp.lockScreen = settingAct.swLockScreen.isChecked
        }

        fun onLockScreenSwitchChanged(button: CompoundButton?, isChecked: Boolean) {
            ConfigApp.lockScreen = isChecked
        }

        fun onFontDialogCancel(dialogFontSize: Dialog, view: View?) {
            dialogFontSize.dismiss()
        }

        fun onShakeDialogCancel(dialogShakeCount: Dialog, view: View?) {
            dialogShakeCount.dismiss()
        }

        /**
         * rbNo turns shaking off and stores -1; rbOne and rbTwo turn it on with counts 1 and 2.
         * ConfigApp is updated before ACTION_SHAKE is sent through sendMusicAction, so whatever
         * handles that action reads the new values.
         */
        fun onShakeCountChanged(settingAct: SettingAct, dialogShakeCount: Dialog, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.rbNo -> {
                    ConfigApp.isShake = false
                    ConfigApp.shakeCount = -1
                }
                R.id.rbOne -> {
                    ConfigApp.isShake = true
                    ConfigApp.shakeCount = 1
                }
                R.id.rbTwo -> {
                    ConfigApp.isShake = true
                    ConfigApp.shakeCount = 2
                }
            }
            settingAct.sendMusicAction("ACTION_SHAKE")
            dialogShakeCount.dismiss()
        }

        fun onFeedbackDialogCancel(dialogFeedback: Dialog, view: View?) {
            dialogFeedback.dismiss()
        }

        /**
         * The toolbar's back arrow goes through onBackPressed, so it takes the same ad-then-finish
         * path as the system back button.
         */
        fun onNavigationClick(settingAct: SettingAct, view: View?) {
            settingAct.onBackPressed()
        }

        /**
         * When a language is picked, lastUpdateHotKey is reset to 0 and the application context's
         * locale is updated. The new Locale is then broadcast and the screen restarts through its
         * own intent.
         */
        fun showLanguageDialog(settingAct: SettingAct, view: View?) {
            val choseLanguageBottomSheet: ChoseLanguageBottomSheet = ChoseLanguageBottomSheet(object : ChoseLanguageBottomSheet.OnChangeLanguageListener {
                override fun onLanguageChanged(locate: Locale) {
                    ConfigApp.lastUpdateHotKey = 0L
                    ContextUtils.updateLocale(settingAct.applicationContext)
                    EventBus.getDefault().post(ChangeLanguage(locate))
                    settingAct.finish()
                    settingAct.startActivity(settingAct.intent)
                }

            })
            // The string is the fragment tag under which the bottom sheet is added to the support
            // FragmentManager.
            choseLanguageBottomSheet.show(settingAct.supportFragmentManager, "ChoseLanguageBottomSheet")
        }

        fun rateApp(settingAct: SettingAct, view: View?) {
            settingAct.openStoreRating()
        }
    }

    /**
     * Asks AdsInterestialUtils to show an interstitial with an empty callback, then finishes right
     * away without waiting for it.
     */
    override fun onBackPressed() {
        AdsInterestialUtils.getInstance().showAd(this) {}
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // With these flags the layout can extend behind the status bar while staying stable when
        // system bars show or hide.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        loadBannerAd(ad_view_container)
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTheme)
        toolbar.setNavigationOnClickListener { onNavigationClick(this, it) }
        // The switches are set from ConfigApp before their change listeners are attached, so this
        // first assignment does not write back to ConfigApp.
        swHeadphone.isChecked = ConfigApp.hasHeadphone
        swEndCall.isChecked = ConfigApp.endCall
        swLockScreen.isChecked = ConfigApp.lockScreen
        shakeView.setOnClickListener { showShakeDialog(this, it) }
        headphoneView.setOnClickListener { onHeadphoneClick(this, it) }
        swHeadphone.setOnCheckedChangeListener { button, isChecked -> onHeadphoneSwitchChanged(button, isChecked) }
        callEndView.setOnClickListener { onEndCallClick(this, it) }
        swEndCall.setOnCheckedChangeListener { button, isChecked -> onEndCallSwitchChanged(button, isChecked) }
        lookScreenView.setOnClickListener { onLockScreenClick(this, it) }
        swLockScreen.setOnCheckedChangeListener { button, isChecked -> onLockScreenSwitchChanged(button, isChecked) }
        fontSizeView.setOnClickListener { showFontSizeDialog(this, it) }
        val rant = ConfigApp.fontSize
        // The font-size label uses the same three float values the font dialog stores; any other
        // value keeps the label's layout text.
        when (rant) {
            1.0f -> tvFontSizeContent.text = getString(R.string.normal_font)
            0.85f -> tvFontSizeContent.text = getString(R.string.small_font)
            1.3f -> tvFontSizeContent.text = getString(R.string.large_font)
        }
        languageSetting.setOnClickListener { showLanguageDialog(this, it) }
        btnDefaultLanguage.setOnClickListener { setDefaultLanguage(this, it) }
        // Looks up the position of the stored language code in ContextUtils's list; that position
        // then indexes listLanguage.
        val languageCode = ContextUtils.getLanguageIndex(ConfigApp.languageCode)
        val listLanguage = ArrayList<Locale>()
        // Builds one Locale per language code, using the first country that LocaleUtils lists for
        // it. Codes with no listed country add nothing.
        for (item in ContextUtils.languageCodes) {
            val list = LocaleUtils.countriesByLanguage(item)
            if (list.isNotEmpty()) {
                listLanguage.add(Locale(item, list[0].country))
            }
        }
        // The row's label shows the country display name of the Locale at the stored language's
        // position.
        tvLanguageContent.text = listLanguage[languageCode].displayCountry
        tvShare.setOnClickListener { shareApp(this, it) }
        tvPolicy.setOnClickListener { openPolicy(this, it) }
        tvRate.setOnClickListener { rateApp(this, it) }
        tvFeedback.setOnClickListener { showFeedbackDialog(this, it) }
    }

    override fun onServicesBound() {
    }

    override fun onVideoServiceConnected() {
        // Once the video service connects, it gets this screen's video player view and refreshes
        // it; the safe calls skip both steps while videoService is null.
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    override fun onVideoServiceDisconnected() {
    }


    override fun onMusicServiceDisconnected() {
    }

    override fun onMusicServiceConnected() {
        // The same hand-off as for video, using the music service and this screen's music player
        // view.
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
    }

    /**
     * Attaches the YouTube bottom player. If the YouTube service is running, the player is shown,
     * bound to the service, and its frameVideo receives the YouTube view; otherwise it is hidden.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.let { youtubeService?.setBottomPlayerView(it) }
            bottomPlayerViewYoutube?.frameVideo?.let { attachYoutubeView(it) }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }
}
