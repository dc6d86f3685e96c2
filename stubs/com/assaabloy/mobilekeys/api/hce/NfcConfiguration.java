// A small stand-in for the mobile-keys SDK's NfcConfiguration, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

/** NFC settings; with the screen off, NFC stays off unless the unsafe setter allows it. */
public class NfcConfiguration implements NfcParameters {
    private final boolean attemptNfcWithScreenOff;

    protected NfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    public static class Builder {
        private boolean attemptNfcWithScreenOff;

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(attemptNfcWithScreenOff);
        }
    }
}
