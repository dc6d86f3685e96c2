/*
 * Declares page-addressed memory that applets in other contexts can call through the Java Card
 * firewall, since it extends Shareable. Most methods name a byte by a short page index and a short
 * offset. Others pair a page range with a caller's byte array and offset, or pair two page ranges.
 * Page size and key length are not fixed here; the implementation sets them.
 */
package app.ble;

import javacard.framework.Shareable;

/**
 * The paged file-system memory of the emulated secure element, shared with the applets that keep
 * their files in it.
 */
public interface PagedMemory extends Shareable {
    short setByte(short pageIndex, short offset, byte value);

    short getHeaderSize(short pageIndex, short offset);

    short getIdentifier();

    short readFromPageAtOffset(short pageIndex, short offset, byte[] dest, short destOffset, short size);

    byte getByte(short pageIndex, short offset);

    /**
     * setKey and getKey take an array and offset but no length, so the implementation decides how
     * many bytes are read or written.
     */
    void setKey(byte[] keyBytes, short keyOffset);

    byte compareWithinPage(short pageIndex, short offset, short otherOffset, short length);

    short getShortFromPage(short pageIndex, short offset);

    byte compareToPage(byte[] source, short sourceOffset, short pageIndex, short destOffset, short length);

    short readShort(short pageIndex, short offset);

    short copyPage(short srcPageIndex, short srcOffset, short dstPageIndex, short dstOffset, short length);

    void compactPages();

    short copyBytesToPage(byte[] source, short sourceOffset, short pageIndex, short destOffset);

    short decryptPageAndReadIn(short pageIndex, short srcOffset, byte[] dest, short destOffset, short len);

    void encryptPageInPlace(short pageIndex, short offset, short length, byte[] buf, short bufOff);

    void deletePage(short pageIndex);

    short readShortFromPage(short pageIndex, short offset);

    short getPageCount();

    short getPageIndex();

    short writeShortToPage(short pageIndex, short offset, short value);

    void insertPage(short pageIndex, short newPageIndex);

    byte getKey(byte[] keyBytes, short keyOffset);

    /**
     * When the caller's array is the source, it comes before the page in the parameters, as here
     * and in compareToPage and copyBytesToPage. When it is the destination, as in
     * readFromPageAtOffset and decryptPageAndReadIn, it comes after.
     */
    short copyFromPage(byte[] source, short sourceOffset, short pageIndex, short destOffset, short size);

    short getEncodedLength(short pageIndex, short offset);

    void setWindow(short page, short shift, short low, short target, short length, short source);

    byte comparePageToPage(short pageIndex, short offset, short otherPageIndex, short otherOffset, short length);

    short getNextPageIndex();

    short copyWithinPage(short pageIndex, short srcOffset, short dstOffset, short length);

    short checksumPage(short pageIndex, short offset, short length, short current);

    void encryptPage(short pageIndex, short offset, short length);
}
