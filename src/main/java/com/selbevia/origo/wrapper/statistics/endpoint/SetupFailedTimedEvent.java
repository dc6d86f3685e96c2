/*
 * Builds a PERSONALIZATION_FAILED statistics event when endpoint setup fails. It records a SHA-1
 * hex hash of the invitation code, the SDK error code name and the full stack trace, and counts
 * one failed personalization.
 */
package com.selbevia.origo.wrapper.statistics.endpoint;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.wrapper.statistics.Sha1Utils;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;
import com.selbevia.origo.wrapper.statistics.StatisticsEventImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class SetupFailedTimedEvent extends StatisticsEventImpl {
    private static final String INVITATION_CODE_HASH = "invitationCodeHash";
    private static final String STATUS = "Status";
    private static final String DETAILS = "Details";
    private static final String PERSONALIZATION_FAILED_COUNT = "Personalization failed count";
    private static final String INVITATION_CODE_HASHES = "Invitation code hashes";
    static final String NETWORK_AVAILABLE = "Network available";


    /**
     * The exception must be non-null, because getErrorCode() is called on it before the stack
     * trace is formatted.
     */
    public SetupFailedTimedEvent(String invitationCode, MobileKeysException exception) {
        super(StatisticsEvent.EventType.PERSONALIZATION_FAILED,
                new AbstractMap.SimpleEntry<>(INVITATION_CODE_HASH, Sha1Utils.sha1HashInHex(invitationCode)),
                new AbstractMap.SimpleEntry<>(STATUS, exception.getErrorCode().name()),
                new AbstractMap.SimpleEntry<>(DETAILS, formatStacktrace(exception)));
    }

    /**
     * Prints the stack trace into an in-memory writer and returns it as text; a null exception
     * gives an empty string.
     */
    private static String formatStacktrace(Exception e) {
        if(e == null) return "";
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Each event adds 1 to "Personalization failed count".
     */
    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.singletonMap(PERSONALIZATION_FAILED_COUNT, 1);
    }
}
