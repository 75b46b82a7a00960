package com.valdalor.world.GetterSetter;

/**
 * An external player: its label and its package name.
 */
public class AppInfo {
    /**
     * Both values are set once in the constructor; there are no setters.
     */
    String appName, pkgName;

    public AppInfo(String appName, String pkgName) {
        this.appName = appName;
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
