/*
 * One subtitle cue holding its style, region, start and end times and text.
 */
package com.meldeto.red.movie.play.subtitles;

public class Caption {
    public Style style;
    public Region region;
    public Time start;
    public Time end;
    public String content = "";
    public int timeStart;
    public int timeEnd;
}
