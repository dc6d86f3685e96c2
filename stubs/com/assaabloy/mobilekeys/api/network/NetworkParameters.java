// A small stand-in for the mobile-keys SDK's NetworkParameters, which is not served here.
package com.assaabloy.mobilekeys.api.network;

/** The settings of network openings, as the SDK side's network reader controller keeps them. */
public interface NetworkParameters {
}
