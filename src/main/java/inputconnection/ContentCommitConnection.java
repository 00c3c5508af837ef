/*
 * Intercepts an input method's commitContent so that rich content is delivered to a view as a clip
 * payload rather than handled only by the wrapped connection. The platform InputContentInfo is
 * wrapped, read permission is requested when the flags ask for it, and a ClipData carrying the
 * description and content URI is built into a payload with source value 2, the link URI and the
 * extras. The payload goes to ViewCompat.performCommit on the listener's owner. A null return
 * counts as handled; anything else falls through to the wrapped connection.
 */
package inputconnection;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import widget.CommitTarget;

import view.ClipPayload;
import view.ViewCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    /**
     * Its owner is cast to CommitTarget on every commit, so it must hold one.
     */
    public final RowDeleteListener adapter;

    public ContentCommitConnection(InputConnection inputConnection, RowDeleteListener rowDeleteListener) {
        // The false argument makes the wrapper immutable, so its target connection cannot be
        // replaced later.
        super(inputConnection, false);
        this.adapter = rowDeleteListener;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat inputContentInfoCompat = inputContentInfo == null ? null : new InputContentInfoCompat(new InputContentInfoCompat.InputContentInfoImpl(inputContentInfo));
        RowDeleteListener listener = this.adapter;
        Bundle extras;
        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION; without it no
        // permission is requested and the caller's extras are used unchanged.
        if ((i & 1) != 0) {
            try {
                InputContentInfoCompat.InputContentInfoImpl inputContentInfoImpl = inputContentInfoCompat.impl;
                inputContentInfoImpl.info.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission request throws, no payload is built and the wrapped connection
                // handles the content instead.
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo inputContentInfo2 = inputContentInfoCompat.impl.info;
            // Copying leaves the caller's Bundle unchanged while the content info is added to the
            // extras.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            extras = bundle;
        }
        InputContentInfoCompat.InputContentInfoImpl inputContentInfoImpl2 = inputContentInfoCompat.impl;
        ClipData clipData = new ClipData(inputContentInfoImpl2.info.getDescription(), new ClipData.Item(inputContentInfoImpl2.info.getContentUri()));
        ClipPayload.PayloadBuilder payloadBuilder;
        // Both branches carry the same clip and source value 2; only the builder class differs by
        // SDK level.
        if (Build.VERSION.SDK_INT >= 31) {
            payloadBuilder = new ClipPayload.PayloadBuilderApi31(clipData, 2);
        } else {
            ClipPayload.PayloadBuilderCompat payloadBuilderCompat = new ClipPayload.PayloadBuilderCompat();
            payloadBuilder = payloadBuilderCompat;
            payloadBuilderCompat.clip = clipData;
            payloadBuilderCompat.source = 2;
        }
        payloadBuilder.setLinkUri(inputContentInfoImpl2.info.getLinkUri());
        payloadBuilder.setExtras(extras);
        ClipPayload clipPayload = payloadBuilder.build();
        // performCommit returns null when the target consumed the whole payload, so true is
        // reported and the wrapped connection is not called.
        if (ViewCompat.performCommit((CommitTarget) listener.owner, clipPayload) == null) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
