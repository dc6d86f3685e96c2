/*
 * Describes an analytics event: its type, numeric increments for a user profile, and a property
 * map. EventType pairs each constant with the display name used as the tracked event name.
 */
package com.selbevia.origo.wrapper.statistics;

import java.util.Map;

public interface StatisticsEvent {

    public enum EventType {
        UNLOCK("Unlock"),
        UNLOCK_FAILED("Unlock failed"),
        KEY_ISSUED("Key issued"),
        KEY_REVOKED("Key revoked"),
        KEY_UPDATED("Key updated"),
        APP_STARTED("App Started"),
        PERSONALIZATION("Personalization"),
        PERSONALIZATION_FAILED("Personalization failed"),
        FILE_SYSTEM_PROTECTION_FAILED("Filesystem protection failed"),
        TERMINATED("Terminated"),
        UIACTION("UI Action");

        private final String eventName;

        private EventType(String eventName) {
            this.eventName = eventName;
        }

        /**
         * This name is what Mixpanel tracks and times, so changing a string changes the recorded
         * event name.
         */
        public String eventName() {
            return this.eventName;
        }

    }

    public EventType eventType();

    public Map<String, ? extends Number> increments();

    /**
     * EventManagerMixpanelImpl writes into this map, so implementations must return a mutable map.
     */
    public Map<String, Object> properties();
}
