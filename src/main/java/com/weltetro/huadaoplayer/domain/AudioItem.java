package com.weltetro.huadaoplayer.domain;

/**
 * One audio file from MediaStore.Audio: display name, duration (as MediaStore gives it), size in
 * bytes, absolute path and artist.
 */
public class AudioItem {
    /**
     * Fields are filled straight from cursor columns and are never checked, so any of them may be
     * null.
     */
    private String title;
    /**
     * Kept as the cursor's string, not parsed here; readers must handle null or empty.
     */
    private String duration;
    private long size;
    private String data;
    private String author;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
