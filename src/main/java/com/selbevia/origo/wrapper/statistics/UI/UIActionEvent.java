package com.selbevia.origo.wrapper.statistics.UI;

import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

import java.util.AbstractMap;
import java.util.Map;

public class UIActionEvent extends StatisticsEventImpl {
    final static String OPENING_TYPE = "type";

    /**
     * Records the action type by its constant name under the "type" key, then the given
     * properties, always as a UIACTION event.
     */
    public UIActionEvent(UiActionEventType uiActionEventType, Map.Entry<String, Object>... properties) {
        super(StatisticsEvent.EventType.UIACTION,
                new AbstractMap.SimpleEntry<String, Object>(OPENING_TYPE, uiActionEventType.name()));
        for (Map.Entry<String, Object> property : properties) {
            properties().put(property.getKey(), property.getValue());
        }
    }
}
