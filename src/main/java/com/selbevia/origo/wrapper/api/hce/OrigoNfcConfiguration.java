/*
 * Immutable NFC parameter holder built through its nested Builder, which defaults
 * attemptNfcWithScreenOff to false; build copies the flag into a new instance that serves as the
 * SDK's NfcParameters.
 */
package com.selbevia.origo.wrapper.api.hce;

public class OrigoNfcConfiguration implements OrigoNfcParameters {
    private final boolean attemptNfcWithScreenOff;

    /**
     * Package-private, so code outside this package obtains instances through the Builder.
     */
    OrigoNfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public static class Builder {
        private boolean attemptNfcWithScreenOff = false;

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public OrigoNfcConfiguration build() {
            return new OrigoNfcConfiguration(attemptNfcWithScreenOff);
        }
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }
}
