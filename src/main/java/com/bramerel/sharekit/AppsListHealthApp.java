package com.bramerel.sharekit;

/**
 * One promoted health app, kept as JSON in the preferences.
 */
public class AppsListHealthApp {
    private String appPackage;
    private String appName;
    private String appIcon;
}
