/**
 * Stand-in for the Crashlytics class com.crashlytics.android.answers.Answers: logged events are
 * kept in memory; nothing is sent.
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> mLoggedEvents = new ArrayList<>();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public synchronized void logCustom(CustomEvent event) {
        mLoggedEvents.add(event);
    }

    /**
     * The events logged so far, oldest first.
     */
    public synchronized List<CustomEvent> getLoggedEvents() {
        return new ArrayList<>(mLoggedEvents);
    }
}
