package com.meldeto.red.movie.play.subtitles;

/**
 * Style of a caption. SRT files carry none, so Caption.style stays null and this has no members.
 */
public class Style {
}
