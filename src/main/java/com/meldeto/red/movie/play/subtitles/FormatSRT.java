package com.meldeto.red.movie.play.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Reads and writes SubRip (.srt) files. Each block is an optional index line, a time line
 * "00:00:01,000 --> 00:00:02,500" and one or more text lines, ended by a blank line.
 */
public class FormatSRT implements TimedTextFileFormat {

    /**
     * Fills start and end both as Time and as int milliseconds, and joins the text lines with
     * "<br />" because the player renders the content as HTML. A block whose time line does not
     * parse is skipped and noted in warnings.
     */
    @Override
    public TimedTextObject parseFile(String name, InputStream is, String encoding) throws IOException, FatalParsingException {
        TimedTextObject tto = new TimedTextObject();
        tto.fileName = name;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
        try {
            // The first line is read before the loop so the byte order mark check only ever looks
            // at it.
            String line = reader.readLine();
            // A byte order mark decoded as text sits at the start of the first line.
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            int lineNumber = 1;
            while (line != null) {
                // Lines are trimmed, so a line of spaces counts as blank and a padded time line
                // still parses.
                line = line.trim();
                if (line.isEmpty()) {
                    line = reader.readLine();
                    lineNumber++;
                    continue;
                }
                // The index line is optional; the time line is the one with the arrow.
                if (!line.contains("-->")) {
                    line = reader.readLine();
                    lineNumber++;
                    // An index line at the very end of the file stops parsing without a warning.
                    if (line == null) {
                        break;
                    }
                    line = line.trim();
                    if (line.isEmpty()) {
                        tto.warnings += "Missing time line " + lineNumber + "\n";
                        // The blank line goes round the loop again, which reads on, so this block
                        // is dropped.
                        continue;
                    }
                }
                Caption caption = null;
                if (line.contains("-->")) {
                    try {
                        // When nothing follows the arrow, times[1] is blank or missing. Either way
                        // an exception is thrown, and the catch below skips the block.
                        String[] times = line.split("-->");
                        // Anything after the end time, such as position coordinates, is ignored.
                        String endTime = times[1].trim().split("\\s+")[0];
                        caption = new Caption();
                        caption.start = new Time(times[0]);
                        caption.end = new Time(endTime);
                        caption.timeStart = caption.start.mseconds;
                        caption.timeEnd = caption.end.mseconds;
                    } catch (RuntimeException e) {
                        caption = null;
                    }
                }
                if (caption == null) {
                    tto.warnings += "Invalid time line " + lineNumber + ", block skipped\n";
                }
                // Text lines run up to the next blank line or the end of the file.
                StringBuilder content = new StringBuilder();
                // The text of a skipped block is still read past, so it is not taken for the next
                // block's index line.
                line = reader.readLine();
                lineNumber++;
                while (line != null && !line.trim().isEmpty()) {
                    if (content.length() > 0) {
                        content.append("<br />");
                    }
                    content.append(line.trim());
                    line = reader.readLine();
                    lineNumber++;
                }
                if (caption != null) {
                    caption.content = content.toString();
                    // Two captions with the same start would share a key, so the later one moves
                    // up by a millisecond.
                    int key = caption.timeStart;
                    // For example, three captions starting at 5000 get keys 5000, 5001 and 5002,
                    // while timeStart stays 5000 for all of them.
                    while (tto.captions.containsKey(key)) {
                        key++;
                    }
                    tto.captions.put(key, caption);
                }
            }
        } finally {
            // Closing the reader also closes the stream passed in.
            reader.close();
        }
        return tto;
    }

    /**
     * Writes the captions back as SRT text, numbered from 1, with "<br />" turned back into line
     * breaks.
     */
    @Override
    public Object toFile(TimedTextObject tto) {
        StringBuilder builder = new StringBuilder();
        int index = 1;
        // values() runs in key order, so numbering follows play order, not the file's own indexes.
        for (Caption caption : tto.captions.values()) {
            builder.append(index++).append("\n");
            // timeStart is written, not the map key, so a caption moved up by a millisecond gets
            // its original time back.
            builder.append(formatTime(caption.timeStart)).append(" --> ")
                    .append(formatTime(caption.timeEnd)).append("\n");
            builder.append(caption.content.replace("<br />", "\n")).append("\n\n");
        }
        return builder.toString();
    }

    /**
     * Formats milliseconds as an SRT time stamp, "hh:mm:ss,mmm".
     */
    private String formatTime(int mseconds) {
        // For example, 3723450 ms is 3723 seconds, giving 01:02:03,450. Hours are not wrapped, so
        // past 99 they take three digits.
        int totalSeconds = mseconds / 1000;
        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", totalSeconds / 3600,
                (totalSeconds / 60) % 60, totalSeconds % 60, mseconds % 1000);
    }
}
