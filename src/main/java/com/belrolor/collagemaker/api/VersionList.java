package com.belrolor.collagemaker.api;

/**
 * The server's list versions: a cached cross-promotion list older than these is fetched again.
 */
public class VersionList {
    private int photoVersion;
    private int healthwVersion;

    public int getPhotoVersion() {
        return photoVersion;
    }

    public int getHealthwVersion() {
        return healthwVersion;
    }
}
