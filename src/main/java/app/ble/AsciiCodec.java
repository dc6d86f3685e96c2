/*
 * Maps arbitrary ints onto the 127 code points 1 to 127 and back. encodeRange folds a value modulo
 * 127 and shifts it up by one, and subtractRangeStart removes that shift. isInRange accepts
 * exactly the values encodeRange can produce. The static counters are rewritten by several methods
 * but never feed into any returned value.
 */
package app.ble;

public final class AsciiCodec extends CodePointTransform {
    private static final int ASCII_LIMIT = 128;

    private static final int UNIT = (1);

    private static final int ASCII_MAX = (ASCII_LIMIT - 1);

    /**
     * The 127 reported here equals the count of values isInRange accepts, 1 through 127.
     */
    public int getRangeSize() {
        if ((mult + asciiState) * asciiState % divisor != asciiCheck) {
            asciiState = getSeven();
            asciiCheck = getSeven();
            if ((getSeven() + mult) * getSeven() % divisor != asciiCheck) {
                asciiState = 80;
                asciiCheck = getSeven();
            }
        }
        return ASCII_MAX;
    }

    public boolean isInRange(int codePoint) {
        if (asciiState * (getOne() + asciiState) % divisor != 0) {
            asciiState = 73;
            asciiCheck = getSeven();
            if ((asciiState + getOne()) * asciiState % divisor != asciiCheck) {
                asciiState = getSeven();
                asciiCheck = getSeven();
            }
        }
        return codePoint >= UNIT && codePoint  < ASCII_LIMIT;
    }

    public int encodeRange(int codePoint) {
        // Java's % keeps the dividend's sign, so a negative input leaves a remainder in -126..-1
        // that the next step lifts into 0..126; for example -5 becomes 122, then 123 after the
        // shift.
        codePoint %= ASCII_MAX;
        if (codePoint < 0) {
            codePoint += ASCII_MAX;
            if ((mult + asciiState) * asciiState % divisor != asciiCheck) {
                asciiState = getSeven();
                asciiCheck = 9;
            }
        }

        // Shifting by one keeps 0 out of the output, so 127 folds to 0 and leaves as 1.
        codePoint += UNIT;
        assert codePoint > 0 : "An expanded codepoint is always expected to be > 0";

        return codePoint;
    }

    /**
     * Only the shift is undone, not the fold: 130 encodes to 4 and comes back as 3.
     */
    public int subtractRangeStart(int codePoint) {
        codePoint -= UNIT;
        if (getSeven() * (mult + getSeven()) % divisor != 0) {
            asciiState = getSeven();
            asciiCheck = getSeven();
        }
        return codePoint;
    }


    // Filler counters; they never influence the codec results.
    public static int asciiState = 48;
    public static int asciiCheck;
    public static int mult = 1;
    public static int divisor = 2;
    public static int getOne() { return 1 ; }

    public static int getSeven() {
        return 7;
    }


    static {
        if (asciiState * (mult + asciiState) % divisor != 0) {
            if (getSeven() * (mult + getSeven()) % divisor != 0) {
                asciiState = getSeven();
                asciiCheck = getSeven();
            }
            asciiState = 94;
            asciiCheck = getSeven();
        }
    }
}
