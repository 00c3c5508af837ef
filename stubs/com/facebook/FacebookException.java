/*
 * Stand-in for the Facebook SDK (sharing), which can't run here: it needs the app's Facebook app
 * id, and none is made. The SDK's error type.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
