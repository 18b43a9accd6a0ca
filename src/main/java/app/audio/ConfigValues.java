package app.audio;

import data.TupleSource;

/**
 * Copies five optional settings out of a TupleSource by casting each one, so a wrongly typed
 * source value throws ClassCastException here, and a null stays null.
 */
public final class ConfigValues {
    public final Boolean active;
    public final Mode mode;
    public final Boolean pinned;
    public final Long timeoutMillis;
    public final Boolean visible;

    public ConfigValues(TupleSource fields) {
        this.timeoutMillis = (Long) fields.timeoutMillis;
        this.mode = (Mode) fields.mode;
        this.active = (Boolean) fields.active;
        this.visible = (Boolean) fields.visible;
        this.pinned = (Boolean) fields.pinned;
    }
}
