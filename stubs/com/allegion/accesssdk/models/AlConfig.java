// A small stand-in for the Allegion access SDK's AlConfig, which is not served here.
package com.allegion.accesssdk.models;

import android.app.Application;

import java.util.UUID;

public class AlConfig {
    private UUID mSubscriptionKey;
    private Application mApplication;

    public AlConfig setSubscriptionKey(UUID subscriptionKey) {
        mSubscriptionKey = subscriptionKey;
        return this;
    }

    public AlConfig setApplication(Application application) {
        mApplication = application;
        return this;
    }
}
