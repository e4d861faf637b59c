// Stand-in for Play Core's Task: a result that is already there when the task is made.
package com.google.android.play.core.tasks;

public class Task<T> {

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Calls back inline; the real Task delivers on the main thread.
        listener.onComplete(this);
        return this;
    }
}
