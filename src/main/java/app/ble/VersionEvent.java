package app.ble;

import kotlin.TuplesKt;

public final class VersionEvent extends ParameterMap {
    private final int majorVersion;
    private final int minorVersion;

    public VersionEvent(int majorVersion, int minorVersion) {
        super(SdkEvent.Kind.VERSION,
                TuplesKt.to(StringDecoder.decodeAndIntern("", '%', '\u0080', '\u0001'), majorVersion),
                TuplesKt.to(StringDecoder.decodeInternedPair("", '\u007f', '\u0001'), minorVersion));
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public final int getMinorVersion() {
        return this.minorVersion;
    }

    public final int getMajorVersion() {
        return this.majorVersion;
    }
}
