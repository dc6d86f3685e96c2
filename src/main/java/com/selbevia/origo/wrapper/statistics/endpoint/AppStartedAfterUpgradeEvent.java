/*
 * Creates an APP_STARTED statistics event, passing only the event type to the base class, so the
 * event starts with no properties.
 */
package com.selbevia.origo.wrapper.statistics.endpoint;

import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

public class AppStartedAfterUpgradeEvent extends StatisticsEventImpl {
    private static final String KEY_COUNT = "Key count";


    public AppStartedAfterUpgradeEvent() {
        super(StatisticsEvent.EventType.APP_STARTED);
    }

    public AppStartedAfterUpgradeEvent(int keyCount) {
        super(StatisticsEvent.EventType.APP_STARTED);
    }
}
