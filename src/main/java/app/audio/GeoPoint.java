package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

/**
 * Parcelable latitude and longitude pair, written as one headed object holding two double fields
 * numbered 1 and 2.
 */
public final class GeoPoint extends SafeParcelable {
    public static final Parcelable.Creator<GeoPoint> CREATOR = new ParcelCreator(21);
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        // The header's 8 equals the byte width of the double written next, and the same holds for
        // field 2.
        ParcelWriter.writeFieldHeader(out, 1, 8);
        out.writeDouble(this.latitude);
        ParcelWriter.writeFieldHeader(out, 2, 8);
        out.writeDouble(this.longitude);
        // Closing with the start offset finishes the object opened at the top, after both fields
        // are written.
        ParcelWriter.finishObjectHeader(out, start);
    }
}
