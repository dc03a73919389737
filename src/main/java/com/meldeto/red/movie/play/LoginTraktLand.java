package com.meldeto.red.movie.play;

/**
 * Trakt device login for TV devices; it is opened instead of LoginTraktActivity when
 * Utils.isDirectTv is true and works the same way.
 */
public class LoginTraktLand extends LoginTraktActivity {
}
