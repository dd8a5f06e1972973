/*
 * Process-wide registry that hands out one DataLoaderClient per group name. dataLoader validates
 * the name, returns the cached client if the HashMap holds one, and otherwise builds a
 * DataLoaderImpl around a NamedLoader for that name and caches it. The method is synchronized, so
 * concurrent first calls for one name yield a single shared client.
 */
package dataloader;

import app.download.DataLoaderImpl;
import app.error2.BasicException;
import app.loader.NamedLoader;

import java.util.HashMap;
import java.util.Map;

public class DataLoaderPool {

    private static final DataLoaderPool instance = new DataLoaderPool();
    private static final String tag = "DataLoaderPool";

    private Map<String, DataLoaderClient> loaders = new HashMap<>();

    private DataLoaderPool() {}

    private boolean isValidGroupName(String groupName) {
        // Example: "media.v2_cache" passes, while "", "a b" and null fail, since the pattern needs
        // one or more of the listed characters and nothing else.
        return groupName != null && groupName.matches("^[-0-9a-zA-Z_.]+$");
    }

    public static DataLoaderPool getInstance() {
        return instance;
    }

    /**
     * Get DataLoader with groupName
     *
     * @param groupName
     * @return DataLoaderClient
     */
    public synchronized DataLoaderClient dataLoader(String groupName) {
        if (!isValidGroupName(groupName)) {
            DataLoaderLogger
                    .getInstance()
                    .errorFormat(tag, "dataLoader(groupName) called with invalid groupName: %s", groupName);
            throw new BasicException("groupName must be not-null and must match, ^[-0-9a-zA-Z_.]+$");
        }

        DataLoaderClient existingLoader = loaders.get(groupName);

        if (existingLoader != null) {
            return existingLoader;
        }

        DataLoaderImpl newLoader = new DataLoaderImpl(new NamedLoader(groupName));

        loaders.put(groupName, newLoader);

        return newLoader;
    }


}
