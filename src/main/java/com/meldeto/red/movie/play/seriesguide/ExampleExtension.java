/*
 * Subclass that adds nothing to ExampleExtensionService and inherits all its request handling.
 */
package com.meldeto.red.movie.play.seriesguide;

public class ExampleExtension extends ExampleExtensionService {

}
