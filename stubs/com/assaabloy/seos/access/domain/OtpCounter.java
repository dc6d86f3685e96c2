// A small stand-in for the Seos access API's OtpCounter, which is not served here.
package com.assaabloy.seos.access.domain;

/** The counter of a key's one-time passwords. */
public final class OtpCounter extends SeosObject {
    private final long counter;

    public OtpCounter(long counter) {
        this.counter = counter;
    }

    public long counter() {
        return counter;
    }
}
