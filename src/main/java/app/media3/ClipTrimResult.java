/*
 * Immutable pair of a start and an end position in microseconds. It has field-by-field equality, a
 * matching hash and a readable string form.
 */
package app.media3;

public final class ClipTrimResult {
    public final long sourceEndUs;
    public final long sourceStartUs;

    public ClipTrimResult(long sourceStartUs, long sourceEndUs) {
        this.sourceStartUs = sourceStartUs;
        this.sourceEndUs = sourceEndUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipTrimResult)) {
            return false;
        }
        ClipTrimResult that = (ClipTrimResult) obj;
        if (this.sourceStartUs != that.sourceStartUs) {
            return false;
        }
        return this.sourceEndUs == that.sourceEndUs;
    }

    @Override
    public final int hashCode() {
        // The start hash is multiplied by 31 and the end hash is added. Equal pairs hash alike,
        // while swapping start and end usually changes the hash.
        return Long.hashCode(this.sourceEndUs) + (Long.hashCode(this.sourceStartUs) * 31);
    }

    @Override
    public final String toString() {
        return "ClipTrimResult(sourceStartUs=" + this.sourceStartUs + ", sourceEndUs=" + this.sourceEndUs + ")";
    }
}
