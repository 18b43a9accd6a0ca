/*
 * Immutable pair of a player id and a texture id. Equality and hash come from the two-element list
 * built by toList, so two instances are equal exactly when both ids match.
 */
package app.media;

import common.StringBuilders;
import util.PigeonResults;
import textutil.TextBuilders;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TexturePlayerIds {
    public final long playerId;
    public final long textureId;

    public TexturePlayerIds(long playerId, long textureId) {
        this.playerId = playerId;
        this.textureId = textureId;
    }

    /**
     * The order is player id then texture id; equals and hashCode depend on it, and toString
     * prints the same order.
     */
    public final List toList() {
        return PigeonResults.listOf(new Long[]{Long.valueOf(this.playerId), Long.valueOf(this.textureId)});
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TexturePlayerIds)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Intrinsics.areEqual(toList(), ((TexturePlayerIds) obj).toList());
    }

    @Override
    public final int hashCode() {
        return toList().hashCode();
    }

    @Override
    public final String toString() {
        return StringBuilders.finish(TextBuilders.start("TexturePlayerIds(playerId=", this.playerId, ", textureId="), this.textureId, ")");
    }
}
