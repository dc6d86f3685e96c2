/*
 * Thin subclass of the SDK's Environment that passes the authentication endpoint, personalization
 * endpoint and name straight to the parent constructor.
 */
package com.selbevia.origo.wrapper.api.tsm;

import com.assaabloy.mobilekeys.api.tsm.Environment;

public class OrigoEnvironment extends Environment {
    public OrigoEnvironment(String authenticationEndpoint, String personalizationEndpoint, String name) {
        super(authenticationEndpoint, personalizationEndpoint, name);
    }
}
