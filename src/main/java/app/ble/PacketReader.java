/*
 * Parses packets of the form [length][type][data], where length counts the type byte: {3, t, a, b}
 * gives type t and data {a, b}.
 */
package app.ble;

import java.io.ByteArrayInputStream;

public class PacketReader extends ByteArrayInputStream {

	public PacketReader(byte[] packet) {
		super( packet );
	}

	public ByteArrayValue readObject() {
		int size = read();
		// A zero length, or -1 at end of stream, yields null, as does a packet with too few data
		// bytes.
		if ( size <= 0 ) {
			return null;
		}


		int type = read();
		byte[] data = new byte[ size - 1 ];

		int readCount = read( data, 0, size - 1 );
		if ( readCount < size - 1 ) {
			return null;
		}

		return new ByteArrayValue( (byte) type, data );
	}

}
