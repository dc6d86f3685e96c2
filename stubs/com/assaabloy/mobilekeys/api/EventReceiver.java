// A small stand-in for the mobile-keys SDK's EventReceiver, which is not served here.
package com.assaabloy.mobilekeys.api;

/** Takes the events of the SDK's event bus. */
public interface EventReceiver {
    void onEvent(Object event);
}
