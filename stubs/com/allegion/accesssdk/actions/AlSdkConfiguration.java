// A small stand-in for the Allegion access SDK's AlSdkConfiguration, which is not served here; it only holds the config.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.models.AlConfig;

public class AlSdkConfiguration {
    private static AlConfig sConfig;

    public static void setConfig(AlConfig config) {
        sConfig = config;
    }
}
