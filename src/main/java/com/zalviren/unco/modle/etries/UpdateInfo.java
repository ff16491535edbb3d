/*
 * Describes an app version offered by the server: version name, message, download URL and the
 * integer fields forces and shows. CheckUpdateTask fills one through Gson or through the full
 * constructor.
 */
package com.zalviren.unco.modle.etries;

/**
 * 软件新版本信息
 */
public class UpdateInfo {
    public String version;
    public String message;
    public int forces;
    public String url;
    public int shows;

    public UpdateInfo() {
    }

    public UpdateInfo(String version, String message, int forces, String url, int shows) {
        this.version = version;
        this.message = message;
        this.forces = forces;
        this.url = url;
        this.shows = shows;
    }
}
