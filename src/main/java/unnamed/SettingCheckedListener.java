/*
 * Saves a SettingAct switch's new checked state directly into the activity's preferences. The kind
 * selects the key: 0 writes PREF_HEADPHONE, 1 PREF_END_CALL and 2 PREF_LOCK_SCREEN.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cyvero.gsplayer.ui.activity.setting.SettingAct;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object activity;

    public SettingCheckedListener(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (this.kind) {
            // b is the switch's new checked state, so unchecking stores false under the key. No
            // other action is taken here.
            case 0: {
                ((SettingAct) this.activity).getPreferences().putBoolean("PREF_HEADPHONE", b);
                return;
            }
            case 1: {
                ((SettingAct) this.activity).getPreferences().putBoolean("PREF_END_CALL", b);
                return;
            }
            case 2: {
                ((SettingAct) this.activity).getPreferences().putBoolean("PREF_LOCK_SCREEN", b);
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
