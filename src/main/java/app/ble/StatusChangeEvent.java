package app.ble;

import kotlin.TuplesKt;

public final class StatusChangeEvent extends ParameterMap {

    public StatusChangeEvent(int code) {
        super(SdkEvent.Kind.INT_SETTING, TuplesKt.to(StringDecoder.decodeInternedPair("", '\u0093', '\u0001'), code));
    }
}
