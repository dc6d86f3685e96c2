// A small stand-in for the mobile-keys SDK's ValidEventFilter, which is not served here.
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Set;

/** The analytics event names the server accepts (read by Gson). */
public class ValidEventFilter {
    private final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = events;
    }

    public Set<String> getEvents() {
        return events;
    }
}
