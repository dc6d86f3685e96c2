// A small stand-in for the mobile-keys SDK's ReaderConnectionInfoType, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What the status word of a reader session tells; any other status word is UNKNOWN. */
public enum ReaderConnectionInfoType {
    NO_ERROR(StatusWord.NO_ERROR),
    FILE_NOT_FOUND(StatusWord.FILE_NOT_FOUND),
    WRONG_LENGTH(StatusWord.WRONG_LENGTH),
    UNKNOWN(StatusWord.UNKNOWN);

    private final StatusWord statusWord;

    ReaderConnectionInfoType(StatusWord statusWord) {
        this.statusWord = statusWord;
    }

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        for (ReaderConnectionInfoType type : values()) {
            if (type.statusWord.equals(statusWord)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
