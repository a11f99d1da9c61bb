/*
 * Handles taps on the settings screen, the action code picking one of ten behaviours on the
 * SettingAct passed in. These are switching to English and relaunching, sharing an app link,
 * opening a policy page, opening one of four dialogs, or flipping one of three switches and saving
 * the result. Persistence goes through the activity's getPrefs(); the listener stores only its
 * action code and activity.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Switch
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.eventbus.ChangeLanguage
import com.cyvero.gsplayer.ui.activity.setting.SettingAct
import es.dmoral.toasty.Toasty
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class SettingClickListener: View.OnClickListener {
    val action: Int
    val activity: Any?

    constructor(action: Int, activity: Any?){
        this.action = action
        this.activity = activity
    }

    override fun onClick(view: View?) {
        when(action){
            // The language is written as code en and country en-US; finish() followed by
            // startActivity with the activity's own intent relaunches the screen.
            0 -> {
                (activity as SettingAct).getPrefs().putString("PREF_LANGUAGE_CODE", "en")
                (activity as SettingAct).getPrefs().putString("PREF_COUNTRY_CODE", "en-US")
                (activity as SettingAct).showMessage(R.string.success)
                EventBus.b().i(ChangeLanguage(Locale("en", "US")))
                (activity as SettingAct).finish()
                (activity as SettingAct).startActivity((activity as SettingAct).intent)
            }
            1 -> {
                val subject: String = (activity as SettingAct).getString(R.string.subject_share)
                // The shared text is the localized message followed by a store link built from
                // this app's package name; the chooser lets the user pick the receiving app.
                val body: String = (activity as SettingAct).getString(R.string.content_share) +
                        " https://play.google.com/store/apps/details?id=" + (activity as SettingAct).packageName
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                (activity as SettingAct).startActivity(Intent.createChooser(sharingIntent, (activity as SettingAct).getString(R.string.share)))
            }
            2 -> {
                // startActivity throws ActivityNotFoundException when nothing can open the link;
                // catching Exception keeps the tap from crashing.
                try {
                    (activity as SettingAct).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://app-policy.example/policy")))
                } catch (e: Exception) {
                    Toasty.b(
                        (activity as SettingAct),
                        (activity as SettingAct).getString(R.string.error).toString(),
                        0
                    ).show()
                }
            }
            3 -> (activity as SettingAct).showDialogChooseLanguage()
            4 -> SettingAct.showDialogFeedback((activity as SettingAct))
            5 -> SettingAct.showDialogChoseShakeNumber((activity as SettingAct))
            // The switch is flipped first and its new value is then stored, so preference and
            // display match, e.g. an unchecked switch becomes checked and true is saved; actions 7
            // and 8 repeat this with their own keys.
            6 -> {
                (activity as SettingAct).findViewById<Switch>(R.id.swHeadphone).isChecked = !(activity as SettingAct).findViewById<Switch>(R.id.swHeadphone).isChecked
                (activity as SettingAct).getPrefs().putBoolean("PREF_HEADPHONE", (activity as SettingAct).findViewById<Switch>(R.id.swHeadphone).isChecked)
            }
            7 -> {
                (activity as SettingAct).findViewById<Switch>(R.id.swEndCall).isChecked = !(activity as SettingAct).findViewById<Switch>(R.id.swEndCall).isChecked
                (activity as SettingAct).getPrefs().putBoolean("PREF_END_CALL", (activity as SettingAct).findViewById<Switch>(R.id.swEndCall).isChecked)
            }
            8 -> {
                (activity as SettingAct).findViewById<Switch>(R.id.swLockScreen).isChecked = !(activity as SettingAct).findViewById<Switch>(R.id.swLockScreen).isChecked
                (activity as SettingAct).getPrefs().putBoolean("PREF_LOCK_SCREEN", (activity as SettingAct).findViewById<Switch>(R.id.swLockScreen).isChecked)
            }
            // Like actions 4 and 5, this opens its dialog through a static SettingAct helper.
            9 ->  SettingAct.showDialogChangeFontSize((activity as SettingAct))
            else -> throw NullPointerException()
        }
    }

}
