/*
 * Shows a permission prompt inside PermissionAct and, when its button is pressed, asks for storage
 * write access through TedPermission's activity. checkPermission builds a listener, hands it to
 * TedPermissionActivity through that library's static listener stack, and launches the activity
 * with the dialog texts as extras. Below Android 6.0 the listener runs at once. Once access is
 * granted and the host confirms it, both player services get stop actions and the app moves on to
 * MainAct, closing the host.
 */
package com.cyvero.gsplayer.ui.activity.permission.child

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.internal.ManufacturerUtils
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.ui.activity.permission.PermissionAct
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.R as TedR
import com.gun0912.tedpermission.TedPermissionActivity
import java.util.ArrayDeque

class FragmentPermission  : Fragment() {

    fun checkPermission(view: View?) {

        val context = requireContext()

        val closeText: CharSequence = context.getString(TedR.string.tedpermission_close)
        val confirmText: CharSequence = context.getString(TedR.string.tedpermission_confirm)
        // 2. Định nghĩa PermissionListener của bạn
        val listener = object : PermissionListener {
            // The cast assumes the host is PermissionAct and throws otherwise. The grant is
            // checked again through the host, so a callback without real storage access leaves the
            // screen as it is.
            override fun onPermissionGranted() {

                val act = activity as PermissionAct
                if (act.hasStoragePermission()){

                    // Stops music and video playback before the main screen opens; each service
                    // gets its own stop action string.
                    var intent = Intent(act, MusicPlayerService::class.java)
                    intent.action = "com.cyvero.gsplayer.action_stop"
                    act.startService(intent)
                    // Khởi động VideoPlayerService
                    intent = Intent(act, VideoPlayerService::class.java)
                    intent.action = "ACTION_STOP_SERVICE_VIDEO"
                    act.startService(intent)

                    // 2. Di Main Act
                    val nextIntent = Intent(act, MainAct::class.java)
                    // finish removes the host, so Back from MainAct does not return to the
                    // permission screen.
                    nextIntent.putExtra("ADS", false)
                    act.startActivity(nextIntent)
                    act.finish()

                }
                // Quyền được cấp, chuyển người dùng đến màn hình chính
            }

            // A denial is ignored, so the user stays on this screen and can press the button
            // again.
            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                // Quyền bị từ chối
            }
        }

            // 3. Mở TedPermissionActivity để xin quyền
            val denyMessage: CharSequence = getString(R.string.need_permission)
            val permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // Thêm kiểm tra cho thuộc tính permissions
            if (permissions.isEmpty()) throw java.lang.IllegalArgumentException("You must setPermissions() on TedPermission")
            // Runtime permissions exist only from API 23, so older devices go straight to the
            // grant path, which still depends on hasStoragePermission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener.onPermissionGranted()
            } else {
                val intent = Intent(context, TedPermissionActivity::class.java)
                intent.putExtra("permissions", permissions)
                intent.putExtra(
                    "rationale_title",
                    null as CharSequence?
                )
                intent.putExtra(
                    "rationale_message",
                    null as CharSequence?
                )
                intent.putExtra("deny_title", null as CharSequence?)
                intent.putExtra("deny_message", denyMessage)
                intent.putExtra("package_name", context.packageName)
                intent.putExtra("setting_button", true)
                intent.putExtra(
                    "denied_dialog_close_text",
                    closeText
                )
                intent.putExtra(
                    "rationale_confirm_text",
                    confirmText
                )
                intent.putExtra(
                    "setting_button_text",
                    null as CharSequence?
                )
                intent.putExtra(
                    "screen_orientation",
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                // The listener object cannot travel inside the intent, so it goes on
                // TedPermissionActivity's static stack, created on first use. It must be pushed
                // before the activity starts.
                if (TedPermissionActivity.permissionListenerStack == null) TedPermissionActivity.permissionListenerStack =
                    ArrayDeque()
                TedPermissionActivity.permissionListenerStack.push(listener)
                context.startActivity(intent)
                // Records that each permission has now been requested once. For example,
                // IS_FIRST_REQUEST_android.permission.WRITE_EXTERNAL_STORAGE is set to false in
                // PREFS_NAME_PERMISSION, and apply writes it in the background.
                for (permission in permissions) context.getSharedPreferences(
                    "PREFS_NAME_PERMISSION", Context.MODE_PRIVATE
                ).edit().putBoolean("IS_FIRST_REQUEST_" + permission, false)
                    .apply()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_permission1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fills the body text from a string resource and wires the only button to checkPermission.
        requireView().findViewById<TextView>(R.id.tv_content).setText(getString(R.string.txt_per_1))

        requireView().findViewById<Button>(R.id.btn_checkPermision).setOnClickListener {
            checkPermission(it)
        }
    }
}
