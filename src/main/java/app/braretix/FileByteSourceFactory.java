package app.braretix;

import fentebex.ByteSourceFactory;
import fentebex.Recording;

/**
 * Each call returns a new source with no file opened yet.
 */
public class FileByteSourceFactory implements ByteSourceFactory {
    @Override
    public Recording create() {
        return new FileByteSource();
    }
}
