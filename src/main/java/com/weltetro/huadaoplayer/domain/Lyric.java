package com.weltetro.huadaoplayer.domain;

/**
 * One lyric line: its text, the time it starts (timeSpot, ms) and how long it lasts (continued,
 * ms until the next line).
 */
public class Lyric {
    private String content;
    /**
     * Milliseconds from the start of the track, as LyricUtil.toMillis computes it.
     */
    private long timeSpot;
    /**
     * Zero until LyricUtil.readLyricFile sets it, and always zero for the last line.
     */
    private long continued;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeSpot() {
        return timeSpot;
    }

    public void setTimeSpot(long timeSpot) {
        this.timeSpot = timeSpot;
    }

    public long getContinued() {
        return continued;
    }

    public void setContinued(long continued) {
        this.continued = continued;
    }
}
