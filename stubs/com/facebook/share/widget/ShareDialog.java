/*
 * Stand-in for the Facebook SDK (sharing), which can't run here: it needs the app's Facebook app
 * id, and none is made. The share dialog hands the link to the system's share chooser instead.
 */
package com.facebook.share.widget;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback) {
        callbackManager.callbacks.put(REQUEST_CODE, callback);
    }

    public void show(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.contentUrl));
        fragment.startActivityForResult(Intent.createChooser(send, null), REQUEST_CODE);
    }
}
