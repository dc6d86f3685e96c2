// A small stand-in for the Seos access API's SessionException, which is not served here.
package com.assaabloy.seos.access;

/** A session could not be opened. */
public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
