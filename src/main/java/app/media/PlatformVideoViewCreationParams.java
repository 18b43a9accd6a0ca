/*
 * Immutable value that holds a player id; equality, hashing and text form come from that id alone.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;
import util.PigeonResults;

public final class PlatformVideoViewCreationParams {
    public final long playerId;

    public PlatformVideoViewCreationParams(long playerId) {
        this.playerId = playerId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PlatformVideoViewCreationParams)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Wrapping the id in a one-element list keeps equals consistent with hashCode, which
        // hashes the same list.
        return Intrinsics.areEqual(PigeonResults.listOf(this.playerId), PigeonResults.listOf(((PlatformVideoViewCreationParams) obj).playerId));
    }

    @Override
    public final int hashCode() {
        return PigeonResults.listOf(this.playerId).hashCode();
    }

    @Override
    public final String toString() {
        return "PlatformVideoViewCreationParams(playerId=" + this.playerId + ")";
    }
}
