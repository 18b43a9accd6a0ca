package app.audio;

/** Helpers for the bit layout of {@code double} values. */
public abstract class DoubleBits {

  /**
   * Returns the significand of a finite double as a long: the fraction bits shifted left by one
   * for subnormal values, or the fraction bits with the implicit leading bit set otherwise.
   */
  public static long getSignificand(double n) {
    Conditions.checkArgument("not a normal value", isFinite(n));
    int exponent = Math.getExponent(n);
    long bits = Double.doubleToRawLongBits(n);
    long significand = bits & 0xfffffffffffffL;
    // Math.getExponent returns -1023 for zero and subnormals, which lack the implicit bit; 1.0
    // gives 1L << 52.
    return (exponent == -1023) ?
            significand << 1 :
            significand | (0x1L << 52);
  }

  /** Returns {@code true} if the given value is neither infinite nor NaN. */
  public static boolean isFinite(double d) {

    // NaN and infinities report exponent 1024.
    return Math.getExponent(d) <= Double.MAX_EXPONENT;
  }

}
