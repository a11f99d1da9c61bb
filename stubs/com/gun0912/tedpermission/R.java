// Stand-in for the resource class com.gun0912.tedpermission.R of TedPermission (not served by Maven
// Central). Its strings are the app's own resources (src/main/res/values/tedpermission_strings.xml).
package com.gun0912.tedpermission;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tedpermission_close = com.cyvero.gsplayer.R.string.tedpermission_close;
        public static final int tedpermission_confirm = com.cyvero.gsplayer.R.string.tedpermission_confirm;
        public static final int tedpermission_setting = com.cyvero.gsplayer.R.string.tedpermission_setting;

        private string() {
        }
    }
}
