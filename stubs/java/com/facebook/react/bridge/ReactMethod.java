/**
 * Stand-in for the React Native annotation com.facebook.react.bridge.ReactMethod: marks the
 * module methods the JS side would call; here tests call them directly.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
