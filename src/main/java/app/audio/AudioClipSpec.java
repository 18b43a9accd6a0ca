/*
 * Snapshots a clip source into immutable fields: label, URI, start and end gain, duration and
 * envelope. Each value is cast to its declared type, so a wrong-typed value throws
 * ClassCastException while null is kept as is.
 */
package app.audio;

import app.clip.ClipSource;

public final class AudioClipSpec {
    public final String label;
    public final String uri;
    public final Float startGain;
    public final Float endGain;
    public final Long duration;
    public final FloatTuple envelope;

    public AudioClipSpec(ClipSource source) {
        this.label = (String) source.label;
        this.uri = (String) source.uri;
        this.startGain = (Float) source.startGain;
        this.endGain = (Float) source.endGain;
        this.duration = (Long) source.duration;
        this.envelope = (FloatTuple) source.envelope;
    }
}
