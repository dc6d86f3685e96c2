// A small stand-in for the mobile-keys SDK's CommandStatus, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

/** The outcome the phone reports to the key server for one command. */
public enum CommandStatus {
    OK,
    FAILED
}
