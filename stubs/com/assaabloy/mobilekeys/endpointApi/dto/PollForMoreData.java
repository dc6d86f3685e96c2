// A small stand-in for the mobile-keys SDK's PollForMoreData, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

/** A setup command asking the phone to wait and ask again. */
public class PollForMoreData extends SetupCommand {
    private long pollIntervalMillis;

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }
}
