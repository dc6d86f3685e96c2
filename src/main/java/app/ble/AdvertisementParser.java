/*
 * Parses BLE advertisement payloads, a sequence of type-tagged structures, into a ProfileConfig
 * holding service UUID, manufacturer data, local name and TX power. The constructor builds a table
 * of base AdvertisementData per key from raw manufacturer-data entries. parseData picks a base
 * from that table by the payload's manufacturer ID and lets AdvertisementData.parse refine it.
 * Parse failures are caught inside parseUuid, parseData and parseAdvertisement, which then fall
 * back to defaults or keep what was read before the failure.
 */
package app.ble;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {
	public static final UUID SERVICE_UUID = UUID.fromString(HiddenStringDecoder.b043Bлл043Bл043Bл("", '}', '\0'));
	
	private static final Logger logger = LoggerFactory.getLogger(AdvertisementParser.class);
	
	private static final byte DEFAULT_RSSI_A = (byte) -65;
	private static final byte DEFAULT_RSSI_B = (byte) -50;
	public static final byte DEFAULT_RSSI_C = (byte) -75;
	private static final byte DEFAULT_RSSI_D = (byte) -40;
	/**
	 * These are the standard BLE AD type codes: 255 manufacturer-specific data, 7 complete list of
	 * 128-bit service UUIDs, 8 shortened local name, 9 complete local name, 10 TX power level.
	 */
	private static final byte MANUFACTURER_TYPE = (byte) 255;
	private static final byte UUID128_TYPE = (byte) 7;
	private static final byte SHORT_NAME_TYPE = (byte) 8;
	private static final byte FULL_NAME_TYPE = (byte) 9;
	private static final byte TX_POWER_TYPE = (byte) 10;
	
	public static final AdvertisementData EMPTY_DATA;
	static {
		EMPTY_DATA = new AdvertisementData(MANUFACTURER_TYPE, DEFAULT_RSSI_D, DEFAULT_RSSI_A, DEFAULT_RSSI_B, DEFAULT_RSSI_C, false, false, false, new byte[0], null, Collections.<OpeningType>emptySet());
	}
	
	public final SparseArray<AdvertisementData> dataByKey = new SparseArray<AdvertisementData>();
	
	public AdvertisementParser(SparseArray<byte[]> values) {
		// Key 302 is filled before the loop, so it is present even when values is empty.
		dataByKey.append(302, EMPTY_DATA);
		
		for (int i = 0; i < values.size(); i++) {
			final int key = values.keyAt(i);
			
			ByteBuffer data = ByteBuffer.wrap(values.valueAt(i));
			// The first two bytes are the manufacturer ID in little-endian order; reverseBytes
			// undoes ByteBuffer's big-endian read, so bytes 0x4C 0x00 give 0x004C. The entry is
			// stored under the array's own key, not this ID.
			short manufacturerId = Short.reverseBytes(data.getShort());
			dataByKey.append(key, AdvertisementData.parse(data, manufacturerId, EMPTY_DATA));
		}
	}
	
	public static UUID parseUuid(byte[] serviceUuid) {
		UUID uuid = SERVICE_UUID;
		try {
			PacketReader packetReader = new PacketReader(serviceUuid);
			while (true) {
				ByteArrayValue byteArrayValue = packetReader.readObject();
				if (byteArrayValue == null) {
					return uuid;
				}
				byte type = byteArrayValue.getType();
				if (type == UUID128_TYPE) {
					// Only a 16-byte payload, exactly one UUID, is converted; a longer list is
					// skipped, and a later match overwrites an earlier one.
					if (byteArrayValue.getData().length == 16) {
						uuid = bytesToUuid(byteArrayValue.getData());
					}
				}
			}
		} catch (Exception e) {
			// malformed data: keep the UUID found so far
		}
		
		return uuid;
	}

	public static String decodeString(byte[] rawState) {
		// Decodes with the platform default charset.
		return new String(rawState);
	}
	
	private static UUID bytesToUuid(byte[] serviceUuid) {
		// Both halves are read little-endian, so for bytes 00..0F the low half is
		// 0x0706050403020100 and the high half is 0x0F0E0D0C0B0A0908.
		ByteBuffer bb = ByteBuffer.wrap(serviceUuid).order(ByteOrder.LITTLE_ENDIAN);
		long low = bb.getLong();
		long high = bb.getLong();
		return new UUID(high, low);
	}
	
	public AdvertisementData parseData(byte[] manufacturerData) {
		AdvertisementData data;
		try {
			ByteBuffer bb = ByteBuffer.wrap(manufacturerData);
			short manufacturerId = Short.reverseBytes(bb.getShort());
			// The short ID is sign-extended for the lookup, so 0xFFFF looks up key -1; an unknown
			// ID falls back to EMPTY_DATA as the base.
			data = dataByKey.get(manufacturerId, EMPTY_DATA);
			data =  AdvertisementData.parse(bb, manufacturerId, data);
		} catch (RuntimeException e) {
			// This catches, for example, a BufferUnderflowException when the payload is shorter
			// than two bytes.
			data = EMPTY_DATA;
		}
		
		return data;
	}
	
	public ProfileConfig parseAdvertisement(byte[] advertisement) {
		String name = "";
		Integer txPower = null;
		UUID uuid = SERVICE_UUID;
		
		AdvertisementData ad = EMPTY_DATA;
		try {
			PacketReader packetReader = new PacketReader(advertisement);
			while (true) {
				ByteArrayValue byteArrayValue = packetReader.readObject();
				if (byteArrayValue == null) {
					break;
				}
				
				byte type = byteArrayValue.getType();
				switch (type) {
				
				// manufacturer
				case MANUFACTURER_TYPE:
					ad = parseData(byteArrayValue.getData());
					break;
					
				// full name or short name
				case SHORT_NAME_TYPE:
				case FULL_NAME_TYPE:
					name = decodeString(byteArrayValue.getData());
					break;
					
					// UUID
				case UUID128_TYPE:
					if (byteArrayValue.getData().length == 16) {
						uuid = bytesToUuid(byteArrayValue.getData());
					}
					break;
				
					// tx power
				case TX_POWER_TYPE:
					// The byte is read as signed, so 0xF4 gives -12; empty data throws, which ends
					// the loop and keeps the earlier values.
					txPower = (int)byteArrayValue.getData()[0];
					break;
					
				default:
					break;
				}
			}
		} catch (Exception e) {
			// malformed data: keep the values found so far
		}
		
		// Fields absent from the payload keep their defaults: SERVICE_UUID, EMPTY_DATA, an empty
		// name and a null TX power.
		return new ProfileConfig(uuid, ad, name, txPower);
	}
}
