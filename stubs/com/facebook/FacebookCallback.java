// Stand-in for the Facebook SDK's callback (the real SDK is not available here).
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
