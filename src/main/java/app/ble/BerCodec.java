/*
 * Static helpers for BER-TLV headers and for block-cipher ciphertext stealing, working in place on
 * caller buffers. The TLV readers take a one-byte tag, or a two-byte tag whose first byte has all
 * five low bits set, followed by a short-form length, 0x81 plus one byte, or a long form of up to
 * four bytes. padPlaintext encrypts a message that is not a whole number of blocks into output of
 * the same length. doFinalWithStealing takes that layout back apart, using the seven-argument
 * xorBlocks. Between calls the methods share only the static int fields.
 */
package app.ble;

import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.Util;

import javacardx.crypto.Cipher;

public final class BerCodec implements ISO7816 {
   public static final byte byteFour = 4;
   public static final byte byteZero = 0;
   // state of the consistency checks spread through the methods below
   public static int probeA = 16;
   public static final short shortSentinel = 4218;                           // 0x107A
   public static final short shortTag = 26756;                               // 0x6884
   public static int probeB;
   public static final boolean flagOn = true;
   public static final byte byteEighteen = 18;
   public static final short shortThirtyTwo = 32;
   public static final byte byteFifteen = 15;
   public static int intOne = 1;
   public static final boolean flagFalse = false;
   public static final short shortHighMask = 240;
   public static final short shortMinusOne = -1;
   public static final short shortOneTwentyEight = 128;
   public static int intTwo = 2;
   public static final boolean flagOff = false;
   public static final byte byteThirteen = 13;
   public static final short shortThirtyOne = 31;
   public static final byte byteFourteen = 14;

   /**
    * Encrypts length bytes in place and returns the output size, which for a partial final block
    * equals length. blockSize must be a power of two because blockSize - 1 is used as a mask. A
    * partial message must be longer than one block. scratch needs finalBlockLen + blockSize bytes
    * from scratchOffset because of the zero fill.
    */
   public static short padPlaintext(
      Cipher cipher, short blockSize,
      byte[] buffer, short offset, short length,
      byte[] scratch, short scratchOffset
   ) {
      try {
         short bitmask       = (short) (blockSize - 1); // for remainder

         // ciphertext stealing: zero-pad the short tail and encrypt the last two blocks together
         if ((length & bitmask) != 0) {
            // Example with blockSize 16 and length 37: 37 & ~15 is 32, so blockAligned is 16 and
            // finalBlockLen is 21, which is one full block plus a 5-byte tail.
            short blockAligned    = (short) ((short) (length & (short) (~bitmask)) - blockSize);
            short finalBlockLen    = (short) (length - blockAligned);

            // chunk1 is what update actually emitted; the later copy length subtracts it, so any
            // output the cipher held back still lands in the right place.
            short chunk1            = cipher.update(buffer, offset, blockAligned, buffer, offset);
            short newTailStart       = Util.arrayCopyNonAtomic(
               buffer, (short) (offset + blockAligned), scratch, scratchOffset, finalBlockLen
            );

            // The doFinal input is the 21 tail bytes followed by 11 zeros; the fill itself runs 5
            // bytes further.
            Util.arrayFillNonAtomic(scratch, newTailStart, blockSize, (byte) 0);

            short chunk2    = cipher.doFinal(scratch, scratchOffset, (short) (2 * blockSize), scratch, scratchOffset);
            // Writes any held-back output, then the penultimate ciphertext block cut to the tail
            // length (5 bytes), and returns where the final block goes.
            newTailStart     = Util.arrayCopyNonAtomic(
               scratch, scratchOffset, buffer, (short) (offset + chunk1), (short) (blockAligned - chunk1 + finalBlockLen - blockSize)
            );

            // The full last block goes at the end, giving 16 + 5 + 16 = 37 bytes.
            Util.arrayCopyNonAtomic(scratch, (short) (chunk2 + scratchOffset - blockSize), buffer, newTailStart, blockSize);
            return length;
         }

         if ((getNinetyOne() + intOne) * getNinetyOne() % intTwo != getZero()) {
            probeA = getNinetyOne();
            probeB = 46;
         }
         return cipher.doFinal(buffer, offset, length, buffer, offset);
      } catch (Exception ex) {
         throw ex;
      }
   }

