// Stand-in for com.gun0912.tedpermission.TedPermissionActivity (TedPermission, not served by Maven Central).
// A transparent activity started with the permissions to ask for in its extras. It shows the optional
// rationale, asks through the platform's runtime-permission request, shows the optional deny message
// (with a button to the app's settings if asked), then pops the newest listener from
// permissionListenerStack, tells it the outcome and finishes.
// Needs a manifest entry (transparent theme), e.g. android:theme="@android:style/Theme.Translucent.NoTitleBar".
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Every permission, SYSTEM_ALERT_WINDOW included, goes through requestPermissions here, unlike
 * TedPermission, which asks for the overlay permission through the system's overlay settings
 * screen instead.
 */
public class TedPermissionActivity extends Activity {
    /** Listeners of the requests started, newest first; each finished request pops one. */
    public static Deque<PermissionListener> permissionListenerStack;

    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SETTINGS = 31;
    private static final String STATE_ASKED = "asked";

    private String[] permissions;
    private CharSequence rationaleTitle;
    private CharSequence rationaleMessage;
    private CharSequence denyTitle;
    private CharSequence denyMessage;
    private String packageName;
    private boolean settingButton;
    private CharSequence closeText;
    private CharSequence confirmText;
    private CharSequence settingText;
    private boolean asked;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        rationaleTitle = intent.getCharSequenceExtra("rationale_title");
        rationaleMessage = intent.getCharSequenceExtra("rationale_message");
        denyTitle = intent.getCharSequenceExtra("deny_title");
        denyMessage = intent.getCharSequenceExtra("deny_message");
        packageName = intent.getStringExtra("package_name");
        if (packageName == null) {
            packageName = getPackageName();
        }
        settingButton = intent.getBooleanExtra("setting_button", true);
        closeText = orDefault(intent.getCharSequenceExtra("denied_dialog_close_text"), R.string.tedpermission_close);
        confirmText = orDefault(intent.getCharSequenceExtra("rationale_confirm_text"), R.string.tedpermission_confirm);
        settingText = orDefault(intent.getCharSequenceExtra("setting_button_text"), R.string.tedpermission_setting);
        int orientation = intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            try {
                setRequestedOrientation(orientation);
            } catch (IllegalStateException ignored) {
                // translucent activities may not fix their orientation on some versions
            }
        }
        if (permissions == null) {
            permissions = new String[0];
        }
        asked = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ASKED);
        if (!asked) {
            start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_ASKED, asked);
    }

    private CharSequence orDefault(CharSequence text, int defaultRes) {
        return TextUtils.isEmpty(text) ? getString(defaultRes) : text;
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void start() {
        final List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            deliver(denied);
            return;
        }
        if (TextUtils.isEmpty(rationaleMessage)) {
            request(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(rationaleTitle)
                .setMessage(rationaleMessage)
                .setCancelable(false)
                .setNegativeButton(confirmText, (dialog, which) -> request(denied))
                .show();
    }

    private void request(List<String> denied) {
        asked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            deliver(new ArrayList<String>());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> denied = deniedPermissions();
        if (denied.isEmpty() || TextUtils.isEmpty(denyMessage)) {
            deliver(denied);
        } else {
            showDenyDialog(denied);
        }
    }

    private void showDenyDialog(final List<String> denied) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(denyTitle)
                .setMessage(denyMessage)
                .setCancelable(false)
                .setNegativeButton(closeText, (dialog, which) -> deliver(denied));
        if (settingButton) {
            builder.setPositiveButton(settingText, (dialog, which) -> openSettings(denied));
        }
        builder.show();
    }

    private void openSettings(List<String> denied) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        try {
            startActivityForResult(settings, REQUEST_SETTINGS);
        } catch (ActivityNotFoundException e) {
            deliver(denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            deliver(deniedPermissions());
        }
    }

    private void deliver(List<String> denied) {
        if (delivered) {
            return;
        }
        delivered = true;
        PermissionListener listener = null;
        Deque<PermissionListener> stack = permissionListenerStack;
        if (stack != null && !stack.isEmpty()) {
            listener = stack.pop();
        }
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
