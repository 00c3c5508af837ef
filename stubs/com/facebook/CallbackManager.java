/*
 * Stand-in for the Facebook SDK (sharing), which can't run here: it needs the app's Facebook app
 * id, and none is made. Keeps each dialog's callback under its request code.
 */
package com.facebook;

import java.util.HashMap;

public final class CallbackManager {
    public final HashMap<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