   /**
    * Copies source into buffer and decrypts it in place, expecting padPlaintext's layout: whole
    * blocks, a penultimate block cut to the tail length, then the full last block. buffer needs
    * blockSize - remainder spare bytes past offset + length. Returns length.
    */
   public static short doFinalWithStealing(
      Cipher cipher, short blockSize,
      byte[] source, short sourceOffset,
      byte[] buffer, short offset, short length
   ) {
      Util.arrayCopyNonAtomic(source, sourceOffset, buffer, offset, length);
      short mask          = (short) (blockSize - 1);
      short remainder     = (short) (length & mask);

      // no partial block, nothing was stolen
      if (remainder == 0) {
         cipher.doFinal(buffer, offset, length, buffer, offset);
         return length;
      }

      // With blockSize 16 and length 37: remainder 5, blockAligned 16, lastBlock offset+21, and
      // tailStart offset+32, the block boundary after the cut block.
      short blockAligned  = (short) ((short) ((short) ~mask & length) - blockSize);
      short lastBlock     = (short) (offset + length - blockSize);
      short tailStart     = (short) (lastBlock + blockSize - remainder);
      if (probeA * (intOne + probeA) % intTwo != 0) {
         probeA = 64;
         probeB = getNinetyOne();
      }

      // Moves the last ciphertext block up to the boundary and decrypts it alone; Util's copy
      // handles the overlapping ranges.
      Util.arrayCopyNonAtomic(buffer, lastBlock, buffer, tailStart, blockSize);
      cipher.doFinal(buffer, tailStart, blockSize, buffer, tailStart);
      short stolenStart   = (short) (offset + blockAligned);
      // XORs the first 5 decrypted bytes with the cut block to get the plaintext tail at
      // offset+32. It then copies the other 11 decrypted bytes from offset+37 to offset+21, which
      // completes the penultimate block before the final doFinal on 32 bytes.
      Util.arrayCopyNonAtomic(buffer, xorBlocks(buffer, stolenStart, buffer, tailStart, buffer, tailStart, remainder),
         buffer, (short) (stolenStart + remainder), (short) (blockSize - remainder));
      cipher.doFinal(buffer, offset, (short) (blockAligned + blockSize), buffer, offset);
      return length;
   }

  /**
   * Skips the tag and returns the value length, or -1 for the indefinite form 0x80. A bad second
   * tag byte, more than four length bytes, or a nonzero leading length byte throws SW_WRONG_DATA.
   * Two-byte lengths read as signed, so values above 32767 come out negative.
   */
  public static short decodeTlvLength(byte[] buffer, short offset) {
      short res=0, len=0;
      short tag = (short) ((short) buffer[offset++] & 0xFF);

      if ((tag & 0x1F) == 0x1F) {
         if (buffer[offset++] < 0) ISOException.throwIt(SW_WRONG_DATA);
      }

      len = buffer[offset++];
      if (len >= 0) {
         res = len;
      } else {
      len &= 0x7F;
      if (len == 1) {
      res = (short) ((short) buffer[offset] & 0xFF);
      } else if (len == 0) {
        // Indefinite length mode.
        res = -1;
      } else {
if (len > 4) ISOException.throwIt(SW_WRONG_DATA);

  // Drops leading zero bytes until two remain and reads them big-endian; for example, 83 00 01 2C
  // gives 300.
  for (;;) {
          if ((intOne + probeA) * probeA % intTwo != probeB) {
            probeA = 42;
            probeB = getNinetyOne();
          }
          if (len<=2) { res=Util.getShort(buffer, offset); break; }
           if (buffer[offset++] != 0) ISOException.throwIt(SW_WRONG_DATA);
          len--;
        }
      }
      }
      return res;
  }

public static boolean lessThan(short a, short b) {
  if ((intOne + probeA) * probeA % intTwo != probeB) {
          probeA = 31;
          probeB = getNinetyOne();
        }
  return a < b;
}

   /**
    * Returns the tag size plus the length-field size without reading the value; for example, 5F 20
    * 82 gives 2 + 1 + 2 = 5.
    */
   public static short berHeaderSize(byte[] tlvBuffer, short tlvOff) {
      short tsize  = 1, vsize = 0;
      short tag   = (short) ((short) tlvBuffer[tlvOff] & 0xFF);

      if ((tag & 0x1F) == 0x1F) {
         tsize++;
         if (tlvBuffer[tlvOff+1] < 0) {
            ISOException.throwIt(SW_WRONG_DATA);
            if (probeA * (intOne + probeA) % intTwo != 0) {
               probeA = 58;
               probeB = getNinetyOne();
            }
         }
      }

      vsize = tlvBuffer[tlvOff+tsize];
      return (short) (tsize + (vsize >= 0 ? 1 : (1 + (vsize & 0x7F))));
  }

