/*
 * Bridges ImageReader's framework callback to a proxy listener. When an image arrives, it checks
 * under the SafeImageReader's lock whether the listener has been cleared. If not, it hands a task
 * wrapping the proxy and listener to the caller-supplied executor.
 */
package app.core;

import android.media.ImageReader;

import java.util.concurrent.Executor;

import app.capture.ImageReaderProxy;
import app.runtime.TaskRunnable;

public final class ImageAvailableDispatcher implements ImageReader.OnImageAvailableListener {
    public final SafeImageReader proxy;
    public final Executor executor;
    public final ImageReaderProxy.OnImageAvailableListener listener;

    public ImageAvailableDispatcher(SafeImageReader proxy, Executor executor, ImageReaderProxy.OnImageAvailableListener listener) {
        this.proxy = proxy;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        SafeImageReader proxy = this.proxy;
        Executor executor = this.executor;
        ImageReaderProxy.OnImageAvailableListener listener = this.listener;
        // The check and the submission hold the same lock as clearOnImageAvailableListener, so no
        // task is queued once clearing has completed.
        synchronized (proxy.lock) {
            if (!proxy.listenerCleared) {
                executor.execute(new TaskRunnable(1, proxy, listener));
            }
        }
    }
}
