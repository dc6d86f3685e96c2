/*
 * Passes everything straight to the base statistics event: the caller chooses the event type and
 * any property entries, which go unchanged to the base class constructor.
 */
package com.selbevia.origo.wrapper.statistics.endpoint;

import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

import java.util.Map;

public class AppStartedEvent extends StatisticsEventImpl {

    public AppStartedEvent(StatisticsEvent.EventType eventType, Map.Entry<String, Object>... properties) {
        super(eventType, properties);
    }

    public AppStartedEvent(StatisticsEvent.EventType eventType) {
        super(eventType);
    }
}
