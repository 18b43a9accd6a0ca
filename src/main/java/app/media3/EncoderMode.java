/*
 * Three encoder mode choices, with an entries list built once from values().
 */
package app.media3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EncoderMode {
    ENCODER_DEFAULT,
    MAIN,
    BASELINE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
