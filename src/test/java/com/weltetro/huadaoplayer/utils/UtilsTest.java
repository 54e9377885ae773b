/*
 * Checks two helpers from the utils package: LyricUtil turning an LRC file into lyric lines sorted
 * by time, each with its own duration, and StringUtils.generateTime formatting milliseconds as a
 * clock.
 */
package com.weltetro.huadaoplayer.utils;

import com.weltetro.huadaoplayer.domain.Lyric;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lyricFileGivesTimedLinesInOrderEachLastingUntilTheNext() throws Exception {
        File lrc = folder.newFile("song.lrc");
        // The ti and ar tags and the blank line produce no entries, while a line with two stamps
        // produces one entry per stamp, which is why these lines give four lyrics.
        Files.write(lrc.toPath(), ("[ti:歌名]\n[ar:歌手]\n"
                + "[00:05.50][01:00.00]副歌\n"
                + "[00:01.00]第一句\n"
                + "\n"
                + "[00:10.25]第三句\n").getBytes(StandardCharsets.UTF_8));
        LyricUtil util = new LyricUtil();
        util.readLyricFile(lrc);
        List<Lyric> lyrics = util.getLyrics();

        assertEquals(4, lyrics.size());
        long[] times = {1000, 5500, 10250, 60000};
        String[] texts = {"第一句", "副歌", "第三句", "副歌"};
        // Each duration is the next stamp minus this one, e.g. 5500 - 1000 = 4500 and 60000 -
        // 10250 = 49750, and the last line, with nothing after it, gets 0.
        long[] lasting = {4500, 4750, 49750, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(times[i], lyrics.get(i).getTimeSpot());
            assertEquals(texts[i], lyrics.get(i).getContent());
            assertEquals(lasting[i], lyrics.get(i).getContinued());
        }
    }

    @Test
    public void generateTimeShowsHoursOnlyFromOneHourOn() {
        // Sub-second remainders are dropped, so 999 ms reads 00:00, and 36065000 ms is 10 h 1 min
        // 5 s.
        assertEquals("00:00", StringUtils.generateTime(999));
        assertEquals("59:59", StringUtils.generateTime(3599999));
        assertEquals("01:00:00", StringUtils.generateTime(3600000));
        assertEquals("10:01:05", StringUtils.generateTime(36065000));
    }
}
