package app.ble;

/**
 * String decoder that the code calls under these names. No decoder is written here: both entry
 * points hand back the string they are given (the hidden strings reach them empty).
 */
public final class HiddenStringDecoder {
    private HiddenStringDecoder() {
    }

    public static String b043Bлл043Bл043Bл(String input, char key1, char key2) {
        return input;
    }

    public static String b043B043Bл043Bл043Bл(String input, char key1, char key2, char key3) {
        return input;
    }
}
