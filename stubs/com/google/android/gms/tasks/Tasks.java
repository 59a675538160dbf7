// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this
// project; it does no network work. Used by the other stand-ins to hand out finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task that has already completed successfully with this result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
