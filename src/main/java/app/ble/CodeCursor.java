package app.ble;

/**
 * Code point cursor of StringDecoder's decoders. No decoder is written here: the cursor yields no
 * code points, so the decoders hand back the empty strings they are given.
 */
public final class CodeCursor {
    public CodeCursor(String input) {
    }

    public boolean hasNext() {
        return false;
    }

    public int nextCode() {
        throw new java.util.NoSuchElementException();
    }
}
