// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this
// project; it does no network work.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
