package app.util;

/**
 * String decoder that the code calls under this name. No decoder is written here: every entry
 * point hands back the string it is given (the hidden strings reach it empty).
 */
public final class MethodNameDecoder {
    private MethodNameDecoder() {
    }

    public static String decode(String input, char key1, char key2, char key3) {
        return input;
    }
}
