/*
 * An eagerly created singleton: getInstance needs no locking, and every caller gets the same
 * DataStorage, which lasts as long as the process.
 */
package com.tallelio.wallpapers.hd.appwall;

/**
 * One process-wide holder of the appwall data.
 */
public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();
    /**
     * Created together with the holder and never replaced.
     */
    private final DataStorage dataStorage = new DataStorage();

    private StorageUtils() {
    }

    public static StorageUtils getInstance() {
        return instance;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public static class DataStorage {
        private String appwallTitle;

        public void setAppwallTitle(String appwallTitle) {
            this.appwallTitle = appwallTitle;
        }
    }
}
