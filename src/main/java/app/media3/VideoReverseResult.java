/*
 * Immutable result holding one duration in microseconds; equality, hash and string form depend on
 * that value alone.
 */
package app.media3;

public final class VideoReverseResult {
    public final long durationUs;

    public VideoReverseResult(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoReverseResult)) {
            return false;
        }
        VideoReverseResult that = (VideoReverseResult) obj;
        return this.durationUs == that.durationUs;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits together, so equal durations always hash
        // alike.
        return Long.hashCode(this.durationUs);
    }

    @Override
    public final String toString() {
        return "VideoReverseResult(durationUs=" + this.durationUs + ")";
    }
}
