/*
 * Wraps an Android ImageReader so every access goes through one lock, and returns acquired images
 * wrapped in proxies. The lock and the listenerCleared flag are shared with
 * ImageAvailableDispatcher, which checks the flag before forwarding an image event. Image events
 * first arrive on the main-thread handler and are then re-dispatched to the executor the caller
 * supplied.
 */
package app.core;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import androidx.camera.core.a_2;
import androidx.camera.core.d_2;

import java.util.concurrent.Executor;

import app.capture.ImageReaderProxy;
import app.imaging.MainThread;

public final class SafeImageReader implements ImageReaderProxy {
    public final ImageReader imageReader;
    public final Object lock = new Object();

    /**
     * Starts true, so nothing is dispatched until a listener is set. setOnImageAvailableListener
     * sets it to false and clearOnImageAvailableListener sets it back to true.
     */
    public boolean listenerCleared = true;

    public SafeImageReader(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    @Override
    public final int getImageFormat() {
        int imageFormat;
        synchronized (this.lock) {
            imageFormat = this.imageReader.getImageFormat();
        }
        return imageFormat;
    }

    @Override
    public final void setOnImageAvailableListener(ImageReaderProxy.OnImageAvailableListener listener, Executor executor) {
        synchronized (this.lock) {
            this.listenerCleared = false;
            // The framework callback runs on the main-thread handler, and the dispatcher then
            // posts to executor. Calling this again replaces the earlier dispatcher.
            this.imageReader.setOnImageAvailableListener(new ImageAvailableDispatcher(this, executor, listener), MainThread.handler());
        }
    }

    @Override
    public final void close() {
        synchronized (this.lock) {
            this.imageReader.close();
        }
    }

    @Override
    public final void clearOnImageAvailableListener() {
        synchronized (this.lock) {
            // The flag is set inside the lock before unregistering, so a dispatcher callback
            // already waiting on the lock sees it cleared and queues nothing.
            this.listenerCleared = true;
            this.imageReader.setOnImageAvailableListener(null, null);
        }
    }

    @Override
    public final int getMaxImages() {
        int maxImages;
        synchronized (this.lock) {
            maxImages = this.imageReader.getMaxImages();
        }
        return maxImages;
    }

    @Override
    public final Surface getSurface() {
        Surface surface;
        synchronized (this.lock) {
            surface = this.imageReader.getSurface();
        }
        return surface;
    }

    @Override
    public final int getHeight() {
        int height;
        synchronized (this.lock) {
            height = this.imageReader.getHeight();
        }
        return height;
    }

    @Override
    public final int getWidth() {
        int width;
        synchronized (this.lock) {
            width = this.imageReader.getWidth();
        }
        return width;
    }

    @Override
    public final d_2 acquireNextImage() {
        Image image;
        a_2 proxy;
        synchronized (this.lock) {
            try {
                // This one RuntimeException message is treated as "no image" and yields null; any
                // other RuntimeException propagates. A null image from the reader also yields null
                // rather than a wrapper.
                image = this.imageReader.acquireNextImage();
            } catch (RuntimeException e) {
                if ("ImageReaderContext is not initialized".equals(e.getMessage())) {
                    image = null;
                } else {
                    throw e;
                }
            }
            proxy = image != null ? new a_2(image) : null;
        }
        return proxy;
    }

    @Override
    public final d_2 acquireLatestImage() {
        Image image;
        a_2 proxy;
        synchronized (this.lock) {
            try {
                // Same error handling as acquireNextImage; acquireLatestImage discards older
                // queued images and returns the newest.
                image = this.imageReader.acquireLatestImage();
            } catch (RuntimeException e) {
                if ("ImageReaderContext is not initialized".equals(e.getMessage())) {
                    image = null;
                } else {
                    throw e;
                }
            }
            proxy = image != null ? new a_2(image) : null;
        }
        return proxy;
    }
}
