/*
 * Contract for the statistics layer. It times and sends StatisticsEvents, records environment,
 * invitation codes and mobile keys, flushes queued events, and supplies a connection timeout.
 */
package com.selbevia.origo.wrapper.statistics;

import com.assaabloy.mobilekeys.api.MobileKeys;

public interface EventManager {

    void reloadProperties();

    void initializeTimedEvent(StatisticsEvent.EventType type);

    void sendEvent(StatisticsEvent event);

    void sendNetworkEvent(final StatisticsEvent event);

    void setEnvironment(String environment);

    void addedInvitationCode(String invitationCode);


    void setMobileKeys(MobileKeys mobileKeys);

    void flushEvents();

    int getConnectionTimeout(int defaultValue);

    }