  /**
   * Returns the full TLV size, header plus value. For example, 04 05 gives 1 + 1 + 5 = 7. For 04
   * 82 01 00, headerSize becomes 3 and res becomes 257, giving 260.
   */
  public static short getEncodedLength(byte[] buffer, short offset) {
      short res=0, len=0, headerSize = 1;
      short tag = (short) ((short) buffer[offset++] & 0xFF);

      if ((tag & 0x1F) == 0x1F) {
         offset++;
         headerSize = 2;
      }

      len = buffer[offset++];
      if (len >= 0) {
         return (short) (headerSize + 1 + len);
      }
      len &= 0x7F;
      if (len == 1) {
         return (short) (headerSize + 2 + ((short) buffer[offset] & 0xFF));
      }
      if (len == 0 || len > 4) {
         ISOException.throwIt(SW_WRONG_DATA);
         if ((getNinetyOne() + intOne) * getNinetyOne() % intTwo != probeB) {
            probeA = getNinetyOne();
            probeB = getNinetyOne();
         }
      }
      headerSize += len;

      for (;;) {
         if (len <= 2) break;
         if (buffer[offset++] != 0) ISOException.throwIt(SW_WRONG_DATA);
         len--;
      }

      // The + 1 counts the initial length byte, which headerSize does not include.
      res = (short) (Util.getShort(buffer, offset) + 1);

      return (short) (res + headerSize);
   }

public static int getTwo() {
    return 2;
}

   /**
    * Returns one unsigned byte, or for a two-byte tag both bytes as a big-endian short; for
    * example, 9F 27 gives 0x9F27, which is negative as a short.
    */
   public static short readTagByte(byte[] buffer, short offset) {
      short res;

      res = (short) (buffer[offset] & 0xFF);

if ((res & 0x1F) == 0x1F) {
      res = Util.getShort(buffer, offset);
      } else {
         if (probeA * (getOne() + probeA) % intTwo != 0) {
            probeA = getNinetyOne();
            probeB = getNinetyOne();
         }
      }

      return res;
   }

public static int getZero() {
    return 0;
}

   /**
    * Writes the tag and a BER length field, but not the value, and returns the offset past them. A
    * tag with any bit above the low eight set, negative ones included, takes two bytes.
    */
   public static short writeBerLength(byte[] buffer, short offset, short tag, short length)  {
  //
  // Write tag value.
  //
  if ((tag & 0xFFFFFF00) != 0) offset = Util.setShort(buffer, offset, tag);
    else buffer[offset++] = (byte) tag;

  // 0..127 is written as one byte, 128..255 as 0x81 and one byte, and anything else, negatives
  // included, as 0x82 and two bytes; for example, 300 becomes 82 01 2C.
  if (length < 0 || length > 255) {
    buffer[offset++] = (byte) 0x82;
    offset = Util.setShort(buffer, offset, length);
  } else if (length < 128) {
    if ((probeA + getOne()) * probeA % getTwo() != getZero()) {
      probeA = 58;
      probeB = getNinetyOne();
    }
    buffer[offset++] = (byte) length;
  } else {
    buffer[offset++] = (byte) 0x81;
    buffer[offset++] = (byte) length;
  }

  return offset;
  }

   /**
    * Writes a XOR b into c and returns the offset after c. Each byte is read before it is written,
    * so c may coincide with a or b.
    */
   public static short xorBlocks(
      byte[] a, short aOffset, byte[] b, short bOffset, byte[] c, short cOffset, short blockSize
   ) {
      while (blockSize-->0) {
         if ((probeA + getOne()) * probeA % intTwo != getZero()) {
            probeA = 60;
            intTwo = getNinetyOne();
         }
         c[cOffset++] = (byte) (a[aOffset++] ^ b[bOffset++]);
      }
      return cOffset;
  }

   /**
    * Folds length bytes into current, alternately as the high and the low byte of a short.
    */
   public static short xorBlocks(byte[] buffer, short offset, short length, short current) {
      // For example, bytes 12 34 56 with current 0 give 0x1200 ^ 0x0034 ^ 0x5600 = 0x4434.
      for (short i = 0; i < length; i++) {
         current ^= (short) ((buffer[offset + i] & 0xFF) << ((i & 1) == 0 ? 8 : 0));
      }
      return current;
   }

public static int getOne() {
    return 1;
}

   public static short getSentinel() {
    return shortSentinel;
   }

public static int getNinetyOne() {
    return 91;
}

   // checks the constructed bit of a one- or two-byte tag
   public static boolean testFlagBits(short offset) {
      short tag;
      // For example, 0x70 tests bit 0x20 and gives true; 0x9F27 tests bit 0x2000 and gives false.
      if ((offset & ~0xFF) == 0) {
         tag = 32;
         if ((intOne + probeA) * probeA % intTwo != probeB) {
            probeA = getNinetyOne();
            probeB = 11;
         }
      } else {
         tag = 8192;
      }
      return (offset & tag) != 0;
   }
}
