package app.backup

import java.lang.ref.WeakReference

class LeakSafeReference<T> : WeakReference<T> {

    // Not meant to be used; construction always fails
    constructor() : super(null) {
        throw NullPointerException()
    }

    /**
     * The referent may be null; get() then returns null.
     */
    constructor(reference: T?) : super(reference) {

    }
}
