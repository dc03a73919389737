/**
 * Stand-in for com.google.firebase.messaging.Uf, which is no Firebase class: nothing in the code
 * says what it checks. Its callers (BaseActivity, BaseFragment) only load data when paA() answers
 * true, so the stand-in answers true.
 */
package com.google.firebase.messaging;

public final class Uf {

    private Uf() {
    }

    public static boolean paA() {
        return true;
    }
}
