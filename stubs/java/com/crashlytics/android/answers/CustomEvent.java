/**
 * Stand-in for the Crashlytics class com.crashlytics.android.answers.CustomEvent: a named event
 * with string attributes, kept by Answers.logCustom; nothing is sent.
 */
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String mEventName;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        mEventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public String getEventName() {
        return mEventName;
    }

    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(mAttributes);
    }
}
