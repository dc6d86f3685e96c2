package app.ble;

import kotlin.TuplesKt;

public final class StatusChangeEvent extends ParameterMap {

    public StatusChangeEvent(int i) {
        super(SdkEvent.Kind.INT_SETTING, TuplesKt.to(StringDecoder.decodeInternedPair("", '\u0093', '\u0001'), i));
    }
}
