package com.meldeto.red.movie.play.subtitles;

/**
 * Screen region of a caption. SRT files carry none, so Caption.region stays null and this has no
 * members.
 */
public class Region {
}
