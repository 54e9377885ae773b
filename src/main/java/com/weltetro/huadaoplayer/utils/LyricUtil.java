package com.weltetro.huadaoplayer.utils;

import com.weltetro.huadaoplayer.domain.Lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an .lrc file. Each [mm:ss.xx] tag of a line makes one Lyric with that line's text; tags
 * without a time ([ti:], [ar:] …) make none.
 */
public class LyricUtil {
    /**
     * Matches "mm:ss", "mm:ss.xx" and "mm:ss:xx"; group 3 is absent when there is no fraction.
     */
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+)(?:[.:](\\d+))?");
    /**
     * Grows with every readLyricFile call, so a second file on the same instance is added to the
     * first.
     */
    private final List<Lyric> lyrics = new ArrayList<Lyric>();

    public void readLyricFile(File file) throws IOException {
        // Decoded as UTF-8; a file in another charset reads as garbled text but still parses.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimmed so leading spaces do not hide the first '['.
                readLine(line.trim());
            }
        } finally {
            reader.close();
        }
        // One line can carry several tags, so list order differs from time order; sorting restores
        // it.
        Collections.sort(lyrics, new Comparator<Lyric>() {
            @Override
            public int compare(Lyric l, Lyric r) {
                return Long.compare(l.getTimeSpot(), r.getTimeSpot());
            }
        });
        // Each line lasts until the next one starts; the last has no next line and keeps 0.
        for (int i = 0; i < lyrics.size() - 1; i++) {
            // For lines at 1000 and 5000 ms, the first gets continued 4000.
            lyrics.get(i).setContinued(lyrics.get(i + 1).getTimeSpot() - lyrics.get(i).getTimeSpot());
        }
    }

    private void readLine(String line) {
        List<Long> times = new ArrayList<Long>();
        // The tags lead the line, e.g. [00:12.30][01:40.05]text; the text follows the last one.
        while (line.startsWith("[") && line.indexOf(']') > 0) {
            // indexOf(']') > 0 in the loop keeps this substring from being negative.
            Matcher matcher = TIME.matcher(line.substring(1, line.indexOf(']')));
            // A tag like [ti:t1] fails matches() because the whole tag must be digits.
            if (matcher.matches()) {
                times.add(toMillis(matcher));
            }
            // Every tag is stripped, timed or not, so a line like [ti:x] leaves no times and adds
            // nothing.
            line = line.substring(line.indexOf(']') + 1);
        }
        // A line with no time tags adds nothing.
        for (long time : times) {
            Lyric lyric = new Lyric();
            lyric.setTimeSpot(time);
            lyric.setContent(line);
            lyrics.add(lyric);
        }
    }

    private long toMillis(Matcher matcher) {
        // For "01:02.5": (1 * 60 + 2) * 1000 = 62000, then the fraction adds 500, giving 62500.
        long millis = (Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000;
        String fraction = matcher.group(3);
        if (fraction != null) {
            // .x is tenths, .xx hundredths, .xxx milliseconds.
            millis += Math.round(Double.parseDouble("0." + fraction) * 1000);
        }
        return millis;
    }

    public List<Lyric> getLyrics() {
        // Returns the live list, not a copy.
        return lyrics;
    }
}
