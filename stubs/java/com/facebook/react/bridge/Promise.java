/**
 * Stand-in for the React Native interface com.facebook.react.bridge.Promise: the caller of a
 * module method passes one to receive its answer; no JS runs.
 */
package com.facebook.react.bridge;

public interface Promise {

    /**
     * Only resolve; React Native's Promise also has reject methods.
     */
    void resolve(Object value);
}
