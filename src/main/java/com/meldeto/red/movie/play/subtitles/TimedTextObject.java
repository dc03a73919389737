package com.meldeto.red.movie.play.subtitles;

import java.util.TreeMap;

/**
 * A parsed subtitle file. captions is keyed by start time in milliseconds, so iterating its
 * values goes through the captions in play order.
 */
public class TimedTextObject {
    /**
     * parseFile sets this to the name it is given.
     */
    public String fileName = "";
    /**
     * Notes about skipped blocks, one per line; empty when the whole file parsed.
     */
    public String warnings = "";
    /**
     * A key can be a millisecond or more above its caption's timeStart.
     */
    public TreeMap<Integer, Caption> captions = new TreeMap<>();
}
