// A small stand-in for the mobile-keys SDK's ProgressEvent, which is not served here.
package com.assaabloy.mobilekeys.api;

public class ProgressEvent {
    private final ProgressType progressType;

    public ProgressEvent(ProgressType progressType) {
        this.progressType = progressType;
    }

    public ProgressType progressType() {
        return progressType;
    }
}
