/*
 * Immutable triple of microsecond values: an output duration, a tail position in the outgoing
 * source and a head position in the incoming source. Equality and hashing are by value.
 */
package app.media3;

public final class OverlapPlan {
    public final long incomingHeadSourceUs;
    public final long outgoingTailSourceUs;
    public final long outputDurationUs;

    /**
     * Arguments come as output duration, outgoing tail, incoming head. The field declarations list
     * them in a different order, so callers must follow this signature.
     */
    public OverlapPlan(long outputDurationUs, long outgoingTailSourceUs, long incomingHeadSourceUs) {
        this.outputDurationUs = outputDurationUs;
        this.outgoingTailSourceUs = outgoingTailSourceUs;
        this.incomingHeadSourceUs = incomingHeadSourceUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlapPlan)) {
            return false;
        }
        OverlapPlan that = (OverlapPlan) obj;
        if (this.outputDurationUs != that.outputDurationUs) {
            return false;
        }
        if (this.outgoingTailSourceUs != that.outgoingTailSourceUs) {
            return false;
        }
        return this.incomingHeadSourceUs == that.incomingHeadSourceUs;
    }

    @Override
    public final int hashCode() {
        // Hashes output duration, then outgoing tail, then incoming head, multiplying by 31 at
        // each step. This is the same order that equals compares them.
        return Long.hashCode(this.incomingHeadSourceUs) + (Long.hashCode(this.outgoingTailSourceUs) + Long.hashCode(this.outputDurationUs) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "OverlapPlan(outputDurationUs=" + this.outputDurationUs + ", outgoingTailSourceUs=" + this.outgoingTailSourceUs + ", incomingHeadSourceUs=" + this.incomingHeadSourceUs + ")";
    }
}
