// Stand-in for Play services' task completion callback (the real SDK is not available here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
