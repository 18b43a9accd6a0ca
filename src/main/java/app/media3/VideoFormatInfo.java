/*
 * Immutable summary of a video track's bit depth, HEVC flag and HDR flag, compared field by field.
 */
package app.media3;

public final class VideoFormatInfo {
    public final int bitDepth;
    public final boolean isHdr;
    public final boolean isHevc;

    /**
     * The constructor takes bit depth first, while toString prints the HEVC flag first. toString
     * always prints profile as null because there is no profile field.
     */
    public VideoFormatInfo(int bitDepth, boolean isHevc, boolean isHdr) {
        this.isHevc = isHevc;
        this.bitDepth = bitDepth;
        this.isHdr = isHdr;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoFormatInfo)) {
            return false;
        }
        VideoFormatInfo that = (VideoFormatInfo) obj;
        if (this.isHevc != that.isHevc) {
            return false;
        }
        if (this.bitDepth == that.bitDepth) {
            return this.isHdr == that.isHdr;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the HEVC flag, bit depth and HDR flag, the same three fields that
        // equals compares.
        return t.O_2.a(androidx.datastore.preferences.protobuf.f.D(this.bitDepth, Boolean.hashCode(this.isHevc) * 31, 31), 31, this.isHdr);
    }

    @Override
    public final String toString() {
        return "VideoFormatInfo(isHevc=" + this.isHevc + ", bitDepth=" + this.bitDepth + ", isHdr=" + this.isHdr + ", profile=null)";
    }
}
