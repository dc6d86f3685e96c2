package app.ble;

/**
 * Code point range mapping of StringDecoder's decoders. No decoder is written here: nothing reaches
 * these members, because CodeCursor yields no code points.
 */
public class CodePointTransform {
    public static CodePointTransform select(int codePoint) {
        return new CodePointTransform();
    }

    public int offsetOf(int codePoint) {
        return codePoint;
    }

    public int apply(int offset) {
        return offset;
    }
}
