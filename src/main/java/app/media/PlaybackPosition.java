/*
 * Immutable pair of play and buffer positions. Equality and hash are defined by the two-element
 * list from toList, so two instances are equal exactly when both longs match.
 */
package app.media;

import common.StringBuilders;
import util.PigeonResults;
import textutil.TextBuilders;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlaybackPosition {
    public final long playPosition;
    public final long bufferPosition;

    public PlaybackPosition(long playPosition, long bufferPosition) {
        this.playPosition = playPosition;
        this.bufferPosition = bufferPosition;
    }

    /**
     * The order is fixed as play position then buffer position, and equals and hashCode depend on
     * it.
     */
    public final List toList() {
        return PigeonResults.listOf(new Long[]{Long.valueOf(this.playPosition), Long.valueOf(this.bufferPosition)});
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PlaybackPosition)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Intrinsics.areEqual(toList(), ((PlaybackPosition) obj).toList());
    }

    @Override
    public final int hashCode() {
        return toList().hashCode();
    }

    @Override
    public final String toString() {
        return StringBuilders.finish(TextBuilders.start("PlaybackState(playPosition=", this.playPosition, ", bufferPosition="), this.bufferPosition, ")");
    }
}
