// A small stand-in for the mobile-keys SDK's readback Open request, which is not served here.
package com.assaabloy.mobilekeys.api.internal.readback;

/** The body (Gson) that opens a readback with the key server. */
public class Open {
    private final String readerId;
    private final String token;

    public Open(String readerId, String token) {
        this.readerId = readerId;
        this.token = token;
    }
}
