/*
 * Immutable rectangle of position and size held as doubles, compared field by field and printed
 * for logging.
 */
package app.media3;

public final class DrawRect {
    public final double height;
    public final double width;
    public final double x;
    public final double y;

    public DrawRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DrawRect)) {
            return false;
        }
        DrawRect that = (DrawRect) obj;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // keeps equals consistent with Double.hashCode.
        if (Double.compare(this.x, that.x) != 0) {
            return false;
        }
        if (Double.compare(this.y, that.y) != 0) {
            return false;
        }
        if (Double.compare(this.width, that.width) != 0) {
            return false;
        }
        return Double.compare(this.height, that.height) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds x, y, width and height in that order with the multiplier 31, the same order in
        // which equals checks them.
        return Double.hashCode(this.height) + ((Double.hashCode(this.width) + ((Double.hashCode(this.y) + (Double.hashCode(this.x) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DrawRect(x=" + this.x + ", y=" + this.y + ", w=" + this.width + ", h=" + this.height + ")";
    }
}
