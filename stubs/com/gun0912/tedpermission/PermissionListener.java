// Stand-in for com.gun0912.tedpermission.PermissionListener (TedPermission, not served by Maven Central).
// Told the outcome of a request made through TedPermissionActivity.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
