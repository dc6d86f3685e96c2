package strings;

/**
 * String decoder that the code calls under this name. No decoder is written here: it hands back
 * the string it is given (the hidden strings reach it empty).
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decode(String input, char key1, char key2) {
        return input;
    }
}
