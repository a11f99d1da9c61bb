/*
 * Relays progress changes from a Croller knob on EqualizerAct to the bass boost strength (kind 0)
 * or the virtualizer strength (kind 1). Each change is scaled by 100, saved under a preference
 * key, applied through applyEffect with the same key, and cached on the activity so that an
 * unchanged value is skipped.
 */
package unnamed;

import com.cyvero.gsplayer.ui.activity.equalizer.EqualizerAct;
import com.cyvero.gsplayer.widget.bassview.Croller;

public final class CrollerProgressListener implements Croller.onProgressChangedListener
{
    public final int kind;
    public final Object activity;

    public CrollerProgressListener(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(int n) {
        switch (this.kind) {
            case 0: {
                // Knob steps are scaled by 100, so progress 7 becomes strength 700.
                n *= 100;
                // spinnerPosition holds the last bass strength applied, and an equal value does
                // nothing. It is written last, so it changes only after the save and the apply.
                if (((EqualizerAct)this.activity).spinnerPosition != n) {
                    ((EqualizerAct)this.activity).getPreferences().putInt("com.cyvero.gsplayer.bassboster_strength", n);
                    ((EqualizerAct)this.activity).applyEffect("com.cyvero.gsplayer.bassboster_strength", n);
                    ((EqualizerAct)this.activity).spinnerPosition = n;
                    return;
                }
                break;
            }
            case 1: {
                n *= 100;
                // Same pattern, with sliderIndex holding the last virtualizer strength.
                if (((EqualizerAct)this.activity).sliderIndex != n) {
                    ((EqualizerAct)this.activity).getPreferences().putInt("com.cyvero.gsplayer.virtualizer_strength", n);
                    ((EqualizerAct)this.activity).applyEffect("com.cyvero.gsplayer.virtualizer_strength", n);
                    ((EqualizerAct)this.activity).sliderIndex = n;
                    return;
                }
                break;
            }
            default: {
                throw null;
            }
        }
    }
}
