package com.weltetro.huadaoplayer.domain;

import java.io.Serializable;

/**
 * One video file from MediaStore.Video. Serializable, because the players hand the whole list on
 * through Intent extras.
 */
public class VideoItem implements Serializable {
    /**
     * Each field is a String or a long, so a list of these can go into a Bundle with
     * putSerializable.
     */
    private String title;
    /**
     * VideoListActivity treats empty as 0 and otherwise passes it to Long.valueOf as milliseconds.
     */
    private String duration;
    private long size;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
