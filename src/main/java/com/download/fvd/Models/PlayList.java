/*
 * Plain bean filled through setters; it keeps pName exactly as given and adds or strips no type
 * suffix itself.
 */
package com.download.fvd.Models;

/**
 * One row of the PlayList table: its id, its name (type appended, e.g. "Road (Audio)") and its
 * type, "Audio" or "Video".
 */
public class PlayList {
    /**
     * Stays 0 until setP_id runs.
     */
    private int p_id;
    private String pName;
    private String pType;

    public int getP_id() {
        return p_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }
}
