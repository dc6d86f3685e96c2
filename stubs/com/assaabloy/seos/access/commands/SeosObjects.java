// A small stand-in for the Seos access API's SeosObjects, which is not served here.
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * The objects that GET DATA reads, each a tag with the way its value is read. The real tags are
 * not served; these are the stand-in's own.
 */
public final class SeosObjects {
    public static final Descriptor ENDPOINT_PARAMETERS =
            new Descriptor(0xDF01, value -> new EndpointParameters(Tlv.readMap(value)));
    /** An unsigned big-endian number. */
    public static final Descriptor OTP_COUNTER_VALUE =
            new Descriptor(0xDF02, value -> new OtpCounter(new BigInteger(1, value).longValue()));
    /** ASCII text, as it is shown. */
    public static final Descriptor OTP_VALUE =
            new Descriptor(0xDF03, value -> new OtpValue(new String(value, StandardCharsets.US_ASCII)));

    private SeosObjects() {
    }

    public static Descriptor dataObject(int tag) {
        return new Descriptor(tag, DataObject::new);
    }

    public static final class Descriptor {
        final int tag;
        final Function<byte[], Object> reader;

        Descriptor(int tag, Function<byte[], Object> reader) {
            this.tag = tag;
            this.reader = reader;
        }
    }
}
