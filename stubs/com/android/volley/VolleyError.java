/*
 * Stand-in for Volley's error type (com.android.volley:volley, which no registry here serves): the
 * failure that a request's error listener receives. network.RequestQueues delivers it.
 */
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
