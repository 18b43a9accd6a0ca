/*
 * Static helpers that read or skip variable-length fields from a BitReader and keep no state of
 * their own. They cover an escaped unsigned integer read in up to three stages, a frame-flags
 * block of 13 to 24 bits, and a per-segment list whose layout depends on a 2-bit mode.
 */
package app.audio;

import app.bits.BitReader;

public abstract class BitstreamReader {

    /**
     * Example with widths 5, 8 and 16: a first field of 31 (all ones) forces a second read, and a
     * second field of 10 gives 41. Only an all-ones field escapes to the next stage, and -1 comes
     * back whenever too few bits remain.
     */
    public static int readEscapedUnsigned(BitReader bits, int base1, int base2, int base3) {
        Preconditions.checkArgument(Math.max(Math.max(base1, base2), base3) <= 31);

        final int max1 = (1 << base1) - 1;
        final int max2 = (1 << base2) - 1;
        // throws ArithmeticException when the largest escaped value would overflow an int
        Math.addExact(Math.addExact(max1, max2), 1 << base3);

        if (bits.bitsLeft() < base1) {
            return -1;
        }
        int val1 = bits.readBits(base1);
        if (val1 == max1) {
            if (bits.bitsLeft() < base2) {
                return -1;
            }
            int val2 = bits.readBits(base2);
            val1 += val2;
            if (val2 == max2) {
                if (bits.bitsLeft() < base3) {
                    return -1;
                }
                int val3 = bits.readBits(base3);
                return val1 + val3;
            }
        }
        return val1;
    }

    public static void skipFrameFlags(BitReader bits) {
        bits.skipBits(3);
        bits.skipBits(8);
        boolean flag1 = bits.readBoolean();
        boolean flag2 = bits.readBoolean();
        if (flag1) {
            bits.skipBits(5);
        }
        if (flag2) {
            bits.skipBits(6);
        }
    }

    public static void skipSegmentData(BitReader bits) {
        int compressionMode = bits.readBits(2);
        if (compressionMode == 0) {
            bits.skipBits(6);
            return;
        }
        // A short read returns -1, which makes segments 0, so neither mode 1 nor mode 2 skips
        // anything further.
        int segments = readEscapedUnsigned(bits, 5, 8, 16) + 1;
        if (compressionMode == 1) {
            bits.skipBits(segments * 7);
            return;
        }
        // Mode 3 consumes only the two mode bits.
        if (compressionMode != 2) {
            return;
        }

        boolean compressedData = bits.readBoolean();
        int step = compressedData ? 1 : 5;
        int bitSize = compressedData ? 7 : 5;
        int signSize = compressedData ? 8 : 6;

        for (int i = 0; i < segments; i++) {
            int overallDelta = 0;
            boolean noChange = bits.readBoolean();

            if (noChange) {
                bits.skipBits(7);
            } else {
                int deltaGroups = bits.readBits(2);

                if (deltaGroups == 3) {
                    if (bits.readBits(bitSize) * step != 0) {
                        bits.skipBit();
                    }
                }
                // Example: an uncompressed 6-bit value of 36 times step 5 gives 180, which, like
                // 0, reads no sign bit and no trailing flag.
                overallDelta = bits.readBits(signSize) * step;
                if (overallDelta != 0 && overallDelta != 180) {
                    bits.skipBit();
                }
                bits.skipBit();
            }
            if (overallDelta == 0 || overallDelta == 180) {
                continue;
            }
            // A set flag advances i, so the loop runs one fewer segment.
            if (bits.readBoolean()) {
                i++;
            }
        }
    }

}
