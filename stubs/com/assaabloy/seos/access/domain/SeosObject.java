// A small stand-in for the Seos access API's SeosObject, which is not served here.
package com.assaabloy.seos.access.domain;

/** An object read from the access applet. */
public abstract class SeosObject {
    public String simpleClassName() {
        return getClass().getSimpleName();
    }
}
