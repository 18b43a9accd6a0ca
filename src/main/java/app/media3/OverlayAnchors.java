/*
 * Pair of float anchors, one for the background and one for the overlay.
 * OverlayMath.computeAnchors returns one pair per axis, and OverlayTimeline combines the two pairs
 * into x and y settings.
 */
package app.media3;

public final class OverlayAnchors {
    public final float backgroundAnchor;
    public final float overlayAnchor;

    public OverlayAnchors(float backgroundAnchor, float overlayAnchor) {
        this.backgroundAnchor = backgroundAnchor;
        this.overlayAnchor = overlayAnchor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayAnchors)) {
            return false;
        }
        OverlayAnchors that = (OverlayAnchors) obj;
        // Float.compare makes NaN equal to itself and separates 0.0f from -0.0f, which matches
        // Float.hashCode.
        if (Float.compare(this.backgroundAnchor, that.backgroundAnchor) != 0) {
            return false;
        }
        return Float.compare(this.overlayAnchor, that.overlayAnchor) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.overlayAnchor) + (Float.hashCode(this.backgroundAnchor) * 31);
    }

    @Override
    public final String toString() {
        return "OverlayAnchors(backgroundAnchor=" + this.backgroundAnchor + ", overlayAnchor=" + this.overlayAnchor + ")";
    }
}
