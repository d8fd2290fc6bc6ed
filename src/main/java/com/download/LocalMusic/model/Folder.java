/*
 * Describes one directory as a name, a file count and one map per file. items is set apart from
 * songList, so nothing keeps it equal to the list's size, and the list is whatever object the
 * caller passed in.
 */
package com.download.LocalMusic.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A directory holding media files: its name, the number of matching files and one
 * {songTitle, songPath} map per file.
 */
public class Folder {
    private String name;
    private int items;
    private ArrayList<HashMap<String, String>> songList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public ArrayList<HashMap<String, String>> getSongList() {
        return songList;
    }

    public void setSongList(ArrayList<HashMap<String, String>> songList) {
        this.songList = songList;
    }
}
