/*
 * Mutable, chainable configuration for action logging: an enabled flag, params, headers and extras
 * maps, an HttpClient, optional top-level CacheSettings, and a list of named parts that each carry
 * their own CacheSettings. Every setter replaces the stored reference and returns this. Getters
 * return the live maps and lists, so callers can edit them in place. A fresh config is enabled and
 * has empty maps, a new HttpClient and one part named "0".
 */
package app.actionlog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;

public class ActionLogConfig
{
    private HttpClient client;
    private Map<String, String> extras;
    private boolean enabled;
    private Map<String, String> headers;
    /**
     * The constructor does not set this, so getCacheSettings returns null until setCacheSettings
     * is called. Each Part, by contrast, starts with its own settings.
     */
    private CacheSettings cacheSettings;
    private Map<String, String> params;
    private PartList parts;
    
    public ActionLogConfig() {
        this.enabled = true;
        this.params = new HashMap<String, String>();
        this.headers = new HashMap<String, String>();
        this.parts = new PartList();
        this.client = new HttpClient();
        this.extras = new HashMap<String, String>();
    }
    
    public HttpClient getClient() {
        return this.client;
    }
    
    public Map<String, String> getExtras() {
        return this.extras;
    }
    
    public Map<String, String> getHeaders() {
        return this.headers;
    }
    
    public Map<String, String> getParams() {
        return this.params;
    }
    
    public CacheSettings getCacheSettings() {
        return this.cacheSettings;
    }
    
    public PartList getParts() {
        return this.parts;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public ActionLogConfig setClient(final HttpClient client) {
        this.client = client;
        return this;
    }
    
    /**
     * Stores the caller's map itself, so later changes the caller makes to it show through
     * getExtras. setHeaders and setParams behave the same way.
     */
    public ActionLogConfig setExtras(final Map<String, String> map) {
        this.extras = map;
        return this;
    }
    
    public ActionLogConfig setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    
    public ActionLogConfig setHeaders(final Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
    
    public ActionLogConfig setParams(final Map<String, String> params) {
        this.params = params;
        return this;
    }
    
    public ActionLogConfig setCacheSettings(final CacheSettings cacheSettings) {
        this.cacheSettings = cacheSettings;
        return this;
    }
    
    public ActionLogConfig setParts(final PartList parts) {
        this.parts = parts;
        return this;
    }
    
    public static class PartList
    {
        private List<Part> parts;
        
        /**
         * Starts the list with one Part named "0" that has default CacheSettings, so a default
         * config already has one part.
         */
        public PartList() {
            (this.parts = new ArrayList<Part>()).add(new Part().setName("0"));
        }
        
        public List<Part> getParts() {
            return this.parts;
        }
        
        /**
         * Replaces the whole list reference, which drops the default part "0" unless the new list
         * contains one.
         */
        public PartList setParts(final List<Part> parts) {
            this.parts = parts;
            return this;
        }
    }
    
    /**
     * A named part paired with its own CacheSettings; the name stays null until setName is called.
     */
    public static class Part
    {
        private String name;
        private CacheSettings settings;
        
        public Part() {
            this.settings = new CacheSettings();
        }
        
        public CacheSettings getSettings() {
            return this.settings;
        }
        
        public String getName() {
            return this.name;
        }
        
        public Part setSettings(final CacheSettings settings) {
            this.settings = settings;
            return this;
        }
        
        public Part setName(final String name) {
            this.name = name;
            return this;
        }
    }
    
    /**
     * Limits and a timeout for one cache. Every setter chains and accepts any value without a
     * range check.
     */
    public static class CacheSettings
    {
        private String directory;
        private long maxSize;
        private int maxCount;
        private int minFiles;
        private int maxFiles;
        private long minSize;
        private int timeoutSec;
        
        /**
         * Defaults: maxSize is 10485760, which is 10 × the minSize default of 1048576. maxCount is
         * the largest int, minFiles 0, maxFiles 100 and timeoutSec 60. directory stays null.
         */
        public CacheSettings() {
            this.maxSize = 10485760L;
            this.maxCount = Integer.MAX_VALUE;
            this.minFiles = 0;
            this.maxFiles = 100;
            this.minSize = 1048576L;
            this.timeoutSec = 60;
        }
        
        public int getMinFiles() {
            return this.minFiles;
        }
        
        public long getMaxSize() {
            return this.maxSize;
        }
        
        public String getDirectory() {
            return this.directory;
        }
        
        public int getMaxFiles() {
            return this.maxFiles;
        }
        
        public long getMinSize() {
            return this.minSize;
        }
        
        public int getTimeoutSec() {
            return this.timeoutSec;
        }
        
        public int getMaxCount() {
            return this.maxCount;
        }
        
        public CacheSettings setMinFiles(final int minFiles) {
            this.minFiles = minFiles;
            return this;
        }
        
        public CacheSettings setMaxSize(final long maxSize) {
            this.maxSize = maxSize;
            return this;
        }
        
        public CacheSettings setDirectory(final String directory) {
            this.directory = directory;
            return this;
        }
        
        public CacheSettings setMaxFiles(final int maxFiles) {
            this.maxFiles = maxFiles;
            return this;
        }
        
        public CacheSettings setMinSize(final long minSize) {
            this.minSize = minSize;
            return this;
        }
        
        public CacheSettings setTimeoutSec(final int timeoutSec) {
            this.timeoutSec = timeoutSec;
            return this;
        }
        
        public CacheSettings setMaxCount(final int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
