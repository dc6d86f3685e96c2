/*
 * Builds a PERSONALIZATION statistics event for a successful setup. Its only property is the SHA-1
 * hex hash of the invitation code under "invitationCodeHash", so the raw code is not stored.
 */
package com.selbevia.origo.wrapper.statistics.endpoint;

import com.selbevia.origo.wrapper.statistics.Sha1Utils;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

import java.util.AbstractMap;

public class SetupSuccessTimedEvent extends StatisticsEventImpl {
    static final String INVITATION_CODE = "Invitation code" ;
    static final String INVITATION_CODE_HASH = "invitationCodeHash" ;
    static final String INVITATION_CODE_HASHES = "Invitation code hashes";

    public SetupSuccessTimedEvent(String invitationCode) {
        super(StatisticsEvent.EventType.PERSONALIZATION,
                new AbstractMap.SimpleEntry<>(INVITATION_CODE_HASH, Sha1Utils.sha1HashInHex(invitationCode)));
    }
}
