/*
 * Keeps an array of byte pages in persistent applet memory and serves it through the PagedMemory
 * interface: single bytes, big-endian shorts, BER elements, bulk copies and comparisons, all
 * addressed by page index and offset. Pages are appended or swapped by insertPage and removed by
 * deletePage, and the slot after the last page in use always holds a spare page. setWindow records
 * an in-page block move that compactPages later carries out in chunks, keeping its progress in
 * fields so an interrupted move resumes on the next call. One AES-128 CBC key, loaded by setKey,
 * drives encryption and decryption of page ranges, including lengths that are not a multiple of
 * 16.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.JCSystem;
import javacard.framework.Shareable;
import javacard.framework.Util;
import javacard.security.AESKey;
import javacard.security.Key;
import javacard.security.KeyBuilder;

import javacardx.crypto.Cipher;

public class PagedCryptoApplet extends Applet implements PagedMemory {
    public static final boolean CHECKS_ENABLED = true;
    public static final short BLOCK_MASK = -16;
    public static final short START_OFFSET = 0;
    public static final short INSTALL_PAGES_OFFSET = 4;
    /** Size in bytes of the reserved page 0. */
    public static final short FIRST_PAGE_SIZE = 512;
    public static final boolean PAGING_ENABLED = true;
    public static final short IDENTIFIER = 4218;
    public static final short BLOCK_SIZE = 16;
    private static final boolean ENABLED = true;
    public static final boolean TRANSACTIONS_ENABLED = true;
    public static final byte NO_AID = 0;
    /** Size in bytes of every other page. */
    public static final short PAGE_SIZE = 32767;
    public static final boolean DEBUG = false;

    // State for the integrity checks spread through the methods; they never change a result.
    public static int guardState = 99;
    public static int guardCounter = 1;
    public static int guardDivisor = 2;
    public static int guardExpected;

    // Pending in-page move, set by setWindow and carried out by compactPages.
    private short movePage;
    private short moveShift;
    private short moveLow;
    private short moveHigh;
    private short finalTarget;
    private short finalLength;
    private short finalSource;
    private boolean dirty;
    // Set while a chunk has been saved to the scratch area but not yet copied to its place.
    private boolean backupSaved;

    /**
     * Highest page index in use, starting at 0. Pages 1 to pageCount + 1 are allocated, and
     * pageCount + 1 is the spare page that the next append takes over.
     */
    private short pageCount;
    private AID boundAid;
    // Length of the first client AID followed by its bytes.
    private byte[] clientAidBytes = new byte[17];
    private final Cipher cipher; // (AES-128 CBC=16B, mode = enc)
    private final Cipher decryptCipher; // (AES-128 CBC=16B,mode=dec)
    private final Key aesKey; // 16-byte AES key
    /**
     * Slot i holds the byte array for page i, so its length is maxPages + 1. Slots above pageCount
     * + 1 stay null.
     */
    private Object[] pages;

    /**
     * Construct a new paged applet instance.
     *
     * @param maxPages The highest page index the applet can hold.
     */
    public PagedCryptoApplet(short maxPages) {
        // A negative maxPages leaves the key and both ciphers null; the cipher methods then skip
        // all cryptography, and getKey has no key to read.
        Key aes;
        // Both ciphers use no padding, so each doFinal needs a whole number of 16-byte blocks.
        // Both are initialised only in setKey.
        if (maxPages >= 0) {
            // Initialize cipher for AES-128 CBC
            cipher = Cipher.getInstance(Cipher.ALG_AES_BLOCK_128_CBC_NOPAD, false);
            decryptCipher = Cipher.getInstance(Cipher.ALG_AES_BLOCK_128_CBC_NOPAD, false);

            aes = KeyBuilder.buildKey(KeyBuilder.TYPE_AES, KeyBuilder.LENGTH_AES_128, false);
        } else {
            aes = null;
            cipher = null;
            decryptCipher = null;
        }
        aesKey = aes;
        // Allocate an array for storage paged memory. This object is held onto as an instance
        // variable of the applet object and therefore lives for the duration of the applet
        // instantiation (within the JCRE).
        pages = new Object[(short) (maxPages + 1)];
        // Page 0 is a small page, page 1 a full-size one.
        pages[0] = new byte[FIRST_PAGE_SIZE];
        // Page 1 is allocated at once and serves as the first spare, so maxPages must be at least
        // 1. With maxPages 4 the array has five slots, pages 0 and 1 exist, and pageCount is 0.
        pages[1] = new byte[PAGE_SIZE];
    }

    public static int constantOne() {
        return 1;
    }

    /**
     * Creates an instance and registers it.
     *
     * @param buf    buffer containing install parameters.
     * @param offset offset within the buffer.
     * @param length length of install parameter segment.
     * @see Applet#install(byte[],short,byte)
     */
    public static void install(byte[] buf, short offset, byte length) {
        // buf[offset] is the length of the instance AID that follows it. maxPages is the
        // big-endian short at offset + that length + 4: with an AID length of 9 at offset 0, it is
        // read from bytes 13 and 14.
        short maxPages = Util.getShort(buf, (short) (buf[offset] + offset + INSTALL_PAGES_OFFSET));
        // Register the applet with the AID given in the install parameters.
        new PagedCryptoApplet(maxPages).register(buf, (short) (offset + 1), buf[offset]);
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = constantTwentyFour();
            guardCounter = constantTwentyFour();
        }
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantTwentyFour() {
        return 24;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short setByte(short pageIndex, short offset, byte value) {
        // The returned offset + 1 is the position of the next byte, so callers can chain writes.
        byte[] page = (byte[]) this.pages[pageIndex];
        short next = (short) (offset + 1);
        if ((guardState + constantOne()) * guardState % constantTwo() != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = 62;
        }
        page[offset] = value;
        return next;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getHeaderSize(short pageIndex, short offset) {
        return BerCodec.berHeaderSize((byte[]) this.pages[pageIndex], offset);
    }

    /**
     * Returns destOffset + length, the end of the written range in the page, as
     * Util.arrayCopyNonAtomic does.
     */
    public short copyIntoPage(byte[] source, short sourceOffset, short pageIndex, short destOffset, short length) {
        short result = Util.arrayCopyNonAtomic(source, sourceOffset, (byte[]) this.pages[pageIndex], destOffset, length);
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getIdentifier() {
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = 21;
            guardCounter = constantTwentyFour();
        }
        return IDENTIFIER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short readFromPageAtOffset(short pageIndex, short offset, byte[] dest, short destOffset, short size) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = 18;
            guardExpected = constantTwentyFour();
        }
        // Returns destOffset + size in dest.
        return Util.arrayCopyNonAtomic(page, offset, dest, destOffset, size);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getByte(short pageIndex, short offset) {
        // SecurityCheck.checkDebugger runs before the page is read.
        SecurityCheck.checkDebugger();
        return ((byte[]) this.pages[pageIndex])[offset];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setKey(byte[] keyBytes, short keyOffset) {
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = 61;
        }
        // Loads 16 key bytes from keyOffset, then binds both ciphers to the key with the zero IV
        // that CBC uses by default. This must run before any encrypt or decrypt method, since a
        // cipher that was never initialised throws on use.
        if (aesKey != null) {
            ((AESKey) aesKey).setKey(keyBytes, keyOffset);
            cipher.init(aesKey, Cipher.MODE_ENCRYPT);
            decryptCipher.init(aesKey, Cipher.MODE_DECRYPT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte compareWithinPage(short pageIndex, short offset, short otherOffset, short length) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = 23;
            guardExpected = 54;
        }
        // Both ranges lie in the same page. The result is 0 when they are equal, -1 or 1 from the
        // first differing byte.
        return Util.arrayCompare(page, offset, (byte[]) this.pages[pageIndex], otherOffset, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getShortFromPage(short pageIndex, short offset) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = 68;
            guardExpected = constantTwentyFour();
        }
        // The value comes from BerCodec.decodeTlvLength at the given offset, not from a plain
        // two-byte read.
        return BerCodec.decodeTlvLength(page, offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte compareToPage(byte[] source, short sourceOffset, short pageIndex, short destOffset, short length) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((guardCounter + guardState) * guardState % constantTwo() != guardExpected) {
            guardState = 83;
            guardExpected = 15;
        }
        // Compares the external source against the page range and returns 0, -1 or 1.
        return Util.arrayCompare(source, sourceOffset, page, destOffset, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short readShort(short pageIndex, short offset) {
        SecurityCheck.checkDebugger();
        // Reads a big-endian short with no BER decoding, after SecurityCheck.checkDebugger runs.
        return Util.getShort((byte[]) this.pages[pageIndex], offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short copyPage(short srcPageIndex, short srcOffset, short dstPageIndex, short dstOffset, short length) {
        // Works across two pages, or within one; Util copes with overlapping ranges in the same
        // array. Returns dstOffset + length.
        return Util.arrayCopyNonAtomic((byte[]) this.pages[srcPageIndex], srcOffset, (byte[]) this.pages[dstPageIndex], dstOffset, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void compactPages() {
        SecurityCheck.checkDebugger();
        // Returns at once when no move is pending, so calling it again after a finished move does
        // nothing.
        if (!dirty) {
            return;
        }
        // A positive shift moves the bytes in [moveLow + shift, moveHigh) down by shift. A
        // negative shift moves [moveLow, moveHigh) up by -shift. Either way the finalLength bytes
        // at the resulting source are then copied to finalTarget.
        short shift = this.moveShift;
        short source = this.finalSource;
        short shiftedSource = (short) (source - shift);
        if (shift != 0) {
            // Downward move. start and moveLow stay exactly shift apart as both advance, so a
            // rerun after an interruption rebuilds start from the stored moveLow.
            if (shiftedSource < source) {
                // Move the data towards lower offsets, starting from the front.
                short start = (short) (this.moveLow + shift);
                short length = this.finalLength;
                // Free bytes after the block at [source, source + length), used as scratch space.
                // Example: source 200 and length 10 give 32767 - 200 - 10 = 32557.
                short scratch = (short) (PAGE_SIZE - source - length);
                // Chunks on the direct path are capped at shift, so a chunk's source and
                // destination never overlap, and repeating one after an interruption copies the
                // same bytes. With shift 4 and scratch 32557, 4 is not above 16278, so the scratch
                // path is taken.
                boolean direct = shift > (short) (scratch / 2);
                if (!direct) {
                    // Not enough room to copy directly, go through the free space behind the data.
                    shift = scratch;
                    scratch = (short) (length + source);
                }
                // Scratch example with low 100 and source 200: start 104 gives one 96-byte chunk.
                // It is saved at 210, copied from there to 100, and moveLow becomes 196.
                while (start < this.moveHigh) {
                    short currentChunk = (short) (this.moveHigh - start);
                    if (currentChunk >= shift) {
                        currentChunk = shift;
                    }
                    if (direct) {
                        copyWithinPage(this.movePage, start, this.moveLow, currentChunk);
                        this.moveLow += currentChunk;
                    } else {
                        // Test to see if we've already performed the backup and
                        // not copied it down
                        if (!backupSaved) {
                            // On the scratch path a chunk can overlap its destination, and a
                            // non-atomic copy cut off halfway could spoil the source. The bytes
                            // are therefore saved first, and backupSaved stops a rerun from saving
                            // a half-overwritten source again.
                            copyWithinPage(this.movePage, start, scratch, currentChunk);
                            backupSaved = true;
                        }
                        // Now we can copy down
                        copyWithinPage(this.movePage, scratch, this.moveLow, currentChunk);
                        // backupSaved and moveLow change together in one transaction, so a rerun
                        // never repeats the copy from a stale scratch area, nor loses the copy it
                        // has just done.
                        JCSystem.beginTransaction();
                        backupSaved = false;
                        this.moveLow += currentChunk;
                        JCSystem.commitTransaction();
                    }
                    start += currentChunk;
                }
            } else {
                // Move the data towards higher offsets, starting from the back.
                short chunkLimit = (short) -shift;
                // Upward move, filled from the back so that no bytes are overwritten before they
                // are read. dest starts -shift past moveHigh and falls by each chunk.
                short dest = (short) (this.moveHigh + chunkLimit);
                short low = this.moveLow;
                // The scratch space lies after the block's shifted position, shiftedSource +
                // finalLength. The direct-or-scratch test uses the same rule as the downward move.
                short scratch = (short) (PAGE_SIZE - shiftedSource - this.finalLength);
                if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
                    guardState = 64;
                    guardExpected = constantTwentyFour();
                }
                boolean direct = chunkLimit > (short) (scratch / 2);
                if (!direct) {
                    short scratchOffset = (short) (this.finalLength + shiftedSource);
                    chunkLimit = scratch;
                    scratch = scratchOffset;
                }
                // Each pass takes the top chunk of what remains, [moveHigh - chunk, moveHigh), and
                // lowers moveHigh once it is placed. A rerun continues from the stored moveHigh.
                while (low < this.moveHigh) {
                    short high = this.moveHigh;
                    short currentChunk = (short) (high - low);
                    if (currentChunk >= chunkLimit) {
                        currentChunk = chunkLimit;
                    }
                    dest -= currentChunk;
                    short from = (short) (high - currentChunk);
                    if (direct) {
                        copyWithinPage(this.movePage, from, dest, currentChunk);
                        this.moveHigh = from;
                        continue;
                    }
                    // Test to see if we've already performed the backup
                    if (!backupSaved) {
                        // As in the downward case, saving the chunk once and guarding with
                        // backupSaved lets an interrupted overlapping copy be finished from the
                        // scratch copy.
                        copyWithinPage(this.movePage, from, scratch, currentChunk);
                        backupSaved = true;
                    }
                    copyWithinPage(this.movePage, scratch, dest, currentChunk);
                    JCSystem.beginTransaction();
                    backupSaved = false;
                    this.moveHigh = from;
                    JCSystem.commitTransaction();
                }
                // After an upward move, the block copied to finalTarget is read from its shifted
                // offset.
                source = shiftedSource;
            }
        }
        // When a finished move is rerun, its loop ends at once, because moveLow has reached
        // moveHigh - shift, or moveHigh has fallen to moveLow. Only this copy is repeated.
        copyWithinPage(this.movePage, source, this.finalTarget, this.finalLength);
        // Commit that everything is back to defaults and clean
        JCSystem.beginTransaction();
        // dirty is cleared only after every copy, so an interruption at any earlier step leaves
        // the move pending.
        this.dirty = false;
        JCSystem.commitTransaction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short copyBytesToPage(byte[] source, short sourceOffset, short pageIndex, short destOffset) {
        if ((guardCounter + guardState) * guardState % constantTwo() != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = 57;
        }
        short copySize = (short) (BerCodec.getEncodedLength(source, sourceOffset)
                + BerCodec.berHeaderSize(source, sourceOffset));
        // The byte count is the sum of BerCodec.getEncodedLength and berHeaderSize for the element
        // at sourceOffset. If these give 5 and 2, 7 bytes are written and sourceOffset + 7 is
        // returned, the offset just past the element in source.
        copyFromPage(source, sourceOffset, pageIndex, destOffset, copySize);
        return (short) (sourceOffset + copySize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short decryptPageAndReadIn(short pageIndex, short srcOffset, byte[] dest, short destOffset, short len) {
        SecurityCheck.checkDebugger();
        if (this.decryptCipher != null) {
            // The ciphertext is copied into dest and decrypted there, so the page is left
            // unchanged. The returned value is destOffset + len in every branch.
            short result = Util.arrayCopyNonAtomic((byte[]) this.pages[pageIndex], srcOffset, dest, destOffset, len);
            // Remainder is len mod 16, and it chooses between whole blocks, a single short block,
            // and a trailing partial block.
            short remainder = (short) (len & 0xF);
            if (remainder == 0) {
                // Each doFinal returns the cipher to the IV set in setKey, so every call here
                // starts from the zero IV.
                this.decryptCipher.doFinal(dest, destOffset, len, dest, destOffset);
            } else if (len < BLOCK_SIZE) {
                // Shorter than one block: the xor with the encrypted (zero) IV undoes itself.
                byte[] mask = new byte[BLOCK_SIZE];
                // The mask is the encryption of an all-zero block, and the xor applies it to the
                // len bytes in dest.
                this.cipher.doFinal(mask, (short) 0, BLOCK_SIZE, mask, (short) 0);
                BerCodec.xorBlocks(dest, destOffset, mask, (short) 0, dest, destOffset, len);
            } else {
                // Handle the trailing partial block before decrypting the rest.
                short bulkLength = (short) ((len & ~0xF) - BLOCK_SIZE);
                // Example: len 20 at destOffset 0 gives remainder 4, bulkLength 0, lastBlockOffset
                // 4 and shiftedOffset 16. dest therefore needs 16 - remainder spare bytes past
                // destOffset + len.
                short lastBlockOffset = (short) (len + destOffset - BLOCK_SIZE);
                short shiftedOffset = (short) (lastBlockOffset + BLOCK_SIZE - remainder);
                // Moves the last 16 input bytes up so that they end 16 - remainder bytes past the
                // data, and decrypts that single block in place.
                Util.arrayCopyNonAtomic(dest, lastBlockOffset, dest, shiftedOffset, BLOCK_SIZE);
                this.decryptCipher.doFinal(dest, shiftedOffset, BLOCK_SIZE, dest, shiftedOffset);
                int tailOffset = destOffset + bulkLength;
                // Xors the remainder bytes at tailOffset into the decrypted block. Then 16 -
                // remainder bytes, starting at the offset xorBlocks returns, are written just
                // after the tail. In the example, 4 bytes are xored and 12 bytes land at offset 4.
                Util.arrayCopyNonAtomic(dest,
                        BerCodec.xorBlocks(dest, (short) tailOffset, dest, shiftedOffset, dest, shiftedOffset, remainder),
                        dest, (short) (tailOffset + remainder), (short) (BLOCK_SIZE - remainder));
                // The last doFinal decrypts len - remainder bytes from destOffset, 16 bytes in the
                // example.
                short decryptLength = (short) (bulkLength + BLOCK_SIZE);
                int check = constantTwentyFour();
                if (check * (constantOne() + check) % guardDivisor != 0) {
                    guardState = 1;
                    guardExpected = constantTwentyFour();
                }
                this.decryptCipher.doFinal(dest, destOffset, decryptLength, dest, destOffset);
            }
            return result;
        }
        // Without a cipher the bytes are copied unchanged.
        return Util.arrayCopyNonAtomic((byte[]) this.pages[pageIndex], srcOffset, dest, destOffset, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encryptPageInPlace(short pageIndex, short offset, short length, byte[] buf, short bufOff) {
        if (cipher != null) {
            // Encrypts in the page itself. buf is a work area that needs 16 bytes for a short
            // range and up to 47 bytes otherwise.
            if ((length & 0xF) == 0) {
                // If the data is a multiple of block length then encrypt in place
                cipher.doFinal((byte[]) this.pages[pageIndex], offset, length, (byte[]) this.pages[pageIndex], offset);
                return;
            }
            if (length < BLOCK_SIZE) {
                // Shorter than one block: nothing to steal from, so the data is xored with the encrypted (zero) IV
                Util.arrayFillNonAtomic(buf, bufOff, BLOCK_SIZE, (byte) 0);
                // The first 16 bytes of buf end up holding the encrypted zero block, which is
                // xored over the length bytes in the page.
                cipher.doFinal(buf, bufOff, BLOCK_SIZE, buf, bufOff);
                BerCodec.xorBlocks((byte[]) this.pages[pageIndex], offset, buf, bufOff, (byte[]) this.pages[pageIndex], offset, length);
                return;
            }
            // Keeps all but the last full block plus the partial one in bulk, so tailLength is 17
            // to 31. Example: length 20 gives bulkLength 0 and tailLength 20.
            short bulkLength = (short) ((short) (length & 0xFFF0) - BLOCK_SIZE);
            short tailLength = (short) (length - bulkLength);
            // update chains CBC over the bulk in place and reports how many bytes it wrote. The
            // doFinal on buf then continues that chain.
            short written = cipher.update((byte[]) this.pages[pageIndex], offset, bulkLength, (byte[]) this.pages[pageIndex], offset);

            // Copy the tail into buf and pad it with a zero block
            Util.arrayFillNonAtomic(buf,
                    Util.arrayCopyNonAtomic((byte[]) this.pages[pageIndex], (short) (offset + bulkLength), buf, bufOff,
                            tailLength),
                    BLOCK_SIZE, (byte) 0);

            // Encrypt the final two blocks in buf
            short lastBlockOffset = (short) (cipher.doFinal(buf, bufOff, (short) 32, buf, bufOff) + bufOff - BLOCK_SIZE);
            // doFinal returns 32, so lastBlockOffset is bufOff + 16. The copies below first write
            // the remaining ciphertext ahead of the last block, remainder bytes when update wrote
            // the whole bulk, and then the full last block. Example: length 20 becomes 4 bytes of
            // the first buf block followed by the 16-byte second block, 20 bytes in all.
            byte[] page = (byte[]) this.pages[pageIndex];
            int check = constantTwentyFour();
            if (check * (constantOne() + check) % guardDivisor != 0) {
                guardState = 91;
                guardExpected = 8;
            }

            // Copy the computed blocks back to the data
            Util.arrayCopyNonAtomic(buf, lastBlockOffset, page,
                    Util.arrayCopyNonAtomic(buf, bufOff, page, (short) (offset + written),
                            (short) (bulkLength - written + tailLength - BLOCK_SIZE)),
                    BLOCK_SIZE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deletePage(short pageIndex) {
        // Valid indexes are 1 to pageCount. The spare page at pageCount + 1 cannot be deleted this
        // way.
        if (pageIndex == 0 || pageIndex > pageCount) {
            ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND); // Page 0 and unused indexes cannot be deleted
        }
        // Opens a transaction only when none is active, so the call can run inside a caller's
        // transaction.
        byte depth = JCSystem.getTransactionDepth();
        if (depth == 0) {
            JCSystem.beginTransaction();
        }
        while (true) {
            if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
                guardState = 40;
                guardExpected = constantTwentyFour();
            }
            // Shifts every later page down one slot, the spare included, then nulls the old spare
            // slot. Example: pageCount 3 and deleting 2 gives page 2 = old 3, page 3 = old spare
            // 4, slot 4 null, pageCount 2.
            short next = (short) (pageIndex + 1);
            this.pages[pageIndex] = this.pages[next];
            if (next > pageCount) {
                this.pages[next] = null;
                pageCount--;
                break;
            }
            pageIndex = next;
        }
        if (depth == 0) {
            JCSystem.commitTransaction();
        }
        // The deleted page's array has lost its last reference here, and this asks the runtime to
        // reclaim such objects.
        JCSystem.requestObjectDeletion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short readShortFromPage(short pageIndex, short offset) {
        // The value comes from BerCodec.readTagByte.
        short value = BerCodec.readTagByte((byte[]) this.pages[pageIndex], offset);
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        return value;
    }

    public void copyWithinPageAtomic(short pageIndex, short srcOffset, short dstOffset, short length) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        // Util.arrayCopy is transactional, so the range is either fully copied or left as it was,
        // unlike copyWithinPage.
        Util.arrayCopy(page, srcOffset, (byte[]) this.pages[pageIndex], dstOffset, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getPageCount() {
        // This is the slot capacity, maxPages + 1, not pageCount. With maxPages 4 it returns 5.
        short count = (short) this.pages.length;
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = 90;
            guardExpected = constantTwentyFour();
        }
        return count;
    }

    public short readFromPage(short pageIndex, short offset, byte[] dest) {
        // Copies everything from offset to the end of the page into dest at 0, and returns that
        // byte count. Example: page 0 at offset 500 copies 12 bytes, and returns 12.
        short result = Util.arrayCopyNonAtomic((byte[]) this.pages[pageIndex], offset, dest, (short) 0,
                (short) (((byte[]) this.pages[pageIndex]).length - offset));
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = 55;
            guardExpected = 71;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getPageIndex() {
        short r;
        try {
            short w = 0;
            // Allocating an array of size -1 always throws, so the catch block supplies the
            // result, pageCount.
            int[] ws = new int[w - 1];
            r = (short) ws[0]; // throws NegativeArraySizeException
        } catch (Exception ie) {
            guardState = constantTwentyFour();
            r = pageCount;
        }
        return r;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short writeShortToPage(short pageIndex, short offset, short value) {
        // Writes big-endian and returns offset + 2.
        short result = Util.setShort((byte[]) this.pages[pageIndex], offset, value);
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = 86;
            guardExpected = constantTwentyFour();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertPage(short pageIndex, short newPageIndex) {
        // Only appending grows memory. Any other newPageIndex swaps two existing slots without a
        // range check. beginTransaction is called unconditionally, so no transaction may already
        // be open.
        if (newPageIndex == getNextPageIndex()) {
            // Do not allow allocation if the next page will fill the memory
            if (pageCount == (short) (this.pages.length - 2)) {
                // The new spare would go in slot pageCount + 2, and that must stay within the
                // array. With five slots, pageCount 3 is full.
                ISOException.throwIt(ISO7816.SW_FILE_FULL);
            }
            // If inserting at next page index then append
            JCSystem.beginTransaction();
            // The old spare at the new pageCount becomes the appended page, and a fresh spare is
            // allocated one slot above it.
            pageCount++;
            if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
                guardState = constantTwentyFour();
                guardExpected = constantTwentyFour();
            }
            this.pages[(short) (this.pageCount + 1)] = new byte[PAGE_SIZE];
        } else {
            // Swap the two pages
            Object page = this.pages[newPageIndex];
            JCSystem.beginTransaction();
            // The swap and the append share the commit below, so either both slot writes happen or
            // neither does.
            this.pages[newPageIndex] = this.pages[pageIndex];
            this.pages[pageIndex] = page;
        }
        JCSystem.commitTransaction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getKey(byte[] keyBytes, short keyOffset) {
        SecurityCheck.checkDebugger();
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = 19;
        }
        // Copies the 16 key bytes to keyBytes and returns the key size in bytes.
        return ((AESKey) aesKey).getKey(keyBytes, keyOffset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short copyFromPage(byte[] source, short sourceOffset, short pageIndex, short destOffset, short size) {
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = 0;
            guardExpected = constantTwentyFour();
        }
        byte[] page = (byte[]) this.pages[pageIndex];
        // Data flows from source into the page. Returns destOffset + size.
        return Util.arrayCopyNonAtomic(source, sourceOffset, page, destOffset, size);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getEncodedLength(short pageIndex, short offset) {
        // The value comes from BerCodec.getEncodedLength for the element at offset.
        return BerCodec.getEncodedLength((byte[]) this.pages[pageIndex], offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWindow(short page, short shift, short low, short target, short length, short source) {
        if ((guardCounter + guardState) * guardState % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        // Only records the move. Nothing is copied until compactPages runs, and a second call
        // before then replaces the pending move.
        this.movePage = page;
        this.moveShift = shift;
        this.moveLow = low;
        this.finalSource = source;
        // The moved region ends at source, so moveHigh starts there. finalSource keeps the
        // original for the final block copy.
        this.moveHigh = source;
        this.finalTarget = target;
        this.finalLength = length;
        this.dirty = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte comparePageToPage(short pageIndex, short offset, short otherPageIndex, short otherOffset, short length) {
        byte[] page = (byte[]) this.pages[pageIndex];
        if ((constantTwentyFour() + guardCounter) * constantTwentyFour() % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        byte[] otherPage = (byte[]) this.pages[otherPageIndex];
        // Compares ranges in two pages, which may be the same page, and returns 0, -1 or 1.
        return Util.arrayCompare(page, offset, otherPage, otherOffset, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short getNextPageIndex() {
        short r;
        try {
            String ns = null;
            // Calling length on a null reference throws, so the catch block supplies pageCount +
            // 1, the slot that holds the spare page.
            r = (short) ns.length(); // throws NullPointerException
        } catch (Exception ie) {
            guardState = constantTwentyFour();
            r = (short) (this.pageCount + 1);
        }
        return r;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short copyWithinPage(short pageIndex, short srcOffset, short dstOffset, short length) {
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = constantTwentyFour();
            guardExpected = 44;
        }
        // Non-atomic: Util handles the overlap, but an interrupted call can leave the range partly
        // copied. compactPages relies on this method and guards against that itself.
        return Util.arrayCopyNonAtomic((byte[]) this.pages[pageIndex], srcOffset, (byte[]) this.pages[pageIndex], dstOffset,
                length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short checksumPage(short pageIndex, short offset, short length, short current) {
        if ((guardState + constantOne()) * guardState % guardDivisor != guardExpected) {
            guardState = constantTwentyFour();
            guardExpected = 16;
        }
        // The result comes from BerCodec.xorBlocks over length bytes of the page, with current
        // passed in as the starting value.
        return BerCodec.xorBlocks((byte[]) this.pages[pageIndex], offset, length, current);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encryptPage(short pageIndex, short offset, short length) {
        if (guardState * (guardCounter + guardState) % guardDivisor != 0) {
            guardState = constantTwentyFour();
            guardExpected = constantTwentyFour();
        }
        // With no padding, length must be a multiple of 16, or doFinal throws.
        if (cipher != null) {
            // Overwrite the plaintext from offset..offset+length with ciphertext
            cipher.doFinal((byte[]) this.pages[pageIndex], offset, length, (byte[]) this.pages[pageIndex], offset);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Shareable getShareableInterfaceObject(AID clientAID, byte parameter) {
        byte[] aidBytes = this.clientAidBytes;
        // clientAidBytes[0] holds the AID length, so zero means no client has been bound yet.
        if (aidBytes[0] != 0) {
            // Only the client that asked first may get this object
            if (!clientAID.equals(aidBytes, (short) 1, aidBytes[0])) {
                return null;
            }
        } else {
            // The AID bytes are stored before their length, so the record only counts as bound
            // once both are written. An AID is at most 16 bytes, so it fits after the length byte.
            byte length = clientAID.getBytes(aidBytes, (short) 1);
            if ((guardCounter + guardState) * guardState % guardDivisor != constantZero()) {
                guardState = 68;
                guardCounter = 33;
            }
            aidBytes[0] = length;
        }
        // parameter is not used. A client with the same AID as the first one always receives this
        // same object.
        return this;
    }

    /**
     * Every APDU, SELECT included, returns without reading or writing data, so the runtime answers
     * with status 9000.
     */
    @Override
    public void process(APDU apdu) {
    }
}
