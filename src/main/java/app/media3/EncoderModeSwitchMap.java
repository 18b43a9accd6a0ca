/*
 * Builds a table from each EncoderMode ordinal to a fixed case number: MAIN 1, BASELINE 2,
 * ENCODER_DEFAULT 3. A NoSuchFieldError is caught and leaves that slot 0.
 */
package app.media3;

public abstract class EncoderModeSwitchMap {
    public static final int[] $SwitchMap$media3$EncoderMode;

    static {
        int[] map = new int[EncoderMode.values().length];
        try {
            map[EncoderMode.MAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[EncoderMode.BASELINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[EncoderMode.ENCODER_DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$media3$EncoderMode = map;
    }
}
