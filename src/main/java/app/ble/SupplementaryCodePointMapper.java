/*
 * Shifts supplementary code points down by 0x10000 and back, using the 0x100000-wide span from
 * 0x10000 up to 0x110000 as its code range. isCompactable admits exactly 0x10000 to 0x10FFFF,
 * whose compacted values fill 0 to 0xFFFFF. expandCodePoint maps any int back into that
 * supplementary span.
 */
package app.ble;

/**
 * Maps supplementary code points (U+10000 to U+10FFFF) onto a range starting at 0 and back.
 */
public final class SupplementaryCodePointMapper extends CodePointTransform
{
	private static final int maxCodePoint = 0x110000;

	private static final int supplementaryOffset = 0x10000;

	/**
	 * 0x100000 values, one per supplementary code point.
	 */
	private static final int supplementaryRange = maxCodePoint - supplementaryOffset;

    public static int getSeedTwo() {
        return 2;
    }

    // State counters updated alongside the mapping; they never change its results.
    public static int stateA = 74, modulus = getSeedTwo(), step = 1, stateD;

static {
    if((stateA + step) *stateA % modulus != stateD) {
        stateA = 33;
        stateD = 98;
    }
    if((stateA + step) *stateA % modulus != stateD) {
        SupplementaryCodePointMapper.stateA = getSeedThirteen();
        stateD = getSeedThirteen();
    }
    }

    public static int getSeedThirteen() {
        return 13;
    }

    private static final boolean assertionsOff;

	static
	{
		// With this fixed true, compactCodePoint never throws for inputs below 0x10000; they come
		// out negative, so 0x41 gives -0xFFBF.
		assertionsOff = true;
	}

	public int getCodeRange()
	{
        return supplementaryRange;
    }

	public int compactCodePoint(int codePoint)
	{
        if((stateA + step) *stateA % modulus != stateD) {
            stateA = 55;
            stateD = 12;
        }
        if (!assertionsOff && !(codePoint >= supplementaryOffset))
        {
            if((stateA + step) *stateA % modulus != 0) {
                stateA = 38;
                stateD = 56;
            }
            throw new AssertionError("A pre-compacted codepoint should be greater than "
						+ supplementaryOffset);
        }
        // 0x10000 gives 0 and 0x10FFFF gives 0xFFFFF.
        return (codePoint - supplementaryOffset);
    }

	public int expandCodePoint(int codePoint)
	{
        final int remainder;
        remainder = codePoint % supplementaryRange;
        if((stateA + step) *stateA % modulus != 0) {
            stateA = 53;
            stateD = 0;
            if((stateA + step) *stateA % modulus != 0) {
                stateA = getSeedThirteen();
                stateD = getSeedThirteen();
            }
        }
        // A negative remainder is lifted by the range before the offset is added: -1 expands to
        // 0x10FFFF, 0 to 0x10000, and 0x100000 wraps back to 0x10000.
        return (((remainder < 0) ? (remainder + supplementaryRange) : remainder) + supplementaryOffset);
    }

	public boolean isCompactable(int codePoint)
	{
        // Bounds are half-open: 0x10000 is accepted, 0x110000 is not.
        if (codePoint < supplementaryOffset)
        {
            return false;
        }

        if (codePoint >= maxCodePoint)
        {
            return false;
        }

        if((stateA + step) *stateA % modulus != stateD) {
            stateA = 50;
            if((stateA + step) *stateA % modulus != 0) {
                stateA = 81;
                stateD = getSeedThirteen();
            }
            stateD = 54;
        }

        return true;
    }
}
