// Stand-in for com.androidnetworking.error.ANError (android-networking, not served by Maven Central).
// The failure of a request: network error, HTTP error status, or a body that is not the expected JSON.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
