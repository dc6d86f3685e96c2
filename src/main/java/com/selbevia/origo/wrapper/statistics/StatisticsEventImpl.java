/*
 * Basic StatisticsEvent that holds a type and a mutable property map and never reports increments.
 */
package com.selbevia.origo.wrapper.statistics;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StatisticsEventImpl implements StatisticsEvent {

    private final EventType eventType;

    /**
     * properties() returns this map directly, so callers such as sendEvent add entries to this
     * same map.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * When entries repeat a key, later entries overwrite earlier ones; a null varargs array leaves
     * the map empty.
     */
    public StatisticsEventImpl(EventType eventType, final Map.Entry<String, Object>... properties) {
        this.eventType = eventType;
        if (properties != null) {
            for (final Map.Entry<String, Object> property : properties) {
                this.properties.put(property.getKey(), property.getValue());
            }
        }
    }

    public StatisticsEventImpl(EventType eventType) {
        this.eventType = eventType;
    }


    public boolean EndPoint(Context context) {
        properties.put("END point", "endpoint");
        return false;
    }

    @Override
    public EventType eventType() {
        return this.eventType;
    }

    @Override
    public Map<String, Object> properties() {
        return this.properties;
    }

    @Override
    public Map<String, ? extends Number> increments() {
        // Always empty, so sendEvent skips the People increment for these events.
        return Collections.emptyMap();
    }
}
