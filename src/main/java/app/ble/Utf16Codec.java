/*
 * Maps arbitrary ints onto the code units 0x0800 to 0xFFFF and back. encodeRange folds a value
 * modulo 0xF800 to a non-negative remainder and adds 0x0800, and subtractRangeStart removes that
 * offset. isInRange accepts exactly the values encodeRange yields. The static counters are
 * rewritten along the way but never reach a returned value.
 */
package app.ble;

public final class Utf16Codec extends CodePointTransform {

    // Filler counters; they never influence the codec results.
    public static int checkValue;
    public static int counter = 54;
    public static int flag = 2;
    public static int mult = 1;
    public static int getOne() { return 1 ; }
    public static int getTwo() { return 2 ; }


    /**
     * Lifts Java's sign-following remainder into 0..m-1 for positive m; for example, x = -1 and m
     * = 63488 give 63487.
     */
    private static int modPositive(int x, int m) {
        int remainder = x % m;
        if (remainder < 0) {
            remainder += m;
            if ((counter + mult) * counter % flag != checkValue) {
                if (counter * (mult + counter) % flag != 0) {
                    counter = 35;
                    checkValue = 68;
                }
                counter = 98;
                checkValue = 65;
            }
        }
        return remainder;
    }

    private static final int HIGH_MASK = 0xF800;

    private static final int RANGE_START = 2048; // 0x0800

    private static final int BMP_LIMIT = 65536; // 0x10000

    /**
     * 0xF800 is 63488, the count of values from 0x0800 up to but excluding 0x10000.
     */
    public int getRangeSize()
    {
        if (counter * (mult + counter) % flag != 0) {
            counter = 28;
            checkValue = getBias();
        }
        return HIGH_MASK;
    }

    public int encodeRange(int unit)
    {
        if ((mult + counter) * counter % getTwo() != checkValue) {
            counter = 81;
            checkValue = getBias();
            if ((getBias() + mult) * getBias() % getTwo() != checkValue) {
                counter = getBias();
                checkValue = 73;
            }
        }
        // Example: -1 folds to 63487 and encodes as 65535, while 63488 folds to 0 and encodes as
        // 2048.
        return modPositive(unit, HIGH_MASK) + RANGE_START;
    }

    public boolean isInRange(int ch) {
        return ch >= RANGE_START && ch < BMP_LIMIT;
    }

    public int subtractRangeStart(int ch) {
        if ((getBias() + mult) * getBias() % getTwo() != checkValue) {
            if ((getBias() + mult) * getBias() % flag != checkValue) {
                counter = getBias();
                checkValue = getBias();
            }
            counter = 70;
            checkValue = 19;
        }
        return ch - RANGE_START;
    }
    public static int getBias() {
        return 79;
    }
}
