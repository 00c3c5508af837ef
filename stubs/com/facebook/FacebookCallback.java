/*
 * Stand-in for the Facebook SDK (sharing), which can't run here: it needs the app's Facebook app
 * id, and none is made. What a share dialog reports back.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
