// A small stand-in for the Seos access API's KeyNumber, which is not served here.
package com.assaabloy.seos.access.domain;

public enum KeyNumber {
    KEY_0
}
