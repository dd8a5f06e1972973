package dataloader;

import java.io.File;

/**
 * Result returned as an outcome of a loader callback
 */
public interface DataLoaderResult {

    /**
     * Returns the resulting file.
     */
    File getFile();
}
