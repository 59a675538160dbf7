// Stand-in for the AndroidX View Binding runtime (androidx.viewbinding), written for this project;
// it does no network work.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
