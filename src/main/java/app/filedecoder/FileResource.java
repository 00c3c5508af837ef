/*
 * Wraps a File that must not be null as a resource: get returns that File, the size is always one
 * and recycle does nothing.
 */
package app.filedecoder;

import app.backup.Preconditions;

import app.resource.Resource;

import java.io.File;

public final class FileResource implements Resource {

    public final File file;

    public FileResource(File file) {
        Preconditions.checkNotNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public final Class getResourceClass() {
        // Returns the runtime class of the stored File, which can be a subclass of File.
        return this.file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final void recycle() {
    }
}
