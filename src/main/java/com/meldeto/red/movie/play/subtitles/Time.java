package com.meldeto.red.movie.play.subtitles;

/**
 * A subtitle time stamp held as whole milliseconds.
 */
public class Time {
    public int mseconds;

    /**
     * Parses an SRT time stamp "hh:mm:ss,mmm", for example "01:02:03,450" gives 3723450. A dot
     * is also accepted before the milliseconds. A malformed value throws NumberFormatException
     * or ArrayIndexOutOfBoundsException.
     */
    public Time(String value) {
        String[] parts = value.trim().split(":");
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = Integer.parseInt(parts[1].trim());
        // Either "," or "." separates seconds from the fraction. "03" with neither gives 0 ms.
        String[] secondParts = parts[2].trim().split("[,.]");
        int seconds = Integer.parseInt(secondParts[0]);
        int millis = 0;
        if (secondParts.length > 1) {
            // "5" and "50" are fractions of a second, so they are padded to "500".
            String fraction = (secondParts[1] + "00").substring(0, 3);
            // Digits past the third are dropped: "4567" gives 456.
            millis = Integer.parseInt(fraction);
        }
        // An int holds milliseconds up to about 596 hours.
        mseconds = ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }
}
