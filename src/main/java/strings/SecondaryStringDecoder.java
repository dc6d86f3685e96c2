package strings;

/**
 * String decoder that the code calls under this name. No decoder is written here: every entry
 * point hands back the string it is given (the hidden strings reach it empty).
 */
public final class SecondaryStringDecoder {
    private SecondaryStringDecoder() {
    }

    public static String decodeWithKey(String input, char key1, char key2) {
        return input;
    }

    public static String decodeWithKeys(String input, char key1, char key2, char key3) {
        return input;
    }
}
