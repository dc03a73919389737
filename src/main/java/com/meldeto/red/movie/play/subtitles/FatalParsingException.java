package com.meldeto.red.movie.play.subtitles;

/**
 * Thrown when a subtitle file cannot be parsed at all. It is checked, so parseFile callers must
 * catch it.
 */
public class FatalParsingException extends Exception {

    /**
     * The message is the only detail the exception carries.
     */
    public FatalParsingException(String message) {
        super(message);
    }
}
