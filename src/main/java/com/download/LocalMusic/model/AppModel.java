/*
 * A plain serializable holder of one offer's six text fields, each written and read through its
 * own accessor; nothing is checked or derived, so a field stays null until its setter runs.
 */
package com.download.LocalMusic.model;

import java.io.Serializable;

/**
 * One offered app from the offers server: its id, name, store link, icon URL, type ("own" or
 * "advertiser") and package name.
 */
public class AppModel implements Serializable {
    /**
     * All six fields are Strings, so the object serializes as it is; adding a field whose type is
     * not serializable would make serialization fail.
     */
    private String id, appName, url, image, type, pkg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
