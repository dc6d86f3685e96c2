// A small stand-in for the mobile-keys SDK's EventParameters, which is not served here.
package com.assaabloy.mobilekeys.api;

/** Settings of the SDK's own analytics. */
public interface EventParameters {
    /** A value sent with every event, or null for none. */
    Short customEventValue();
}
