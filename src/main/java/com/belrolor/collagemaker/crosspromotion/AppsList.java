package com.belrolor.collagemaker.crosspromotion;

/**
 * One promoted app: its package, name and icon address.
 */
public class AppsList {
    private String appPackage;
    private String appName;
    private String appIcon;

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
