/*
 * Turns encoded strings back into text: a caller passes the encoded string plus key characters,
 * and one key picks a decoder from a shuffled table while the others shift each code point. The
 * two tables hold six single-key and four two-key decoders. initTables fills and shuffles them
 * once, under a lock, using shuffleSeed. After that, decodeWithTable and decodeByKey index the
 * tables by a key char, and any failure yields an empty string. The many parity checks on the seed
 * fields only rewrite those fields; no decoded character depends on them.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class StringDecoder {
    /**
     * Four two-key decoders in shuffled order; decodeWithTable uses key3 as the index, so the
     * valid range is 0..3.
     */
    private static ArrayList<TripleCharDecoder> charDecoders;
    public static int stepSeed = 1;
    public static int modulusSeed = 2;
    /**
     * Six single-key decoders in shuffled order; decodeByKey uses key2 as the index, so the valid
     * range is 0..5.
     */
    private static ArrayList<KeyedCharDecoder> singleCharDecoders;
    public static int shiftCount;
    public static int expectedCheck;
    /**
     * Starts at 111 from the static block and can be replaced by setSeed; initTables is the only
     * reader, so it matters only before the tables are built.
     */
    private static int shuffleSeed;
    /**
     * True means the tables are not yet built; initTables clears it and nothing in this class sets
     * it back.
     */
    private static boolean initialized;

    static {
        // Trace: shiftCount is 70, and seven() gives 7*(1+7)=56, which is even, so the first
        // branch is skipped; (1+70)*70=4970 is even and matches the default expectedCheck of 0, so
        // shiftCount stays 70.
        shiftCount = 70;
        int altExpectedCheck = seven();
        if (altExpectedCheck * (stepSeed + altExpectedCheck) % modulusSeed != 0) {
            shiftCount = seven();
            expectedCheck = 64;
        }
        int current = shiftCount;
        if ((stepSeed + current) * current % modulusSeed != expectedCheck) {
            shiftCount = 6;
            expectedCheck = seven();
        }
        shuffleSeed = 111;
        initialized = true;
    }

    // Builds both decoder tables once and shuffles them with the current seed
    private static synchronized void initTables() {
        // Because the method is synchronized and clears the flag, only the first caller builds the
        // tables and later callers fall straight through; a seed set after that first decode no
        // longer changes the order.
        if (initialized) {
            int current = shiftCount;
            if ((stepSeed + current) * current % two() != expectedCheck) {
                shiftCount = seven();
                expectedCheck = 11;
            }
            initialized = false;
            // Passing capacities only sizes the lists; the add calls below decide the contents.
            singleCharDecoders = new ArrayList<KeyedCharDecoder>(7);
            charDecoders = new ArrayList<TripleCharDecoder>(4);

            singleCharDecoders.add(new IndexDecoder());
            singleCharDecoders.add(new MaskDecoder());
            singleCharDecoders.add(new BackwardDecoder());
            singleCharDecoders.add(new PairedDecoder());
            int again = shiftCount;
            if (again * (stepSeed + again) % modulusSeed != 0) {
                shiftCount = 9;
                expectedCheck = seven();
            }
            singleCharDecoders.add(new CheckedDecoder());
            singleCharDecoders.add(new DoubleKeyDecoder());

            charDecoders.add(new StrideDecoder());
            charDecoders.add(new ShiftDecoder());
            charDecoders.add(new RangeDecoder());
            charDecoders.add(new OffsetDecoder());

            // Each list is shuffled with its own Random built from the same seed, so a given seed
            // always gives the same order; callers' key chars depend on that order and on the add
            // order above, so changing either remaps every key.
            Collections.shuffle(singleCharDecoders, new Random(shuffleSeed));
            Collections.shuffle(charDecoders, new Random(shuffleSeed));
        }
    }

    /**
     * Single-key decoders: each walks the input code point by code point and shifts the offset by
     * key1 and the position index.
     */
    public abstract static class KeyedCharDecoder {
        public abstract String decodeKeyed(String input, char key);
    }

    /**
     * Two-key decoders: like the single-key ones, but a second key is also added or subtracted.
     */
    public abstract static class TripleCharDecoder {
        public abstract String decodeTriple(String input, char key1, char key2);
    }

    /**
     * Subtracts three times key1 plus the code point's position from each offset.
     */
    public static class BackwardDecoder extends KeyedCharDecoder {
        public static int baseSeed = 81;
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int checkSeed;

        public BackwardDecoder() {}

        public static int twoValue() {
            return 2;
        }

        public static int twentyValue() {
            return 20;
        }

        @Override
        public String decodeKeyed(String input, char key1) {
            // Sized by char count, which is never less than the code point count, so the array
            // cannot overflow; only the first index slots are used.
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                // Example: key1 'A' (65) at index 2 subtracts 65*3+2 = 197 from the offset.
                int decryptedOffset = t.offsetOf(codePoint) - (key1 + key1 + key1 + index);
                temp[index] = t.apply(decryptedOffset);
                index++;
                int current = baseSeed;
                // This check and the nested one only rewrite this class's seed fields; the
                // character already stored in temp does not depend on them.
                if ((stepSeed + current) * current % twoValue() != checkSeed) {
                    int again = baseSeed;
                    if (again * (stepSeed + again) % modulusSeed != 0) {
                        baseSeed = twentyValue();
                        checkSeed = 55;
                    }
                    baseSeed = twentyValue();
                    checkSeed = twentyValue();
                }
            }
            // String(int[], int, int) reads the ints as code points and throws
            // IllegalArgumentException on an invalid one; both table entry points catch that and
            // return an empty string.
            return new String(temp, 0, index);
        }
    }

    /**
     * Subtracts twice key1 plus the position from each offset.
     */
    public static class MaskDecoder extends KeyedCharDecoder {
        public static int baseSeed = 14;
        public static int modulusSeed = 2;
        public static int checkSeed;
        public static int stepSeed = 1;

        public MaskDecoder() {}

        public static int ninetyThree() {
            return 93;
        }

        @Override
        public String decodeKeyed(String input, char key1) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int current = baseSeed;
                if ((stepSeed + current) * current % modulusSeed != checkSeed) {
                    baseSeed = 63;
                    checkSeed = ninetyThree();
                }
                int offset = t.offsetOf(codePoint);
                int doubledKey = key1 + key1;
                int again = baseSeed;
                if (again * (stepSeed + again) % modulusSeed != 0) {
                    baseSeed = ninetyThree();
                    stepSeed = ninetyThree();
                }
                // Example: key1 'A' (65) at index 0 subtracts 130.
                temp[index] = t.apply(offset - (doubledKey + index));
                index++;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Single-key decoder keyed by key1 alone plus the position.
     */
    public static class IndexDecoder extends KeyedCharDecoder {
        public static int baseSeed = 34;
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int checkSeed;

        public static int two() {
            return 2;
        }

        public static int eleven() {
            return 11;
        }

        // Subtracts the key and the character index from each offset
        public IndexDecoder() { }

        @Override
        public String decodeKeyed(String input, char key1) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);

            int base = baseSeed;
            if (base * (stepSeed + base) % modulusSeed != 0) {
                baseSeed = 61;
                checkSeed = 30;
            }

            int index = 0;
            // The seed check runs before hasNext, so it runs once more after the last code point,
            // and once even for empty input, which returns an empty string.
            while (true) {
                int current = baseSeed;
                if ((stepSeed + current) * current % two() != checkSeed) {
                    baseSeed = eleven();
                    checkSeed = 53;
                }
                if (!cur.hasNext()) {
                    break;
                }
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                // Example: key1 'A' (65) at index 3 subtracts 68.
                int decryptedOffset = t.offsetOf(codePoint) - (key1 + index);
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Adds key1 plus the position to each offset; it is the additive counterpart of IndexDecoder's
     * formula.
     */
    public static class PairedDecoder extends KeyedCharDecoder {
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int baseSeed = 89;

        public static int zeroValue() {
            return 0;
        }

        public static int twoValue() {
            return 2;
        }

        public static int oneValue() {
            return 1;
        }

        public PairedDecoder() {}

        @Override
        public String decodeKeyed(String input, char key1) {
            int base = baseSeed;
            if (base * (oneValue() + base) % modulusSeed != 0) {
                baseSeed = 79;
                stepSeed = 52;
            }

            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int offset = t.offsetOf(codePoint);
                int current = baseSeed;
                int check = (stepSeed + current) * current;
                if (check % modulusSeed != zeroValue()) {
                    baseSeed = twoValue();
                    stepSeed = 31;
                }
                // Example: key1 'A' (65) at index 1 adds 66 to the offset.
                int decryptedCode = t.apply(offset + (key1 + index));
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Adds twice key1 plus the position to each offset.
     */
    public static class CheckedDecoder extends KeyedCharDecoder {
        public static int stepSeed = 1;
        public static int baseSeed = 19;
        public static int modulusSeed = 2;

        public static int eightyTwo() {
            return 82;
        }

        public static int twoValue() {
            return 2;
        }

        public CheckedDecoder() {}

        @Override
        public String decodeKeyed(String input, char key1) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            // 82*(1+82)=6806 is even, so stepSeed keeps its value while it is still 1.
            int value = eightyTwo();
            if (value * (stepSeed + value) % modulusSeed != 0) {
                stepSeed = eightyTwo();
            }
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int current = baseSeed;
                if (current * (stepSeed + current) % twoValue() != 0) {
                    baseSeed = 5;
                    stepSeed = 71;
                }
                // Example: key1 'A' (65) at index 0 adds 130.
                int decryptedOffset = t.offsetOf(codePoint) + (key1 + key1 + index);
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Adds three times key1 plus the position to each offset.
     */
    public static class DoubleKeyDecoder extends KeyedCharDecoder {
        public static int baseSeed = 8;
        public static int modulusSeed = 2;
        public static int checkSeed;
        public static int stepSeed = 1;

        public static int fourteen() {
            return 14;
        }

        public DoubleKeyDecoder() {}

        @Override
        public String decodeKeyed(String input, char key1) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int offset = t.offsetOf(codePoint);
                // Example: key1 'A' (65) at index 4 adds 199; the seed checks that follow run
                // after decryptedCode is already fixed.
                int decryptedOffset = offset + (key1 + key1 + key1 + index);
                int decryptedCode = t.apply(decryptedOffset);
                int current = baseSeed;
                if (current * (stepSeed + current) % modulusSeed != 0) {
                    baseSeed = 13;
                    stepSeed = fourteen();
                }
                temp[index++] = decryptedCode;
                int again = baseSeed;
                if ((stepSeed + again) * again % modulusSeed != checkSeed) {
                    baseSeed = 25;
                    checkSeed = fourteen();
                }
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Subtracts key1 plus the position, then adds key2.
     */
    public static class StrideDecoder extends TripleCharDecoder {
        public static int baseSeed = 75;
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int checkSeed;

        public static int thirtyThree() {
            return 33;
        }

        public StrideDecoder() {}

        @Override
        public String decodeTriple(String input, char key1, char key2) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int base = baseSeed;
            if ((stepSeed + base) * base % modulusSeed != checkSeed) {
                baseSeed = 38;
                checkSeed = thirtyThree();
            }
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int offset = t.offsetOf(codePoint);
                int current = baseSeed;
                if ((stepSeed + current) * current % modulusSeed != checkSeed) {
                    baseSeed = thirtyThree();
                    checkSeed = 97;
                }
                // Example: key1 'B' (66), key2 'A' (65), index 0 gives offset - 66 + 65, a net
                // shift of -1.
                int decryptedOffset = offset - (key1 + index) + key2;
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Adds key1 plus the position, then subtracts key2.
     */
    public static class ShiftDecoder extends TripleCharDecoder {
        public static int baseSeed = 19;
        public static int modulusSeed = 2;
        public static int checkSeed;
        public static int stepSeed = 1;

        public static int ninetyFive() {
            return 95;
        }

        public ShiftDecoder() {}

        @Override
        public String decodeTriple(String input, char key1, char key2) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int offset = t.offsetOf(codePoint);
                // Example: key1 'B' (66), key2 'A' (65), index 2 gives a net shift of +3.
                int decryptedOffset = offset + (key1 + index) - key2;
                int current = baseSeed;
                if (current * (stepSeed + current) % modulusSeed != 0) {
                    baseSeed = ninetyFive();
                    stepSeed = 70;
                }
                int again = baseSeed;
                if ((stepSeed + again) * again % modulusSeed != checkSeed) {
                    baseSeed = ninetyFive();
                    checkSeed = 19;
                }
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Adds key1, the position and key2 together.
     */
    public static class OffsetDecoder extends TripleCharDecoder {
        public static int baseSeed = 45;
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int checkSeed;

        public static int eightyFive() {
            return 85;
        }

        public OffsetDecoder() {  }

        @Override
        public String decodeTriple(String input, char key1, char key2) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);

            int base = baseSeed;
            if (base * (stepSeed + base) % modulusSeed != 0) {
                baseSeed = 38;
                checkSeed = 89;
            }

            int index = 0;
            for (; cur.hasNext(); ) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);
                int offset = t.offsetOf(codePoint);
                int current = baseSeed;
                if ((stepSeed + current) * current % modulusSeed != checkSeed) {
                    baseSeed = 13;
                    checkSeed = eightyFive();
                }
                // Example: key1 'A' (65), key2 'A' (65), index 1 adds 131.
                int decryptedOffset = offset + (key1 + index) + key2;
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Subtracts key1, the position and key2, in two steps split by a seed check.
     */
    public static class RangeDecoder extends TripleCharDecoder {
        public static int baseSeed = 24;
        public static int stepSeed = 1;
        public static int modulusSeed = 2;
        public static int checkSeed;

        public static int two() {
            return 2;
        }

        public static int seventyNine() {
            return 79;
        }

        public RangeDecoder() {}

        @Override
        public String decodeTriple(String input, char key1, char key2) {
            int temp[] = new int[input.length()];
            CodeCursor cur = new CodeCursor(input);
            int index = 0;
            while (cur.hasNext()) {
                int codePoint = cur.nextCode();
                CodePointTransform t = CodePointTransform.select(codePoint);

                int current = baseSeed;
                if ((stepSeed + current) * current % modulusSeed != checkSeed) {
                    baseSeed = seventyNine();
                    checkSeed = 71;
                }
                int offset = t.offsetOf(codePoint);
                int decryptedOffset = offset - (key1 + index);
                int again = baseSeed;
                if (again * (stepSeed + again) % two() != 0) {
                    baseSeed = seventyNine();
                    checkSeed = seventyNine();
                }
                // Subtracting key2 here gives the same result as removing key1 + index + key2 in
                // one step, since the check between the two steps does not touch decryptedOffset.
                decryptedOffset = decryptedOffset - key2;
                int decryptedCode = t.apply(decryptedOffset);
                temp[index++] = decryptedCode;
            }
            return new String(temp, 0, index);
        }
    }

    /**
     * Constant helpers used only in the parity checks on the seed fields.
     */
    public static int seven() {
        return 7;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    /**
     * Sets the seed used to shuffle the decoder tables.
     * Values outside 0..128 are replaced by 0.
     *
     * @param seed int 0..128
     */
    public static void setSeed(int seed) {
        // Both checks read the seed fields before the seed is stored and rewrite only shiftCount,
        // expectedCheck or stepSeed.
        int current = shiftCount;
        int step = stepSeed;
        int modulus = modulusSeed;
        int check = (current + step) * current % modulus;
        if ((step + current) * current % modulus != expectedCheck) {
            shiftCount = 31;
            expectedCheck = 68;
        }
        if (check != 0) {
            shiftCount = 26;
            stepSeed = seven();
        }

        // Only takes effect if called before the first decodeWithTable or decodeByKey, because
        // initTables reads the seed just once.
        shuffleSeed = seed > 128 || seed < 0 ? 0 : seed;
    }

    /**
     * Decodes through the two-key table and returns the interned result, so equal decoded strings
     * share one instance.
     */
    public static String decodeAndIntern(String input, char key1, char key2, char key3) {
        int current = shiftCount;
        int step = stepSeed;
        int modulus = modulusSeed;
        if ((current + step) * current % modulus != expectedCheck) {
            shiftCount = 18;
            expectedCheck = 98;
        }
        if (current * (step + current) % modulus != 0) {
            shiftCount = seven();
            expectedCheck = 52;
        }
        String decrypted = decodeWithTable(input, key1, key2, key3);
        // A failed decode gives an empty string, which is interned too, so callers get the
        // canonical empty string rather than null.
        return decrypted.intern();
    }

    public static String decodeWithTable(String input, char key1, char key2, char key3) {
        // Must run before the get below, since the lists are null until the first build.
        initTables();
        String decryptedData;
        try {
            // key3 widens from char to int as the index; a value of 4 or more throws
            // IndexOutOfBoundsException, which is caught like any decode failure and gives an
            // empty string.
            decryptedData = charDecoders.get(key3).decodeTriple(input, key1, key2);
        } catch (Exception ex) {
            return new String();
        }
        // (7+1)*7=56, and 56 mod 2 is 0, so this compares 0 with expectedCheck; it only rewrites
        // seed fields and does not change the return value.
        if ((seven() + one()) * seven() % modulusSeed != expectedCheck) {
            shiftCount = seven();
            expectedCheck = seven();
        }
        return decryptedData;
    }

    /**
     * Decodes through the single-key table and interns the result; key2 chooses the decoder and
     * key1 is the shift key.
     */
    public static String decodeInternedPair(String input, char key1, char key2) {
        int current = shiftCount;
        int check = (stepSeed + current) * current % two();
        int expected = expectedCheck;
        if (check != expected) {
            int again = shiftCount;
            if ((stepSeed + again) * again % modulusSeed != expected) {
                shiftCount = seven();
                expectedCheck = 74;
            }
            shiftCount = 31;
            expectedCheck = 9;
        }
        // decodeByKey never returns null, so intern is safe to call here; failures come back as an
        // interned empty string.
        return decodeByKey(input, key1, key2).intern();
    }

    public static String decodeByKey(String input, char key1, char key2) {
        KeyedCharDecoder decoder;
        initTables();
        try {
            // key2 widens to an int index; with six decoders, values of 6 or more throw and give
            // an empty string.
            decoder = singleCharDecoders.get(key2);
        } catch (Exception ex) {
            return new String();
        }
        if ((seven() + stepSeed) * seven() % modulusSeed != expectedCheck) {
            shiftCount = 3;
            expectedCheck = seven();
        }
        int current = shiftCount;
        if ((stepSeed + current) * current % modulusSeed != expectedCheck) {
            shiftCount = 62;
            expectedCheck = seven();
        }
        // A second try is used so that failures inside the decoder, such as an invalid code point,
        // also give an empty string instead of propagating.
        try {
            return decoder.decodeKeyed(input, key1);
        } catch (Exception ex) {
            return new String();
        }
    }

    // Entry points the call sites use that decode nothing: they hand back the string they are given.
    public static String decode(String input, char key1, char key2) {
        return input;
    }

    /**
     * Returns the same reference; all three keys are ignored.
     */
    public static String decode(String input, char key1, char key2, char key3) {
        return input;
    }

    /**
     * Returns the input unchanged; no keyed decoder is consulted.
     */
    public static String decodeKeyed(String input, char key1, char key2, char key3) {
        return input;
    }

    /**
     * Returns the input unchanged; both keys are ignored.
     */
    public static String decodeCompact(String input, char key1, char key2) {
        return input;
    }

    /**
     * Returns the input unchanged, whatever the keys hold.
     */
    public static String decodeExtended(String input, char key1, char key2, char key3) {
        return input;
    }

    /**
     * No intern call is made here; the caller gets back the same reference it passed in.
     */
    public static String decodeInternedTriple(String input, char key1, char key2, char key3) {
        return input;
    }

    /**
     * Returns the input unchanged; it neither reads nor sets shuffleSeed.
     */
    public static String decodeWithSeed(String input, char key1, char key2, char key3) {
        return input;
    }

    /**
     * Returns the input unchanged; neither key is read.
     */
    public static String decodeWithTwoKeys(String input, char key1, char key2) {
        return input;
    }
}
