// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this
// project; it does no network work. A stand-in Task is already complete and successful when it is
// handed out, so every listener added to it is called at once, on the caller's thread.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /** A stand-in task never fails, so there is no exception. */
    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // The Tasks API runs such listeners on the main thread; this one runs before
        // addOnSuccessListener returns, whatever the thread.
        listener.onSuccess(result);
        return this;
    }

    /** Never called back: a stand-in task never fails. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    /** Never called back: a stand-in task is never cancelled. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public String toString() {
        return "Task{successful, result=" + result + "}";
    }
}
