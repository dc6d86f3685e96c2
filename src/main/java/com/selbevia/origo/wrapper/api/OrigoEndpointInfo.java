/*
 * Mutable holder pairing an SDK EndpointInfo with an SDK version string; neither is set by
 * construction, so both getters return null until their setters run.
 */
package com.selbevia.origo.wrapper.api;

import com.assaabloy.mobilekeys.api.EndpointInfo;

public class OrigoEndpointInfo {
    private EndpointInfo endpointInfo;

    private String sdkVersion;

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    public void setEndpointInfo(EndpointInfo endpointInfo) {
        this.endpointInfo = endpointInfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

}
