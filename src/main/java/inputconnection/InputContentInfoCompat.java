/*
 * Holds a platform InputContentInfo behind an impl wrapper, giving ContentCommitConnection a
 * single access path through impl.info.
 */
package inputconnection;

import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final InputContentInfoImpl impl;

    public static final class InputContentInfoImpl {
        public final InputContentInfo info;

        public InputContentInfoImpl(InputContentInfo inputContentInfo) {
            this.info = inputContentInfo;
        }
    }

    public InputContentInfoCompat(InputContentInfoImpl inputContentInfoImpl) {
        this.impl = inputContentInfoImpl;
    }
}
