/*
 * The contract for the upload store. buildPath and resolveName both return null on failure, so
 * callers must check the returned path before using it.
 */
package fentebex;

import java.io.File;
import java.util.List;

/**
 * Where the party host keeps the files guests upload.
 */
public interface StorageBackend {
    void reset();

    /**
     * Copies source into the store, named with displayName as its extension; null on failure.
     */
    String buildPath(String source, String displayName);

    List<File> listFiles();

    /**
     * Deletes the stored file; returns its path, or null when it could not be deleted.
     */
    String resolveName(String objectId);
}
