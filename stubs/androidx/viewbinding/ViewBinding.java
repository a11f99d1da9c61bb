// Stand-in for androidx.viewbinding.ViewBinding (androidx viewbinding, not served by Maven Central).
// The interface generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
