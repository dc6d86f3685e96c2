// A small stand-in for the mobile-keys SDK's Environment, which is not served here.
package com.assaabloy.mobilekeys.api.tsm;

import java.net.URI;

/**
 * A key-server environment: a display name, the server's URL, an environment code (the one an
 * invitation code and a personalised endpoint carry) and the public key pin of its certificate.
 * The SDK's own servers can't be reached here, so PROD and INTEGRATION name no URL.
 */
public class Environment {
    /** The code of an environment the app configures itself. */
    private static final int CUSTOM_CODE = 4;

    public static final Environment PROD = new Environment("PROD", null, 0, null);
    public static final Environment INTEGRATION = new Environment("INTEGRATION", null, 5, null);
    public static final Environment NONE = new Environment("NONE", null, -1, null);

    private final String displayName;
    private final String url;
    private final int code;
    private final String publicKey;

    public Environment(String displayName, String url, int code, String publicKey) {
        this.displayName = displayName;
        this.url = url;
        this.code = code;
        this.publicKey = publicKey;
    }

    /** An environment the app configures, with the custom code. */
    public Environment(String displayName, String url, String publicKey) {
        this(displayName, url, CUSTOM_CODE, publicKey);
    }

    public int code() {
        return code;
    }

    public String displayName() {
        return displayName;
    }

    public String url() {
        return url;
    }

    public String publicKey() {
        return publicKey;
    }

    /** The URL's host, or null without a URL. */
    public String host() {
        return url == null ? null : URI.create(url).getHost();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
