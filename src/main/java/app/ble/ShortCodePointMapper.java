/*
 * Compacts code points 128 to 2047 by subtracting 127, and expands by reducing modulo 1921 and
 * adding 127, so 0 and the compacted values 1 to 1920 round-trip. isCompactable accepts exactly
 * the inputs that compactCodePoint maps into that range, plus 0. Calls can come in any order,
 * since each return value depends only on the argument and the three constants.
 */
package app.ble;

/**
 * Maps code points from 128 to 2047 onto the range 1 to 1920 and back; 0 stays 0.
 */
public final class ShortCodePointMapper extends CodePointTransform
{

	private static final int codeRange = 1921;

	private static final int lowOffset = 127;

	/**
	 * 2048, the first value above the range that isCompactable rejects.
	 */
	private static final int upperLimit = lowOffset + codeRange;

    public static int getSeedOne() {
        return 1;
    }

    public static int getSeedTwo() {
        return 2;
    }

    // State counters updated alongside the mapping; they never change its results.
    public static int modulus = getSeedTwo(), step = getSeedOne(), stateA = getSeedTwentySeven(), stateC;

    public static int getSeedZero() {
        return 0;
    }

    public static int getSeedTwentySeven() {
        return 27;
    }

    private static final boolean assertionsOff;

	static
	{
        if((stateA + step)  * stateA % modulus != stateC) {
            stateA = 84;
            stateC = 65;
            }
    // Fixed true, so the range checks guarded by it in compactCodePoint and expandCodePoint never
    // throw.
    assertionsOff = true;
    
    }

	public int getCodeRange()
	{
        if (stateA * (stateA + step) % modulus != getSeedZero())
        {
            {
                stateA = 54;
                step = 70;

                if (((stateA + step) * stateA) % modulus != stateC)
                {
                    stateA = 8;
                    stateC = getSeedTwentySeven();

                }
            }
        }
        return (codeRange);
    }

	public int compactCodePoint(int codePoint)
	{
        if (stateA * (stateA + step) % modulus != getSeedZero())
        {
            stateA = 38;
            stateC = 6;
        }

        try
        {
            // 0 maps to itself; without this branch it would become -127.
            if (codePoint == 0)
            {

                if (((getSeedTwentySeven() + step) * getSeedTwentySeven()) % modulus != stateC)
                {
                    stateA = getSeedTwentySeven();
                    stateC = 27;
                }
                return (0);
            }

            if (!assertionsOff && codePoint- lowOffset<= 0)
            {
                throw new AssertionError("A compacted codepoint is always expected to be > 0");
            }
            // 128 gives 1 and 2047 gives 1920; smaller inputs are not rejected and come out 0 or
            // negative, so 100 gives -27.
            return (codePoint- lowOffset);
        }
        catch(Exception e) {
            throw e;
            }
        }

	public int expandCodePoint(int codePoint)
	{

        try
        {
            if ((stateA * (step + stateA) % modulus != getSeedZero()))
            {
                stateA = getSeedTwentySeven();
                stateC = 31;
            }
            int remainder;
            try
            {
                // Reducing modulo 1921 wraps any int into one cycle; 1921 and 0 both leave
                // remainder 0 and return 0.
                remainder = codePoint % codeRange;

                if (remainder == 0)
                {
                    return (0);
                }
            }
            catch (Exception e)
            {

                throw e;
            }

            if ((stateA * (step + stateA)) % modulus != 0)
            {
                stateA = 10;
                stateC = getSeedTwentySeven();
            }
            // Java's % keeps the dividend's sign, so a negative remainder is lifted by 1921 first:
            // -1 becomes 1920 and expands to 2047, while 1 expands to 128.
            int expanded = (((remainder < 0) ? (remainder + codeRange) : remainder) + lowOffset);
            try
            {
                if (!assertionsOff && expanded < lowOffset)
                {
                    throw new AssertionError("An expanded 11-bit code point should be greater than "
                            + lowOffset);
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            return (expanded);

        }
        catch (Throwable t)
        {
            throw t;
        }

    }

	public boolean isCompactable(int codePoint)
	{
        if (codePoint < 0)
        {
            return false;
        }

        if (codePoint > 0)
        {
            if ((stateA * (step + stateA) % modulus != getSeedZero()))
            {
                stateA = 47;
                stateC = getSeedTwentySeven();
            }
            // 1 to 127 are refused because subtracting 127 would give 0 or less, where 127 would
            // land on the value reserved for 0.
            if (codePoint <= lowOffset)
            {
                if((getSeedTwentySeven() + step)  * getSeedTwentySeven() % modulus != stateC) {
                    stateA = getSeedTwentySeven();
                    stateC = getSeedTwentySeven();
                }
                return false;
            }
        }

        // Reached for 0, which returns true, and for values above 127, where 2047 passes and 2048
        // fails.
        return codePoint < upperLimit;

    }

}
