package com.meldeto.red.movie.play.subtitles;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contract for one subtitle file format: parse a named stream in the given encoding into a
 * TimedTextObject, and export such an object back into this format's file object.
 */
public interface TimedTextFileFormat {

    /**
     * @param name name of the file.
     * @param is the inputstream which in is read for parsing
     * @param encoding the file character encoding
     * @return the file parsed
     */
    TimedTextObject parseFile(String name, InputStream is, String encoding) throws IOException, FatalParsingException;

    /**
     * This method should take the file in memory (the parsed TimedObject) and create and return the exported file.
     * @param tto the subtitle file parsed (or a new one) that is to be converted into the exported file.
     * @return the file object representing the exported file.
     */
    Object toFile(TimedTextObject tto);

}
