/*
 * Feeds SubRip text through FormatSRT.parseFile and checks the TimedTextObject it returns. That
 * object's captions map is keyed by each caption's start time in milliseconds. Good blocks must
 * keep their times and text. A block with a bad time line must be dropped with a warning while
 * parsing goes on to the next block.
 */
package com.meldeto.red.movie.play.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Parsing of SubRip text into timed captions by FormatSRT.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatSRTTest {

    @Test
    public void parsesCaptionsWithMillisecondTimesAndJoinedLines() throws Exception {
        TimedTextObject tto = parse("1\n"
                + "00:00:01,000 --> 00:00:02,500\n"
                + "Hello\n"
                + "\n"
                + "2\n"
                + "01:02:03,450 --> 01:02:05,000\n"
                + "First line\n"
                + "Second line\n");

        assertEquals(2, tto.captions.size());
        // 00:00:01,000 gives key 1000 and 00:00:02,500 gives end 2500.
        Caption first = tto.captions.get(1000);
        assertEquals(2500, first.timeEnd);
        assertEquals("Hello", first.content);
        // 01:02:03,450 is 3600000 + 2*60000 + 3*1000 + 450 = 3723450 ms.
        Caption second = tto.captions.get(3723450);
        assertEquals(3723450, second.start.mseconds);
        assertEquals(3725000, second.timeEnd);
        // The lines of one caption are joined with <br />.
        assertEquals("First line<br />Second line", second.content);
    }

    @Test
    public void skipsBlockWithBadTimeLineAndKeepsTheNext() throws Exception {
        TimedTextObject tto = parse("1\n"
                + "00:00:xx,000 --> 00:00:02,000\n"
                + "Broken\n"
                + "\n"
                + "2\n"
                + "00:00:03,000 --> 00:00:04,000\n"
                + "Fine\n");

        assertEquals(1, tto.captions.size());
        // The good block after the broken one is still read, at key 3000.
        assertEquals("Fine", tto.captions.get(3000).content);
        assertFalse(tto.warnings.isEmpty());
    }

    private static TimedTextObject parse(String srt) throws Exception {
        return new FormatSRT().parseFile("",
                new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }
}
