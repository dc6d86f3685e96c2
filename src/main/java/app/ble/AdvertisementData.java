package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * A reader's vendor advertisement: its protocol version, the signal strength at which each range
 * begins (proximity, motion, seamless, application specific), whether it takes connections,
 * prefers an NFC tap and supports network openings, its opening types and its payload.
 * In the manufacturer data these follow the manufacturer id in that order, one byte each (the
 * flags as bits 0-2, the opening types as bits by {@link OpeningType} order), then the payload;
 * what an advertisement leaves out comes from the defaults.
 */
public class AdvertisementData implements RssiConfiguration {
    private final int version;
    private final int proximityRssi;
    private final int motionRssi;
    private final int seamlessRssi;
    private final int applicationSpecificRssi;
    private final boolean connectable;
    private final boolean nfcTapPreferred;
    private final boolean networkSupported;
    private final byte[] payload;
    private final Movement movement;
    private final Set<OpeningType> openingTypes;

    public AdvertisementData(int version, int proximityRssi, int motionRssi, int seamlessRssi, int applicationSpecificRssi,
                             boolean connectable, boolean nfcTapPreferred, boolean networkSupported, byte[] payload,
                             Movement movement, Set<OpeningType> openingTypes) {
        this.version = version;
        this.proximityRssi = proximityRssi;
        this.motionRssi = motionRssi;
        this.seamlessRssi = seamlessRssi;
        this.applicationSpecificRssi = applicationSpecificRssi;
        this.connectable = connectable;
        this.nfcTapPreferred = nfcTapPreferred;
        this.networkSupported = networkSupported;
        this.payload = payload == null ? new byte[0] : payload;
        this.movement = movement;
        this.openingTypes = Collections.unmodifiableSet(openingTypes.isEmpty()
                ? EnumSet.noneOf(OpeningType.class) : EnumSet.copyOf(openingTypes));
    }

    /** Reads the values after the manufacturer id from the buffer. */
    public static AdvertisementData parse(ByteBuffer data, short manufacturerId, AdvertisementData defaults) {
        int version = data.hasRemaining() ? data.get() & 0xFF : defaults.version;
        int flags = data.hasRemaining() ? data.get() : defaults.flags();
        int proximity = data.hasRemaining() ? data.get() : defaults.proximityRssi;
        int motion = data.hasRemaining() ? data.get() : defaults.motionRssi;
        int seamless = data.hasRemaining() ? data.get() : defaults.seamlessRssi;
        int applicationSpecific = data.hasRemaining() ? data.get() : defaults.applicationSpecificRssi;
        Set<OpeningType> types = defaults.openingTypes;
        if (data.hasRemaining()) {
            int bits = data.get();
            types = EnumSet.noneOf(OpeningType.class);
            for (OpeningType type : OpeningType.values()) {
                if ((bits & 1 << type.ordinal()) != 0) {
                    types.add(type);
                }
            }
        }
        byte[] payload = defaults.payload;
        if (data.hasRemaining()) {
            payload = new byte[data.remaining()];
            data.get(payload);
        }
        return new AdvertisementData(version, proximity, motion, seamless, applicationSpecific, (flags & 1) != 0,
                (flags & 2) != 0, (flags & 4) != 0, payload, defaults.movement, types);
    }

    /** The GATT service a reader of this site code offers for the given lock service code. */
    public static UUID serviceUuid(String siteCode, int lockServiceCode) {
        return derive(0, siteCode, lockServiceCode);
    }

    /** The characteristic of that service the session runs on. */
    public static UUID characteristicUuid(String readerId, int lockServiceCode) {
        return derive(1, readerId, lockServiceCode);
    }

    private static UUID derive(int kind, String id, int lockServiceCode) {
        byte[] name = id.getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(ByteBuffer.allocate(name.length + 5).put((byte) kind).putInt(lockServiceCode).put(name).array());
    }

    private int flags() {
        return (connectable ? 1 : 0) | (nfcTapPreferred ? 2 : 0) | (networkSupported ? 4 : 0);
    }

    public RssiConfiguration getRssiConfiguration() {
        return this;
    }

    public byte[] getPayload() {
        return payload;
    }

    public CommunicationProfileVersion getProfileVersion() {
        return new CommunicationProfileVersion(version);
    }

    public int getProximityRssi() {
        return proximityRssi;
    }

    public int getMotionRssi() {
        return motionRssi;
    }

    public int getSeamlessRssi() {
        return seamlessRssi;
    }

    public int getApplicationSpecificRssi() {
        return applicationSpecificRssi;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public boolean isNfcTapPreferred() {
        return nfcTapPreferred;
    }

    public boolean isNetworkSupported() {
        return networkSupported;
    }

    public Movement getMovement() {
        return movement;
    }

    public Set<OpeningType> getOpeningTypes() {
        return openingTypes;
    }
}
