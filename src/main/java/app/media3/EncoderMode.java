package app.media3;

import W5.G0_2;

/**
 * Encoder choices. entries keeps declaration order.
 */
public enum EncoderMode {
    ENCODER_DEFAULT,
    MAIN,
    BASELINE;

    private static final b9.a_2 entries = G0_2.a(values());
}
