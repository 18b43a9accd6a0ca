/*
 * Immutable x and y offset in the same units as the overlay anchors. OverlayTimeline's slide
 * animations add it to the anchors.
 */
package app.media3;

public final class SlideOffset {
    public final float x;
    public final float y;

    public SlideOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SlideOffset)) {
            return false;
        }
        SlideOffset that = (SlideOffset) obj;
        // Float.compare makes NaN equal to itself and distinguishes signed zeros, in step with
        // Float.hashCode.
        if (Float.compare(this.x, that.x) != 0) {
            return false;
        }
        return Float.compare(this.y, that.y) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.y) + (Float.hashCode(this.x) * 31);
    }

    @Override
    public final String toString() {
        return "SlideOffset(x=" + this.x + ", y=" + this.y + ")";
    }
}
