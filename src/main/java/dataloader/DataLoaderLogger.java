/*
 * Eagerly created singleton Logger2 subclass; the private constructor forces all access through
 * getInstance.
 */
package dataloader;

import logging.Logger2;

public class DataLoaderLogger extends Logger2  {

    private DataLoaderLogger() {
    }

    private static final DataLoaderLogger instance = new DataLoaderLogger();

    public static DataLoaderLogger getInstance() {
        return instance;
    }
}
