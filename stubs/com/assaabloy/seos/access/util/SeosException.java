// A small stand-in for the Seos access API's SeosException, which is not served here.
package com.assaabloy.seos.access.util;

/** A failure while talking to the access applet; unchecked, as a session's execute declares none. */
public class SeosException extends RuntimeException {
    public SeosException(String message, Throwable cause) {
        super(message, cause);
    }
}
